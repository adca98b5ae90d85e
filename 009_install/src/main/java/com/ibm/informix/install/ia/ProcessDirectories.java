/*
 * Cleans up the product directory tree under $USER_INSTALL_DIR$ during install and uninstall. Both
 * paths run an XSL transform in CHKDIR mode over the master XML document in the temp directory,
 * passing the chosen features and product name. They read the resulting directories file through
 * reverseMap and treat the map's values as paths relative to the install root. On non-Windows
 * systems, install first creates the install root and then deletes plain files found where listed
 * directories belong. Uninstall deletes the listed directories and relies on delete failing for
 * non-empty ones.
 */
package com.ibm.informix.install.ia;

import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFilePermissions;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.xml.transform.TransformerException;

public class ProcessDirectories extends com.ibm.informix.install.ia.InformixCustomCodeAction

{
    /**
     * Creates each missing component of an absolute path in turn, starting from "/"; for example,
     * /opt/ids/ creates /opt/ and then /opt/ids/ as needed. New directories get rwxrwxr-x and the
     * fixed user and group named below when isRoot is set, otherwise rwxr-xr-x.
     */
    public void createRootDir(String rootDir, boolean isRoot) {
        String[] splitString = rootDir.split("/");
        String folders = "/";
        UserPrincipalLookupService  service = FileSystems.getDefault().getUserPrincipalLookupService();
        for(int j = 0; j < splitString.length; j++) {
            // Leading or doubled slashes produce empty pieces, which are skipped.
            if(splitString[j].equals("")) {
                continue;
            }
            folders = folders + splitString[j] + "/";
            File rootD = new File(folders);
            if(!rootD.isDirectory()) {
                // Permissions are applied only when mkdir created the directory here. Existing
                // directories keep their modes, and a failed mkdir moves on to the next component
                // without a message.
                if(rootD.mkdir()) {
                    try {
                        if (isRoot) {
                            // setPosixFilePermissions sets the exact bits, so the umask applied by
                            // mkdir does not reduce group write.
                            Files.setPosixFilePermissions(rootD.toPath(), PosixFilePermissions.fromString("rwxrwxr-x"));
                            PosixFileAttributeView p = Files.getFileAttributeView(rootD.toPath(), PosixFileAttributeView.class);
                            p.setGroup(service.lookupPrincipalByGroupName("informix"));
                            p.setOwner(service.lookupPrincipalByName("informix"));
                        } else {
                            Files.setPosixFilePermissions(rootD.toPath(), PosixFilePermissions.fromString("rwxr-xr-x"));
                        }
                    } catch(Exception e) {
                        // Any permission or ownership failure is only printed; install continues
                        // with the directory as mkdir left it.
                        System.out.println("Failed to create or assign permissions while creating product installation directoy");
                    }
                }
            }
        }
      }

