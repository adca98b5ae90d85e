/*
 * Decides USER_INSTALL_DIR and CHOSEN_INSTALL_FEATURE_LIST before installation from three sources:
 * options on the Java command line, the response file named by $IA_RESPONSEFILE_PATH$, and the
 * INFORMIXDIR environment variable. The command line is re-tokenised so that quoted options
 * containing spaces are seen whole. INFORMIXDIR is used only when neither of the other sources
 * names an install directory. Nothing is read or set once $BUNDLE_LICENSE_ACCEPTED$ is TRUE.
 */
package com.ibm.informix.install.ia;

import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class SetUserInstallDir extends InformixCustomCodeAction
{

    public SetUserInstallDir()
    {
        super();
    }

    @Override
    public void install( InstallerProxy prox ) throws InstallException
    { boolean useDefaultInstallDir;
      boolean instdirOnCmdLine;
      boolean featuresOnCmdLine;
      boolean instdirInResponseFile;
      boolean dbg = prox.substitute("$DEBUG$").equals("TRUE");
      useDefaultInstallDir = true;

      if (prox.substitute("$BUNDLE_LICENSE_ACCEPTED$").equals("TRUE"))
          return;
      String instdir = prox.substitute("$lax.nl.env.INFORMIXDIR$");
      // An empty INFORMIXDIR turns off the environment fallback at the end.
      if (instdir.equals(""))
        useDefaultInstallDir = false;
      else
        if (dbg)
          System.out.println("INFORMIXDIR="+instdir);
      // The launching Java command is preferred, and the launcher's cmdLineArgs variable is used
      // only when it is empty.
      String cmdline = prox.substitute("$prop.sun.java.command$");
      if (cmdline.equals(""))
        cmdline = prox.substitute("$lax.nl.env.exact_case.cmdLineArgs$");

      if (dbg)
        System.out.println("Command line options : " + cmdline);

      instdirOnCmdLine = false;
      featuresOnCmdLine = false;
      instdirInResponseFile = false;
      BufferedReader din = null;
      String[] tokens = null;
      // in_quotes is 1 while inside an argument opened by a double quote and not yet closed, and
      // option collects that argument's words.
      int in_quotes = 0;
      String option = "";
      String [] arglist = cmdline.split(" ");
      for (int i = 0; i < arglist.length; i++)
      { if (arglist[i].length() > 0)
        { String str_tmp = arglist[i];
          char start = str_tmp.charAt(0);
          char end = str_tmp.charAt(str_tmp.length() - 1);
          if (dbg)
            System.out.println("arg :"+str_tmp+"start"+start+":"+end+":");
          // Splitting on spaces breaks quoted values apart, and the branches below rejoin them.
          // For example, "-DUSER_INSTALL_DIR=/opt/a and b" first sets in_quotes to 1 with option
          // -DUSER_INSTALL_DIR=/opt/a. It then appends " and", and finally " b" with the closing
          // quote stripped, which resets in_quotes to 0.
          if ((in_quotes == 0) && (start == '"') && (end == '"'))
            option = str_tmp.subSequence(1,str_tmp.length() - 1).toString();
          else
          { if ((in_quotes == 0) && (start != '"') && (end != '"'))
              option = str_tmp;
            else
            { if ((in_quotes != 0) && ((start != '"') && (end != '"')))
                option = option +" "+str_tmp;
              else
              { if ((in_quotes != 0) && (end == '"'))
                { option = option +" "+str_tmp.subSequence(0,str_tmp.length()-1);
                  in_quotes = 0;
                }
                else
                  if ((start == '"') && (end != '"'))
                  { in_quotes = 1;
                    option = str_tmp.subSequence(1,str_tmp.length()).toString();
                  }
              }
            }
          }
          // Only completed options are tested, so a quoted setting is checked once, after its
          // closing word.
          if (in_quotes == 0)
          { if (dbg)
              System.out.println("option: "+option);
            if (option.startsWith("-DUSER_INSTALL_DIR="))
              instdirOnCmdLine = true;
            if (option.startsWith("-DCHOSEN_INSTALL_FEATURE_LIST="))
            { featuresOnCmdLine = true;
              // A feature list given on the command line is stored at once, and it stops the
              // response file's list from overriding it below.
              prox.setVariable("$CHOSEN_INSTALL_FEATURE_LIST$",option.substring("-DCHOSEN_INSTALL_FEATURE_LIST=".length())); 
            }
          }
        }
      }
      String install_path = prox.substitute("$IA_RESPONSEFILE_PATH$");
      if ((install_path != null) && (!install_path.equals("")))
      {
        // A response file that cannot be opened aborts with -984, and a read failure aborts with
        // -989.
        try
        { if (dbg)
            System.out.println("installfile = " + install_path);
          tokens = null;

          din = new BufferedReader(new FileReader(install_path));
          String tmp;
          while ((tmp = din.readLine()) != null)
          {  tokens = tmp.split( "=", 2 );

             System.out.println("\treading property : " + tokens[0]);
             if (tokens[0].equals("USER_INSTALL_DIR"))
                instdirInResponseFile = true;
             if ((featuresOnCmdLine == false) && (tokens[0].equals("CHOSEN_INSTALL_FEATURE_LIST")))
               prox.setVariable("$CHOSEN_INSTALL_FEATURE_LIST$",tokens[1]);
          }
          din.close();
       }
       catch (FileNotFoundException fnf)
       { System.out.println("Problem opening install properties file");
         if (dbg)
           fnf.printStackTrace();
         prox.abortInstallation(-984);
       }
       catch (IOException ioe)
       { System.out.println("Problem reading install properties file");
          if (dbg)
            ioe.printStackTrace();
          prox.abortInstallation(-989);
       }
      }
      // INFORMIXDIR becomes the install directory only when it is set and neither the command line
      // nor the response file supplied USER_INSTALL_DIR.
      if (useDefaultInstallDir == true)
      { if (instdirOnCmdLine == false)
        { if (instdirInResponseFile == false)
            prox.setVariable("USER_INSTALL_DIR",instdir);
        }
      }
   }
   
   @Override
   public void uninstall(UninstallerProxy prox) throws InstallException
   { 
   }

}
