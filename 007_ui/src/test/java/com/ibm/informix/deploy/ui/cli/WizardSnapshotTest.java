package com.ibm.informix.deploy.ui.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.informix.bundle.ui.BundleTree;
import com.ibm.informix.deploy.ui.Messages;
import com.ibm.informix.deploy.ui.wizard.DeploymentWizard;
import com.ibm.informix.deploy.ui.wizard.DeploymentWizardDialog;
import com.ibm.informix.deploy.ui.wizard.bundle.BundleTotalLabel;
import com.ibm.informix.deploy.ui.wizard.bundle.InstallTypeCombo;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The wizard (the start without -c) driven through its pages as a user would, on an instance whose INFORMIXDIR
 * lacks the files of Informix Connect, which the database server depends on. Its surefire JVM has no INFORMIXSERVER,
 * so the wizard begins with the connection page.
 */
public class WizardSnapshotTest {

	static {
		Locale.setDefault(Locale.US); // the sizes' number format
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Display.getDefault ties the display to this thread; its events run only through spinUntil
	 * below.
	 */
	private final Display display = Display.getDefault();
	private DeploymentWizardDialog dialog;

	@Test
	public void pagesToBothArchives() throws Exception {
		TestInstance instance = new TestInstance(folder);
		// This writes 1 << 20 = 1,048,576 bytes. It makes up nearly all of the "1.00 MiB" Client
		// only total checked below, since every other file holds only its path.
		Files.write(instance.informixDir.resolve("gls/cm3/registry"), new byte[1 << 20]);
		// The wizard runs in this JVM, so the server side is pointed at the instance through
		// system properties, not environment variables.
		System.setProperty("informix.standin.seed", instance.seed.toString());
		System.setProperty("informix.standin.data", instance.data.toString());
		String snapshot = instance.root.resolve("snapshot").toString();
		// Without -c the controller drives the wizard; -f only names the snapshot.
		dialog = new DeploymentWizardDialog(null,
				new DeploymentWizard(new ConfigurationBuilder(new String[] { "-f", snapshot }).getController()));
		// open then returns at once, so the test can drive the pages itself.
		dialog.setBlockOnOpen(false);
		dialog.open();

		// connection page: an empty instance name is refused
		List<Text> texts = all(page().getControl(), Text.class);
		// The fields are found in creation order: name, host, port.
		texts.get(1).setText("localhost");
		texts.get(2).setText("9088");
		// Next stays disabled while the name is empty, even with host and port set.
		assertFalse(button(Messages.Wizard_Next).isEnabled());
		assertEquals("Instance name is required", page().getErrorMessage());
		texts.get(0).setText(TestInstance.SERVER);
		press(Messages.Wizard_Next);

		// The archive field defaults to the -f name plus ".tar.gz".
		assertEquals(snapshot + ".tar.gz", all(page().getControl(), Text.class).get(0).getText());
		press(Messages.Wizard_Next);

		// bundle tree: the missing dependency's error, an install type, a package checked with its members
		BundleTree bundleTree = all(page().getControl(), BundleTree.class).get(0);
		// The tree is filled by a background job; until then it is disabled or empty.
		spinUntil(() -> bundleTree.isEnabled() && bundleTree.getTree().getItemCount() > 0);
		assertEquals("Database server in Informix Database Server requires the following: Connectivity run time",
				page().getErrorMessage());
		assertFalse(button(Messages.Wizard_Next).isEnabled());
		InstallTypeCombo installType = all(page().getControl(), InstallTypeCombo.class).get(0);
		installType.select(List.of(installType.getItems()).indexOf("Client only"));
		// select fires no event from code, so listeners are told by hand, as a user's choice would
		// tell them.
		installType.notifyListeners(SWT.Selection, new Event());
		// Choosing Client only clears the dependency error.
		assertNull(page().getErrorMessage());
		assertEquals("1.00 MiB", all(page().getControl(), BundleTotalLabel.class).get(0).getText());
		TreeItem miscellaneous = bundleTree.getTree().getItem(0);
		assertEquals("Miscellaneous", miscellaneous.getText());
		// Checking a package checks its members and switches the install type to Custom.
		check(bundleTree.getTree(), miscellaneous);
		assertTrue(miscellaneous.getItem(0).getChecked());
		assertEquals("Custom", installType.getText());
		press(Messages.Wizard_Next);

		Button includeData = button(Messages.Data_Include);
		includeData.setSelection(true);
		includeData.notifyListeners(SWT.Selection, new Event());
		press(Messages.Wizard_Next);

		Tree review = all(page().getControl(), Tree.class).get(0);
		assertEquals("Package the Informix Instance, Package the Data Spaces",
				review.getItem(0).getText() + ", " + review.getItem(1).getText());
		press(Messages.Wizard_Next);

		// The archives are written in the background; the Summary page appears once they are done.
		spinUntil(() -> page().getName().equals("Summary"));
		press(Messages.Wizard_Close);
		// Close disposes the dialog, leaving no shell.
		assertNull(dialog.getShell());
		// The instance archive holds only what the bundle page left chosen.
		assertEquals(List.of("etc/onconfig.ol_test", "etc/sqlhosts", "gls/cm3/registry"),
				TestInstance.entries(instance.root.resolve("snapshot.tar.gz")));
		assertEquals(List.of("datadbs.1", "rootdbs"), TestInstance.entries(instance.root.resolve("snapshot_db.tar.gz")));
	}

	private WizardPage page() {
		return (WizardPage) dialog.getCurrentPage();
	}

	private Button button(String text) {
		// This takes the first button with the text; get throws if there is none.
		return all(dialog.getShell(), Button.class).stream().filter(b -> b.getText().equals(text)).findFirst().get();
	}

	/** A user's press of the dialog's button: it must be enabled, and the dialog then acts on it. */
	private void press(String text) {
		Button button = button(text);
		assertTrue(text, button.isEnabled());
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** A user's click on the item's check box: its state changes, then the tree tells its listeners. */
	private static void check(Tree tree, TreeItem item) {
		// Setting the state from code fires no event, so the event is built as a click's would be:
		// detail CHECK and the item.
		item.setChecked(!item.getChecked());
		Event event = new Event();
		event.detail = SWT.CHECK;
		event.item = item;
		tree.notifyListeners(SWT.Selection, event);
	}

	/** Runs the display's events while background jobs work, until the condition holds (at most a minute). */
	private void spinUntil(BooleanSupplier condition) throws InterruptedException {
		// The deadline is one minute from now; past it the test fails rather than hanging.
		long end = System.currentTimeMillis() + 60_000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// readAndDispatch returns false when nothing is queued, so a short sleep avoids a busy
			// loop.
			if (!display.readAndDispatch())
				Thread.sleep(10);
		}
	}

	/** @return the controls of the type under the control, in the order they were made */
	private static <T> List<T> all(Control control, Class<T> type) {
		// The search is depth first, a control before its children, which keeps creation order.
		List<T> found = new ArrayList<>();
		if (type.isInstance(control))
			found.add(type.cast(control));
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				found.addAll(all(child, type));
		return found;
	}
}
