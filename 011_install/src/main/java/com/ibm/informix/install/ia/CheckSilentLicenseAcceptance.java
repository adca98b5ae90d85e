/*
 * Installer rule that passes outside silent mode. In silent mode it passes only if
 * LICENSE_ACCEPTED, or failing that BUNDLE_LICENSE_ACCEPTED, equals TRUE in any letter case.
 */
package com.ibm.informix.install.ia;

import com.ibm.informix.install.NativeAPIConst;
import com.ibm.informix.install.NativeAPIError;
import com.zerog.ia.api.pub.CustomCodeRule;

/* Checks license acceptance in silent mode: the rule is false unless
   LICENSE_ACCEPTED or BUNDLE_LICENSE_ACCEPTED is set to true.
 */

public class CheckSilentLicenseAcceptance extends CustomCodeRule implements NativeAPIConst, NativeAPIError
{
	
	public boolean evaluateRule()
	{
		String ui_mode = this.ruleProxy.substitute("$INSTALLER_UI$");
		// Any UI mode other than silent, matched in any letter case, lets the rule pass without
		// checking acceptance.
		boolean ui_silent = ui_mode.equalsIgnoreCase("silent");
		boolean debug = this.ruleProxy.substitute("$DEBUG$").equals("TRUE");
		int result    = 0;
		boolean rc    = false;

		if (debug) {
			System.out.println("Checking License Acceptance in Silent Mode.");
		}

		if (!ui_silent) {
			if (debug) {
				System.out.println("Not in silent mode!... nothing to do");
			}
			rc = true;
		} else {
			String licAccepted = this.ruleProxy.substitute("$LICENSE_ACCEPTED$");
			// A warning is printed whenever LICENSE_ACCEPTED is not TRUE, even when the bundle
			// variable then accepts.
			if (licAccepted == null || !licAccepted.toUpperCase().equals("TRUE")) {
				  System.out.println("WARNING: Variable 'LICENSE_ACCEPTED' not set or not set to 'TRUE' in silent mode.");
				  licAccepted = this.ruleProxy.substitute("$BUNDLE_LICENSE_ACCEPTED$");
				  if (licAccepted == null || !licAccepted.toUpperCase().equals("TRUE")) {
					  System.out.println("WARNING: Variable 'BUNDLE_LICENSE_ACCEPTED' not set or not set to 'TRUE' in silent mode.");
					  rc = false;
				  } else {
					  rc = true;
				  }
			} else {
				  rc = true;
			}
		}
		if (debug) {
			System.out.println("Silent License Checking Completed. rc=" + String.valueOf(rc));
		}

		return rc;
	}

}
