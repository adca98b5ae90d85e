package com.ibm.informix.deploy.archive;

import com.ibm.arcs.basic.tuple.ImmutablePair;
import com.ibm.arcs.basic.tuple.Pair;

import java.util.Vector;

/**
 * File bundle. Each source file is associated with a destination path in the
 * bundle.
 * 
 * A source prefix and suffix are applied to the source file names, and a
 * destination prefix and suffix to the destination file names.
 */
public class FileBundle {

  private final String sourcePrefix, destinationPrefix, sourceSuffix,
      destinationSuffix;
  private final Vector<Pair<String, String>> fileList;

  private int i;

  public FileBundle() {
    this("", "", "", "");
  }

  /**
   * 
   * @param sourcePrefix
   * @param sourceSuffix
   * @param destinationPrefix
   * @param destinationSuffix
   */
  public FileBundle(
      String sourcePrefix,
      String sourceSuffix,
      String destinationPrefix,
      String destinationSuffix) {

    this.sourcePrefix = sourcePrefix;
    this.sourceSuffix = sourceSuffix;

    this.destinationPrefix = destinationPrefix;
    this.destinationSuffix = destinationSuffix;

    this.fileList = new Vector<Pair<String, String>>();

    this.reset();
  }

  /**
   * Add a file to the list. The destination file name is the same as the source.
   * @param fileName
   * @return true if the file is added
   */
  public boolean addFile(String fileName) {

    return addFile(fileName, fileName);
  }
  
  /**
   * Add a file to the list
   * 
   * @param sourceFileName
   * @param destinationFileName
   * @return true if the file is added
   */
  public boolean addFile(String sourceFileName, String destinationFileName) {
    
    // Duplicates are kept and archived again.
    return fileList
        .add(new ImmutablePair<String, String>(sourceFileName, destinationFileName));
  }

  public boolean isEmpty() {

    return this.fileList.isEmpty();
  }

  public int size() {

    return this.fileList.size();
  }

  /**
   * Increment to the next element in the file list
   * 
   * @return true if successful
   */
  public boolean next() {

    // Once past the end, further calls keep returning false until reset.
    if (++this.i < this.fileList.size()) {
      return true;
    }

    return false;
  }

  /**
   * Set the counter to just before the first element
   */
  public void reset() {

    this.i = -1;
  }

  /**
   * Get source prefix + source name + source suffix for the current element
   * 
   * @return the source file name
   */
  public String getSourceFileName() {

    // Throws if next has not returned true since the last reset. With prefix "/base/" and suffix
    // "" the entry "a.txt" gives "/base/a.txt".
    return this.sourcePrefix + this.fileList.get(this.i).getFirst()
        + this.sourceSuffix;
  }

  /**
   * Get destination prefix + destination name + destination suffix for the
   * current element
   * 
   * @return the destination file name
   */
  public String getDestinationFileName() {

    return this.destinationPrefix + this.fileList.get(this.i).getSecond()
        + this.destinationSuffix;
  }

}
