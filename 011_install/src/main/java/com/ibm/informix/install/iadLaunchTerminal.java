/*
 * Launches a terminal program from the installer, running in the install directory with an
 * environment built for the installed server. install first picks the terminal: for an xterm or
 * dterm choice it probes a fixed list of directories, and for "other" it takes the user-given path
 * if that file exists. The environment is built in two steps: acquireShellVariables keeps PATH,
 * DISPLAY and USER from the output of env, and acquireInfmxVariables adds server settings read
 * from the profile file. After a 100 ms pause, the process's error output is logged as warnings
 * only if the process has already exited.
 */
package com.ibm.informix.install;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * <p>
 * Description: Launch a terminal window
 * </p>
 */

public class iadLaunchTerminal extends CustomCodeAction
{
    /**
     * Assigned at the start of install; logError and logWarning dereference it, so any path that
     * logs, including a direct call to acquireShellVariables, needs install to have run first.
     */
    CustomError iadError = null;

    public String getInstallStatusMessage()
    {
        return "Launching terminal..";
    }

    public String getUninstallStatusMessage()
    {
        return null;
    }

    public void install(InstallerProxy ip) throws InstallException
    {
        iadError = (CustomError) ip.getService(CustomError.class);

        System.out.println("###iadLaunchTerminal### part1");
        // Stays empty unless a terminal is found below; an empty command makes Runtime.exec throw
        // IllegalArgumentException, which the general catch at the end logs as an error.
        String terminal_path = new String();
        // Each entry ends in a slash, so appending the terminal name gives a full path; the
        // directories are probed in this order and the first hit wins.
        String[] location = { "/usr/bin/", "/usr/sbin/", "/usr/",
                "/usr/openwin/bin/", "/bin/", "/usr/bin/X11/", "/usr/X11/bin/" };

        // Compared before quote removal, which is why both the bare and the double-quoted
        // spellings are accepted below.
        String entry = ip.substitute("$IAD_TERMINAL$");
        Vector terminals = new Vector();
        Vector infmxVars;
        String cmdLine;
        String myVar;

        infmxVars = acquireShellVariables(ip);

        System.out.println("###iadLaunchTerminal### entry=" + entry);
        if ((entry.compareTo("xterm") == 0)
                || (entry.compareTo("dterm") == 0)
                || (entry.compareTo("\"xterm\"") == 0)
                || (entry.compareTo("\"dterm\"") == 0))
        {
            // For entry xterm the loop tries /usr/bin/xterm first, then /usr/sbin/xterm, and stops
            // at the first file that exists.
            String tempStr = correctQuotes(ip, entry);

            for (int i = 0; i < location.length; i++)
            {
                System.out.println("###iadLaunchTerminal### loc="
                                    + location[i] + tempStr);
                if (new File(location[i] + tempStr).exists() == true)
                {
                    /* File exist, get the correct full path to the terminal */
                    location[i] = location[i] + tempStr;
                    terminal_path = location[i];
                    System.out.println("EXIST!");
                    break;
                }
                System.out.println("NOT EXIST!");
            }

            System.out.println("###iadLaunchTerminal### choice="
                                + terminal_path);
        }
        else if ((entry.compareTo("other") == 0)
                || (entry.compareTo("\"other\"") == 0))
        {
            // A user-given path is taken only when that file exists; otherwise terminal_path stays
            // empty and the launch fails as described above.
            String testpath = ip.substitute("$IAD_TERMINAL_PATH$");
            String tempStr = correctQuotes(ip, testpath);

            if (new File(tempStr).exists() == true)
            {
                terminal_path = tempStr;
            }

            System.out.println("###iadLaunchTerminal### choice="
                                + terminal_path);
        }
        else
        {
            System.out.println("###iadLaunchTerminal### else");
        }
        try
        {
            // A .app bundle is a directory and can't be run directly, so on that platform it is
            // handed to open; e.g. /Applications/X.app becomes the command open
            // /Applications/X.app.
            if (System.getProperty("os.name").equals("Mac OS X")
                && (terminal_path.endsWith(".app") || terminal_path
                        .endsWith(".app/")))
            {
                cmdLine = "open " + terminal_path;
            }
            else
            {
                // Runtime.exec(String) splits the command on whitespace, which is how open and the
                // bundle path above become two arguments; here the path alone is the command.
                cmdLine = terminal_path;
            }

            String dir = correctQuotes(ip, ip.substitute("$USER_INSTALL_DIR$"));
            System.out.println("###print cmdLine###   " + cmdLine);

            Object[] testarr = infmxVars.toArray();

            for (int i = 0; i < testarr.length; i++)
            {
                myVar = testarr[i].toString();
                System.out.println("#print INFMX Vars# testarr[" + i + "]:"
                                    + myVar);
            }

            // A non-null environment array replaces the inherited environment entirely, so the
            // terminal sees only the entries built by the two acquire methods.
            Process p = Runtime.getRuntime().exec(cmdLine,
                                                  acquireInfmxVariables(infmxVars, 
                                                                        ip),
                                                  new File(dir));
            System.out.println("###iadLaunchTerminal### runtime.exec done ##  cmdLine: "
                                + cmdLine);

            InputStream testerr = p.getErrorStream();
            InputStreamReader esr = new InputStreamReader(testerr);
            BufferedReader ebr = new BufferedReader(esr);
            String line;

            System.out.println("###iadLaunchTerminal### part2");
            try
            {
                // Gives the terminal 100 ms to fail at startup before its state is checked.
                rest(100);

                // exitValue throws IllegalThreadStateException while the process still runs, which
                // skips the error-stream read and goes to the catch below.
                int exitVal = p.exitValue();
                System.out.println("###iadLaunchTerminal### exitVal:" + exitVal);

                // Read only after the process has exited, so readLine reaches end of stream
                // instead of waiting on a live terminal.
                while ((line = ebr.readLine()) != null)
                {
                    /* Errors from the terminal are reported as warnings */
                    logWarning(line);
                }
            }
            catch (IllegalThreadStateException ex)
            {
                /*
                 * If we enter here this means that the Terminal is still
                 * running, so the launch is assumed to have succeeded.
                 */
                System.out.println("Terminal did not exit, assuming successful launch");
            }
        }
        catch (IOException ioe)
        {
            logError(ioe.getMessage());
        }
        catch (Exception e)
        {
            logError(e.getMessage());
        }
    }

