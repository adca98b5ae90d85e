package com.ibm.informix.deploy.job;

import com.ibm.informix.administration.commands.ServerBlock;
import com.ibm.informix.configuration.space.InformixChunk;
import com.ibm.informix.configuration.space.InformixDataSpace;
import com.ibm.informix.deploy.DeploymentController;
import com.ibm.informix.deploy.IProgressListener;
import com.ibm.informix.deploy.Messages;
import com.ibm.informix.deploy.ProgressPublisher;
import com.ibm.informix.deploy.archive.Archiver;
import com.ibm.informix.deploy.archive.FileBundle;

import java.io.File;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

/**
 * Packages the chunk files of every data space of the template instance while the instance is
 * blocked, relaying archiver events to listeners.
 */
public class DataSpacesJob extends ProgressPublisher implements DeploymentJob, IProgressListener {
	protected final DeploymentController controller;
	private FileBundle spacesBundle;

	public DataSpacesJob(DeploymentController controller) {
		this.controller = controller;
	}
	
	@Override
	public String getName() {
		return "Package the Data Spaces";
	}

	/**
	 * Get the data space bundle
	 * 
	 * @return the bundle of data space chunk files
	 * @throws Exception
	 */
	public FileBundle getSpacesBundle() throws Exception {
		// Built once, then reused; a bundle set through setSpacesBundle replaces the chunk scan.
		if (spacesBundle == null) {
			FileBundle files = new FileBundle();
			
			Collection<InformixDataSpace> spaces = controller.getConfiguration().getTemplateInstance().getInformixDataSpaces();
			Iterator<InformixDataSpace> it = spaces.iterator();
			while (it.hasNext()) {
				InformixDataSpace space = it.next();
				Collection<InformixChunk> chunks = space.getChunks();
				Iterator<InformixChunk> it2 = chunks.iterator();
				while (it2.hasNext()) {
					InformixChunk chunk = it2.next();
					addDataFile(files, chunk.getPath());
				}						
			}			
			
			spacesBundle = files;
		}
		return spacesBundle;
	}

	public void setSpacesBundle(FileBundle spacesBundle) {
		this.spacesBundle = spacesBundle;
	}
	
	/**
	 * Add a data file to the file bundle
	 * 
	 * @param bundle - the target bundle
	 * @param path - path of the data file
	 */
	protected static void addDataFile(FileBundle bundle, String path) {
		// Each chunk is stored under the part after the last separator, e.g. "/data/rootdbs" gives
		// "rootdbs". A path with no separator is kept whole, since lastIndexOf returns -1.
		String filename = path.substring(path.lastIndexOf(File.separator) + 1);
		bundle.addFile(path, filename); 
	}
	
	public void run() {
		try {
			publishStart();
			
			packageSpaces();
			
			publishComplete();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Build the data file package
	 * 
	 * @throws Exception
	 */
	private void packageSpaces() throws Exception {
		// Holds a failure until the unblock in finally has run, then rethrows it.
		Exception exception = null;
		publishUpdate("Blocking the instance");
		ServerBlock block = null;
		try {
			try {		
				
				// The chunk files are archived only after the block succeeds, while the instance
				// stays blocked.
				block = new ServerBlock(controller.getConfiguration().getTemplateInstance().getConnectionParameters());
				block.executeAdmin();
		
				FileBundle spacesBundle = getSpacesBundle();
				String filename = controller.getConfiguration().getSpacesPackageName();
				archive(spacesBundle, filename);
			} catch (SQLException e) {
				publishError(e, Messages.Packager_ErrorBlockInstance);
			} catch (Exception e) {
				publishError(e, Messages.Packager_ErrorCreateDataSnapshot);
			}
		} catch (Exception e) {
			// rethrown once the instance has been unblocked
			exception = e;
		} finally {
			// Unblocking is attempted on every path. Errors from undo are ignored so they cannot
			// replace the original failure.
			publishUpdate("Unblocking the instance");
			try {
				block.undo();
			} catch (Exception e) {
			}
		}
		
		if (exception != null)
			throw exception;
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
}
