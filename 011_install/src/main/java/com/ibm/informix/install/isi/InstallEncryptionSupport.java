/*
 * Installs encryption support libraries during an install step. It reads a version marker in etc
 * to decide whether the shipped libraries are newer than what is installed, copies the
 * flavor-specific libisi libraries into lib, and records the new version and flavor. It then
 * extracts and runs onisilib to pick the library, and points a libisi link (a copy on Windows) at
 * it. install drives this sequence and sets the shared fields that the helpers later read,
 * including InstalledFlavor, which the version check fills in and overriteLink consults.
 */
package com.ibm.informix.install.isi;

import com.ibm.informix.install.NativeAPI;
import com.ibm.informix.install.ia.InformixCustomCodeAction;
import com.ibm.informix.install.ia.InformixIA;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFilePermissions;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.util.Map;

public class InstallEncryptionSupport extends InformixCustomCodeAction {

	/** library flavors shipped for GSKit and OpenSSL */
	final static String gskit[] = { "gsk" }, openssl[] = { "o10", "o11", "oos" };
	/**
	 * Static, but assigned in install before any helper logs through it, so helpers must not run
	 * before install.
	 */
	static CustomError iadMessageLog;
	
	boolean gskitSuggested, isWindows, isRoot;
	/**
	 * Both stay empty unless the marker file holds four dot-separated tokens whose first three
	 * parse as integers.
	 */
	String InstalledVersion = "", InstalledFlavor = "";
	InformixIA iia;
	UserPrincipalLookupService lookupService; 
	boolean debug = false;
	/**
	 * Returns false only when the installed major.minor.fix is strictly newer than the shipped
	 * one. For example, installed 2.1.5 against shipped 2.1.3 gives false, while installed 2.0.9
	 * against shipped 2.1.0 gives true at the minor part. Equal versions, a missing or unreadable
	 * marker, or a shipped version without exactly three parts all give true.
	 */
	boolean installISI(InstallerProxy ip, String v[]) {
		boolean shouldInstall = true;
		
		String fileName  = ip.substitute("$USER_INSTALL_DIR$$/$etc$/$.isiver." + v[0]);
		String contents = "";
		debug = ip.substitute("$DEBUG$").equals("TRUE");
		// contents have the form major.minor.fix.flavor
		try {
			FileInputStream fis = new FileInputStream(fileName);
			// The marker is written as UTF-16 by writeVersionFile, so reading it needs the same
			// encoding.
			BufferedReader in = new BufferedReader(  new InputStreamReader( fis, "UTF-16") );
			String line = "";
			if( (  line = in.readLine() ) != null)
				contents = line;
			in.close();
		} catch (IOException e) {
		}
		// An empty or missing marker splits into a single token, so the comparison below is
		// skipped.
		String[] tokens = contents.split("\\.");
		if(tokens.length == 4 && v.length == 3) { 
			int[] installed={-1,-1,-1},shipped={-1,-1,-1};
			for( int i=0; i<3 ;i++){
				try {
					installed[i] =  Integer.parseInt(tokens[i]);
					shipped[i] = Integer.parseInt(v[i]);
				} catch (NumberFormatException e) {
					// A non-numeric part means the versions cannot be compared, so it installs and
					// leaves InstalledVersion and InstalledFlavor unset.
					return true;
				}	
			}
			// Compares from the most significant part down, and the first differing part decides.
			for( int i=0; i<3 ;i++){
				if( installed[i] > shipped[i] ){
					shouldInstall=false;
					break;
				}else if(installed[i] < shipped[i] ) {
					break;
				}
			}
			// Set whether or not installing is chosen; overriteLink later reads InstalledFlavor.
			InstalledVersion =  "" + installed[0] + "." + installed[1];
			InstalledFlavor = tokens[3];

		}

		return shouldInstall;
	}

