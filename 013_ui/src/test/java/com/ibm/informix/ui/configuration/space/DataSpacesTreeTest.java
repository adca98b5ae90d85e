/*
 * Checks the tree of data spaces and their chunks. Each chunk is backed by a temporary file of a
 * set length; its row shows that length in MiB, and the space row shows the sum in GiB. A chunk
 * whose file does not exist shows an empty size and adds nothing to its space's total.
 */
package com.ibm.informix.ui.configuration.space;

import static org.junit.Assert.assertEquals;

import com.ibm.informix.configuration.space.InformixChunk;
import com.ibm.informix.configuration.space.InformixDataSpace;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataSpacesTreeTest {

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

	@Test
	public void spacesShowTheirChunksWithTheChunkFilesSizes() throws Exception {
		InformixDataSpace rootdbs = new InformixDataSpace(1, "rootdbs");
		// 600L << 20 is 600 × 1,048,576 = 629,145,600 bytes, exactly 600 MiB.
		rootdbs.putChunk(new InformixChunk(1, chunk("root1", 600L << 20)));
		// One byte over 300 MiB is expected to show as 301 MiB, so a partial MiB is rounded up.
		rootdbs.putChunk(new InformixChunk(2, chunk("root2", (300L << 20) + 1)));
		InformixDataSpace datadbs = new InformixDataSpace(2, "datadbs");
		datadbs.putChunk(new InformixChunk(3, new File(folder.getRoot(), "missing").getPath()));
		DataSpacesTree spacesTree = new DataSpacesTree(shell, SWT.BORDER, 0, true);
		// Constructing the size column against the tree adds it as column 1, "Size".
		new SizeColumn(spacesTree);

		spacesTree.populate(Arrays.asList(rootdbs, datadbs));

		Tree tree = spacesTree.getTree();
		assertEquals("Name", tree.getColumn(0).getText());
		assertEquals("Size", tree.getColumn(1).getText());
		TreeItem root = tree.getItem(0);
		assertEquals("rootdbs", root.getText(0));
		// The total is 600 MiB + 300 MiB + 1 byte = 943,718,401 bytes; divided by 1,073,741,824
		// that gives 0.8789…, shown with two decimals as 0.88.
		assertEquals("0.88 GiB", root.getText(1));
		assertEquals("600 MiB", root.getItem(0).getText(1));
		assertEquals("301 MiB", root.getItem(1).getText(1));
		TreeItem data = tree.getItem(1);
		assertEquals("datadbs", data.getText(0));
		// The only chunk's file is missing, so the total is 0, shown as 0.00 GiB.
		assertEquals("0.00 GiB", data.getText(1));
		assertEquals("", data.getItem(0).getText(1));
	}

	/**
	 * Creates the named file in the temporary folder and sets its length to size bytes; the chunk
	 * then refers to the file by path.
	 */
	private String chunk(String name, long size) throws Exception {
		File file = folder.newFile(name);
		try (RandomAccessFile chunk = new RandomAccessFile(file, "rw")) {
			chunk.setLength(size);
		}
		return file.getPath();
	}
}
