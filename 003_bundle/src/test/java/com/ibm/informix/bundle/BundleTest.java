/*
 * Checks the bundle model in two forms: the master bundle read from the shipped master document
 * for a given platform, and an installed bundle built from an instance whose INFORMIXDIR is a
 * temporary tree. makeInformixDir runs once before all tests and writes small files into that
 * tree. It also writes the instance's master document with a changed bundle version, and a copy of
 * the seed SQL whose @INFORMIXDIR@ placeholder is filled in. It then points informix.standin.seed
 * at that copy, so every instance built later reads the seeded server.
 */
package com.ibm.informix.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameterXmlConverter;
import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.arcs.database.connection.ConnectionParametersBuilder;
import com.ibm.arcs.host.ISAType;
import com.ibm.arcs.host.KernelType;
import com.ibm.arcs.host.PlatformBits;
import com.ibm.informix.configuration.InformixInstance;
import com.ibm.informix.configuration.Platform;
import com.ibm.informix.configuration.xml.InformixXSD;
import com.ibm.informix.connection.listener.InformixServerConnectionType;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The bundle model read from the shipped master document, its extension and install types; an installed bundle
 * read from an INFORMIXDIR tree made here, of an instance on the Informix server stand-in (src/test/resources/seed.sql).
 */
public class BundleTest {

	/**
	 * A class rule, so the folder outlives every test and is deleted after the last one.
	 */
	@ClassRule
	public static final TemporaryFolder folder = new TemporaryFolder();

	private static File informixDir;

	@BeforeClass
	public static void makeInformixDir() throws Exception {
		// The canonical path is used both in the seed and in the expected member files, so the
		// File comparisons below match the paths the instance reports.
		informixDir = folder.newFolder("informix").getCanonicalFile();
		for (String path : new String[] { "bin/oninit", "bin/onstat", "bin/ontape", "etc/sqlhosts.std",
				"lib/esql/libifgls.so", "bin/onbar_d", "gls/cv9/00010352.cvo", "jdbc/lib/ifxjdbc.jar",
				"doc/release_notes.txt", "etc/.infos.ol_bundle", "storage/rootdbs" }) {
			File file = new File(informixDir, path);
			file.getParentFile().mkdirs();
			// Each file holds its own path as its content, so no member file is empty.
			Files.writeString(file.toPath(), path);
		}
		// the instance's own master document, used in place of the shipped one
		Files.writeString(new File(informixDir, "etc/ids_master_doc.xml").toPath(), new String(
				Utility.getMasterDocStream().readAllBytes()).replace("<BundleVersion>14.10<", "<BundleVersion>14.10.FC9<"));
		File seed = folder.newFile("seed.sql");
		// The shared seed is copied with the placeholder replaced by the tree's path, so the
		// server reports that tree as INFORMIXDIR.
		Files.writeString(seed.toPath(), Files.readString(new File("src/test/resources/seed.sql").toPath())
				.replace("@INFORMIXDIR@", informixDir.getPath()));
		System.setProperty("informix.standin.seed", seed.getPath());
	}

	private static ConnectionParameters connect(String serverName) {
		ConnectionParametersBuilder builder = InformixServerConnectionType.onsoctcp.getDatabaseProtocol()
				.getConnectionParametersBuilder();
		builder.setHostName("localhost");
		builder.setHostPort(9088);
		builder.setDatabaseServerName(serverName);
		// No database is chosen; the queries in these tests name sysmaster explicitly.
		builder.setDatabaseName("");
		builder.setUserName("informix");
		builder.setUserPassword("informix");
		return builder.getConnectionParameters();
	}

	/**
	 * A TreeSet sorts the names and collapses repeats, which is why the expected strings are
	 * alphabetical.
	 */
	private static Set<String> names(Bundle bundle) {
		Set<String> names = new TreeSet<String>();
		for (FeatureMember member : bundle.getFeatureMembers()) {
			names.add(member.getName());
		}
		return names;
	}

	@Test
	public void masterBundleNamesItsMembersForThePlatform() throws Exception {
		assertTrue(HierarchicalParameterXmlConverter.validateXmlStream(Utility.getMasterDocStream(),
				Utility.class.getResourceAsStream("/ids_schema.xsd")));

		MasterBundle windows = new MasterBundle(new Platform(KernelType.Windows, PlatformBits.SixtyFour, ISAType.x86));
		assertEquals("IBM Informix", windows.getBundleName());
		assertEquals("14.10", windows.getBundleVersion());
		assertEquals("[bin/esql.exe, bin/igl4n304.dll, bin/oncheck.exe, bin/oninit.exe, bin/onmode.exe, "
				+ "bin/onspaces.exe, bin/onstat.exe, bin/ontape.exe, etc/alarmprogram.bat, etc/onconfig.std, "
				+ "etc/sqlhosts.std, gls/cm3/registry, lib/esql/libifgen.lib]", names(windows).toString());

		MasterBundle unix = new MasterBundle(new Platform(KernelType.Linux, PlatformBits.SixtyFour, ISAType.x86));
		assertEquals("[bin/esql, bin/oncheck, bin/oninit, bin/onmode, bin/onspaces, bin/onstat, bin/ontape, "
				+ "etc/alarmprogram.sh, etc/onconfig.std, etc/sqlhosts.std, gls/cm3/registry, lib/esql/libifgen.a, "
				+ "lib/esql/libifgls.so]", names(unix).toString());
		// sqlhosts.std has two parents, yet it appears only once in the names above because the
		// set drops the repeat.
		assertEquals(2, unix.getFeatureMember("etc/sqlhosts.std").getParents().size());

		// the extension adds a package, and moves a feature into a feature group with a dependency
		assertEquals("Informix JDBC Driver", unix.getPackage("JDBC").getName());
		FeatureGroup extensions = (FeatureGroup) unix.getPackage("IDS").get("IDS-EXT");
		assertEquals("Backup and restore", extensions.get("IDS-BAR").getName());
		assertTrue(extensions.get("IDS-BAR").dependsOn((Feature) unix.getMember("IDS-SVR")));
		// IDS-BAR is now reached only through the IDS-EXT group, so a direct lookup in IDS gives
		// null.
		assertEquals(null, unix.getPackage("IDS").get("IDS-BAR"));
	}