	/**
	 * Copies each libisi_<flavor><sl> resource into trgDir; for example, flavor o11 with sl
	 * ".so.2.1" gives libisi_o11.so.2.1. The count includes every flavor whose permission or group
	 * step did not throw IOException.
	 */
	int installISI( String[] v, String sl, String trgDir) {


		int shippedLibCount=0;
		String targetBasename;
		for(int i=0 ; i < v.length;i++) {
			targetBasename = "libisi_" + v[i] + sl; 

			NativeAPI.trace(2, "installISI -> SourceSpec  " + targetBasename);

			iia.getIAResource("com/ibm/informix/isi/" + targetBasename, trgDir + targetBasename, true);
			try {
				File f = new File(trgDir + targetBasename);
				if( f.exists() && ! isWindows ) {
					Files.setPosixFilePermissions(f.toPath(), PosixFilePermissions.fromString("rwxr-xr-x"));
					// The group is changed only for non-private installs, and a missing informix
					// group makes the lookup throw, so that library is left out of the count.
					if(isRoot) Files.getFileAttributeView(f.toPath(), PosixFileAttributeView.class)
						.setGroup(lookupService.lookupPrincipalByGroupName("informix"));
				}
	
			} catch (IOException e) {
				continue;
			}

			++shippedLibCount;
		}
		return shippedLibCount;
	}
	
	public void install(InstallerProxy ip) throws InstallException {

		boolean isiSupport;
		iadMessageLog = (CustomError)ip.getService(CustomError.class);
		
		isiSupport = ip.substitute("$USE_ISI$").equals("yes");
		// Any install type other than PRIVATE is treated as a root install.
		isRoot = !ip.substitute("$UNIX_INSTALLTYPE_SELECT$").equals("PRIVATE");
		isWindows = System.getProperty("os.name").toLowerCase().indexOf("windows") != -1;

		NativeAPI.htenter(1, "InstallEncryptionSupport");
		NativeAPI.trace(2, "Enter" + getClass().toString());

		debug = ip.substitute("$DEBUG$").equals("TRUE");
		if(debug) {
			System.out.println("** in InstallEncryptionSupport.install");
			System.out.println("isiSupported = " + isiSupport);
			System.out.println("gskitSuggested = " + gskitSuggested);
		}
		String encryptionLibrary=ip.substitute("$ENCRYPTION_LIBRARY$");

		if(isiSupport){
			
			// GSKit is chosen only when GSKIT_DEFAULT is TRUE and the requested library is GSKIT
			// or left empty.
			gskitSuggested= ip.substitute("$GSKIT_DEFAULT$").equals("TRUE")
	                &&
	                (encryptionLibrary.equals("") || encryptionLibrary.equals("GSKIT"));
			
			if(debug){
				System.out.println("gskitSuggested = " + gskitSuggested);
				System.out.println("GSKIT_DEFAULT = " + ip.substitute("$GSKIT_DEFAULT$"));
				System.out.println("ENCRYPTION_LIBRARY=" + ip.substitute("$ENCRYPTION_LIBRARY$"));
			}
			String trgDir = ip.substitute("$USER_INSTALL_DIR$$/$lib$/$");
			String version = ip.substitute("$ISI_VERSION$");
			// Needs at least two parts, or v[1] throws. For example, "2.1.3" gives ver "2.1",
			// soMinor ".so.2.1" and soMajor ".so.2".
			String[] v = version.split("\\.",-1);
			String ver = v[0] + "." + v[1], maj=v[0];
			String soMinor = ".so." + ver, soMajor = ".so." + maj, exe = "";
			String[] shipped = openssl;
			String extracted = "";
			String instType = "OpenSSL";
			int usable = -1, shippedLibCount = 0;
			iia = new InformixIA();
			lookupService = FileSystems.getDefault().getUserPrincipalLookupService();

			
			NativeAPI.trace(2, "isiSupported==true, gskitSuggested=" + gskitSuggested);

			// A newer installed version stops the whole step before any file is copied or linked.
			if(! installISI(ip, v)){
				if(debug) System.out.println("not installing ISI as version " + InstalledVersion + " detected");
				NativeAPI.trace(2, "not installing ISI as version " + InstalledVersion + " detected");
				return;
			}
			
			if( isWindows ) {
				soMinor = ".dll." + ver;
				soMajor = ".dll." + maj;
				exe = ".exe";
			}
			NativeAPI.trace(2, ip.substitute("Product name:$PRODUCT_NAME$"));
			NativeAPI.trace(2, "IAD_PRODID_CSDK is " + NativeAPI.iadGetProductName(3));
			NativeAPI.trace(2, "IAD_CIA_NAME is " + NativeAPI.iadGetInstallString(1));
			
			// For this product and install string, the OpenSSL flavors are copied in addition to
			// the default set, and their count is not checked.
			if(  ip.substitute("$PRODUCT_NAME$").contains( NativeAPI.iadGetProductName(3) ) &&
					NativeAPI.iadGetInstallString(1).equals("IBM")) {
				NativeAPI.trace(2, ip.substitute("installISI for IBM CSDK: " + openssl));
				installISI(openssl,soMinor,trgDir);
			}

			if(gskitSuggested){
				shipped = gskit;
				instType = "GSKit";
			}
			
			NativeAPI.trace(2, ip.substitute("Default installISI: " + shipped));
			shippedLibCount = installISI(shipped,soMinor,trgDir);
				
			// The marker is written before extraction and linking, so it records this version even
			// if those later steps fail.
			writeVersionFile(ip, v, instType, version);
			// extract the onisilib executable

			extracted = extonisilib(ip,exe);
			// A failure here is logged, but the step carries on to run onisilib and link.
			if(shippedLibCount == 0 || extracted.equals("") )
				iadMessageLog.appendError("couldn't extract a comptaiable encription support library", 97);
				
			if( usable != -1)  NativeAPI.trace(2,"usable=" + usable);	

			// onisilib is given the lib directory that the libraries were just copied into.
			String isisofile = getLibisiTarget(ip, trgDir, extracted, instType);
				
			
			if(isisofile != null){
				NativeAPI.trace(2, "result " + isisofile);
			} else {
				NativeAPI.trace(2, "ERROR : result isisofile is null");
				iadMessageLog.appendError("INTERNAL ERROR: install:  isisofile is null", 97);
			}

			// For example, libisi.so.2 on Unix or libisi.dll.2 on Windows, from the major part
			// only.
			String isiLib = "libisi" + soMajor;

			// The link is replaced only when a flavor exists and overriteLink allows the switch.
			if(isisofile != null && overriteLink(trgDir,isiLib)) createLibisitarget(trgDir,isiLib,isisofile);
				
			NativeAPI.htExit(1,0);
		}
	}

