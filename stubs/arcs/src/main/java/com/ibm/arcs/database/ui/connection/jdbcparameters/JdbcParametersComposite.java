/*
 * Stand-in for com.ibm.arcs.database.ui.connection.jdbcparameters.JdbcParametersComposite of the IBM com.ibm.arcs
 * library, written from its callers: extra JDBC parameters, one NAME=value a line; a line without a name and an
 * equals sign is an error. It has no priority of its own: its errors come after those of the fields that have one.
 */
package com.ibm.arcs.database.ui.connection.jdbcparameters;

import com.ibm.arcs.status.ui.AbstractStatusPublishingComposite;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class JdbcParametersComposite extends AbstractStatusPublishingComposite {

	private final Text text;

	public JdbcParametersComposite(Composite parent, int style) {
		super(parent, style);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		new Label(this, SWT.NONE).setText("Extra JDBC parameters (NAME=value, one a line):");
		text = new Text(this, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		text.addModifyListener(e -> verifyAndPublishStatus());
	}

	/** @return the parameters, each NAME=value, blank lines left out */
	public List<String> getParametersAsStrings() {
		List<String> parameters = new ArrayList<String>();
		for (String line : text.getText().split("\\R")) {
			if (!line.trim().isEmpty()) {
				parameters.add(line.trim());
			}
		}
		return parameters;
	}

	@Override
	public IStatus getStatus() {
		for (String parameter : getParametersAsStrings()) {
			if (parameter.indexOf('=') < 1) {
				return new Status(IStatus.ERROR, "com.ibm.arcs.ui", Integer.MAX_VALUE,
						"JDBC parameter " + parameter + " must be NAME=value", null);
			}
		}
		return Status.OK_STATUS;
	}
}
