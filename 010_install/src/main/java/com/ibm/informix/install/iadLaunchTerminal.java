/*
 * Launches the terminal emulator chosen during installation, with an environment built from
 * installer variables and a profile settings file. install resolves an executable from
 * $IAD_TERMINAL$ by searching fixed directories for xterm or dterm, or by checking
 * $IAD_TERMINAL_PATH$ for "other". It then gathers PATH, DISPLAY and USER from the output of env
 * and adds server entries from the settings file. The process is started in the install directory
 * and is treated as launched unless it has exited after a 100 ms pause, in which case its stderr
 * lines are logged as warnings. Errors go through the CustomError service fetched at the start of
 * install, so logError and logWarning need that call to have run first.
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

public class iadLaunchTerminal extends CustomCodeAction {

  // Initialized properly by install
  CustomError iadError = null;

  public iadLaunchTerminal() {}

  public String getInstallStatusMessage() {
    return "Launching terminal..";
  }

  public String getUninstallStatusMessage() {
    return null;
  }

  public void install( InstallerProxy proxy ) throws InstallException {
    // Stays empty when no candidate exists or the choice is not recognised; Runtime.exec then
    // throws on the empty command, and the catch below logs it.
    String terminalPath = "";

    iadError = (CustomError)proxy.getService(CustomError.class);

    System.out.println("###iadLaunchTerminal### part1");

    // Tried in this order: the first directory that holds the file wins, and that entry is
    // overwritten with the full path.
    String test[] = {
                    "/usr/bin/", "/usr/sbin/", "/usr/", "/usr/openwin/bin/",
                    "/bin/", "/usr/bin/X11/", "/usr/X11/bin/"};

    String choiceArg = proxy.substitute("$IAD_TERMINAL$");

    Vector<String> vec = new Vector<String>();
    vec = acquireShellVariables(proxy);

    System.out.println("###iadLaunchTerminal### entry=" + choiceArg);

    // Bare and quoted forms are both accepted because console mode can wrap the selection in
    // double quotes; correctQuotes strips them, so "\"xterm\"" becomes xterm and /usr/bin/xterm is
    // tried first.
    if ((0 == choiceArg.compareTo("xterm")) ||
        (0 == choiceArg.compareTo("dterm")) ||
        (0 == choiceArg.compareTo("\"xterm\"")) ||
        (0 == choiceArg.compareTo("\"dterm\""))) {
      String test2;
      test2 = correctQuotes(proxy, choiceArg);

      for (int i = 0; i < test.length; i++) {
        System.out.println("###iadLaunchTerminal### loc=" + test[i] + test2);

        if (new File(test[i] + test2).exists()) {
          test[i] = test[i] + test2;
          terminalPath = test[i];
          System.out.println("EXIST!");
          break;
        } else {
          System.out.println("NOT EXIST!");
        }
      }

      System.out.println("###iadLaunchTerminal### choice=" + terminalPath);

    } else if ((0 == choiceArg.compareTo("other")) ||
               (0 == choiceArg.compareTo("\"other\""))) {
      String test2;
      // The user's path is used whole, with no directory search, and is kept only if it exists.
      test2 = correctQuotes(proxy, proxy.substitute("$IAD_TERMINAL_PATH$"));

      if ((new File(test2).exists())) {
        terminalPath = test2;
      }

      System.out.println("###iadLaunchTerminal### choice=" + terminalPath);
    } else {
      System.out.println("###iadLaunchTerminal### else");
    }

    try {
      Process terminal;
      Runtime r;

      InputStream is_err;
      InputStreamReader isr_err;
      BufferedReader br_err;
      String error;

      // for handling running apps as commands on the mac
      if (System.getProperty("os.name").equals("Mac OS X") &&
          ((terminalPath.endsWith(".app")) ||
           (terminalPath.endsWith(".app/")))) {
        // exec splits the command on whitespace, so a path ending in .app becomes the two tokens
        // open and that path.
        terminalPath = "open " + terminalPath;
      }

      String userInstallDir =
        correctQuotes(proxy, proxy.substitute("$USER_INSTALL_DIR$"));

      System.out.println("###print cmdLine###   " + terminalPath);

      // Prints only the env entries; acquireInfmxVariables adds its entries to the same vector
      // later, inside the exec call.
      Object tArray[] = vec.toArray();

      for (int i = 0; i < tArray.length; i++) {
        String testarr = tArray[i].toString();
        System.out.println("#print INFMX Vars# testarr[" + i + "]:" + testarr);
      }

      r = Runtime.getRuntime();
      // Passing an environment array replaces the child's whole environment, so the terminal sees
      // only the collected entries.
      terminal =
          r.exec(terminalPath, acquireInfmxVariables(vec, proxy), new File(userInstallDir));
      System.out.println("###iadLaunchTerminal### runtime.exec done ##  cmdLine: " +
                         terminalPath);
      is_err = terminal.getErrorStream();
      isr_err = new InputStreamReader(is_err);
      br_err = new BufferedReader(isr_err);
      error = null;
      // if the terminal has already exited, log whatever it wrote to stderr
      System.out.println("###iadLaunchTerminal### part2");

      // a terminal that is still running after a short wait is taken as
      // successfully launched
      try {
        pause(100);
        // exitValue throws IllegalThreadStateException while the process is still alive, which is
        // how a running terminal is detected.
        int exitVal = terminal.exitValue();
        System.out.println("###iadLaunchTerminal### exitVal:" + exitVal);
        // The process has already exited, so stderr reaches end of stream and this loop ends.
        while ((error = br_err.readLine()) != null) {
          logWarning(error);
        }
      } catch (IllegalThreadStateException e) {
        System.out.println("Terminal did not exit, assuming successful launch");
      }

    } catch (IOException e) {
      logError(e.getMessage());
    } catch (Exception g) {
      logError(g.getMessage());
    }
  }

  /**
   * An interrupt is swallowed, so the wait may end early.
   */
  private static void pause( long maxWait ) {
    try {
      Thread.sleep(maxWait);
    } catch (InterruptedException p) {
    }
  }

  public void uninstall( UninstallerProxy proxy ) throws InstallException {
  }

  /**
   * Runs env and keeps only the PATH, DISPLAY and USER lines, putting <install dir>/bin first in
   * PATH; with install dir /opt/x, PATH=/usr/bin becomes PATH=/opt/x/bin:/usr/bin. The install
   * directory is used raw, without correctQuotes. On any exception the message is logged and the
   * entries collected so far are returned.
   */
  public Vector<String> acquireShellVariables( InstallerProxy proxy ) {

    String userInstallDir = proxy.substitute("$USER_INSTALL_DIR$");

    Process process;
    Vector<String> vec = new Vector<String>();

    InputStream is;
    InputStreamReader isr;
    BufferedReader br;

    try {
      process = Runtime.getRuntime().exec("env");
      is = process.getInputStream();
      isr = new InputStreamReader(is);
      br = new BufferedReader(isr);

      String line;

      while ((line = br.readLine()) != null) {
        if (line.startsWith("PATH=")) {
          String tmpLine = line.substring(5);
          line = "PATH=" + userInstallDir + "/bin" + ":" + tmpLine;
          vec.add(line);
        }

        if (line.startsWith("DISPLAY=")) {
          vec.add(line);
        }

        if (line.startsWith("USER=")) {
          vec.add(line);
        }
      }
      // Called after all output has been read, so env has finished before the vector is returned.
      process.waitFor();

    } catch (Exception e) {
      logError(e.getMessage());
    }

    vec.trimToSize();
    return vec;
  }


  /**
   * Adds entries to the caller's vector and returns the whole vector as the array for exec.
   * INFORMIXSERVER and ONCONFIG lines are copied from the settings file as written. INFORMIXDIR
   * and INFORMIXSQLHOSTS are rebuilt from the install directory; for example, install dir /opt/x
   * and server srv give INFORMIXSQLHOSTS=/opt/x/etc/sqlhosts.srv.
   */
  public String[] acquireInfmxVariables( Vector<String> vec, InstallerProxy proxy ) {

    String userInstallDir = null;
    String temp = new String();
    String infxdir = null;
    String informixSqlHostsString = null;
    String informixServerString = null;
    String profileSettingsPath = null;
    String IAD_INFORMIXSERVER = null;

    userInstallDir = correctQuotes(proxy, proxy.substitute("$USER_INSTALL_DIR$"));
    profileSettingsPath =
        correctQuotes(proxy, proxy.substitute("$PROFILE_SETTINGS_PATH$"));
    System.out.println("####acquireInfmxVariables#### part1");
    IAD_INFORMIXSERVER =
        correctQuotes(proxy, proxy.substitute("$IAD_INFORMIXSERVER$"));
    System.out.println("####acquireInfmxVariables#### part2 fileName:" +
                       profileSettingsPath);
    System.out.println("####acquireInfmxVariables#### part2 iadserverName:" +
                       IAD_INFORMIXSERVER);
    // Falls back to $IAD_INFORMIXSERVER$ when the file has no matching line or cannot be read.
    informixServerString =
        readPropertyFromFile("INFORMIXSERVER", profileSettingsPath,
                             IAD_INFORMIXSERVER);
    System.out.println("####acquireInfmxVariables#### part3");
    try {
      File file = new File(profileSettingsPath);
      FileReader filestream = new FileReader(file);
      BufferedReader br = new BufferedReader(filestream);
      String line;

      while ((line = br.readLine()) != null) {
        String localLine = line.trim();
        if (localLine.startsWith("INFORMIXSERVER=") ||
            localLine.startsWith("ONCONFIG=")) {
          vec.add(localLine);
        }

        // Any line with this prefix matches, and the file's value is replaced by the install
        // directory.
        if (localLine.startsWith("INFORMIXDIR")) {
          infxdir = "INFORMIXDIR=" + userInstallDir;
        }

        if (localLine.startsWith("INFORMIXSQLHOSTS=")) {
          informixSqlHostsString =
              "INFORMIXSQLHOSTS=" + userInstallDir + "/etc/sqlhosts." +
              informixServerString;
        }
      }
    } catch (Exception e) {
      logError(e.getMessage());
    }

    // Added once after the loop, so repeated lines in the file still yield a single entry.
    if (infxdir != null) {
      vec.add(infxdir);
    }
    if (informixSqlHostsString != null) {
      vec.add(informixSqlHostsString);
    }

    vec.trimToSize();
    String[] infmxVars = new String[vec.size()];
    vec.toArray(infmxVars);
    return infmxVars;
  }

  /**
   * Returns the text after the first '=' on the first trimmed line that starts with key and has
   * '=' past position 0; otherwise it returns serverName. For example, INFORMIXSERVER=srv gives
   * srv. Because the match is on a prefix, a longer key that begins with key also matches.
   * Exceptions are only printed, and the default is kept.
   */
  private String readPropertyFromFile( String key, String fileName,
                                       String serverName ) {
    String line;
    char equal = '=';
    String value = serverName;

    System.out.println("##readPropertyFromFile## part1");

    try {
      // Open the file
      FileReader fr = new FileReader(fileName);
      BufferedReader br = new BufferedReader(fr);

      System.out.println("##readPropertyFromFile## part2");

      // Read from the file an assign to our value the match we found.
      while (br.ready()) {
        line = br.readLine().trim();

        System.out.println("##readPropertyFromFile## part3 line=" + line);

        if (line.startsWith(key) && line.indexOf(equal) > 0) {
          value = line.substring(line.indexOf(equal) + 1, line.length());
          break;
        }
      }

      br.close();
      fr.close();
    } catch (Exception e) {
      System.out.println("##readPropertyFromFile## exception" + e.getMessage());
    }

    System.out.println("##readPropertyFromFile## part4");

    return value;
  }

  /**
   * logError and logWarning differ only in the number passed to appendError; each append is
   * followed by log.
   */
  private void logError( String error ) {
    // TO-DO, read strings from language file
    iadError.appendError( "iadLaunchTerminal failed for informix: " + error, 97 );
    iadError.log();
  }

  private void logWarning( String error ) {
    iadError.appendError( "iadLaunchTerminal failed for informix: " + error,
                          98 );
    iadError.log();
  }

  // Console UI uses '"' to as separator for selections
  private String correctQuotes( InstallerProxy proxy, String inStr ) {
    String temp = proxy.substitute("$INSTALLER_UI$");
    // Console Mode uses """ as separators for list selection so we need to
    // check where is the inStr string coming from and adjust for it here
    String outStr = new String();
    if( temp.equals("CONSOLE") ) {
      String actStrArray[] = inStr.split(Character.toString('"'));
      for(int i=0; i < actStrArray.length;i++) {
        outStr += actStrArray[i];
      }
      System.out.println("###CONSOLE REPLACE STR###"
           +" orig:"+inStr+" | new:"+outStr);
    } else {
        outStr = inStr;
    }
     
    return outStr;
  }
}
