/*
 * Drives the SWT bundle tree the way a user would. It populates the tree from an installed bundle
 * whose INFORMIXDIR files have chosen byte sizes, checks all items, then flips check boxes through
 * synthetic selection events. The size column sums the checked files, and the dependency object
 * publishes a status on each change, which the test collects in a list and reads from its last
 * entry. Each test gets a fresh temporary folder and a new shell, which is disposed after the
 * test.
 */
package com.ibm.informix.bundle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.arcs.basic.unit.ByteUnit;
import com.ibm.arcs.basic.unit.ByteValue;
import com.ibm.arcs.database.connection.ConnectionParametersBuilder;
import com.ibm.informix.bundle.BundleMember;
import com.ibm.informix.bundle.InstalledBundle;
import com.ibm.informix.configuration.InformixInstance;
import com.ibm.informix.connection.listener.InformixServerConnectionType;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The bundle tree of an instance on the Informix server stand-in, whose INFORMIXDIR is made here. */
public class BundleTreeTest {

	static {
		Locale.setDefault(Locale.US); // the sizes' number format
	}

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	private final Shell shell = new Shell(Display.getDefault());

	@After
	public void closeShell() {
		shell.dispose();
	}

	private InstalledBundle installedBundle() throws Exception {
		File informixDir = folder.newFolder("informix");
		String[] files = { "bin/oninit", "bin/onstat", "bin/ontape", "bin/onbar_d", "lib/esql/libifgls.so",
				"gls/cv9/00010352.cvo", "doc/notes.txt" };
		// Sizes match the files by index: oninit 3000, onstat 1024, ontape 2049, onbar_d 1,
		// libifgls.so 5000, the cvo file 700 and notes 10 bytes, 11784 in all.
		int[] sizes = { 3000, 1024, 2049, 1, 5000, 700, 10 };
		for (int i = 0; i < files.length; i++) {
			File file = new File(informixDir, files[i]);
			file.getParentFile().mkdirs();
			// The arrays are zero-filled; only their length sets each file's size.
			Files.write(file.toPath(), new byte[sizes[i]]);
		}
		File seed = folder.newFile("seed.sql");
		// The seed is written here rather than copied from resources, and it holds just the
		// sysmaster tables it gives the server: environment, version parts, tables, spaces and
		// chunks.
		Files.writeString(seed.toPath(), "CREATE SCHEMA sysmaster;\n"
				+ "CREATE TABLE sysmaster.sysenv (env_name VARCHAR(128), env_value VARCHAR(1024));\n"
				+ "INSERT INTO sysmaster.sysenv VALUES ('INFORMIXDIR', '" + informixDir + "'), "
				+ "('ONCONFIG', 'onconfig.ol_tree'), ('PATH', '" + informixDir + "/bin');\n"
				+ "CREATE TABLE sysmaster.dbinfo_version (part VARCHAR(16), val VARCHAR(32));\n"
				+ "INSERT INTO sysmaster.dbinfo_version VALUES ('major', '14'), ('minor', '10'), ('level', 'F9'), "
				+ "('os', 'F');\n"
				+ "CREATE TABLE sysmaster.systables (tabid INT, tabname VARCHAR(128));\n"
				+ "INSERT INTO sysmaster.systables VALUES (1, 'systables');\n"
				+ "CREATE TABLE sysmaster.sysdbspaces (dbsnum INT, name VARCHAR(128));\n"
				+ "CREATE TABLE sysmaster.syschunks (chknum INT, dbsnum INT, fname VARCHAR(256));\n");
		// Set before the instance is built, so the connection opened for it uses this seed.
		System.setProperty("informix.standin.seed", seed.getPath());
		ConnectionParametersBuilder builder = InformixServerConnectionType.onsoctcp.getDatabaseProtocol()
				.getConnectionParametersBuilder();
		builder.setHostName("localhost");
		builder.setHostPort(9088);
		builder.setDatabaseServerName("ol_tree");
		builder.setUserName("informix");
		builder.setUserPassword("informix");
		return new InstalledBundle(new InformixInstance(builder.getConnectionParameters()));
	}

