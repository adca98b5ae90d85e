package com.ibm.informix.deploy.job;

import com.ibm.informix.bundle.Bundle;
import com.ibm.informix.bundle.FeatureMember;
import com.ibm.informix.bundle.InstalledBundle;
import com.ibm.informix.configuration.InformixInstance;
import com.ibm.informix.deploy.DeploymentController;
import com.ibm.informix.deploy.IProgressListener;
import com.ibm.informix.deploy.Messages;
import com.ibm.informix.deploy.ProgressPublisher;
import com.ibm.informix.deploy.archive.Archiver;
import com.ibm.informix.deploy.archive.FileBundle;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;

/**
 * Packages the template instance's installed files into one archive and passes the archiver's
 * progress and errors on to this job's own listeners.
 */
public class BundleJob extends ProgressPublisher implements DeploymentJob, IProgressListener {
	protected final DeploymentController controller;
	private FileBundle serverBundle;

	public BundleJob(DeploymentController controller) {
		this.controller = controller;
	}

	@Override
	public String getName() {
		return "Package the Informix Instance";
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Exceptions stop here; packaging failures reach listeners through publishError instead.
		try {
			publishStart();
			
			packageServer();
			
			publishComplete();
		} catch (Exception e) {
		}
	}

	/**
	 * Build the instance package
	 * 
	 * @throws Exception
	 */
	private void packageServer() throws Exception {
		try {			
			FileBundle serverBundle = getServerBundle();
			String filename = controller.getConfiguration().getSnapshotFilename();
			
			archive(serverBundle, filename);
		}
		catch (Exception e) {
			publishError(e, Messages.Packager_ErrorCreateInstanceSnapshot);
		}		
	}

	protected void setServerBundle(FileBundle serverBundle) {
		this.serverBundle = serverBundle;
	}
	
	/**
	 * Get the file bundle for the instance package
	 * @return the instance file bundle
	 * @throws Exception
	 */
	private FileBundle getServerBundle() throws Exception {
		// Built once, then reused; a bundle set beforehand through setServerBundle is used as is,
		// with no file scan.
		if (serverBundle == null) {
			publishUpdate("Gathering the list of files");
			InformixInstance instance = controller.getConfiguration().getTemplateInstance();
			InstalledBundle bundle = new InstalledBundle(instance);
			FileBundle files;

			// Root install directory
			String installRoot = instance.getInformixDir();
			// Makes sure the root ends in a separator, e.g. "/opt/informix" becomes
			// "/opt/informix/".
			if (!installRoot.endsWith(File.separator))
				installRoot = installRoot + File.separator;
				
			// Root internal directory
			files = new FileBundle(installRoot, "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			
			// Every feature member of the installed bundle is added by its name; an empty member
			// list leaves the bundle empty.
			fillBundle(files, bundle);
			serverBundle = files;
		}
		return serverBundle;
	}
	
	/**
	 * Archive the file bundle into an archive file
	 * 
	 * @param  input  - the file bundle
	 * @param  output - the archive filename
	 * 
	 * @throws Exception
	 */
	private void archive(FileBundle input, String output) throws Exception {
		Archiver archiver = new Archiver(input);
		// Registered before create so that progress and errors raised while archiving are relayed
		// by this job.
		archiver.registerListener(this);
		archiver.create(controller.getConfiguration().getArchiveFormat(), output);
	}
	
	/**
	 * Handle the archive's started event
	 */
	@Override
	public void fireStart() {
	}
	
	/**
	 * Handle the archive's progress event
	 */
	@Override
	public void fireUpdate(double percentComplete) {
		// Archiver events are forwarded unchanged to this job's listeners.
		publishUpdate(percentComplete);
	}
	
	@Override
	public void fireUpdate(String message) {
		publishUpdate(message);		
	}
	
	@Override
	public void fireComplete() {
	}
	
	/**
	 * Handle the archive's error event
	 */
	@Override
	public void fireError(Throwable exception) {
		publishError(exception);
	}
	
	/**
	 * Fill a bundle with members from the source bundle
	 * 
	 * @param dest - destination bundle
	 * @param source - source bundle
	 */
	private void fillBundle (FileBundle dest, Bundle source) {
		Collection<FeatureMember> members = source.getFeatureMembers();
		Iterator<FeatureMember> it = members.iterator();
		while (it.hasNext()) {
			FeatureMember member = it.next();
			String filename = member.getName();
			dest.addFile(filename);
		}
	}
}