	@Test
	public void installTypesHoldTheirMembers() throws Exception {
		Map<String, Set<String>> types = new TreeMap<String, Set<String>>();
		for (InstallType type : InstallType.getInstallTypes()) {
			types.put(type.getName(), new TreeSet<String>(type.getBundleMembers()));
		}
		// TreeSets inside a TreeMap print the install types and their members in sorted order.
		assertEquals("{Client only=[CSDK, GLS-CORE, ICONNECT, JDBC], Typical=[GLS, ICONNECT, IDS]}", types.toString());
	}

	@Test
	public void installedBundleHoldsTheFilesOfInformixDir() throws Exception {
		InstalledBundle bundle = new InstalledBundle(new InformixInstance(connect("ol_bundle")));
		assertEquals("ol_bundle", bundle.getBundleName());
		// The installed bundle's version differs from the one in the tree's master document, which
		// its masterBundle field holds.
		assertEquals("14.10.9", bundle.getBundleVersion());
		assertEquals("14.10.FC9", bundle.masterBundle.getBundleVersion());

		Map<String, String> members = new TreeMap<String, String>();
		for (Package pakage : bundle.getPackages()) {
			for (Feature feature : pakage.getFeatures()) {
				// A feature group contributes its inner features, and a plain feature stands for
				// itself as a one-element set, so each member is visited under the feature that
				// holds it.
				for (Feature inner : feature instanceof FeatureGroup ? ((FeatureGroup) feature).getFeatures()
						: Set.of(feature)) {
					for (FeatureMember member : inner.getFeatureMembers()) {
						String place = pakage.getId() + "/" + inner.getId();
						assertEquals(new File(informixDir, member.getName()), member.getFile());
						// merge joins places with a space, so a file found in two features would
						// show both; the expected map below has one place per file.
						members.merge(member.getName(), place, (a, b) -> a + " " + b);
					}
				}
			}
		}
		// a file the master document names, in two features: only in the one the other depends on
		assertEquals("{bin/onbar_d=IDS/IDS-BAR, bin/oninit=IDS/IDS-SVR, bin/onstat=IDS/IDS-ADM, bin/ontape=IDS/IDS-BAR, "
				+ "doc/release_notes.txt=Miscellaneous/Miscellaneous, etc/ids_master_doc.xml=Miscellaneous/Miscellaneous, "
				+ "etc/sqlhosts.std=ICONNECT/ICONNECT-RT, gls/cv9/00010352.cvo=GLS/GLS-CORE, "
				+ "jdbc/lib/ifxjdbc.jar=JDBC/JDBC-DRV, lib/esql/libifgls.so=ICONNECT/ICONNECT-RT}", members.toString());
		// packages without files are left out
		assertEquals("[GLS, ICONNECT, IDS, JDBC, Miscellaneous]",
				new TreeSet<String>(bundle.getPackages().stream().map(Package::getId).toList()).toString());
	}

	@Test
	public void installedBundleRefusesAMissingInformixDir() throws Exception {
		ConnectionParameters parameters = connect("ol_nodir");
		// The UPDATE runs on this connection before the instance reads INFORMIXDIR.
		try (Connection connection = parameters.getConnection()) {
			connection.createStatement().execute("UPDATE sysmaster:sysenv SET env_value = '/nonexistent/informix' "
					+ "WHERE env_name = 'INFORMIXDIR'");
		}
		try {
			new InstalledBundle(new InformixInstance(parameters));
			fail();
		} catch (IllegalArgumentException e) {
			// The message shows the path with a trailing slash added.
			assertEquals("INFORMIXDIR is not a directory: /nonexistent/informix/", e.getMessage());
		}
	}

	/** InformixXSD finds xml/Informix.xsd in the configuration library's jar, which this module runs on. */
	@Test
	public void configurationJarValidatesWithItsSchema() throws Exception {
		File model = folder.newFile("model.xml");
		// The file holds only an empty root element named after the model class.
		Files.writeString(model.toPath(), "<com.ibm.informix.configuration.InformixServerModel/>");
		assertTrue(InformixXSD.validateXML(model));
	}
}
