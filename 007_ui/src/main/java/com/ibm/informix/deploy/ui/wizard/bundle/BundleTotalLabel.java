/*
 * Label that shows the formatted total size from a SizeColumn, listening on that column's
 * BundleTree and recalculating only when an item's check box changes.
 */
package com.ibm.informix.deploy.ui.wizard.bundle;

import com.ibm.arcs.basic.unit.ByteValue;
import com.ibm.informix.bundle.ui.BundleTreeListener;
import com.ibm.informix.bundle.ui.SizeColumn;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class BundleTotalLabel extends Label implements BundleTreeListener {

	private final SizeColumn sizeColumn;

	public BundleTotalLabel(final SizeColumn sizeColumn, final Composite parent, final int style) {
		super(parent, style);

		this.sizeColumn = sizeColumn;
		this.sizeColumn.getBundleTree().addListener(this);
	}

	public void itemSelected(final SelectionEvent e) {
		// Plain selections keep the last total, since only check toggles change which items are
		// counted.
		if (e.detail == SWT.CHECK) {
			final ByteValue total = this.sizeColumn.getTotal();
			String formatted = SizeColumn.getSize(total, SizeColumn.GROUP_FORMAT, SizeColumn.GROUP_BYTEUNIT);
			this.setText(formatted);
		}
		
		// Lays out the parent on every event, because new text may need a different width than the
		// old.
		this.getParent().layout();
	}

	// Allow this SWT widget to be subclassed
	@Override
	protected void checkSubclass() {
	}
}
