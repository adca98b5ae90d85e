/*
 * Builds a small INFORMIXDIR tree with chosen permissions, archives it in every Format and reads
 * each archive back into a sorted map. Zip entries map to content only. Tar-based entries also
 * carry owner and octal mode, so the expected string adds these only for non-zip formats.
 */
package com.ibm.informix.deploy.archive;

import static org.junit.Assert.assertEquals;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.tools.bzip2.CBZip2InputStream;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Archives of a file bundle in each format, read back.
 */
public class ArchiverTest {

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	/**
	 * @return each entry of the archive: its content, and for tar archives its owner and permission bits
	 */
	public static Map<String, String> read(File archive, Format format) throws Exception {
		// TreeMap keeps names sorted, so the map's toString has a fixed order for the comparison.
		Map<String, String> entries = new TreeMap<String, String>();
		InputStream in = new BufferedInputStream(new FileInputStream(archive));
		// Zip returns early because its entries are read without owner or mode.
		if (format == Format.ZIP) {
			try (ZipInputStream zip = new ZipInputStream(in)) {
				for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
					entries.put(entry.getName(), new String(zip.readAllBytes()));
				}
			}
			return entries;
		}
		if (format == Format.BZIP2) {
			// Reads the 'B','Z' magic that CBZip2InputStream expects to be consumed already,
			// asserting it on the way.
			assertEquals('B', in.read());
			assertEquals('Z', in.read());
			in = new CBZip2InputStream(in);
		} else if (format == Format.GZIP) {
			in = new GZIPInputStream(in);
		}
		try (TarInputStream tar = new TarInputStream(in)) {
			for (TarEntry entry; (entry = tar.getNextEntry()) != null;) {
				// mode & 07777 keeps the permission, setuid, setgid and sticky bits and drops the
				// file type; for example 0100755 becomes 755.
				entries.put(entry.getName(), new String(tar.readAllBytes()) + " " + entry.getUserName() + " "
						+ Integer.toOctalString(entry.getMode() & 07777));
			}
		}
		return entries;
	}

	private File file(String path, String permissions) throws Exception {
		// Files live under informix/ in the temporary folder, the same root the bundle is given.
		File file = new File(folder.getRoot(), "informix/" + path);
		file.getParentFile().mkdirs();
		// Each file's content is its own path, so the value read back shows which source file an
		// entry came from.
		Files.writeString(file.toPath(), path);
		Files.setPosixFilePermissions(file.toPath(), PosixFilePermissions.fromString(permissions));
		return file;
	}

	@Test
	public void archivesReadBackWithTheSameEntriesAndModes() throws Exception {
		String owner = Files.getOwner(file("bin/oninit", "rwxr-xr-x").toPath()).getName();
		file("etc/onconfig.std", "rw-r--r--");
		file("etc/passwd.ol_test", "rw-------");
		// The root ends with a separator; the other three arguments are empty.
		FileBundle bundle = new FileBundle(new File(folder.getRoot(), "informix").getPath() + File.separator, "", "", "");
		bundle.addFile("bin/oninit");
		// The two-argument form stores etc/onconfig.std under the name etc/onconfig.ol_test, as
		// the expected map shows.
		bundle.addFile("etc/onconfig.std", "etc/onconfig.ol_test");
		bundle.addFile("etc/passwd.ol_test");
		bundle.addFile("etc/removed"); // no longer exists: left out

		for (Format format : Format.values()) {
			File archive = new File(folder.getRoot(), "snapshot" + format.getExtension());
			new Archiver(bundle).create(format, archive.getPath());
			// For tar-based formats tar is " owner ", so a value reads "bin/oninit <owner> 755";
			// for zip it is empty and only content is compared.
			String tar = format == Format.ZIP ? "" : " " + owner + " ";
			assertEquals(format.name(), "{bin/oninit=bin/oninit" + (tar.isEmpty() ? "" : tar + "755")
					+ ", etc/onconfig.ol_test=etc/onconfig.std" + (tar.isEmpty() ? "" : tar + "644")
					+ ", etc/passwd.ol_test=etc/passwd.ol_test" + (tar.isEmpty() ? "" : tar + "600") + "}",
					read(archive, format).toString());
		}
	}
}
