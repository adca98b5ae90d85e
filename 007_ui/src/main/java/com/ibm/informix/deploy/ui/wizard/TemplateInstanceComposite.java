/*
 * Shows a database server's name with its version, and its install directory, as a two-column grid
 * of captions and values. The caption texts come from the environment variables' display names,
 * and update fills the values; it can be called again to refresh them. With non-null instance
 * label text, an extra heading spans both columns and every label gets a white background. With
 * null, the heading is absent and default colours are kept.
 */
package com.ibm.informix.deploy.ui.wizard;

import com.ibm.informix.configuration.EnvironmentVariable;
import com.ibm.informix.configuration.InformixServer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class TemplateInstanceComposite extends Composite {

	private final Label serverLabel;
	private final Label informixDirLabel;
	/**
	 * Not final, and left null when the two-argument constructor is used.
	 */
	private Label instanceLabel;

	public TemplateInstanceComposite(final Composite parent, final int style) {
		this(parent, style, null);
	}

	public TemplateInstanceComposite(final Composite parent, final int style, final String instanceLabelText) {
		super(parent, style);

		final GridLayout layout = new GridLayout(2, false);
		layout.horizontalSpacing = 30;
		layout.verticalSpacing = 10;
		this.setLayout(layout);

		if (instanceLabelText != null) {
			this.instanceLabel = new Label(this, SWT.NONE);
			this.instanceLabel.setText(instanceLabelText);
			// Spans both grid columns, so the caption/value pairs start on the next row.
			this.instanceLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		}

		// Captions are right-aligned and take no extra width; the value labels grab the spare
		// width and wrap.
		final Label serverCaptionLabel = new Label(this, SWT.RIGHT);
		serverCaptionLabel.setText(EnvironmentVariable.INFORMIXSERVER.getDisplayName());
		serverCaptionLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1));

		this.serverLabel = new Label(this, SWT.LEFT | SWT.WRAP);
		this.serverLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));

		final Label informixDirCaptionLabel = new Label(this, SWT.RIGHT);
		informixDirCaptionLabel.setText(EnvironmentVariable.INFORMIXDIR.getDisplayName());
		informixDirCaptionLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1));

		this.informixDirLabel = new Label(this, SWT.LEFT | SWT.WRAP);
		this.informixDirLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));

		// Checked again because instanceLabel exists only in this case, so the null case never
		// touches it.
		if (instanceLabelText != null) {
			Color whiteColour = getDisplay().getSystemColor(SWT.COLOR_WHITE);
			this.setBackground(whiteColour);
			serverCaptionLabel.setBackground(whiteColour);
			this.serverLabel.setBackground(whiteColour);
			informixDirCaptionLabel.setBackground(whiteColour);
			this.informixDirLabel.setBackground(whiteColour);
			this.instanceLabel.setBackground(whiteColour);
		} // else leave as default background colour
	}

	public void update(final InformixServer server) {
		// For example, a server named srv1 at version 1.0 shows as "srv1  (1.0)". The server and
		// its version are dereferenced directly, so both must be set before calling.
		this.serverLabel.setText(server.getDatabaseServerName() + "  (" + server.getInformixVersion().getVersionString() + ")");
		this.informixDirLabel.setText(server.getInformixDir());
	}
}
