/*
 * Stand-in for com.ibm.arcs.host.ui.widgets.BitArchitectureCombo of the IBM com.ibm.arcs library, written from its
 * callers: a label and a read-only combo to choose a bit architecture (32 or 64 bits); any choice is valid.
 */
package com.ibm.arcs.host.ui.widgets;

import com.ibm.arcs.host.PlatformBits;
import com.ibm.arcs.status.ui.AbstractStatusPublishingComposite;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class BitArchitectureCombo extends AbstractStatusPublishingComposite {

	private static final String[] ITEMS = { "32-bit", "64-bit" };
	private static final PlatformBits[] VALUES = { PlatformBits.ThirtyTwo, PlatformBits.SixtyFour };

	private final Combo combo;

	public BitArchitectureCombo(Composite parent, int style) {
		super(parent, style);
		setLayout(new FormLayout());

		Label label = new Label(this, SWT.NONE);
		label.setText("Bit architecture:");
		FormData data = new FormData();
		data.top = new FormAttachment(0, 0);
		data.left = new FormAttachment(0, 0);
		label.setLayoutData(data);

		combo = new Combo(this, SWT.READ_ONLY);
		combo.setItems(ITEMS);
		combo.select(0);
		combo.addModifyListener(e -> verifyAndPublishStatus());
		data = new FormData();
		data.top = new FormAttachment(label, 0, SWT.TOP);
		data.left = new FormAttachment(label, 10);
		combo.setLayoutData(data);
	}

	public PlatformBits getValue() {
		return VALUES[combo.getSelectionIndex()];
	}

	@Override
	public IStatus getStatus() {
		return Status.OK_STATUS;
	}
}