    private static void rest(long time)
    {
        try
        {
            Thread.sleep(time);
        }
        catch (InterruptedException ie)
        {
        }

    }

    public void uninstall(UninstallerProxy up) throws InstallException
    {
    }

    /*
     * Vector acquireShellVariables(InstallerProxy ip) This function acquires
     * the installation shell system environment variables, and returns the
     * vector that includes modified evironment variables.
     */

    public Vector<String> acquireShellVariables(InstallerProxy ip)
    {
        // Creates a Vector for holding all the IFX specific entries
        Vector<String> ifx_vars = new Vector<String>();
        String path = ip.substitute("$USER_INSTALL_DIR$");

        Process p;

        InputStream testinp = null;
        InputStreamReader isr;
        String line;

        try
        {
            /* prints shell environment variables */
            p = Runtime.getRuntime().exec("env");

            /* reading env variables */
            testinp = p.getInputStream();
            isr = new InputStreamReader(testinp);
            BufferedReader br = new BufferedReader(isr);

            /* searching PATH, DISPLAY, and USER variables */
            while ((line = br.readLine()) != null)
            {
                // The three checks are independent and any other line is dropped, so no other
                // shell variable reaches the launched terminal.
                if (line.startsWith("PATH="))
                {
                    String val = line.substring("PATH=".length());
                    // The install bin directory goes first so its programs are found before
                    // same-named ones; e.g. install dir /opt/db and PATH=/usr/bin give
                    // PATH=/opt/db/bin:/usr/bin.
                    ifx_vars.add("PATH=" + path + "/bin" + ":" + val);
                }
                if (line.startsWith("DISPLAY="))
                    ifx_vars.add(line);
                if (line.startsWith("USER="))
                    ifx_vars.add(line);
            }

            // The output of env is read to the end before waiting, so the child can't stall on a
            // full output pipe.
            p.waitFor();

        }
        catch (Exception e)
        {
            logError(e.getMessage());
        }

        ifx_vars.trimToSize();
        return ifx_vars;
    }

    /*
     * String[] acquireInfmxVariables(Vector v, InstallerProxy ip) This function
     * adds additional Informix environment variables to the Vector that holds
     * shell variables. The returned array includes Informix database
     * enviromnent variables and shell variables.
     */

