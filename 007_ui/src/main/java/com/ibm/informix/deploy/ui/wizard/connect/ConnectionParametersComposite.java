/*
 * Builds the form that collects an instance name, host, port, protocol and optional username and
 * password, and turns them into ConnectionParameters. The instance, host and port fields publish
 * validation status to the group composite. The username and password fields are added as
 * publishers only while the credentials check box is selected, and are hidden and disabled
 * otherwise. Choosing a DRDA protocol ticks the check box and locks it. getStatus adds empty-field
 * checks for the credentials on top of the group status, and each credentials toggle notifies the
 * status listeners so a page can refresh.
 */
package com.ibm.informix.deploy.ui.wizard.connect;

import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.arcs.host.ui.widgets.HostNameLabel;
import com.ibm.arcs.host.ui.widgets.HostNameText;
import com.ibm.arcs.host.ui.widgets.HostPortLabel;
import com.ibm.arcs.host.ui.widgets.HostPortText;
import com.ibm.arcs.status.listener.IStatusListener;
import com.ibm.arcs.status.ui.group.GroupStatusPublishingComposite;
import com.ibm.arcs.ui.widgets.PasswordLabel;
import com.ibm.arcs.ui.widgets.PasswordText;
import com.ibm.arcs.ui.widgets.UsernameLabel;
import com.ibm.arcs.ui.widgets.UsernameText;
import com.ibm.informix.deploy.ui.Messages;
import com.ibm.informix.deploy.ui.Utility;
import com.ibm.informix.protocol.drda.DrdaProtocol;
import com.ibm.informix.ui.connection.InformixProtocolCombo;
import com.ibm.informix.ui.connection.InformixProtocolLabel;
import com.ibm.informix.ui.connection.InstanceNameLabel;
import com.ibm.informix.ui.connection.InstanceNameText;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class ConnectionParametersComposite extends GroupStatusPublishingComposite {

	private final InstanceNameText instanceNameText;
	private final HostNameText hostNameText;
	private final HostPortText hostPortText;
	private final InformixProtocolCombo dbConnectionProtocolCombo;

	private final Button credentialsButton;
	private final UsernameText usernameText;
	private final PasswordText passwordText;
	/**
	 * Holds the two credential labels and text fields so setCredentialsEnabled can hide and
	 * disable them as one group; iteration order does not matter because each control gets the
	 * same calls.
	 */
	private final HashSet<Control> credentialSet;

	// priorities 0 - 3 are taken by the instance, host, port and protocol
	// widgets
	private static final int USERNAMEPRIORITY = 4;
	private static final int PASSWORDPRIORITY = 5;

	public ConnectionParametersComposite(Composite parent, int style) {
		super(parent, style);

		// Three columns: each label takes the first column and its field spans the other two,
		// while the instruction label spans all three.
		GridLayout gl = new GridLayout(3, false);
		gl.horizontalSpacing = 10;
		gl.verticalSpacing = 10;
		setLayout(gl);

		credentialSet = new HashSet<Control>();

		// instruction label
		Label instruction = new Label(this, SWT.WRAP);
		instruction.setText(Messages.ConnectionParameters_Instruction);
		instruction.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false,
				3, 1));

		// instance name
		new InstanceNameLabel(this, SWT.NONE);
		instanceNameText = new InstanceNameText(this, SWT.BORDER, 0);
		instanceNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 2, 1));
		
		// hostname
		new HostNameLabel(this, SWT.NONE);
		hostNameText = new HostNameText(this, SWT.BORDER, 1);
		hostNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 2, 1));
		// port
		new HostPortLabel(this, SWT.NONE);
		hostPortText = new HostPortText(this, SWT.BORDER, 2);
		hostPortText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 2, 1));

		// connection protocol
		new InformixProtocolLabel(this, SWT.NONE);
		// Built through getProtocolCombo so its status listener can lock the credentials check box
		// for DRDA; that listener reads credentialsButton, which is created on the next statement.
		dbConnectionProtocolCombo = getProtocolCombo(this);
		
		// credentials check box
		credentialsButton = getCredentialsButton(this);

		// username
		Label usernameLbl = new UsernameLabel(this, SWT.NONE);
		usernameText = new UsernameText(this, SWT.BORDER,
				USERNAMEPRIORITY);
		usernameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 2, 1));

		// password
		Label passwordLbl = new PasswordLabel(this, SWT.NONE);
		passwordText = new PasswordText(this, SWT.BORDER,
				PASSWORDPRIORITY);
		passwordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 2, 1));

		// put these into the credential set so that we can hide/show them
		// easily
		credentialSet.add(usernameLbl);
		credentialSet.add(usernameText);
		credentialSet.add(passwordLbl);
		credentialSet.add(passwordText);

		// add the status publishers for this page
		addStatusPublisher(instanceNameText);
		addStatusPublisher(hostNameText);
		addStatusPublisher(hostPortText);

		// set the default values
		dbConnectionProtocolCombo.setSelected(Utility.DEFAULTDBPROTOCOL);

		// set credentials enabled appropriately for the default value
		setCredentialsEnabled(credentialsButton.getSelection());
	}

	/**
	 * Checks the base fields first and throws with the generic invalid-parameters message if any
	 * of them fails. Without the check box, typed credentials are ignored; with it, they must also
	 * be valid and are passed along.
	 */
	public ConnectionParameters getConnectionParameters() throws Exception {
		if (!(instanceNameText.isValid() && hostNameText.isValid() && hostPortText
				.isValid()))
			throw new RuntimeException(
					Messages.ConnectionParameters_ErrorInvalidParameters);

		if (!credentialsButton.getSelection())
			return com.ibm.informix.deploy.Utility.getConnectionParameters(instanceNameText.getText(),
					hostNameText.getText(), hostPortText.getText(),
					dbConnectionProtocolCombo.getProtocol());

		if (!(usernameText.isValid() && passwordText.isValid()))
			throw new RuntimeException(
					Messages.ConnectionParameters_ErrorInvalidParameters);

		return com.ibm.informix.deploy.Utility.getConnectionParameters(instanceNameText.getText(),
				hostNameText.getText(), hostPortText.getText(),
				dbConnectionProtocolCombo.getProtocol(), usernameText.getText(),
				passwordText.getText());
	}

	private InformixProtocolCombo getProtocolCombo(
			final ConnectionParametersComposite cpComposite) {
		final InformixProtocolCombo dbConnectionProtocolCombo = new InformixProtocolCombo(
				cpComposite, SWT.BORDER, 3);
		dbConnectionProtocolCombo.addStatusListener(new IStatusListener() {
			@Override
			public void handleStatusUpdate(IStatus status) {
				// DRDA is treated as needing credentials, so the box is ticked and disabled; for
				// any other protocol it is re-enabled but keeps whatever selection it had.
				if (dbConnectionProtocolCombo.getProtocol() instanceof DrdaProtocol) {
					credentialsButton.setSelection(true);
					credentialsButton.setEnabled(false);
				} else {
					credentialsButton.setEnabled(true);
				}
				// Runs on every combo status update, not only on a protocol change, so the
				// credential rows follow the forced selection at once.
				setCredentialsEnabled(credentialsButton.getSelection());
			}
		});
		return dbConnectionProtocolCombo;
	}

	private static Button getCredentialsButton(
			final ConnectionParametersComposite composite) {
		final Button button = new Button(composite, SWT.CHECK);
		button.setText("Specify username and password");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				composite.setCredentialsEnabled(button.getSelection());
			}
		});
		return button;
	}

	/**
	 * Shows or hides the four credential controls and adds or removes the two text fields as
	 * publishers, then sends OK_STATUS to each listener. The wizard page ignores that argument and
	 * re-reads getStatus, so the notice only prompts a refresh.
	 */
	public void setCredentialsEnabled(boolean enabled) {
		for (Iterator<Control> iter = credentialSet.iterator(); iter.hasNext();) {
			Control control = iter.next();
			control.setEnabled(enabled);
			control.setVisible(enabled);
		}
		if (enabled) {
			addStatusPublisher(usernameText);
			addStatusPublisher(passwordText);
		} else {
			removeStatusPublisher(usernameText);
			removeStatusPublisher(passwordText);
		}
		Set<IStatusListener> listeners = getStatusListeners();
		for (Iterator<IStatusListener> iter = listeners.iterator(); iter.hasNext();) {
			IStatusListener listener = iter.next();
			listener.handleStatusUpdate(Status.OK_STATUS);
		}
	}

	@Override
	public IStatus getStatus() {
		IStatus status = super.getStatus();
		// These checks run only when credentials are requested and the group has no error yet, so
		// a base-field error is reported first. The username is checked before the password: with
		// username "admin" and an empty password the result is ERROR with code 5, "Password must
		// be specified"; with both empty, only the username error (code 4) is returned.
		if (credentialsButton.getSelection() && ((status.getSeverity() != IStatus.ERROR))) {
			String text = usernameText.getText();
			if (text.isEmpty()) {
				status = new Status(IStatus.ERROR, "com.ibm.arcs.ui",
						USERNAMEPRIORITY, "Username must be specified", null);
			} else {
				text = passwordText.getText();
				if (text.isEmpty()) {
					status = new Status(IStatus.ERROR, "com.ibm.arcs.ui",
							PASSWORDPRIORITY, "Password must be specified", null);
				}

			}
		}

		return status;

	}
}
