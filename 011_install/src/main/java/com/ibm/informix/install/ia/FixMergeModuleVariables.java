/*
 * Carries a fixed set of installer variables from one run of this action to a later one through a
 * static map. When the variableTransportOAT flag is not "1", install pushes the substituted values
 * of eight listed variables into the map. When the flag is "1", it pulls every stored pair back
 * into the installer. Each install run then sets the flag so later runs pull.
 */
package com.ibm.informix.install.ia;

import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Fixes Merge Module variables
 */

public class FixMergeModuleVariables extends InformixCustomCodeAction {
	boolean	debug;

	/**
	 * Static, so stored values outlive one instance; getMap creates it on first use.
	 */
	static HashMap<String, String> variableTransportOAT = null;

	private Map<String, String> getMap() {
		if (variableTransportOAT == null) {
			variableTransportOAT = new HashMap<String, String>();
		}

		return variableTransportOAT;
	}

	private void pullVariables(InstallerProxy proxy) {

		if (debug) {
			System.out.println(this.getClass() + "starting to pull variables");
		}

		Map variableMap = getMap();

		Iterator i = variableMap.keySet().iterator();

		// An empty map, as when no push happened in this JVM, sets nothing.
		while (i.hasNext()) {
			String key = (String) i.next();
			String value = (String) variableMap.get(key);

			if (debug) {
				System.out.println(this.getClass() + ":Pulling:" + key + ":to:" + value);
			}

			proxy.setVariable(key, value);
		}

		if (debug) {
			System.out.println(this.getClass() + "variable pull finished");
		}

		return;
	}

	private void pushVariables(InstallerProxy proxy) {
		if (debug) {
			System.out.println(this.getClass() + "starting to push variables");
		}

		Map map = getMap();

		String[] keyList = { "APACHE_SERVICE_NAME", "HOST_DOMAIN_NAME", "PORT_NUMBER",
				"SECURITY_PASSWD_PROTECT_INPUT", "OAT_ADMIN_LOGIN_1",
				"OAT_ADMIN_LOGIN_2", "OAT_ADMIN_LOGIN_3", "OAT_SUMMRY_MSG" };

		for (int i = 0; i < keyList.length; i++) {
			String key = keyList[i];
			String value = proxy.substitute("$" + keyList[i] + "$");

			if (debug) {
				System.out.println(this.getClass() + ":Pushing:" + key + ":to:" + value);
			}

			map.put(key, value);
		}

		if (debug) {
			System.out.println(this.getClass() + "variable push finished");
		}
	}

	public void install(InstallerProxy proxy) throws InstallException {

		// Set before push or pull because both read it; the match is case-sensitive, unlike a
		// lowercase "true".
		debug = proxy.substitute("$DEBUG$").equals("TRUE");

		if (proxy.substitute("$variableTransportOAT$").equals("1")) {
			pullVariables(proxy);
		} else {
			pushVariables(proxy);
		}

		// set the pull flag to true for next run
		proxy.setVariable("variableTransportOAT", "1");
	}

	public void uninstall(UninstallerProxy proxy) throws InstallException {

		// Not needed for uninstall
	}
}
