/*
 * Shows a read-only copy of the checked or grayed items of a BundleComposite's tree as a plain
 * tree, copying only item text. The source tree is read once in the constructor, so later changes
 * to it do not appear here.
 */
package com.ibm.informix.deploy.ui.wizard.bundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

public class BundleConfigComposite extends Composite {
	
	public BundleConfigComposite(final BundleComposite bundle, final Composite parent, final int style) {
		
		super(parent, style);
		
		this.setLayout(new FillLayout());

		final Tree tree = new Tree(this, SWT.BORDER);
		
		// With includeAll false, the filter applies at every level, so an unchecked, ungrayed
		// parent drops its whole subtree.
		populate(tree, bundle.getBundleTree().getTree().getItems(), false);
	}

	private void populate(final Widget widget, final TreeItem[] items, final boolean includeAll) {
		for (final TreeItem item : items) {
			if (includeAll || item.getChecked() || item.getGrayed()) {
				
				/*
				 * ! this doesn't set the check box state, only copies the text
				 */
				
				final TreeItem treeItem;
				
				// Nests the copy under the copied parent item, or places it at the root on the
				// first level.
				if (widget instanceof TreeItem) {
					treeItem = new TreeItem((TreeItem) widget, SWT.NONE);
				} else {
					treeItem = new TreeItem((Tree) widget, SWT.NONE);
				}
				
				treeItem.setText(item.getText());
				
				populate(treeItem, item.getItems(), includeAll);
			}
		}

	}
}
