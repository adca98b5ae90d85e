/*
 * Generates fix-pack tag files for IBM installs of the editions listed in editionMap, and deletes
 * the tag files again on uninstall. install reads the edition and version installer variables and
 * builds a version string and a fix-pack number. It then extracts releaseTags.xsl to a temporary
 * file and, for each entry in optionMap, transforms one .swtag file into one .fxtag file, passing
 * Version and FP to the stylesheet. Failures while generating are recorded as a CustomError and do
 * not stop the install. uninstall deletes each file listed in the properties/version directory
 * under the install directory and logs each outcome.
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

/*-----------------------------------*/
/* This class is used to manipulate  */
/* Fix Tag files.                    */
/*-----------------------------------*/
public class FixTag extends CustomCodeAction  implements NativeAPIConst,
NativeAPIError {
	
	/**
	 * Each row pairs a LONG_EDITION value with the suffix appended to the version string, so
	 * Workgroup adds WE; an edition not listed here gets no tags.
	 */
	private String[][] editionMap = { {"Ultimate", ""} , {"Express", "E"}, {"Workgroup", "WE"} };
	/**
	 * One .fxtag file is written per entry, and the entry's text appears in both tag file names.
	 */
	private String[] optionMap = { "CPU", "User" };
	
	private InformixIA iia;
	
	public FixTag() {
		super();
		
		iia = new InformixIA();
		
	}
	
	public String getInstallStatusMessage(){ return this.getClass().toString(); }
	public String getUninstallStatusMessage(){ return this.getClass().toString(); }
	
	public void install(InstallerProxy ip) throws InstallException {
		boolean foundEdition = false;		
		// This default is replaced only when the edition matches; if nothing matches, install
		// skips tag creation before using it.
		String shortEdition = editionMap[0][0];
		String longEdition = ip.substitute("$LONG_EDITION$");
		
		URL url = ip.getResource("com/ibm/informix/tags/releaseTags.xsl");

		NativeAPI.htEnter(2, "FixTag:install");
				
		NativeAPI.trace(3,ip.substitute("LONG_EDITION = $LONG_EDITION$"));
		
		// Is this an IBM CIA.
		String vendor = NativeAPI.iadGetInstallString(1);
	
		if (!vendor.equalsIgnoreCase("IBM")) {
			NativeAPI.trace(3, ip.substitute("SWTAGs not needed."));
		} else {

			try {
				
				String fpMajor = "";
				
				for(String[] strs: editionMap) {
					
					NativeAPI.trace(9, "for_loop(" + strs[0] + ")");
						
					// The match is exact and case-sensitive, and the loop keeps scanning after a
					// hit, so a repeated label would let the last row win.
					if (strs[0].equals(longEdition)) {
						shortEdition = strs[1];
						foundEdition = true;
						NativeAPI.trace(2, "This Edition uses Software Tags");
					}
					
				}//for
				
				if (!foundEdition) {
					NativeAPI.trace(2, "This Edition does NOT need Software Tags. Exiting.");
				} else {
					
					// The rename happens after the suffix lookup, so Ultimate keeps its empty
					// suffix in the version while the file names use Enterprise.
					if (longEdition.equals("Ultimate")) { longEdition = "Enterprise"; }

					iia.traceIAVariable(2,"IFMX_MAJ_VER");
					iia.traceIAVariable(2,"IFMX_MIN_VER");
					iia.traceIAVariable(2,"IFMX_PLAT_CHAR");
					iia.traceIAVariable(2,"IFMX_FP_VER");
					
					// For example, MAJ 12, MIN 10, PLAT_CHAR F, FP 12 and edition Express give
					// 12.10.FC12E; the C between platform and fix pack is literal.
					String version = ip.substitute("$IFMX_MAJ_VER$.$IFMX_MIN_VER$.$IFMX_PLAT_CHAR$C$IFMX_FP_VER$")+shortEdition;
					
					Integer fpInteger;
                    try {
                    	
                    	int fpLength = ip.substitute("$IFMX_FP_VER$").length();                    	
                    	// The first character of the fix-pack value, minus one, becomes FP, and
                    	// any remaining characters become fpMajor; for 12 that gives 0 and .2,
                    	// traced as 0.2.
                    	fpInteger = Integer.parseInt(ip.substitute("$IFMX_FP_VER$").substring(0,1));
                    	fpInteger =  fpInteger - 1;

                    	
                    	if (fpLength>1) {
                    		fpMajor = ".";  //this will be used later for the fixpack filename
                    		fpMajor = fpMajor + ip.substitute("$IFMX_FP_VER$").substring(1);
                    	} 

                    } catch (NumberFormatException e) {
                    	// A non-numeric first character sets FP to -1 instead of abandoning the
                    	// tags.
                    	fpInteger=-1;
                    }
                    
					// Will have to create 2 fixtag files.
					
					String transform = FileUtils.createTempFile(url,"releaseTags.xsl");
					javax.xml.transform.Source tSource = new StreamSource(transform);
					
					for ( String opt : optionMap ) {
						
						NativeAPI.trace(2,"ShortEdition : "+ shortEdition);												
						NativeAPI.trace(2,"LongEdition : "+ longEdition);
						NativeAPI.trace(2,"version : "+ version);
						NativeAPI.trace(2,"FixPack : "+ fpInteger.toString()+fpMajor);
						NativeAPI.trace(2,"Transform : "+ transform);

						NativeAPI.trace(2,ip.substitute("TagFile : $USER_INSTALL_DIR$$/$properties$/$version$/$IBM_Informix_"+longEdition+"_Edition_"+opt+"_Option-$IFMX_MAJ_VER$.$IFMX_MIN_VER$.0.swtag"));
						NativeAPI.trace(2,ip.substitute("FixFile : $USER_INSTALL_DIR$$/$properties$/$version$/$IBM_Informix_"+longEdition+" _Edition_"+opt+"_Option-"+version+".fxtag"));						
												
						// The input is the edition's existing .swtag for the major.minor.0
						// release, and the output .fxtag carries the full version string in its
						// name.
						javax.xml.transform.Source xmlSource = new StreamSource(ip.substitute("$USER_INSTALL_DIR$$/$properties$/$version$/$IBM_Informix_"+longEdition+"_Edition_"+opt+"_Option-$IFMX_MAJ_VER$.$IFMX_MIN_VER$.0.swtag"));					
						javax.xml.transform.Result result = new StreamResult(ip.substitute("$USER_INSTALL_DIR$$/$properties$/$version$/$IBM_Informix_"+longEdition+"_Edition_"+opt+"_Option-"+version+".fxtag"));
						
						TransformerFactory transF = TransformerFactory.newInstance();
						
						javax.xml.transform.Templates cachedTemplates = transF.newTemplates(tSource);
						Transformer transformer = cachedTemplates.newTransformer();

						transformer.setParameter("Version", version);
						// The stylesheet receives the version and the reduced fix-pack number as
						// string parameters.
						transformer.setParameter("FP", fpInteger.toString());

						transformer.transform(xmlSource, result);

					}//for(options)					
				
				}//if
				
			} catch (Exception e) {
				//log error and continue				
				NativeAPI.writelog("WARNING: Unable to create fix tag file.");
				// Error code 98 is logged through the installer's error service, and install then
				// continues to htExit.
				CustomError ce = (CustomError)ip.getService(CustomError.class);
				ce.appendError("Unable to create fix tag file.", 98);
				ce.log();
			}//try

		
		}//if IBM
		
		NativeAPI.htExit(2, 0);		
		
	}//install
	
	public void uninstall (UninstallerProxy ip) throws InstallException {
		
		File delDirectory = new File(ip.substitute("$USER_INSTALL_DIR$$/$properties$/$version"));
		
		NativeAPI.htEnter(2, "FixTag:uninstall");

		try { 

			// This list is only traced. If the directory is absent, list() returns null, and the
			// resulting exception is swallowed by the catch, so nothing is deleted.
			String[] dirlist = delDirectory.list();
			
			for ( int i=0; i<dirlist.length; i++) {
				NativeAPI.trace(5, "Printing the list of files in the dir: " + dirlist[i] );
			}
			
			File[] files = delDirectory.listFiles();
			
			for (int i=0; i<files.length; i++) {
				
				// Each result is written to the log rather than thrown, so one failed delete does
				// not stop the others.
				boolean success = files[i].delete();
				
				if (!success) {
					NativeAPI.writelog("Deletion of fixtag " + files[i].getName() + " failed.");					
				} else {
					NativeAPI.writelog("File " + files[i].getName() + " deleted.");
				}
				
			}
			
		} catch (Exception ex) {
			// ignore and continue
		}
	
		NativeAPI.htExit(2, 0);

	}
	
}
