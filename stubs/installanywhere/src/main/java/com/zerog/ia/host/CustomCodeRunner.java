/*
 * The InstallAnywhere host's part, as a plain stand-in: it sets the static proxies, creates each custom code
 * action or rule named on the command line, calls install, uninstall or evaluateRule with the variables given as
 * NAME=value arguments, and prints the variables afterwards (and each rule's result, and what the response file
 * records).
 *
 *   java -cp <class path> com.zerog.ia.host.CustomCodeRunner install|uninstall [NAME=value...] CLASS...
 *
 * A rule is evaluated; an action is installed or uninstalled as the first argument says.
 * The arguments are taken in order, in one session, as the host runs its actions: a NAME=value sets the
 * variable, a class runs with the variables set so far. An action that aborts the installation ends the run with
 * its exit code.
 */
package com.zerog.ia.host;

import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.platform.win32.Win32Service;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.security.SecurityService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.CustomCodeRuleProxy;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.ReplayVariableService;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.registry.ProductRegistryService;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class CustomCodeRunner {

    public static void main(String[] args) throws Exception {
        System.exit(run(args, System.out));
    }

    /** Runs the actions or rules; returns the exit code (0, 1 for a false rule or a usage error, or an abort's). */
    public static int run(String[] args, PrintStream out) throws Exception {
        if (args.length < 2 || !(args[0].equals("install") || args[0].equals("uninstall"))) {
            out.println("Usage: CustomCodeRunner install|uninstall [NAME=value...] CLASS...");
            return 1;
        }
        Map<String, Object> variables = new TreeMap<String, Object>();
        Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();
        Win32RegistryService registry = new Win32RegistryService();
        services.put(FileService.class, new FileService());
        services.put(CustomError.class, new CustomError());
        services.put(SecurityService.class, new SecurityService());
        services.put(Win32RegistryService.class, registry);
        services.put(Win32Service.class, new Win32Service(registry));
        ReplayVariableService replay = new ReplayVariableService();
        services.put(ReplayVariableService.class, replay);
        services.put(ProductRegistryService.class, new ProductRegistryService());

        boolean uninstall = args[0].equals("uninstall");
        InstallerProxy installer = new InstallerProxy(variables, services);
        UninstallerProxy uninstaller = new UninstallerProxy(variables, services);
        CustomCodeAction.setProxies(uninstall ? null : installer, uninstaller);
        CustomCodeRule.setRuleProxy(new CustomCodeRuleProxy(variables, services));

        int code = 0;
        try {
            for (int i = 1; i < args.length; i++) {
                String name = args[i];
                int eq = name.indexOf('=');
                if (eq > 0) {
                    variables.put(name.substring(0, eq).replace("$", ""), name.substring(eq + 1));
                    continue;
                }
                Object o = Class.forName(name).getDeclaredConstructor().newInstance();
                if (o instanceof CustomCodeRule) {
                    boolean result = ((CustomCodeRule) o).evaluateRule();
                    out.println("RULE " + name + " = " + result);
                    if (!result)
                        code = 1;
                } else if (uninstall)
                    ((CustomCodeAction) o).uninstall(uninstaller);
                else
                    ((CustomCodeAction) o).install(installer);
            }
        } catch (InstallerProxy.AbortInstallation e) {
            out.println("ABORTED with exit code " + e.exitCode);
            code = e.exitCode;
        }
        for (Map.Entry<String, Object> v : variables.entrySet())
            out.println(v.getKey() + "=" + v.getValue());
        for (Map.Entry<String, String> r : replay.getRegistered().entrySet())
            out.println("RECORDED " + r.getKey() + " (" + r.getValue() + ")");
        for (String r : replay.getExceptions().keySet())
            out.println("NOT RECORDED " + r);
        return code;
    }
}
