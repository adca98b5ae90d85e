/*
 * Extends the data-spaces job so that, before the base job runs, it turns the UI tree into a
 * FileBundle and sets it as the spaces bundle. It also supplies the configuration view that
 * mirrors the selected spaces.
 */
package com.ibm.informix.deploy.ui.wizard.spaces;

import com.ibm.informix.deploy.DeploymentController;
import com.ibm.informix.deploy.archive.FileBundle;
import com.ibm.informix.deploy.job.DataSpacesJob;
import com.ibm.informix.deploy.ui.wizard.config.ConfigurationProvider;
import com.ibm.informix.ui.configuration.space.DataSpacesTree;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;

public class SpacesUIJob extends DataSpacesJob implements
		ConfigurationProvider {

	private final SpacesComposite spacesComposite;

	public SpacesUIJob(DeploymentController controller,
			SpacesComposite spacesComposite) {
		
		super(controller);
		
		this.spacesComposite = spacesComposite;
	}

	@Override
	public void run() {
		
		publishUpdate("Gathering the list of files");
		
		// SWT widgets must be read on the display thread. syncExec blocks until the bundle is set,
		// so super.run always sees it.
		spacesComposite.getDisplay().syncExec(new Runnable() {
			
			@Override
			public void run() {
				setSpacesBundle(getFileBundle(spacesComposite
						.getDataSpacesTree()));
			}
		});

		
		super.run();
	}

	@Override
	public void createConfiguration(Composite composite) {
		new SpacesConfigComposite(spacesComposite, composite, SWT.NONE);
	}

	/**
	 * Every leaf item's text becomes a data file, whatever its checked state.
	 */
	public static FileBundle getFileBundle(DataSpacesTree tree) {
		FileBundle fb = new FileBundle();

		fillBundle(fb, tree.getTree().getItems());

		return fb;
	}

	/**
	 * Recurses to the leaves. A root with two leaf children adds the two child texts but not its
	 * own, while a root with no children adds its own text.
	 */
	private static void fillBundle(FileBundle fb, TreeItem[] items) {
		for (TreeItem ti : items) {
			if (ti.getItems().length == 0) {
				addDataFile(fb, ti.getText());
			} else {
				fillBundle(fb, ti.getItems());
			}
		}
	}

}
