/*
 * Read-only summary panel showing the deployment location, the features chosen in a bundle tree,
 * and the data spaces. populate clears both display trees and copies text and nesting from the
 * source trees. The feature copy keeps only checked or grayed branches, while the spaces copy
 * takes every item; check states themselves are not copied.
 */
package com.ibm.informix.deploy.ui.wizard.config;

import com.ibm.informix.configuration.InformixServer;
import com.ibm.informix.deploy.ui.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

public class ConfigurationComposite extends Composite {
	Label locationLabel;
	Tree selectedBundleTree;
	Tree selectedSpacesTree;
	
	public ConfigurationComposite(Composite parent, int style) {
		super(parent, style);
		// Two columns: the location group spans both across the top, and the features and data
		// groups sit side by side below, sharing extra space.
		GridLayout layout = new GridLayout(2, false); 
		layout.horizontalSpacing = 20;
		layout.verticalSpacing = 20;
		setLayout(layout);
		Group locationGroup = new Group(this, SWT.NONE);
		locationGroup.setText(Messages.Configuration_Location);
		locationGroup.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		locationGroup.setLayout(new GridLayout(1, false));
		locationLabel = new Label(locationGroup, 1);
		locationLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		
		Group featureGroup = new Group(this, SWT.NONE);
		featureGroup.setText(Messages.Configuration_Features);
		featureGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		featureGroup.setLayout(new FillLayout());
		selectedBundleTree = new Tree(featureGroup, SWT.NONE);
		
		Group dataGroup = new Group(this, SWT.NONE);
		dataGroup.setText(Messages.Configuration_Data);
		dataGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		dataGroup.setLayout(new FillLayout());		
		selectedSpacesTree = new Tree(dataGroup, SWT.NONE);
	}

	public void populate(InformixServer instance, String location, Tree bundleTree, Tree spaces) {
		locationLabel.setText(location);
		
		// Each call clears the previous copy first, so repeated calls do not pile up items; a null
		// source tree leaves its pane empty.
		selectedBundleTree.removeAll();
		if(bundleTree != null)
			populate(selectedBundleTree, bundleTree.getItems(), false);
		
		selectedSpacesTree.removeAll();
		if(spaces != null)
			populate(selectedSpacesTree, spaces.getItems(), true);
	}

	/**
	 * parentItem is the Tree itself for top-level items and a TreeItem for nested ones, because
	 * SWT uses a separate constructor for each.
	 */
	private void populate(Widget parentItem, TreeItem[] items, boolean noCheckState) {
		for(TreeItem item : items) {
			// An unchecked, ungrayed item is dropped along with all its children; a grayed parent
			// is kept so that its checked children can appear.
			if(noCheckState || item.getChecked() || item.getGrayed()) {
				TreeItem newItem;
				if(parentItem instanceof TreeItem)
					newItem = new TreeItem((TreeItem)parentItem, SWT.NONE);
				else
					newItem = new TreeItem((Tree)parentItem, SWT.NONE);
				
				newItem.setText(item.getText());
				
				populate(newItem, item.getItems(), noCheckState);
			}			
		}
	}
}
