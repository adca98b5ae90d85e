/*
 * Read-only text that shows the description of the bundle member selected in a BundleTree,
 * registering itself as that tree's listener on construction.
 */
package com.ibm.informix.deploy.ui.wizard.bundle;

import com.ibm.informix.bundle.BundleMember;
import com.ibm.informix.bundle.ui.BundleTree;
import com.ibm.informix.bundle.ui.BundleTreeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

public class BundleDescriptionText extends Text implements BundleTreeListener {

	public BundleDescriptionText(final BundleTree tree, final Composite parent, final int style) {
		super(parent, style);

		tree.addListener(this);
		setEditable(false);
	}

	public void itemSelected(final SelectionEvent event) {

		// Check-box toggles leave the text unchanged, and any other selection replaces it. The
		// item's data must be a BundleMember, or the cast throws.
		if (event.detail != SWT.CHECK) {
			final TreeItem item = (TreeItem) event.item;
			final BundleMember bundleMember = (BundleMember) item.getData();
			final String description = bundleMember.getDescription();

			// set the description of the selected item
			this.setText(description);
		}
	}

	// Allow this SWT widget to be subclassed
	@Override
	protected void checkSubclass() {
	}

}
