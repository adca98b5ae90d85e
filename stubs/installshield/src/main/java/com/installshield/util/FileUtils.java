/*
 * Stand-in for InstallShield's com.installshield.util.FileUtils: temporary files and directories, done for real.
 * Not the maker's code: written from its callers in com.ibm.informix.install.
 */
package com.installshield.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {

    /** Copies what the URL points to into a new temporary directory, under the given name; returns its path. */
    public static String createTempFile(URL source, String name) throws IOException {
        if (source == null)
            throw new IOException("No resource to extract as " + name);
        File dir = Files.createTempDirectory("ishield").toFile();
        dir.deleteOnExit();
        File target = new File(dir, name);
        try (InputStream in = source.openStream()) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        target.deleteOnExit();
        return target.getAbsolutePath();
    }

    /** Creates an empty temporary file; returns its path. */
    public static String createTempFile() throws IOException {
        File f = File.createTempFile("ishield", null);
        f.deleteOnExit();
        return f.getAbsolutePath();
    }

    /** Creates the directory and its missing parents. */
    public static void createDirs(File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new IOException("Cannot create directory " + dir);
    }
}
