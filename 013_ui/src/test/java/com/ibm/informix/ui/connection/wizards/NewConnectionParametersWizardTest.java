/*
 * Opens the new connection wizard in a non-blocking dialog and checks its first page. The page is
 * not complete until protocol, host, port, database and instance are entered; after that it is
 * complete and can go to the next page, but the wizard cannot finish. The URL it gives has no
 * user, password or JDBC parts.
 */
package com.ibm.informix.ui.connection.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.informix.ui.Widgets;

import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

public class NewConnectionParametersWizardTest {

	private final Shell shell = new Shell(Display.getDefault());

	@After
	public void closeShell() {
		shell.dispose();
	}

	@Test
	public void firstPageGivesTheTypedParameters() throws Exception {
		// as Eclipse opens it, but with the page controls made as each page is shown:
		// the file page needs a workspace, and is not shown here
		NewConnectionParametersWizard wizard = new NewConnectionParametersWizard() {
			@Override
			public void createPageControls(Composite pageContainer) {
			}
		};
		// Initialised with no workbench and an empty selection.
		wizard.init(null, StructuredSelection.EMPTY);
		WizardDialog dialog = new WizardDialog(shell, wizard);
		// Without this, open would run the event loop until the dialog closed and the checks below
		// would never run.
		dialog.setBlockOnOpen(false);
		dialog.open();
		NewConnectionParameterWizardPage page = (NewConnectionParameterWizardPage) dialog.getCurrentPage();
		// With nothing typed yet, the page is not complete.
		assertFalse(page.isPageComplete());

		Composite control = (Composite) page.getControl();
		Combo protocols = Widgets.find(control, Combo.class).get(0);
		protocols.select(protocols.indexOf("SQLI"));
		// host, port, database, instance, user, password, JDBC parameters
		List<Text> texts = Widgets.find(control, Text.class);
		texts.get(0).setText("localhost");
		texts.get(1).setText("9088");
		texts.get(2).setText("stores_demo");
		texts.get(3).setText("ol_test");
		assertNull(page.getErrorMessage());
		assertTrue(page.isPageComplete());
		assertTrue(page.canFlipToNextPage());
		// The wizard cannot finish even though the first page is complete.
		assertFalse(wizard.canFinish());

		// User, password and JDBC fields were left empty, so nothing follows INFORMIXSERVER in the
		// URL.
		assertEquals("jdbc:informix-sqli://localhost:9088/stores_demo:INFORMIXSERVER=ol_test",
				page.getConnectionParameters().getUrl());
		dialog.close();
	}
}