	@Test
	public void checkedFeaturesGiveSizesAndMissingDependenciesAnError() throws Exception {
		BundleTree bundleTree = new BundleTree(shell, SWT.BORDER | SWT.FULL_SELECTION, true);
		new TypeColumn(bundleTree);
		SizeColumn sizeColumn = new SizeColumn(bundleTree);
		// The columns and the dependency listener are added before populate and checkAll, so the
		// statuses published by those two steps are collected.
		Dependency dependency = new Dependency(bundleTree, 0);
		List<IStatus> published = new ArrayList<IStatus>();
		dependency.addStatusListener(published::add);
		bundleTree.populate(installedBundle());
		bundleTree.checkAll();

		Tree tree = bundleTree.getTree();
		assertEquals("Configuration Type Size",
				tree.getColumn(0).getText() + " " + tree.getColumn(1).getText() + " " + tree.getColumn(2).getText());
		// Packages and groups show their sizes in MiB, while single files show KiB.
		assertRow(tree, "IDS", "Informix Database Server", "Package", "0.01 MiB");
		assertRow(tree, "IDS-EXT", "Server extensions", "Group", "0.01 MiB");
		assertRow(tree, "IDS-BAR", "Backup and restore", "Feature", "0.01 MiB");
		// 2049 bytes is just over 2 KiB and shows as 3 KiB, so displayed sizes round up.
		assertRow(tree, "bin/ontape", "bin/ontape", "Executable", "3 KiB");
		// The id drops the .so extension, while the first column keeps the full file name.
		assertRow(tree, "lib/esql/libifgls", "lib/esql/libifgls.so", "SharedLib", "5 KiB");
		// With every file checked the total is 3000+1024+2049+1+5000+700+10 = 11784 bytes.
		assertEquals(11784, bytes(sizeColumn.getTotal()));
		assertEquals(IStatus.OK, last(published).getSeverity());

		TreeItem server = item(tree.getItems(), "IDS-SVR");
		// Unchecking the server feature removes oninit's 3000 bytes, leaves the IDS package
		// grayed, and gives an error because IDS-BAR needs that feature.
		click(tree, server);
		assertTrue(item(tree.getItems(), "IDS").getGrayed());
		assertEquals(11784 - 3000, bytes(sizeColumn.getTotal()));
		assertEquals("Backup and restore in Server extensions requires the following: Database server in "
				+ "Informix Database Server", last(published).getMessage());
		assertEquals(IStatus.ERROR, last(published).getSeverity());

		// The server is checked again first; unchecking bin/ontape then leaves IDS-BAR grayed with
		// 2049 bytes fewer, and the status is a warning rather than an error.
		click(tree, server);
		click(tree, item(tree.getItems(), "bin/ontape"));
		assertTrue(item(tree.getItems(), "IDS-BAR").getGrayed());
		assertEquals(11784 - 2049, bytes(sizeColumn.getTotal()));
		assertEquals("Backup and restore in Server extensions does not have all its files selected.  "
				+ "The feature may not work correctly as a result.", last(published).getMessage());
		assertEquals(IStatus.WARNING, last(published).getSeverity());

		// an install type's members
		bundleTree.checkAll(Set.of("IDS-SVR", "ICONNECT-RT", "GLS-CORE"), true);
		assertFalse(item(tree.getItems(), "IDS-BAR").getChecked());
		assertEquals(3000 + 5000 + 700, bytes(sizeColumn.getTotal()));
		assertEquals(IStatus.OK, last(published).getSeverity());
	}

	private static void assertRow(Tree tree, String id, String... texts) {
		TreeItem item = item(tree.getItems(), id);
		// The three cells are joined with " | " so that a mismatch shows every cell.
		assertEquals(String.join(" | ", texts), item.getText(0) + " | " + item.getText(1) + " | " + item.getText(2));
	}

	private static long bytes(ByteValue size) {
		// longValueExact fails instead of truncating when the value does not fit a long exactly.
		return size.getValueAs(ByteUnit.BYTE).longValueExact();
	}

	private static IStatus last(List<IStatus> published) {
		return published.get(published.size() - 1);
	}

	/** A user's click on the item's check box: its state changes, then the tree tells its listeners. */
	private static void click(Tree tree, TreeItem item) {
		// The state flips before the event is sent, so the listener reads the new state.
		item.setChecked(!item.getChecked());
		Event event = new Event();
		event.detail = SWT.CHECK;
		event.item = item;
		tree.notifyListeners(SWT.Selection, event);
	}

	private static TreeItem item(TreeItem[] items, String id) {
		for (TreeItem item : items) {
			// Depth-first search by member id through each item's data; it returns null when no
			// item in this subtree has that id.
			TreeItem found = ((BundleMember) item.getData()).getId().equals(id) ? item : item(item.getItems(), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
