/*
 * Lists the supported archive formats with their file extensions and maps a file name to a format
 * by its ending.
 */
package com.ibm.informix.deploy.archive;

public enum Format {
    BZIP2 (".tar.bz2"),
    GZIP  (".tar.gz"),
    TAR   (".tar"),
    ZIP   (".zip");

    private final String extension;

    private Format(final String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return this.extension;
    }

    public static Format getFormatForFile(String filename) {

        for (Format format : values()) {
            // Case-sensitive match on the ending; a name with none of these extensions yields
            // null.
            if (filename.endsWith(format.getExtension())) {
                return format;
            }
        }

        return null;
    }
    
    public static Format getDefault() {
        return GZIP;
    }
}
