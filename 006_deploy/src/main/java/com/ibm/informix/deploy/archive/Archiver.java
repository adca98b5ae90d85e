package com.ibm.informix.deploy.archive;

import com.ibm.arcs.basic.file.UnixFile;
import com.ibm.arcs.host.HostCatalog;
import com.ibm.arcs.host.KernelType;
import com.ibm.informix.deploy.ProgressPublisher;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.tools.bzip2.CBZip2OutputStream;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarOutputStream;

/**
 * Class for performing archiving operations
 */
public class Archiver extends ProgressPublisher {

  private final static int BUFFER_SIZE = 2048;
  private final static int PERCENTBASE = 100;

  private final FileBundle fileBundle;
  
  public Archiver(FileBundle fileBundle) {
    this.fileBundle = fileBundle;
  }

  /**
   * Create an archive file
   * 
   * @param format ZIP, TAR, GZIP or BZIP2 (.zip, .tar, .tar.gz or .tar.bz2)
   * @param filename full path of the archive to create
   * @throws Exception if an error occurs
   */
  public void create(Format format, String filename) throws Exception {
    
    this.publishStart();
    
    // Rewinds the bundle so the same bundle can be archived more than once.
    this.fileBundle.reset();

    switch (format) {
    case ZIP:
      this.createZip(filename);
      break;
    case TAR:
    case GZIP:
    case BZIP2:
      this.createTar(filename, format);
      break;
    }

    // Only ZIP checks the finished archive against the 4 GiB limit.
    if (format == Format.ZIP) {
      this.validate(new File(filename));
    }
    
    this.publishComplete();
  }

  /**
   * Utility to create a zip archive
   * 
   * @param outputFilename
   *          The full path to where the archive should be created
   * 
   * @throws Exception
   *           If the source file or output file can't be found, or if other
   *           errors occur
   */
  private void createZip(String outputFilename) throws Exception {

    createArchive(new ArchiveOutputStream() {
      private ZipOutputStream zipOutput;
      public void createOutputStream() throws Exception {
        this.zipOutput = new ZipOutputStream(new BufferedOutputStream(
            new FileOutputStream(outputFilename)));
      }
      public java.io.OutputStream getOutputStream() { return zipOutput; }
      public void putNextEntry(File source, String entryName) throws Exception {
        ZipEntry entry = new ZipEntry(entryName);
        zipOutput.putNextEntry(entry);
      }
      public void closeEntry() throws Exception { zipOutput.closeEntry(); }
      public void close() throws Exception { zipOutput.close(); }
    });

  }

  /**
   * Utility to create a tar, tgz or tbz archive
   * 
   * @param outputFilename
   *          The full path to where the archive should be created
   *  
   * @throws Exception
   *           If the source file or output file can't be found, or if other
   *           errors occur
   */
  private void createTar(final String outputFilename, final Format format)
      throws Exception {

    createArchive(new ArchiveOutputStream() {
      final private boolean isUnix = HostCatalog.getLocalHost()
          .getOperatingEnvironment().getKernel().getKernelType() != KernelType.Windows;
      private TarOutputStream tarOutput;
      public void createOutputStream() throws Exception {
        OutputStream os = new BufferedOutputStream(new FileOutputStream(outputFilename));
        switch (format) {
        case BZIP2:
          // CBZip2OutputStream expects the 2 bz2 magic bytes first
          os.write('B');
          os.write('Z');
          os = new CBZip2OutputStream(os);
          break;
        case GZIP:
          os = new GZIPOutputStream(os);
          break;
        default:
          break;
        }
        tarOutput = new TarOutputStream(os);
        // Ant's tar stream rejects names over 100 characters by default; GNU mode stores them as
        // extra header entries.
        tarOutput.setLongFileMode(TarOutputStream.LONGFILE_GNU);
      }
      public java.io.OutputStream getOutputStream() { return tarOutput; }
      public void putNextEntry(File source, String entryName) throws Exception {
        TarEntry entry = new TarEntry(source);
        entry.setName(entryName);

        if (isUnix) {
          try {
            // If the owner, group or mode cannot be read, the entry keeps what TarEntry took from
            // the file.
            setUnixProperties(entry);
          } catch (Exception e) {}
        } else {
          entry.setMode(48); // octal 0060
        }

        tarOutput.putNextEntry(entry);
      }
      public void closeEntry() throws Exception { tarOutput.closeEntry(); }
      public void close() throws Exception { tarOutput.close(); }
    });

  }