	/**
	 * Overwrites the marker with, for example, "2.1.3.GSKit", which is the four-token form that
	 * installISI(ip, v) parses. Failures are only printed.
	 */
	void writeVersionFile(InstallerProxy ip, String v[], String instType, String version) {
		try {
			String fileName = ip.substitute("$USER_INSTALL_DIR$$/$etc$/$.isiver." + v[0]);
			FileOutputStream fos = new FileOutputStream(fileName);
	        OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-16");
	        BufferedWriter writer = new BufferedWriter(osw);
			writer.write(version + "." + instType);
			writer.newLine();
			writer.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Extracts onisilib, plus .exe on Windows, into the installer temp directory and returns its
	 * absolute path. It returns "" when no temp directory can be had.
	 */
	private String extonisilib(InstallerProxy ip, String exeExt) {
		Path extract;
		String ret = "", onisilib = "onisilib";
		File temp;
		try {
			temp = ip.getTempDirectory();
		} catch (IOException e) {
			iadMessageLog.appendError("Couldn't create temp folder",97);
			NativeAPI.htExit(1,0);
			return ret;
		}
		String rsrcPath = onisilib + exeExt;
		extract = temp.toPath().resolve(onisilib + exeExt);
		ret = extract.toAbsolutePath().toString();
		iia.getIAResource("com/ibm/informix/isi/" + rsrcPath, ret, true);
		// Unix needs the execute bit for ProcessBuilder to start the file; if setting it fails,
		// the path is still returned.
		if( ! isWindows ) try {
			Files.setPosixFilePermissions(extract, PosixFilePermissions.fromString("rwxr-xr-x"));
		} catch (IOException e) {
			iadMessageLog.appendError("Couldn't correct permissions",97);
		}
		return ret;
	}


	/**
	 * Returns false only when a libisi entry already exists, the recorded flavor is GSKit, and
	 * GSKit is not suggested now, which keeps an earlier GSKit choice. Every other case allows the
	 * link to be rewritten.
	 */
	private boolean overriteLink(String trgDir, String isilibname) {
		Path dirTarget = Paths.get(trgDir, isilibname);
		// Files.exists follows links, so isSymbolicLink is needed to see a link whose target is
		// gone.
		if( Files.exists(dirTarget) || Files.isSymbolicLink(dirTarget) ){
			if(debug)System.out.println("InstalledFlavor : " + InstalledFlavor);
			if( InstalledFlavor.contains("GSKit") && !gskitSuggested) {
				iadMessageLog.appendMessage("not switching security librariy to use openssl");
				if(debug)System.out.println("not switching security librariy to use openssl");
				return false;
			} else if( !InstalledFlavor.contains("GSKit") && gskitSuggested) {
				iadMessageLog.appendMessage("switching security librariy to use gskit");
				if(debug)System.out.println("switching security librariy to use gskit");
				return true;
			}
		}
		return true;
	}

	/**
	 * Null names are logged, but the method still goes on to the file operations.
	 */
	void createLibisitarget(String trgDir,String trgName, String linkSrcFile) {
		Path dirTarget = Paths.get(trgDir, trgName);

		if(debug)System.out.println("in createLibisitarget: dir target = " + dirTarget);
		if(trgName==null)	{
			if(debug)System.out.println("INTERNAL ERROR: createLibisitarget: trgName is null");
			iadMessageLog.appendError("INTERNAL ERROR: createLibisitarget: trgName is null", 97);
		}
		if(linkSrcFile==null)	{
			if(debug)System.out.println("INTERNAL ERROR: createLibisitarget:  linkSrcFile is null");
			iadMessageLog.appendError("INTERNAL ERROR: createLibisitarget:  linkSrcFile is null", 97);
		}
		try {
			// Neither copy nor createSymbolicLink overwrites an existing target, so it is deleted
			// first.
			if( Files.exists(dirTarget) ){
				if(debug)System.out.println("Deleting link file since it exists: " + dirTarget);
				Files.delete(dirTarget);
			}
			if( isWindows ) {
				// Windows gets a copy of the chosen library instead of a link.
				Files.copy(Paths.get(trgDir,linkSrcFile), dirTarget);
			} else {
				// The link target is relative, so it resolves inside the link's own directory.
				Path relTarget = Paths.get(".", linkSrcFile );
				
				if(debug)System.out.println("Creating Symboliclink: link = '"
						+ dirTarget + "', target = '" + relTarget + "'" );
				Files.createSymbolicLink(dirTarget, relTarget );
			}
		} catch (IOException e1) {
				if(debug)System.out.println( "Couldn't create symbolic link for " + linkSrcFile + ".");
				iadMessageLog.appendError(
						"Couldn't recreate symbolic link for " + linkSrcFile + ".", 97);				
		}			
	}

	// runs onisilib; its last output line names the library the libisi link should point at
	String getLibisiTarget(InstallerProxy ip, String srcDir, String exeName, String type){
		
		if(debug) System.out.println("DEBUG = TRUE");
		
		NativeAPI.trace(4, "getLibisiTarget");
		String link_target = "";
		// onisilib gets the flavor type, -i and the lib directory.
		ProcessBuilder pb = new ProcessBuilder(exeName,type,"-i",srcDir);
		// Merging stderr lets a single read loop drain all output, so the child cannot block on a
		// full error pipe.
		pb.redirectErrorStream(true);
		int result = 1;
		Map<String,String> env = pb.environment();
		env.put("INFORMIXDIR", ip.substitute("$USER_INSTALL_DIR$"));
		if(isWindows) {
			NativeAPI.trace(2, "PATH:" + ip.substitute("$lax.nl.env.PATH$"));
			// Puts the GSKit lib directory before the installer's PATH so that onisilib can load
			// it on Windows.
			env.put("PATH", ip.substitute("c:\\Program Files\\ibm\\gsk8\\lib64;$lax.nl.env.PATH$"));
			NativeAPI.trace(2, "PATH:" + env.get("PATH"));
		}
		NativeAPI.trace(2, "running " + exeName + " " + type +" -i " + srcDir);
		if(debug) System.out.println("running " + exeName + " " + type +" -i " + srcDir);
		try {
			Process proc = pb.start();
			NativeAPI.trace(2, "process started");
			BufferedReader buf = new BufferedReader( new InputStreamReader( proc.getInputStream() ));
			String line = "";
			// Only the last line is kept as the library name.
			while( ( line = buf.readLine() ) != null) {
				link_target = line;
				NativeAPI.trace(2, "process line:"+line);
			}
			proc.waitFor();
			NativeAPI.trace(2, "exitcode:"+proc.exitValue());
			NativeAPI.trace(2, "process finished");
			result = proc.exitValue();

		} catch (IOException | InterruptedException e) {
			iadMessageLog.appendError("Couldn't determin level of encryption support", 97);
		}
		NativeAPI.trace(2, "link target=" + srcDir + link_target );
		// A nonzero exit, or an exception that leaves result at 1, gives null, which install
		// reports and uses to skip the link.
		if(result !=0) {
			iadMessageLog.appendError("Couldn't determin supported encryption library", 97);
			return null;
		}
		if(debug) System.out.println("linktarget = " + link_target );
		return link_target ;
	}

}
