/*
 * Base for installer custom actions: the constructor binds either the installer or the uninstaller
 * proxy into ip, and every helper then reads, sets or substitutes installer variables through that
 * one proxy, tracing each step with NativeAPI. The radio-button and checkbox helpers keep widget
 * state in variables named by fixed suffix patterns. The set methods seed those variables before a
 * panel is shown, and the get methods read the answer back afterwards; silent mode skips most of
 * this work. getIAResource copies a bundled resource to disk, and install and uninstall are empty
 * hooks.
 */
package com.ibm.informix.install.ia;

import com.ibm.informix.install.IfmxInstall;
import com.ibm.informix.install.NativeAPI;
import com.ibm.informix.install.NativeAPIConst;
import com.ibm.informix.install.NativeAPIError;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;

/*
**
**  Base class for all L{com.ibm.informix.install} classes
**  that need access to an IA installer context.
*/
public class InformixIA
       extends CustomCodeAction
       implements NativeAPIConst, NativeAPIError
{

    /**
     * Proxy picked in the constructor: the installer proxy when one exists, else the uninstaller
     * proxy. Every variable, resource and service lookup goes through it.
     */
    protected IAProxy ip;
    /**
     * Fixed at construction from whether installerProxy was non-null; isInstall and isUninstall
     * only report it.
     */
    protected boolean areWeInstalling;

    /**
     * Stays null if NativeAPI.Get throws in the constructor, and both failCurrentSubInstaller and
     * the IOException path of getIAResource call through it.
     */
    NativeAPI nativeAPI    = null;

    /**
    *** Constructor for InformixIA.
    **/

    public InformixIA()
        {
        // installerProxy and uninstallerProxy are inherited from CustomCodeAction; a non-null
        // installer proxy is the only test used to decide install mode.
        if (installerProxy != null)
            {
            areWeInstalling = true;
            ip  = (IAProxy)installerProxy;
            }
        else
            {
            areWeInstalling = false;
            ip  = (IAProxy)uninstallerProxy;
            }

        // A failure here is printed and swallowed, so the object is still built with a valid ip
        // but no nativeAPI.
        try {
            nativeAPI = NativeAPI.Get();
            }
        catch (Exception ex)
            {
            System.err.println("INTERNAL ERROR: Construct InformixIA: ");
            ex.printStackTrace(System.err);
            }

        }

    /**
    *** isInstall()
    ***
    *** @Returns True if the install code is running.
    **/

    public boolean isInstall()
        {
        return areWeInstalling;
        }

    /**
    *** isUninstall()
    ***
    *** @Returns True if the uninstall code is running.
    **/

    public boolean isUninstall()
        {
        return !areWeInstalling;
        }

    /**
    *** setIAVariable()
    ***
    ***   Sets any IA Variable $variableName$
    ***   to the value of Object.
    ***/

    public void setIAVariable(String variableName, Object value)
        {
        Object old;

        // setVariable returns the previous value, and null selects the first-time trace. Because
        // value.toString() is called in both traces, value must not be null.
        if ((old = ip.setVariable(variableName, value)) == null)
            NativeAPI.trace(7,"Set IA Variable $"+variableName+
                "$ to '"+value.toString()+"'");
        else
            NativeAPI.trace(7,"Reset IA Variable "+variableName+
                " to '"+value.toString()+"'. old value was '"+
                old.toString()+"'");
        return;
        }

    /**
    *** setIAVariableDefault()
    ***
    ***   Sets $variableName$ to value of
    ***   'value' if not already set.
    ***/

    public void setIAVariableDefault(String variableName, Object value)
        {
        // A variable counts as already set only when it is non-null and its string form is
        // non-empty, so an empty string is replaced by the default just like a missing one.
        Object old;

        /* --- Has it already been set ---- */

        if ((old = ip.getVariable(variableName)) != null &&
                   old.toString().equals("")   == false)
            {
            NativeAPI.trace(9,
                    "IA Variable $"+variableName+
                "$ has already a value '"+old.toString()+"'.");
            return;
            }

        /* --- Set to default ----- */

        ip.setVariable(variableName, value);

        NativeAPI.trace(9,"Set Default value for $"+variableName+
                "$ = '"+value.toString()+"'.");
        }

    /**
    *** traceIAVariable()
    ***
    ***   Traces the value of $variableName$.
    ***/

    public void traceIAVariable(int level, String variableName)
        {
        String value;

        // Builds text such as "IFX_PRODUCT_ID = $IFX_PRODUCT_ID$." so that substitution replaces
        // only the second occurrence; with a value of 3 the trace reads "IFX_PRODUCT_ID = 3.".
        value =  variableName + " = $" + variableName + "$.";

        NativeAPI.trace(level,ip.substitute(value));
        return;
        }


    /**
    *** logError()
    ***
    ***   Sets an  error message to the error log.
    ***/

    public void logError(String error)
        {
        CustomError ce;

        // The CustomError service comes from the current proxy; the message is appended with code
        // 97 and then logged at once.
        ce = (CustomError)ip.getService(CustomError.class);
        ce.appendError(error,97);
        ce.log();
        return;
        }

    /**
    *** failCurrentSubInstaller()
    ***
    ***   Fail this installation.
    ***/

    public void failCurrentSubInstaller(int errorCode)
        {
        int subInstaller;

        NativeAPI.htEnter(1,"InformixIA:failCurrentSubInstaller");

        NativeAPI.trace(2,"Fail code = %d"+String.valueOf(errorCode));

        /* --- Get the ID Product Id --- */

        traceIAVariable(2,"IFX_PRODUCT_ID");

        // The sub-installer id is the numeric value of IFX_PRODUCT_ID; parseInt throws
        // NumberFormatException if the substituted text is not an integer. The errorCode argument
        // is only traced, and the status written is always -1.
        subInstaller = Integer.parseInt(
             ip.substitute("$IFX_PRODUCT_ID$"));


        /* --- Set the install status to fail --- */

        if (nativeAPI.subInstallerSetStatus(subInstaller,-1) != 0)
            NativeAPI.writelog("ERROR: Cannot set the status of the "+
                "current sub-installer to failure.");

        // Closes the trace scope opened by htEnter at the top of the method, reporting 0.
        NativeAPI.htExit(1,0);
        }

    /**
    *** abortIAInstallation()
    ***
    ***   Abort the entire Installation with the error code
    ***/

    public void abortIAInstallation(int errorCode)
        {
         ((InstallerProxy)ip).abortInstallation(errorCode);
        }

    /**
    *** setIARadioButtonState()
    ***
    ***   Radio Button '$radioNamen$' with n buttons.
    ***   The default button for this group is radioButtonDefault.
    ***/

    public void setIARadioButtonState(String radioName,
                                      int nButtons,
                                      int radioButtonDefault)
        {
        // For a group R with n buttons, writes R_NBUTTONS and R_DF_BOOLEAN_1..n, plus
        // CONSOLE_R_BOOLEAN_i as Booleans in console mode or R_BOOLEAN_i as the string "0"
        // otherwise. For n=3 and default 2, all three defaults go false or "0", then
        // R_DF_BOOLEAN_2 becomes true.
        String name;
        int i;

        /* --- get the ifmxInstall Session --- */

        IfmxInstall ifmxInstall = IfmxInstall.getInstallSession();

        NativeAPI.htEnter(2,"InformixIA:setIARadioButtonState");

        /* --- Are we silent mode ---- */

        if (ifmxInstall.isSilent)
            {
            // Silent mode writes nothing here; the selection is then left to
            // setIARadioButtonDefault.
            NativeAPI.trace(9,"NOOP: Silent Mode.");
            }

        else if (isIAVariableSet("$"+radioName+"_NBUTTONS"+"$"))
            {
            // The _NBUTTONS variable written below marks the group as initialised, so a second
            // call keeps whatever the user has already chosen.
            NativeAPI.trace(9,"Radio Button '"+radioName+
                "' already set.");
            }

        else
            {

            /* --- Record the number of buttons --- */

            setIAVariable("$"+radioName+"_NBUTTONS"+"$",nButtons);


            /* --- Set them all false --- */

            for(i=1; i <= nButtons; i++)
                {
                // Buttons are numbered from 1 to nButtons inclusive, matching the loops in the
                // getter and in setIARadioButtonDefault.
                String ii = Integer.toString(i);
                name   = "$"+radioName+"_DF_BOOLEAN_"+ii +"$";

                // Console variables hold Boolean values while GUI variables hold the string "0",
                // which is why the getters test console answers against both 1 and true.
                if (ifmxInstall.isConsole)
                    {
                    setIAVariable( "$CONSOLE_"+
                        radioName+"_BOOLEAN_"+ii+"$",false);

                    setIAVariable( name , false );
                    }
                else
                    {
                    setIAVariable( "$"+radioName+"_BOOLEAN_"+ii+"$","0");

                    setIAVariable( name , "0");
                    }

                }

            /* --- Set default to the default button ---- */

            name = "$"+radioName+"_DF_BOOLEAN_"+
                Integer.toString(radioButtonDefault) +"$";

            // Both branches mark the default with Boolean true; radioButtonDefault is used as
            // given, without being compared with nButtons.
            if (ifmxInstall.isConsole)
                setIAVariable( name , true );
            else
                setIAVariable (name , true );
            }

        NativeAPI.htExit(2,0);
        }

    /**
    *** getIARadioButtonState()
    ***
    ***   Radio Button $radioNamen$ with n buttons.
    ***   Returns the number of the selected button, or 0 if none.
    ***/

    public int getIARadioButtonState(String radioName)

        {
        int i, nButtons;
        // Holds the result: the 1-based index of the first selected button, or 0 when none is
        // selected or the mode is silent.
        int defaultButton = 0;

        /* --- get the ifmxInstall Session --- */

        IfmxInstall ifmxInstall = IfmxInstall.getInstallSession();

        NativeAPI.htEnter(2,"InformixIA:getIARadioButtonState");

        /* --- Are we silent mode ---- */

        if (ifmxInstall.isSilent)
            {
            /* --- Default value will get set by setIARadioButtonDefault */

            NativeAPI.trace(9,"NOOP: Silent Mode.");
            NativeAPI.htExit(2,defaultButton);
            return defaultButton;
            }

        // The button count comes back from the _NBUTTONS variable as text; if it does not
        // substitute to an integer, valueOf throws NumberFormatException.
        nButtons = Integer.valueOf(
                ip.substitute("$"+radioName+"_NBUTTONS"+"$"));

        // In GUI mode a button is selected when R_BOOLEAN_i substitutes to "1". The first match
        // wins, so if buttons 2 and 3 both read "1" the result is 2.
        if (ifmxInstall.isGUI)
            {
            for(i=1; i <= nButtons ; i++)
                {
                String ii = Integer.toString(i);
                if (isIAVarSetTo(radioName+"_BOOLEAN_"+ii,1))
                    {
                    defaultButton = i;
                    break;
                    }
                }

            NativeAPI.htExit(2,defaultButton);
            return defaultButton;
            }

        /* --- Isconsole() --- */

        for(i=1; i <= nButtons; i++)
            {
            String ii = Integer.toString(i);

            // Console flags are stored as Booleans, so either the text "1" or "true" counts as
            // selected.
            if (isIAVarSetTo("CONSOLE_"+radioName+"_BOOLEAN_"+ii,1) || isIAVarSetTo("CONSOLE_"+radioName+"_BOOLEAN_"+ii,true))
                {
                defaultButton = i;
                break;
                }
            }

        NativeAPI.htExit(2,defaultButton);
        return defaultButton;
        }

    /**
    *** setIARadioButtonDefault()
    ***
    ***   Radio Button $radioNamen$ with n buttons.
    ***   The default button for this group is radioButtonDefault.
    ***/

    public void setIARadioButtonDefault(
                   String  radioName,    //  RadioName
                   int     nButtons,     //  # of Buttons
                   int     defaultButton //  Default Button
                   )

        {
        String vName, values;
        int i;
        // Stays 0 unless some button already reads "1"; if several do, the last one found is kept.
        int activeButton = 0;


        NativeAPI.htEnter(2,"InformixIA:setIARadioButtonDefault");

        /* --- Get the currently active button --- */

        for(i=1; i <= nButtons; i++)
            {
            // Each button that is not "1" is cleared in both forms, "0" for R_BOOLEAN_i and false
            // for the console flag, so only an existing choice survives the loop.
            vName   = "$"+radioName+"_BOOLEAN_"+Integer.toString(i)+"$";
            values = ip.substitute(vName);
            if (values.equals("1"))
                {
                NativeAPI.trace(9,
                    "IA Radio Button "+vName+" is already selected.");
                activeButton = i;
                }
            else
                {
                setIAVariable(vName,"0");
                setIAVariable("$CONSOLE_"+radioName+"_BOOLEAN_"+Integer.toString(i)+"$",false);
                }
            }

        // The default is applied only when no button was already selected. For nButtons=3,
        // defaultButton=2 and nothing chosen, all three are cleared and then R_BOOLEAN_2 becomes 1
        // and CONSOLE_R_BOOLEAN_2 becomes true. Unlike setIARadioButtonState, this method has no
        // silent-mode check.
        if (activeButton == 0)
            {
            vName  =  radioName+"_BOOLEAN_"+
                      Integer.toString(defaultButton);

            String vNameC =  "CONSOLE_"+vName;

            NativeAPI.trace(9,
                "IA Radio Button "+vName+" was set.");

            setIAVariable(vName,1);
            setIAVariable(vNameC,true);
            }

        NativeAPI.htExit(2,0);
        return;
        }


    /**
    *** setIACheckBoxState()
    ***
    ***   Sets the default state of checkbox $checkBoxName$
    ***   from its current value.
    ***/

    public void setIACheckBoxState(String checkBoxName)

        {
        String name;

        /* --- get the ifmxInstall Session --- */

        IfmxInstall ifmxInstall = IfmxInstall.getInstallSession();

        NativeAPI.htEnter(2,"InformixIA:setIACheckBoxDefault");

        /* --- Are we silent mode ---- */

        if (ifmxInstall.isSilent)
            {
            NativeAPI.trace(9,"NOOP: Silent Mode.");
            NativeAPI.htExit(2,0);
            return;
            }

        // In GUI mode a checkbox that reads "1" gets NAME_CB_DEFAULT set to true only if that
        // default is still empty. Any other value zeroes both the default and the checkbox itself.
        if (ifmxInstall.isGUI)
            {
            name = checkBoxName + "_CB_DEFAULT";

            if (isIAVarSetTo(checkBoxName, 1))
                {
                setIAVariableDefault(name, true);
                }
            else
                {
                setIAVariable(name, 0 );
                setIAVariable(checkBoxName, 0);
                }
            }

        // Console mode models the checkbox as a yes/no pair: _BOOLEAN_1 is yes and _BOOLEAN_2 is
        // no. This block is a separate if rather than an else of the GUI block, so it runs
        // whenever isConsole is set.
        if (ifmxInstall.isConsole)
            {
            String truth = checkBoxName + "_CB_DEFAULT_BOOLEAN_1";
            String whereg8 = checkBoxName + "_CB_DEFAULT_BOOLEAN_2";

            if (isIAVarSetTo(checkBoxName, 1))
                {
                setIAVariableDefault(truth, true);
                setIAVariableDefault(whereg8, 0);
                }
            else
                {
                setIAVariable(truth, 0 );
                setIAVariable(whereg8, true);
                setIAVariable(checkBoxName, 0 );
                }
            }

        NativeAPI.htExit(2,0);
        }

    /**
    *** getIACheckBoxState()
    ***
    ***   Sets $checkBoxName$ to 1 or 0 from the
    ***   console yes/no answer of the checkbox.
    ***/

    public void getIACheckBoxState(String checkBoxName)

        {
        String yesToken;
        String noToken;

        /* --- get the ifmxInstall Session --- */

        IfmxInstall ifmxInstall = IfmxInstall.getInstallSession();

        NativeAPI.htEnter(2,"InformixIA:getIACheckBoxState");

        /* --- Are we silent mode ---- */

        if (ifmxInstall.isSilent)
            {
            NativeAPI.trace(9,"NOOP: Silent Mode.");
            }

        else if (ifmxInstall.isGUI)
            {
            NativeAPI.trace(9,"NOOP: GUI Mode.");
            }

        else
            {
            // Reads back the yes/no pair that setIACheckBoxState seeded and turns it into 1 or 0
            // on the checkbox variable.
            yesToken = checkBoxName + "_CB_DEFAULT_BOOLEAN_1";
            noToken =  checkBoxName + "_CB_DEFAULT_BOOLEAN_2";

            traceIAVariable(2,yesToken);
            traceIAVariable(2,noToken);

            // Yes is tested first, so if both answers are set the checkbox becomes 1; each answer
            // accepts either "1" or "true".
            if (isIAVarSetTo(yesToken,1) ||
                isIAVarSetTo(yesToken,true))
                {
                setIAVariable(checkBoxName,1);
                }
            else if (isIAVarSetTo(noToken,1) ||
                isIAVarSetTo(noToken,true))
                {
                setIAVariable(checkBoxName,0);
                }
            else
                {
                // When neither answer is set, the checkbox falls back to 0, the same as an
                // explicit no.
                NativeAPI.trace(9,
                    "IA BUG: Checkbox did not answer yes or no.");
                setIAVariable(checkBoxName,0);
                }

            }
        NativeAPI.htExit(2,0);
        }


    /**
    *** isIAVariableSet(String)
    ***
    ***   Returns true if the IA Variable is set
    ***/

    public boolean isIAVariableSet(String vName)
        {
        Object current;

        // Looks the name up as given with getVariable rather than by substitution; a null value or
        // an empty string both count as not set.
        if (((current = ip.getVariable(vName)) != null) &&
                   (current.toString().equals("")   == false))
            {
            NativeAPI.trace(9,"IA Variable "+vName+" is set to '"+
                             current.toString()+"'.");
            return true;
            }

        NativeAPI.trace(9,"IA Variable '"+vName+"' is NOT set.");
        return false;
        }

    /**
    *** isIAVarSetTo(String, Object)
    ***
    ***   Returns true if the IA Variable named vValue is
    ***   set to the value of 'value'.
    ***/

    public boolean isIAVarSetTo(String vValue, Object value)

        {
        // The name is wrapped in dollar signs and substituted, then compared as text with
        // value.toString(). Integer 1 and "1" therefore match alike, and Boolean true matches
        // "true".
        String current;

       /* --- Has it been set ? -----------------------------------*/
       /*     Weird, they interpret this here        ---------------*/

        current = ip.substitute("$"+vValue+"$");

        if (current== null)
            {
            NativeAPI.trace(9,"IA Variable '$"+vValue+"$' is NOT set.");
            return false;
            }

        NativeAPI.trace(9,"IA Variable '$"+vValue+"$' ("+
                         ") is set to "+ current);

        /* --- Check the value ------------------------------------*/

        NativeAPI.trace(9,"The Value is '"+value.toString());

        // The comparison is exact and case-sensitive, so "TRUE" does not match true.
        if (current.equals(value.toString()))
            return true;


       /* --- No match --------------------------------------------*/

        return false;
        }

    /**
    *** getIAResource()
    ***
    ***   Extract the resource 'resourceName' from the
    ***   installer's resource database and write it to
    ***   'fileName'.
    ***
    ***   A binary resource is copied as is; otherwise each
    ***   text line is written after IA variable substitution.
    **/

    public int getIAResource(String resourceName,
                             String fileName,
                             boolean isBinary)
        {
        URL url = null;
        BufferedWriter writer = null;
        BufferedReader reader = null;
        // The return code is 0 on success and -1 when the resource is missing or copying fails.
        int rc = 0;

        NativeAPI.htEnter(2,"InformixIA:getIAResource");

        NativeAPI.trace(3,"Resouce     = "+resourceName);
        NativeAPI.trace(3,"Destination = "+fileName);

        // Both names are substituted before use, so callers may embed $VAR$ references in the
        // resource name and in the destination path.
        resourceName = ip.substitute(resourceName);
        fileName     = ip.substitute(fileName);

         /* --- Try to get the resource --- */

        if ((url = ip.getResource(resourceName)) == null)
            {
            NativeAPI.writelog(
                "Error: Cannot locate resource '"+resourceName+
                "' in the installer.");

            rc = -1;
            }

        else
            try {

            if (isBinary == true)
                {
                 // Binary data is copied unchanged in 8192-byte chunks until read returns -1.
                 final byte[] buff = new byte[8192];
                 OutputStream outputStream = new FileOutputStream(fileName);
                 InputStream inputStream = url.openStream();
                 int numRead = 0;
                 for (numRead = inputStream.read(buff, 0, buff.length);
                          numRead != -1;
                          numRead = inputStream.read(buff, 0, buff.length))
                       {
                       outputStream.write(buff, 0, numRead);
                       }
                 outputStream.flush();
                 outputStream.close();
                 inputStream.close();
                }
             else
                 {
                String line;

                writer = new BufferedWriter(
                            new FileWriter(fileName));

                reader = new BufferedReader(
                            new InputStreamReader(
                                url.openStream()));

                // readLine strips line terminators, so each substituted line is written with a
                // single "\n". Reader and writer both use the platform default charset.
                while ((line = reader.readLine()) != null)
                    writer.write(ip.substitute(line)+"\n");

                reader.close();
                writer.close();
                 }
              }
           catch (IOException ioex)
                {
                // Any IOException from either branch is reported through nativeAPI with code -1,
                // and the method still reaches htExit.
                nativeAPI.logError(-1,
                    "Error: Cannot extract resource '"+
                    resourceName+"' from the installer.",ioex);
                rc = -1;
                }

        NativeAPI.htExit(2,rc);
        return rc;
        }


    public String getInstallStatusMessage()
        {
        // Returns the runtime class's toString, of the form "class <fully qualified name>", so a
        // subclass reports its own name.
        return getClass().toString();
        }

    public String getUninstallStatusMessage()
        {
        return getClass().toString();
        }

    /**
     * Empty hook; the parameter named ip shadows the ip field inside this method.
     */
    public void uninstall( UninstallerProxy ip ) throws
       InstallException
      {

      }

    /**
     * Empty hook; as in uninstall, the parameter shadows the ip field.
     */
    public void install ( InstallerProxy ip ) throws
       InstallException
        {

        }

}
