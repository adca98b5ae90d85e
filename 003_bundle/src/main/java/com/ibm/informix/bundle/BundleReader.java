package com.ibm.informix.bundle;

import com.ibm.informix.configuration.InformixInstance;

import java.io.File;
import java.util.ArrayList;

public class BundleReader {

    public interface BundleReaderListener {
        
        /**
         * @param file
         * @param cpath
         *            the path of the file relative to the Informix directory
         */
        public void process(File file, String cpath);
    }

    private final String informixDir;

    private final ArrayList<BundleReaderListener> bundleReaderListeners;

    /**
     * Creates a new Bundle Reader object using the specified installed Informix 
     * instance to provide information about the installed product files.
     * 
     * @param instance
     */
    public BundleReader(final InformixInstance instance) {
        super();
        String temp = instance.getInformixDir();
        // Ensures a trailing separator so that cutting this prefix in readFiles leaves a relative
        // path with no leading separator, e.g. "/opt/ifx/" plus "bin/x" gives "bin/x".
        if (!temp.endsWith(File.separator)) {
            temp += File.separator;
        }
        this.informixDir = temp;
        this.bundleReaderListeners = new ArrayList<BundleReaderListener>(1);
    }

    public boolean registerListener(final BundleReaderListener bundleReaderListener) {
        return this.bundleReaderListeners.add(bundleReaderListener);
    }

    public void readBundle() {
        final File dir = new File(this.informixDir);
        this.readFiles(dir);
    }

    /**
     * Recursively reads files.
     * 
     * @param dir
     */
    private void readFiles(final File dir) {

        for (File f : dir.listFiles()) {
            final String path = f.getAbsolutePath().substring(this.informixDir.length());
            for (BundleReaderListener listener : this.bundleReaderListeners) {
                // Unreadable entries are never reported, and unreadable directories are not
                // descended into. A directory is reported before its contents.
                if (f.canRead()) {
                    listener.process(f, path);
                }
            }

            if (f.isDirectory() && f.canRead()) {
                this.readFiles(f);
            }
        }
    }
}