    public void install(InstallerProxy ip) throws InstallException
        {
        String masterDocName = ip.substitute("$INSTALLER_TEMP_DIR$/ids_master_doc.xml");
        String xslName = ip.substitute("$INSTALLER_TEMP_DIR$/chgownergroup.xsl");
        String dirListName = ip.substitute("$INSTALLER_TEMP_DIR$/directories");
        String rootDir = ip.substitute("$USER_INSTALL_DIR$/");
        int retval = 0;
        Map dirList = null;
        boolean is_debug = ip.substitute("$DEBUG$").equals("TRUE");
        boolean isWindows;
        // Matches "windows" anywhere in the lower-cased os.name.
        isWindows = System.getProperty("os.name").toLowerCase().indexOf("windows") != - 1 ? true : false;
        boolean isRoot;
        isRoot = ip.substitute("$IS_ROOT$").equals("TRUE") ? true : false;
 
        if(isWindows == false) {//if it is not windows, then create directory if it doesn't exist
            createRootDir(rootDir, isRoot);
        }
        try {
                // Commas in the feature list become spaces here, while uninstall passes the list
                // unchanged.
                transform (ip,
                        xslName,
                        masterDocName,
                        dirListName,
                        "CHKDIR",
                        ip.substitute("$CHOSEN_INSTALL_FEATURE_LIST$").replace(',',' '),
                        getProductNameForXSLT(ip.substitute("$PRODUCT_ID$"))
                        );
                // "." is removed because it names the install root itself.
                dirList = reverseMap(ip, dirListName);
                // "." is included in the list, but isn't removable. Remove
                // it from the map.
                dirList.remove(".");
                // retval becomes 1 only after the transform and the list read both succeed, so any
                // failure before this point ends in the logged error below.
                retval = 1;
        } catch (TransformerException terr){
            if (is_debug) System.out.println("Transform error");
        } catch (IOException ioerr) {
            if (is_debug) System.out.println("Problem reading the directory list");
        }
        // Now remove the files.
        if (dirList != null) {
            Collection<String> vals = dirList.values();
            Iterator itr =  vals.iterator();
            while (itr.hasNext()) {
                    String dirName = rootDir+(String)itr.next();
                    File toRem = new File(dirName);
                    // Only existing non-directory entries are deleted, so listed directory paths
                    // are cleared of files in their place. A failed delete resets retval to 0.
                    if (toRem.exists() && (toRem.isDirectory() == false)) {
                            if (is_debug) System.out.println("Removing file, "+dirName);
                            if (toRem.delete() == false) retval = 0;
                    }
            }
        }
        // Appends the error with code 97 and writes it to the log; install still returns normally.
        if (retval == 0) {
            CustomError ce = (CustomError)ip.getService(CustomError.class);
            ce.appendError("Could not remove files necessary for install",97);
            ce.log();
        }
        return;
}

    public void uninstall(UninstallerProxy ip) throws InstallException
        {
        String masterDocName =
            ip.substitute("$UNINSTALLER_TEMP_DIR$/ids_master_doc.xml");
        String xslName =
            ip.substitute("$UNINSTALLER_TEMP_DIR$/chgownergroup.xsl");
        String dirListName =
            ip.substitute("$UNINSTALLER_TEMP_DIR$/directories");
        String rootDir =
            ip.substitute("$USER_INSTALL_DIR$/");
        Map dirList = null;
        boolean is_debug = ip.substitute("$DEBUG$").equals("TRUE");

        try {
                transform (ip,
                        xslName,
                        masterDocName,
                        dirListName,
                        "CHKDIR",
                        ip.substitute("$CHOSEN_INSTALL_FEATURE_LIST$"),
                        getProductNameForXSLT(ip.substitute("$PRODUCT_ID$"))
                        );
		// Errors from the transform or the list read are ignored and leave dirList null, so
		// uninstall then returns without deleting anything.
		dirList = reverseMap(ip, dirListName);
        } catch (TransformerException terr){
        } catch (IOException ioerr) {
        }
	// Now remove the directories. Rely on File.delete() to fail if
	// there are still items in the directory.
        if (dirList == null) {
            return;
        }
        Collection<String> vals = dirList.values();
        Iterator itr =  vals.iterator();
        while (itr.hasNext()) {
            	String dirName = rootDir+(String)itr.next();
		if (is_debug) System.out.println("Testing directory, "+dirName);
            	File toRem = new File(dirName);
            	if (toRem.exists() && toRem.isDirectory()) {
	       		if (is_debug) System.out.println("Removing directory named, "+dirName);
               		// File.delete removes only empty directories, so a populated one stays. The
               		// map's value order decides whether children are visited before their parent;
               		// with DEBUG set, the remaining contents are printed.
               		if ((toRem.delete() == false) && (is_debug)) {
                	    	System.out.println("Removing directory, "+dirName+" FAILED");
                    		File [] filesHere = toRem.listFiles();
				for(int i = 0; i < filesHere.length; i++) {
				    System.out.println("Directory contents, "+filesHere[i].getName());
				}
                	}
            	}
        }
        return;
    }
}
