/*
 * Checks the connection composite. After SQLI is chosen and the fields are typed, the last status
 * published to a listener is OK and the URL names database sysmaster because the database field
 * was left empty. A non-numeric port or an empty instance name publishes its own error and makes
 * getConnectionParameters throw.
 */
package com.ibm.informix.ui.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.informix.ui.Messages;
import com.ibm.informix.ui.Widgets;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

public class ConnectionParametersCompositeTest {

	private final Shell shell = new Shell(Display.getDefault());

	@After
	public void closeShell() {
		shell.dispose();
	}

	@Test
	public void typedFieldsGiveConnectionParametersAndErrorsRefuseThem() {
		ConnectionParametersComposite composite = new ConnectionParametersComposite(shell, SWT.NONE);
		List<IStatus> published = new ArrayList<IStatus>();
		// Records every status the composite publishes; the assertions read only the last one.
		composite.addStatusListener(published::add);
		Combo protocols = Widgets.find(composite, Combo.class).get(0);
		protocols.select(protocols.indexOf("SQLI"));
		// host, port, database, instance, user, password, JDBC parameters
		List<Text> texts = Widgets.find(composite, Text.class);
		texts.get(0).setText("localhost");
		texts.get(1).setText("9088");
		// Index 2, the database field, stays empty, and the URL below then uses sysmaster.
		texts.get(3).setText("ol_test");
		texts.get(4).setText("informix");
		texts.get(5).setText("secret");
		texts.get(6).setText("DB_LOCALE=en_US.819");

		assertEquals(IStatus.OK, published.get(published.size() - 1).getSeverity());
		assertEquals("jdbc:informix-sqli://localhost:9088/sysmaster:INFORMIXSERVER=ol_test;"
				+ "user=informix;password=secret;DB_LOCALE=en_US.819",
				composite.getConnectionParameters().getUrl());

		// "90x8" is not a number, so the message names the allowed range of 1 to 65535.
		texts.get(1).setText("90x8");
		assertRefused(composite, published, "Port must be a number from 1 to 65535");
		// Restores the valid port so that the empty instance name is the only error.
		texts.get(1).setText("9088");
		texts.get(3).setText("");
		assertRefused(composite, published, Messages.Error_InstanceNameIsRequired);
	}

	private static void assertRefused(ConnectionParametersComposite composite, List<IStatus> published,
			String error) {
		// The last published status must carry this field's own message.
		assertEquals(error, published.get(published.size() - 1).getMessage());
		try {
			composite.getConnectionParameters();
			fail("parameters despite " + error);
		} catch (RuntimeException e) {
			assertEquals(Messages.Error_InvalidParameters, e.getMessage());
		}
	}
}
