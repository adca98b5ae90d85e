/*
 * Checks the composite that takes the onconfig and sqlhosts file paths. With both fields empty it
 * reports the onconfig file as required, and with two readable files its status is OK and getValue
 * returns both paths. Each field then refuses a missing path, a directory and an unreadable file
 * with its own message. Hiding the sqlhosts field makes the status OK again.
 */
package com.ibm.informix.ui;

import static org.junit.Assert.assertEquals;

import com.ibm.arcs.host.ui.FileLocations;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileLocationCompositeTest {

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	/**
	 * JUnit makes a new test instance for each test method, so each test gets its own shell, which
	 * closeShell disposes together with the composite on it.
	 */
	private final Shell shell = new Shell(Display.getDefault());

	@After
	public void closeShell() {
		shell.dispose();
	}

	@Test
	public void readableFilesAreTakenAndMissingDirectoryOrUnreadableOnesRefused() throws Exception {
		File onconfig = folder.newFile("onconfig.ol_test");
		File sqlhosts = folder.newFile("sqlhosts");
		File unreadable = folder.newFile("unreadable");
		// This may have no effect for a super-user, which assertRefused allows for.
		unreadable.setReadable(false);
		FileLocationComposite composite = new FileLocationComposite(shell, SWT.NONE);
		// Widgets.find returns controls in creation order, depth first, so index 0 is the onconfig
		// field and index 1 the sqlhosts field.
		List<Text> texts = Widgets.find(composite, Text.class);
		Text onconfigText = texts.get(0);
		Text sqlhostsText = texts.get(1);
		assertEquals(Messages.Error_OnConfigFileLocationIsRequired, composite.getStatus().getMessage());

		onconfigText.setText(onconfig.getPath());
		sqlhostsText.setText(sqlhosts.getPath());
		assertEquals(IStatus.OK, composite.getStatus().getSeverity());
		FileLocations locations = composite.getValue();
		assertEquals(onconfig.getPath(), locations.getOnconfigLocation());
		assertEquals(sqlhosts.getPath(), locations.getSqlhostsLocation());

		assertRefused(onconfigText, new File(folder.getRoot(), "missing"), composite,
				Messages.Error_OnConfigFileDoesNotExist);
		assertRefused(onconfigText, folder.getRoot(), composite, Messages.Error_OnConfigFileCannotBeADirectory);
		assertRefused(onconfigText, unreadable, composite, Messages.Error_OnConfigFileIsNotReadable);
		// Puts a valid onconfig path back so that only the sqlhosts field is in error while its
		// messages are checked.
		onconfigText.setText(onconfig.getPath());
		assertRefused(sqlhostsText, new File(folder.getRoot(), "missing"), composite, "SQL host file does not exist");
		assertRefused(sqlhostsText, folder.getRoot(), composite, "SQL host file cannot be a directory");
		assertRefused(sqlhostsText, unreadable, composite, "SQL host file is not readable, must change permissions");

		// At this point the sqlhosts field still holds a refused path; an OK status shows that a
		// hidden sqlhosts field is no longer checked.
		composite.updateSQLHostsVisibility(false);
		assertEquals(IStatus.OK, composite.getStatus().getSeverity());
	}

	/**
	 * Types the path, then expects the given status message unless the file exists as a regular
	 * file and can be read, which is the case for the unreadable file under a super-user.
	 */
	private static void assertRefused(Text text, File file, FileLocationComposite composite, String error) {
		text.setText(file.getPath());
		if (file.isFile() && file.canRead()) {
			return; // the super-user reads every file: for it no file is unreadable
		}
		assertEquals(error, composite.getStatus().getMessage());
	}
}
