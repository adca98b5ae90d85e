package com.ibm.informix.deploy.ui.cli;

import com.ibm.informix.deploy.ui.DeploymentLauncher;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.tools.bzip2.CBZip2InputStream;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;
import org.junit.rules.TemporaryFolder;

/**
 * An Informix instance made for a test in a temporary folder: an INFORMIXDIR tree, its sqlhosts, and the server
 * stand-in seeded for it (seed.sql); the program's start command run on it, and the entries of the archives written.
 */
class TestInstance {

	/**
	 * This must match the server named in the sqlhosts line written below and in seed.sql.
	 */
	static final String SERVER = "ol_test";

	/** the installed files of the instance in the tree: the product's and the instance's own (Miscellaneous) */
	static final List<String> INSTALLED = List.of("bin/oninit", "bin/onstat", "etc/onconfig.ol_test", "etc/onconfig.std",
			"etc/sqlhosts", "gls/cm3/registry");

	/** the chunks of the seeded server's data spaces, in the tree */
	static final List<String> CHUNKS = List.of("storage/datadbs.1", "storage/rootdbs");

	final Path root;
	final Path informixDir;
	final Path sqlhosts;
	final Path seed;
	final Path data;

	TestInstance(TemporaryFolder folder) throws IOException {
		// toRealPath resolves any links in the temporary folder's path, so the paths written into
		// seed.sql and the environment are the resolved ones.
		root = folder.getRoot().toPath().toRealPath();
		informixDir = root.resolve("informix");
		for (String file : Stream.concat(INSTALLED.stream(), CHUNKS.stream()).toList()) {
			Path path = informixDir.resolve(file);
			Files.createDirectories(path.getParent());
			// Each file's content is its own relative path.
			Files.writeString(path, file);
		}
		sqlhosts = informixDir.resolve("etc/sqlhosts");
		// The service "ssh" resolves to port 22, the port the tests pass with -i.
		Files.writeString(sqlhosts, SERVER + " onsoctcp localhost ssh\n");
		seed = root.resolve("seed.sql");
		// seed.sql refers to the tree as @INFORMIXDIR@, so the seeded chunk paths point into this
		// instance's folder.
		Files.writeString(seed, resource("seed.sql").replace("@INFORMIXDIR@", informixDir.toString()));
		data = root.resolve("data");
	}

	private static String resource(String name) throws IOException {
		// The leading slash looks the name up from the class path root, not this class's package.
		try (InputStream in = TestInstance.class.getResourceAsStream("/" + name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Points the server stand-in of this JVM at this instance's seed and data, then runs the command line. */
	int execute(String... args) {
		// These properties are JVM-wide, so the instance that last called execute or
		// commandHistory decides what the server side uses.
		System.setProperty("informix.standin.seed", seed.toString());
		System.setProperty("informix.standin.data", data.toString());
		// cliCode is static and outlives a run in this JVM, so it is reset to keep an earlier
		// failure from showing here.
		CommandLine.cliCode = CommandLine.SUCCESS;
		return new CommandLine(args).execute();
	}

	/** What a run of the start command printed and its exit code. */
	static class Run {
		int code;
		String output;
	}

	/** Runs the start command in a new process, with this instance's environment. */
	Run start(String... args) throws Exception {
		// The child uses the same java and class path as this JVM, so it runs the launcher with
		// the test's classes.
		List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), DeploymentLauncher.class.getName()));
		command.addAll(List.of(args));
		// stderr is merged into the output, so messages printed to either stream reach run.output.
		ProcessBuilder builder = new ProcessBuilder(command).directory(root.toFile()).redirectErrorStream(true);
		Map<String, String> environment = builder.environment();
		environment.put("INFORMIXSERVER", SERVER);
		environment.put("INFORMIXDIR", informixDir.toString());
		environment.put("INFORMIXSQLHOSTS", sqlhosts.toString());
		// A child process does not see this JVM's system properties, so the seed and data go as
		// environment variables.
		environment.put("INFORMIX_STANDIN_SEED", seed.toString());
		environment.put("INFORMIX_STANDIN_DATA", data.toString());
		Process process = builder.start();
		Run run = new Run();
		// The output is read to its end before waitFor. Waiting first could hang if the child
		// filled the pipe.
		run.output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		run.code = process.waitFor();
		return run;
	}

	/** @return the commands the server recorded in sysadmin:command_history, in order */
	List<String> commandHistory() throws Exception {
		// Reading the history needs only the data folder, not the seed.
		System.setProperty("informix.standin.data", data.toString());
		List<String> commands = new ArrayList<>();
		try (Connection connection = DriverManager.getConnection("jdbc:informix-sqli://localhost:22/sysadmin:INFORMIXSERVER="
				+ SERVER + ";user=informix;password=informix");
				ResultSet rows = connection.createStatement().executeQuery(
						"SELECT cmd_executed FROM sysadmin:command_history ORDER BY cmd_number")) {
			while (rows.next())
				commands.add(rows.getString(1));
		}
		return commands;
	}

	/** @return the names of the file entries of a .zip, .tar, .tar.gz or .tar.bz2 archive, sorted */
	static List<String> entries(Path archive) throws IOException {
		List<String> names = new ArrayList<>();
		String name = archive.toString();
		// Directory entries are skipped, so only files are compared.
		if (name.endsWith(".zip")) {
			try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(archive))) {
				for (ZipEntry entry; (entry = zip.getNextEntry()) != null;)
					if (!entry.isDirectory())
						names.add(entry.getName());
			}
		} else {
			InputStream in = Files.newInputStream(archive);
			if (name.endsWith(".gz"))
				in = new GZIPInputStream(in);
			else if (name.endsWith(".bz2") && in.read() == 'B' && in.read() == 'Z')
				in = new CBZip2InputStream(in);
			try (TarInputStream tar = new TarInputStream(in)) {
				for (TarEntry entry; (entry = tar.getNextEntry()) != null;)
					if (!entry.isDirectory())
						names.add(entry.getName());
			}
		}
		// Names are sorted, so the order the archive was written in does not matter.
		Collections.sort(names);
		return names;
	}
}
