/*
 * Shows a read-only copy of the spaces tree from a SpacesComposite. Every top-level item is
 * copied, while deeper items are copied only when checked or grayed. refresh clears the copy and
 * rebuilds it from the source tree's current state.
 */
package com.ibm.informix.deploy.ui.wizard.spaces;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

public class SpacesConfigComposite extends Composite {
	private final SpacesComposite spacesComposite;
	private final Tree selectedSpacesTree;
	
	public SpacesConfigComposite(SpacesComposite spacesComposite, Composite parent, int style) {
		super(parent, style);
		
		setLayout(new FillLayout());
		
		this.spacesComposite = spacesComposite;
		
		selectedSpacesTree = new Tree(this, SWT.BORDER);
		
		// Builds the copy once here; later check changes in the source only appear after another
		// refresh call.
		refresh();
	}
	
	
	public void refresh() {

		selectedSpacesTree.removeAll();

		populate(selectedSpacesTree, spacesComposite.getDataSpacesTree().getTree().getItems(), true);
	}
	
	/**
	 * item is the Tree for the first tier and a TreeItem below it, which decides which TreeItem
	 * constructor is used.
	 */
	private void populate(Widget item, TreeItem[] items, boolean initialTier) {
		for (final TreeItem ti : items) {
			// An unchecked, ungrayed child is skipped together with its whole subtree, since the
			// recursion only descends into copied items.
			if (initialTier || ti.getChecked() || ti.getGrayed()) {
				final TreeItem t;
				if (item instanceof TreeItem) {
					t = new TreeItem((TreeItem) item, SWT.NONE);
				}
				else {
					t = new TreeItem((Tree) item, SWT.NONE);
				}
				
				t.setText(ti.getText());
				populate(t, ti.getItems(), false);
			}
		}
	}
}
