package com.ibm.informix.install.ia;

import com.installshield.util.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts the zip named by $LAP_ZIP_NAME$ into LAP_ROOT plus that name. An empty LAP_ROOT is set
 * to a temp-dir path first, so later actions see the same root.
 */
public class UnzipLicenseFiles extends CustomCodeAction {

	/**
	 * Return a String that describes what this custom action will do during
	 * the installation process so end users can see it on the Status Panel
	 */
	public String getInstallStatusMessage() {
		return this.getClass().toString();
	}

	/**
	 * Return a String that describes what this custom action will do during
	 * the uninstallation process so end users can see it on the Uninstaller's 
	 * status panel.
	 */
	public String getUninstallStatusMessage() {
		return this.getClass().toString();
	}

	
	public void install(InstallerProxy Installer) throws com.zerog.ia.api.pub.InstallException {
		//  Debug will be used to print verbose debug output.
		boolean debug = Installer.substitute("$DEBUG$").equals("TRUE");
			
		// get the root name of the lap zip folder.  It will be used 
		// to lookup the actual file from the installer folder
		// it will also be used to name the created license directory 
		String lap_name = Installer.substitute("$LAP_ZIP_NAME$");

		//  The lap root is the base directory where the license 
		//	files will actually be installed.
		//  1. if the lap root is already set then it will get used.
		//  2. If it is not set, it is placed in the INSTALLER_TEMP_DIR.
		String lap_root = Installer.substitute("$LAP_ROOT$");
		// The default ends in a separator because lap_target_lic joins lap_root and lap_name with
		// nothing between them. A preset LAP_ROOT is used exactly as given.
		if (lap_root.equals("")) {
            lap_root = Installer.substitute("$INSTALLER_TEMP_DIR$$/$License$/$");
			Installer.setVariable("LAP_ROOT",lap_root);
		}
		if (debug) {
			System.out.println("lap_root:" + lap_root);
			String lap_substitute_root = Installer.substitute("lap_root:$LAP_ROOT$");
			System.out.println(lap_substitute_root);
		}

        URL oldURL = Installer.getResource("$BUILD_SOURCE$/" + lap_name + ".zip");

		if (debug) System.out.println("URL:"+ oldURL.toString());
	
		Installer.setVariable("LAP.LanguageSet","4");

		// Unzip the license files.
	    
		File destLicDir = null;
		File destLic = null;	
		String FileName = "";
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		BufferedInputStream bis = null;
		ZipFile zip = null;

		// The license directory is named after the lap zip, under the lap root.
		String lap_target_lic = lap_root + lap_name + Installer.substitute("$/$");


		// An IOException is only printed. The install goes on with whatever entries were already
		// extracted.
		try {
			destLicDir = new File(lap_target_lic);
	    	FileUtils.createDirs(destLicDir);
	    	
			// Create a temporary file so that we can make a ZipFile
			String extractedZipFile = FileUtils.createTempFile(oldURL, lap_name+".zip");
			if (debug) System.out.println("Extracted Zip"+extractedZipFile);
			zip = new ZipFile(extractedZipFile);    	

			Enumeration entries = zip.entries();
			while ( entries.hasMoreElements() ) {
				ZipEntry zipEntry = (ZipEntry) entries.nextElement();
				// Entry names are appended to the target dir. Directory entries are created, and
				// file entries are streamed in 2048-byte chunks.
				destLic = new File(lap_target_lic + zipEntry.getName());
				
				FileName = destLic.getAbsolutePath();
				if (debug) System.out.println("ZipFileContents:"+FileName);

				if (zipEntry.isDirectory()) {
					FileUtils.createDirs(destLic);
				} else {
					int BUFFER = 2048;

					byte data[] = new byte[BUFFER];
					
					bis = new BufferedInputStream(zip.getInputStream(zipEntry));
					fos = new FileOutputStream(destLic);
					bos = new BufferedOutputStream(fos, BUFFER);
					int ChunkSize = 0;
					while ((ChunkSize = bis.read(data, 0, BUFFER)) != -1) {
						bos.write(data, 0, ChunkSize);
					}
					bos.flush();
					bos.close();
				}
			}

			zip.close();
			
		}catch(IOException ioe){
			System.out.println("URL:" + oldURL.getPath());	
			ioe.printStackTrace();
		}

	}

	public void uninstall(UninstallerProxy up) throws com.zerog.ia.api.pub.InstallException {
	}

}
