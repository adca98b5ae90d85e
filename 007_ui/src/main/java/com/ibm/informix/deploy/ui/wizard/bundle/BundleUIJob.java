/*
 * Runs a bundle job whose file list comes from the check state of a bundle tree on screen. run
 * builds a file bundle rooted at the template instance's Informix directory, fills it on the UI
 * thread from the tree, hands it over with setServerBundle, then lets the inherited run carry on.
 * It also supplies a configuration panel for the review page.
 */
package com.ibm.informix.deploy.ui.wizard.bundle;

import com.ibm.informix.bundle.FeatureMember;
import com.ibm.informix.bundle.ui.BundleTree;
import com.ibm.informix.deploy.DeploymentController;
import com.ibm.informix.deploy.archive.FileBundle;
import com.ibm.informix.deploy.job.BundleJob;
import com.ibm.informix.deploy.ui.wizard.config.ConfigurationProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;

public class BundleUIJob extends BundleJob implements ConfigurationProvider {
	private final BundleComposite bundleComposite;

	public BundleUIJob(DeploymentController controller, BundleComposite bundleComposite) {
		super(controller);
		this.bundleComposite = bundleComposite;
	}

	@Override
	public void run() {
		publishUpdate("Gathering the list of files");
		
		String informixDir = controller.getConfiguration().getTemplateInstance().getInformixDir();
		// Adds a trailing separator, so "/opt/ifx" becomes "/opt/ifx/" before the bundle is rooted
		// there.
		if(!informixDir.endsWith(File.separator))
			informixDir += File.separator;
		
		final FileBundle serverBundle = new FileBundle(informixDir, "", "", "");
		// SWT tree items can only be read on the display thread, so filling runs inside syncExec,
		// which blocks until it finishes; super.run therefore sees the bundle already set.
		bundleComposite.getDisplay().syncExec(new Runnable() {
			
			@Override
			public void run() {
				BundleUIJob.fillBundle(serverBundle, bundleComposite.getBundleTree());
				setServerBundle(serverBundle);
			}
		});
		
		super.run();
	}

	@Override
	public void createConfiguration(Composite parent) {
		new BundleConfigComposite(bundleComposite, parent, SWT.NONE);
	}

	public static void fillBundle(FileBundle bundle, BundleTree bundleTree) {
		List<String> fullAddedAsFiles = new ArrayList<String>();
		fillBundle(bundle, bundleTree.getTree().getItems(), fullAddedAsFiles);
	}

	/**
	 * Walks checked or grayed items depth first, skipping unchecked items together with their
	 * whole subtree. Branches are recursed into; leaves whose data is a FeatureMember are added by
	 * their text.
	 */
	private static void fillBundle(FileBundle bundle, TreeItem[] items, List<String> fullAddedAsFiles) {
		for(TreeItem item: items) {
			if(item.getChecked() || item.getGrayed()) {
				if(item.getItems().length > 0)
					fillBundle(bundle, item.getItems(), fullAddedAsFiles);
				else {
					if(item.getData() instanceof FeatureMember) {
						FeatureMember member = (FeatureMember)item.getData();
						// A member with more than one parent can appear under several branches, so
						// its text is recorded and later copies are skipped; a file under two
						// features is added once. Single-parent members are added without checking
						// the list.
						if(member.getParents().size() > 1) {
							//we might have this file twice in the 0 parent or more than 1 parent
							if(fullAddedAsFiles.contains(item.getText()))
								continue;
							else
								fullAddedAsFiles.add(item.getText());
						}
						bundle.addFile(item.getText());
					}
				}
			}
		}
	}
}
