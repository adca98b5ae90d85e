/*
 * Custom installer action that writes fix tag files beside the software tag files of the editions
 * listed in editionMap. install() maps LONG_EDITION to a short suffix and stops early for any
 * edition not in the map. It then builds a version string and a fix-pack number from the IFMX_*
 * variables. For each entry in optionMap it runs the bundled releaseTags.xsl over the matching
 * .swtag file under USER_INSTALL_DIR to produce a .fxtag file. uninstall() deletes the files in
 * that tag directory, and both methods bracket their work with htEnter/htExit tracing.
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

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class FixTag extends CustomCodeAction {
	
	/**
	 * Pairs of long edition name and the suffix appended to the version string; Ultimate maps to
	 * no suffix.
	 */
	private String[][] editionMap = {{"Ultimate", ""}, {"Express", "E"}, {"Workgroup", "WE"}};
	/**
	 * Each option yields one input tag file and one fix tag file, so a found edition gets two
	 * transforms.
	 */
	private String[] optionMap = {"CPU", "User"};
	private NativeAPI nativeApi;
	private InformixIA iia = new InformixIA();
	
	public FixTag()
	{
		this.nativeApi = NativeAPI.Get();
	}

	public String getInstallStatusMessage()
	{
		 return this.getClass().toString();
	}

	public String getUninstallStatusMessage()
	{
		 return this.getClass().toString();
	}

	public void install(InstallerProxy proxy) throws InstallException
	{
		boolean found = false;
		String shortEdition = editionMap[0][0];
		String longEdition = proxy.substitute("$LONG_EDITION$");
		URL xslTransform = proxy.getResource("com/ibm/informix/tags/releaseTags.xsl");
		this.nativeApi.htEnter(2, "FixTag:install");
		this.nativeApi.trace(3, proxy.substitute("LONG_EDITION = $LONG_EDITION$"));

		try {
			String fixpackSuffix = "";
			// The loop has no break, so the last match wins, and names are compared
			// case-sensitively.
			for (String [] idx : editionMap){
				this.nativeApi.trace(9, 
										"for_loop(" + idx[0] + ")");
				if (idx[0].equals(longEdition)){
					found = true;
					shortEdition = idx[1];
					this.nativeApi.trace(2, "This Edition uses Software Tags");
				}
			}
			// htExit is called here because this early return skips the one at the end of the
			// method.
			if (!found){
				this.nativeApi.trace(2, "This Edition does NOT need Software Tags. Exiting.");
				this.nativeApi.htExit(2, 0);
				return;
			}

			// Ultimate edition uses the Enterprise naming convention
			if (longEdition.equals("Ultimate")){
				longEdition = "Enterprise";
			}

			this.iia.traceIAVariable(2, "IFMX_MAJ_VER");
			this.iia.traceIAVariable(2, "IFMX_MIN_VER");
			this.iia.traceIAVariable(2, "IFMX_PLAT_CHAR");
			this.iia.traceIAVariable(2, "IFMX_FP_VER");			

			// For example, major 12, minor 10, platform F, fix pack 3 and edition Express yield
			// "12.10.FC3E".
			String version = 	proxy.substitute(	"$IFMX_MAJ_VER$.$IFMX_MIN_VER$.$IFMX_PLAT_CHAR$C$IFMX_FP_VER$") + shortEdition;
			Integer  fixpack;
			try{
				int ifpVerLen = proxy.substitute("$IFMX_FP_VER$").length();
				// The fix pack is the first character minus one: IFMX_FP_VER "41" gives fixpack 3
				// and suffix ".1". A non-digit first character gives -1, and the suffix only
				// appears in the trace.
				fixpack =  Integer.parseInt(proxy.substitute("$IFMX_FP_VER$").substring(0,1)) - 1;
				if (ifpVerLen > 1)
					fixpackSuffix = "." + proxy.substitute("$IFMX_FP_VER$").substring(1);
				}
			catch ( NumberFormatException e) {
				fixpack = -1;
				}

			// The returned path is reused as the stylesheet source for both options.
			String	transform	=  FileUtils.createTempFile(xslTransform, "releaseTags.xsl");
			StreamSource template 		= new StreamSource(transform);
			for ( String idx : optionMap){
				this.nativeApi.trace(2, "ShortEdition : " + shortEdition);
				this.nativeApi.trace(2, "LongEdition : " + longEdition);
				this.nativeApi.trace(2, "version : " + version);
				this.nativeApi.trace(2, "FixPack : " + fixpack.toString() + fixpackSuffix);
				this.nativeApi.trace(2, "Transform : " + transform);
				this.nativeApi.trace(2, proxy.substitute("TagFile : $USER_INSTALL_DIR$$/$properties$/$version$/$IBM_Informix_"+longEdition+"_Edition_"+idx+"_Option-$IFMX_MAJ_VER$.$IFMX_MIN_VER$.0.swtag"));
				this.nativeApi.trace(2, proxy.substitute("FixFile : $USER_INSTALL_DIR$$/$properties$/$version$/$IBM_Informix_"+longEdition+" _Edition_"+idx+"_Option-" +version + ".fxtag"));
				// The input is the .swtag named with minor release .0, and the output is the
				// .fxtag named with the full version, in the same directory.
				StreamSource xmlFile 		= new StreamSource(proxy.substitute("$USER_INSTALL_DIR$$/$properties$/$version$/$IBM_Informix_"+longEdition+"_Edition_"+idx+"_Option-$IFMX_MAJ_VER$.$IFMX_MIN_VER$.0.swtag"));
				StreamResult result 		= new StreamResult(proxy.substitute("$USER_INSTALL_DIR$$/$properties$/$version$/$IBM_Informix_"+longEdition+"_Edition_"+idx+"_Option-" +version + ".fxtag"));
				Templates templctl 			= TransformerFactory.newInstance().newTemplates(template);
				Transformer transformer 	= templctl.newTransformer();
				transformer.setParameter("Version", version);
				transformer.setParameter("FP", fixpack.toString());
				transformer.transform(xmlFile,result);
			}

		} catch (Exception e) {
			this.nativeApi.writelog("WARNING: Unable to create fix tag file."); 
			CustomError customerror = (CustomError)proxy.getService(CustomError.class);
			customerror.appendError("Unable to create fix tag file.", 98);
			customerror.log();
		}
		this.nativeApi.htExit(2, 0);

	}

	public void uninstall(UninstallerProxy proxy) throws InstallException
	{
		String idsSave = proxy.substitute("$DEBUG$");
		boolean debug = (idsSave.equals("TRUE") ? true : false);

		File dir = new File(proxy.substitute("$USER_INSTALL_DIR$$/$properties$/$version"));

		this.nativeApi.htEnter(2, "FixTag:uninstall");
		try { 
			// If the directory is absent, list() returns null and the resulting exception is
			// caught and ignored below, so uninstall ends quietly.
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++)
			   this.nativeApi.trace(5, "Printing the list of files in the dir: " + children[i] );
			File[] flist = dir.listFiles();
			for (int i = 0; i < flist.length; i++) {
				// Failed deletions are only logged. A non-empty subdirectory cannot be removed by
				// File.delete and is logged as failed.
				if (!flist[i].delete()) {
					this.nativeApi.writelog("Deletion of fixtag " + flist[i].getName() +  " failed.");
				}
				else {
					this.nativeApi.writelog("File " + flist[i].getName() + " deleted.");
				}
			}

		} catch (Exception e) {}

		this.nativeApi.htExit(2, 0);

	}
}
