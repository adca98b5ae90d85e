/*
 * Installer action that, on install, runs the releaseTags.xsl stylesheet over each installed
 * software tag file to produce a fix tag file for editions listed in the edition map, and on
 * uninstall empties the tag directory. install first checks install string 1, then maps
 * LONG_EDITION to a version suffix, derives the version string and fix pack number from installer
 * variables, and transforms one swtag per option into an fxtag. Both actions are wrapped in
 * htEnter/htExit tracing, and install logs its failures instead of throwing them.
 */
package com.ibm.informix.install;

import com.ibm.informix.install.ia.InformixIA;
import com.installshield.util.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.net.URL;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * On install, transforms the installed software tag files into fix tag files
 * for the editions that use software tags.
 * On uninstall, deletes the files in the tag directory.
 */
public class FixTag extends CustomCodeAction implements NativeAPIConst, NativeAPIError {

	/**
	 * Maps the value of LONG_EDITION to the suffix appended to the version string; only editions
	 * listed here get fix tags, and "Ultimate" has an empty suffix.
	 */
	private String [][] editionMap = { { "Ultimate", ""   }, 
	                                   { "Express",  "E"  },
	                                   { "Workgroup","WE" } 
								     };
	/**
	 * One fix tag is written per entry, so each edition gets a CPU and a User tag file.
	 */
	private String [] optionMap = { "CPU", "User" };
	private NativeAPI nativeApi = NativeAPI.Get();
	private InformixIA iia = new InformixIA();
	
	public String getInstallStatusMessage() {
		return this.getClass().toString();
	}

