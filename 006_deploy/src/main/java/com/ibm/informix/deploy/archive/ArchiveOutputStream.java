package com.ibm.informix.deploy.archive;

import java.io.File;
import java.io.OutputStream;

/**
 * Interface for performing OutputStream
 *   Create an OutputStream with the appropriate ArchiveOutputStream
 *   Write a TarEntry/ZipEntry header
 *   Write the file contents to the archive
 *   Close the TarEntry/ZipEntry
 *   Close the archive file
 */
interface ArchiveOutputStream {
    /**
     * Called once, before any entry; the implementations here return null from getOutputStream
     * until then.
     */
    public void createOutputStream() throws Exception;
    public java.io.OutputStream getOutputStream();
    /**
     * Each entry must be closed with closeEntry before the next one or close.
     */
    public void putNextEntry(File source, String entryName) throws Exception;
    public void closeEntry() throws Exception;
    public void close() throws Exception;
}