    public String[] acquireInfmxVariables(Vector<String> v, InstallerProxy ip)
    {
        String InfmxDirStr = null;
        String SqlhostsStr = null;
        String path = ip.substitute("$USER_INSTALL_DIR$");

        path = correctQuotes(ip, path);

        File oConfigFile;
        FileReader fr;
        BufferedReader buffFR;
        String fileName = new String();

        fileName = ip.substitute("$PROFILE_SETTINGS_PATH$");
        fileName = correctQuotes(ip, fileName);

        String str = null;

        System.out.println("####acquireInfmxVariables#### part1");
        /* Server name used when the profile file does not define one */
        String iad_name = ip.substitute("$IAD_INFORMIXSERVER$");
        iad_name = correctQuotes(ip, iad_name);

        System.out.println("####acquireInfmxVariables#### part2 fileName:"
                            + fileName);
        System.out.println("####acquireInfmxVariables#### part2 iadserverName:"
                            + iad_name);

        // Read first so the sqlhosts entry below can be named after the server; iad_name is used
        // when the profile has no usable INFORMIXSERVER line or can't be read.
        String server_name = readPropertyFromFile("INFORMIXSERVER",
                                                  fileName,
                                                  iad_name);

        System.out.println("####acquireInfmxVariables#### part3");
        try
        {
            oConfigFile = new File(fileName);
            fr = new FileReader(oConfigFile);
            buffFR = new BufferedReader(fr);
            str = null;

            // INFORMIXSERVER and ONCONFIG lines are copied as they stand. INFORMIXDIR and
            // INFORMIXSQLHOSTS lines only signal that the entry is wanted, and their values are
            // rebuilt from the install directory; e.g. path /opt/db and server srv1 give
            // INFORMIXDIR=/opt/db and INFORMIXSQLHOSTS=/opt/db/etc/sqlhosts.srv1.
            while ((str = buffFR.readLine()) != null)
            {
                str = str.trim();
                if (str.startsWith("INFORMIXSERVER=")
                    || str.startsWith("ONCONFIG="))
                    v.add(str);
                if (str.startsWith("INFORMIXDIR"))
                    InfmxDirStr = "INFORMIXDIR=" + path;
                if (str.startsWith("INFORMIXSQLHOSTS="))
                    SqlhostsStr = "INFORMIXSQLHOSTS=" + path + "/etc/sqlhosts."
                                    + server_name;
            }
            buffFR.close();
        }
        catch (Exception e)
        {
            // If the profile can't be read, v keeps only the shell entries and neither rebuilt
            // entry is added.
            logError(e.getMessage());
        }

        /* A null entry would make the process launch fail */
        if (InfmxDirStr != null)
            v.add(InfmxDirStr);
        if (SqlhostsStr != null)
            v.add(SqlhostsStr);
        // v is the caller's vector and is changed in place, so install's infmxVars also holds the
        // added entries afterwards.
        v.trimToSize();

        String[] infmxVarsStr = new String[v.size()];
        v.toArray(infmxVarsStr);
        return infmxVarsStr;

    }

    /**
     * This function reads the value of a property from the profiles file.
     * 
     * @param propertyName -
     *            property key
     * @param fileName -
     *            profiles file name
     * @param defaultVal -
     *            default value if not found in the file
     * @return property value
     */

    private String readPropertyFromFile(String propertyName, 
                                        String fileName, 
                                        String defaultVal)
    {
        // Starts at the default, which is returned when the file can't be read or no line starting
        // with the key has an '=' after it.
        String retVal = defaultVal;

        System.out.println("##readPropertyFromFile## part1");
        try
        {
            BufferedReader file = new BufferedReader(new FileReader(fileName));
            String line;

            System.out.println("##readPropertyFromFile## part2");
            // Stops once the reader reports no more buffered input, or at the first matching line;
            // the value is everything after the first '=', so INFORMIXSERVER=srv1 gives srv1 and
            // A=b=c gives b=c.
            while (file.ready())
            {
                line = file.readLine().trim();
                System.out.println("##readPropertyFromFile## part3 line=" + line);
                if (line.startsWith(propertyName))
                {
                    if (line.indexOf('=') > 0)
                    {
                        retVal = line.substring(line.indexOf('=') + 1, 
                                                line.length());
                        break;
                    }
                }
            }
            file.close();
        }
        catch (Exception e)
        {
            // Errors are only printed, and retVal still holds the default or a value found before
            // the failure.
            System.out.println("##readPropertyFromFile## exception"
                                + e.getMessage());
        }

        System.out.println("##readPropertyFromFile## part4");
        return retVal;
    }

    /* Logs errors and warnings using CustomError service */
    private void logError(String error)
    {
        // Appends the prefixed message with code 97 and logs it at once; logWarning does the same
        // with code 98.
        iadError.appendError("iadLaunchTerminal failed for informix: " + error,
                             97);
        iadError.log();
    }

    private void logWarning(String warning)
    {
        iadError.appendError("iadLaunchTerminal failed for informix: "
                                + warning, 
                             98);
        iadError.log();
    }

    /**
     * This function removes double quotes from the string when the installer
     * runs in CONSOLE mode only; in other modes the string is returned as is.
     */
    private String correctQuotes(InstallerProxy ip, String orig)
    {
        // In CONSOLE mode, splitting on the double quote and joining the pieces removes every
        // double quote, so /opt/db written inside quotes becomes /opt/db; a value without quotes
        // comes back unchanged, as it does in any other mode.
        String uimode = ip.substitute("$INSTALLER_UI$");
        String newStr = new String();

        if (uimode.equals("CONSOLE"))
        {
            String[] sa = orig.split(Character.toString('"'));
            for (int i = 0; i < sa.length; i++)
            {
                newStr = newStr + sa[i];
            }
            System.out.println("###CONSOLE REPLACE STR### orig:" + orig + " | new:" + newStr);
        }
        else
        {
            newStr = orig;
        }
        return newStr;
    }

}