	public String getUninstallStatusMessage() {
		return this.getClass().toString();
	}
	// definition of an install action
	public void install(InstallerProxy ip) throws InstallException {
		boolean my_edition_need = false;
		// Placeholder value; it is used only after the loop below has set it from a matching row.
		String my_edition = editionMap[0][0];
		String long_edition = ip.substitute("$LONG_EDITION$");
		// Put our FixTag transform someplace to use to trasform the swTags
		URL url4xsl = ip.getResource("com/ibm/informix/tags/releaseTags.xsl");
		nativeApi.htEnter(2,"FixTag:install");
		nativeApi.trace(3,ip.substitute("LONG_EDITION = $LONG_EDITION$"));
		// When install string 1 is not "IBM" (ignoring case), nothing is transformed and only the
		// trace is written.
		if( !nativeApi.iadGetInstallString(1).equalsIgnoreCase("IBM") ){
			nativeApi.trace(3,ip.substitute("SWTAGs not needed."));
		}
		else {
			try {
				String FixPackString = "";
				// The loop has no break, so a duplicated edition name would leave the suffix of
				// the last matching row.
				for(int i= 0;i< editionMap.length; i++ ) { 
					nativeApi.trace(9,"for_loop("+ editionMap[i][0] + ")");
					if( editionMap[i][0].equals(long_edition) ) {
						my_edition_need = true;
						my_edition = editionMap[i][1];
						nativeApi.trace(2,"This Edition uses Software Tags");
					}
				}
				if( !my_edition_need ) {
					nativeApi.trace(2,"This Edition does NOT need Software Tags. Exiting.");
				}
				else {
					// File names use "Enterprise" where the edition variable says "Ultimate"; the
					// suffix stays empty.
					long_edition = long_edition.equals("Ultimate")? "Enterprise" : long_edition;
					iia.traceIAVariable(2,"IFMX_MAJ_VER");
					iia.traceIAVariable(2,"IFMX_MIN_VER");
					iia.traceIAVariable(2,"IFMX_PLAT_CHAR");
					iia.traceIAVariable(2,"IFMX_FP_VER");
					// Example: major 12, minor 10, platform char F, fix pack 4 and edition Express
					// give "12.10.FC4E".
					String version = ip.substitute("$IFMX_MAJ_VER$.$IFMX_MIN_VER$.$IFMX_PLAT_CHAR$C$IFMX_FP_VER$") +
					                 my_edition;
					Integer fixPack;
					try {
						int len = ip.substitute("$IFMX_FP_VER$").length();
						// FP is the first character of IFMX_FP_VER minus one, so "4" gives 3 and
						// "4W1" gives 3 with ".W1" kept for the trace; a non-digit first character
						// gives -1, while an empty value throws from substring and ends in the
						// outer catch.
						fixPack = Integer.parseInt(ip.substitute("$IFMX_FP_VER$" ).substring(0,1))-1;
						if (len >1) {
							FixPackString = "."+ip.substitute("$IFMX_FP_VER$" ).substring(1);
						}
					} catch( NumberFormatException nfe) {	
						fixPack = -1;
					}
					// The stylesheet is copied out of the installer resources to a temporary file,
					// and the returned path serves as the stylesheet's system id; the same source
					// feeds a new Transformer on each pass.
					String ReleaseTag = FileUtils.createTempFile(url4xsl,"releaseTags.xsl");
					StreamSource stylesource = new StreamSource(ReleaseTag);
					for(int i= 0;i< optionMap.length; i++ ) {
						nativeApi.trace(2,"ShortEdition : " + my_edition);
						nativeApi.trace(2,"LongEdition : " + long_edition);
						nativeApi.trace(2,"version : " + version);
						nativeApi.trace(2,"FixPack : " + fixPack.toString()+FixPackString);
						nativeApi.trace(2,"Transform : " + ReleaseTag);
						nativeApi.trace(2,ip.substitute("TagFile : $USER_INSTALL_DIR$$/$properties$/$version$/" +
								                    "$IBM_Informix_" + long_edition +"_Edition_" +
                                                    optionMap[i] + "_Option-" +
								                    "$IFMX_MAJ_VER$.$IFMX_MIN_VER$.0.swtag"));
						nativeApi.trace(2,ip.substitute("FixFile : $USER_INSTALL_DIR$$/$properties$/$version$/" +
                                                    "$IBM_Informix_" + long_edition + " _Edition_" +
                                                    optionMap[i] + "_Option-" + version + ".fxtag"));
						StreamSource xmlsource = new StreamSource(
								                   ip.substitute("$USER_INSTALL_DIR$$/$properties$/$version$/" +
								                    "$IBM_Informix_" + long_edition +"_Edition_" +
								                    optionMap[i] +"_Option-" +
								                    "$IFMX_MAJ_VER$.$IFMX_MIN_VER$.0.swtag"));
						StreamResult result = new StreamResult(
                                ip.substitute("$USER_INSTALL_DIR$$/$properties$/$version$/" +
                                    "$IBM_Informix_" + long_edition + "_Edition_" +
                                    optionMap[i] + "_Option-" +
                                    version + ".fxtag"));
						// setting up the code to create a Template. 
						Transformer transformer = TransformerFactory.newInstance().
				      	                newTemplates(stylesource).newTransformer();
						// The stylesheet receives the version string and the fix pack number as
						// the parameters Version and FP.
						transformer.setParameter("Version",version);
						transformer.setParameter("FP", fixPack.toString());
						transformer.transform(xmlsource, result);
					}
				}
			} catch (Exception e) { 
				// Any failure in the loop stops the remaining tag files, is logged, and is
				// reported to the installer as error 98 without throwing, so installation carries
				// on.
				nativeApi.writelog("WARNING: Unable to create fix tag file.");
				// record the error with the installer
				CustomError ce = (CustomError) ip.getService(CustomError.class);
				ce.appendError("Unable to create fix tag file.", 98);
				ce.log();
			}
		}
		// Closes the trace scope opened by htEnter.
		nativeApi.htExit(2, 0);
	}

	// delete the files in the tag directory
	public void uninstall(UninstallerProxy iuip) throws InstallException {
		String debug = iuip.substitute("$DEBUG$");
		
		boolean DEBUG = debug.equals("TRUE") ? true : false;
		
		// The same properties/version directory that install writes tag files into.
		String fixtagFileLocation = iuip.substitute("$USER_INSTALL_DIR$$/$properties$/$version");
		
		File fixtagFileDir = new File(fixtagFileLocation);
		
		nativeApi.htEnter(2,"FixTag:uninstall");
		try {
			// If the directory is missing, list() returns null, the NullPointerException is
			// swallowed by the catch below, and nothing is deleted.
			String [] getFileMask = fixtagFileDir.list();
			for( int i =0; i< getFileMask.length; i++)
				nativeApi.trace(5,"Printing the list of files in the dir: "+ getFileMask[i]);
			File [] fixtagFiles = fixtagFileDir.listFiles();
			// Every entry is deleted, not only fix tags; a non-empty subdirectory fails to delete
			// and the failure is only logged.
			for (int i = 0; i< fixtagFiles.length; i++) {
				if (fixtagFiles[i].delete()) 
					nativeApi.writelog("File " + fixtagFiles[i].getName() + " deleted.");
				else 
					nativeApi.writelog("Deletion of fixtag " + fixtagFiles[i].getName() + " failed.");
			}
		} catch (Exception e) {} // don't care if the deleted file is missing.
		nativeApi.htExit(2, 0);
	}
}