  private void createArchive(ArchiveOutputStream archiveOutputStream)
      throws Exception {
    byte buffer[] = new byte[BUFFER_SIZE];
    int fileCount = 0;
    // An empty bundle never enters the loop, so the percentage division below never divides by
    // zero.
    int fileListSize = fileBundle.size();

    // Open the archive stream
    archiveOutputStream.createOutputStream();

    while (this.fileBundle.next()) {
      this
          .publishUpdate(this.fileBundle.getSourceFileName());
      ++fileCount;

      File sourceFile = new File(this.fileBundle.getSourceFileName());

      // Every source file is size-checked, whatever the format.
      this.validate(sourceFile);

      // Set up to the read the input file
      BufferedInputStream in = null;
      if (!sourceFile.isDirectory()) {
        try {
          in = new BufferedInputStream(new FileInputStream(sourceFile));
        } catch (FileNotFoundException e) {
          /*
           * Skip the file if it no longer exists; rethrow if it exists but
           * could not be opened
           */
          if (sourceFile.exists()) {
            throw e;
          }
          // A vanished file is counted but gets no entry and no percentage update.
          continue;
        }
      }

      // Create the next entry for this file
      archiveOutputStream.putNextEntry(sourceFile, this.fileBundle
          .getDestinationFileName());

      // Directories get a header entry with no content.
      if (!sourceFile.isDirectory()) {
        copy(in, archiveOutputStream.getOutputStream(), buffer);
        in.close();
      }
      archiveOutputStream.closeEntry();

      // Integer arithmetic, e.g. 3 of 8 files gives 300 / 8 = 37.
      this.publishUpdate(fileCount * PERCENTBASE / fileListSize);
    }

    archiveOutputStream.close();
  }

  /**
   * Set tarEntry owner, group and mode from the Unix file properties in
   * {@link UnixFile}.
   * 
   * @param entry
   * @throws Exception
   */
  private static void setUnixProperties(final TarEntry entry) throws Exception {
    UnixFile unixFile = new UnixFile(entry.getFile());
    entry.setNames(unixFile.userName, unixFile.groupName);
    entry.setMode(unixFile.mode.getMode());
  }

  /**
   * 2^32 = 4294967296 bytes; a file of exactly this size still passes.
   */
  private static final long MAX_FILE_SIZE = (1l << 32);

  /**
   * Low level file writer
   * 
   * @param in
   * @param out
   * @param buffer
   * @throws Exception
   */
  private static void copy(final InputStream in, final OutputStream out,
      final byte[] buffer) throws Exception {
    int bytesRead;
    // Stops at end of stream, when read returns -1. The buffer is shared by all files.
    while ((bytesRead = in.read(buffer)) > 0) {
      out.write(buffer, 0, bytesRead);
    }
  }

  /**
   * Assure that the source file is below the maximum size which can be written
   * to a ZIP archive via the standard format. If it is too large, then a
   * non-standard extension ZIP64 format is required.
   * 
   * @param file is the source file to write to the archive
   * @throws IllegalArgumentException if the file is larger than 4GB
   */
  private void validate(File file) throws IllegalArgumentException {
    // Assure that the file is not too large to be stored in a zip file
    if (file.length() > MAX_FILE_SIZE) {
      throw new IllegalArgumentException(file.getPath()
          + " is too large (>4GB) for the standard ZIP format: "
          + file.length() + " bytes");
    }
  }

}
