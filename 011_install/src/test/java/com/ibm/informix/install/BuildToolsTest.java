/*
 * Runs the two build tools through their static entry points and checks what they produce.
 * ModifyIAProj rewrites the productVersion attributes of a project file from command-line flags
 * and keeps the rest of the file. It prints a usage line when it gets no arguments. GenerateRegEx
 * must produce a pattern that matches exactly the decimal numbers of a closed range.
 */
package com.ibm.informix.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The build tools, ModifyIAProj and GenerateRegEx (IDSXSLExtensions: RpmImageTest, through chgownergroup.xsl). */
public class BuildToolsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void modifyIAProjSetsTheProductVersion() throws Exception {
		File proj = dir.newFile("ibm_ids.iap_xml");
		Files.write(proj.toPath(), ("<project><name>IDS</name><productVersion major=\"11\" minor=\"70\" revision=\"U\""
				+ " subRevision=\"1\"/></project>").getBytes());
		File out = new File(dir.getRoot(), "out.iap_xml");
		ModifyIAProj.main(new String[] { "-proj", proj.getPath(), "-maj", "12", "-min", "10", "-plat", "F", "-fp",
				"10", "-out", out.getPath(), "-ialoc", dir.getRoot().getPath() });
		String written = new String(Files.readAllBytes(out.toPath()));
		assertTrue(written, written.contains("<name>IDS</name>"));
		assertTrue(written, written.contains("major=\"12\" minor=\"10\" revision=\"F\" subRevision=\"10\""));

		// Standard output is swapped for a buffer so the usage text can be captured. The finally
		// block puts it back even if main throws, so later tests print normally.
		PrintStream stdout = System.out;
		ByteArrayOutputStream usage = new ByteArrayOutputStream();
		System.setOut(new PrintStream(usage, true));
		try {
			ModifyIAProj.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		assertTrue(usage.toString(), usage.toString().startsWith("Usage: ModifyIAProj -proj filename"));
	}

	@Test
	public void rangeRegExMatchesExactlyTheRange() {
		// The cases cover single values, ranges whose bounds differ in digit count (9-138, 99-100,
		// 64-2048) and ranges starting above one digit.
		int[][] ranges = { { 0, 0 }, { 0, 9 }, { 1, 100 }, { 5, 15 }, { 9, 138 }, { 64, 2048 }, { 99, 100 }, { 150, 2500 } };
		for (int[] r : ranges) {
			Pattern p = Pattern.compile(GenerateRegEx.getRegEx(r[0], r[1]));
			// Every number from 0 to twice the upper bound plus ten is tried. For 5-15 that is
			// 0..40, and each must match exactly when it lies inside the range.
			for (int n = 0; n <= 2 * r[1] + 10; n++)
				assertEquals(r[0] + "-" + r[1] + " " + p + " " + n, n >= r[0] && n <= r[1],
						p.matcher(Integer.toString(n)).matches());
		}
		// A reversed range yields null instead of a pattern.
		assertNull(GenerateRegEx.getRegEx(10, 9));
	}
}
