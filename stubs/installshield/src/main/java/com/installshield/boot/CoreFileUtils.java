/*
 * Stand-in for InstallShield's com.installshield.boot.CoreFileUtils. Not the maker's code: written from its callers.
 */
package com.installshield.boot;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public class CoreFileUtils {

    /** Creates a new temporary directory; returns its path. */
    public static String createTempDir() throws IOException {
        return Files.createTempDirectory("ishield").toFile().getAbsolutePath();
    }

    /** Copies the whole input to the output and closes both. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try (InputStream i = in; OutputStream o = out) {
            i.transferTo(o);
        }
    }
}
