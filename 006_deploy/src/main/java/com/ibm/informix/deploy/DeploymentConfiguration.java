/*
 * Holds the options for one deployment run and derives the output file names from them. The
 * snapshot name is either supplied by the user or generated from the template instance's server
 * name, a timestamp and the archive extension. The data-spaces package name is then derived from
 * the snapshot name.
 */
package com.ibm.informix.deploy;

import com.ibm.informix.configuration.InformixInstance;
import com.ibm.informix.deploy.archive.Format;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DeploymentConfiguration {

    /**
     * Set once a snapshot name is supplied, so that a later change of template instance keeps that
     * name instead of discarding it.
     */
    public boolean userFilename = false;
    public boolean includeServer = true;
    public boolean includeData;
    public boolean version, help;
    public boolean verbose;
    public boolean acceptAll;
    public boolean commandLine;

    String snapshotFilename;
    Format archiveFormat;
    public InformixInstance templateInstance;

    public DeploymentConfiguration() throws Exception {
        this.version = false;
        this.help = false;
        this.verbose = false;
        this.acceptAll = false;
        this.commandLine = false;
        this.includeData = false;
        this.archiveFormat = null;
    }

    public InformixInstance getTemplateInstance() {
        return this.templateInstance;
    }

    public void setTemplateInstance(InformixInstance templateInstance) {
        this.templateInstance = templateInstance;
        if (!this.userFilename) {
            this.snapshotFilename = null;
        }
    }

    public String getSnapshotFilename() {
        if (this.snapshotFilename == null) {
            // A generated name is cached, so the timestamp comes from the first call only; for
            // server ol1 with ZIP, the name is ol1_ plus the stamp plus .zip, resolved against the
            // working directory.
            String timestamp = new SimpleDateFormat("_yyyyMMdd-HHmm").format(new Date());
            this.snapshotFilename =
                new File(this.getTemplateInstance().getDatabaseServerName()
                         + timestamp + this.getArchiveFormat().getExtension()).getAbsolutePath();
        }

        // The extension is added to the returned value but not stored, so a user name snap with no
        // format set comes back as snap.tar.gz.
        if (!this.snapshotFilename.endsWith(this.getArchiveFormat().getExtension())) {
           return this.snapshotFilename + this.getArchiveFormat().getExtension();
        } else {
           return this.snapshotFilename;
        }
    }

    public void setSnapshotFilename(String filename) {
        this.snapshotFilename = filename;
        this.userFilename = true;
        // A format set explicitly wins; otherwise it comes from the name's extension, and an
        // unknown extension leaves it null so the default applies.
        if (this.archiveFormat == null) {
            this.setArchiveFormat(Format.getFormatForFile(filename));
        }
    }

    public Format getArchiveFormat() {
        return (this.archiveFormat) == null ?
            Format.getDefault() : this.archiveFormat;
    }

    public void setArchiveFormat(Format format) {
        this.archiveFormat = format;
    }

    public String getSpacesPackageName() {
        String filename = this.getSnapshotFilename();
        Format format = this.getArchiveFormat();
        // The snapshot name always ends with the extension at this point, so snap.tar.gz becomes
        // snap_db.tar.gz.
        int beginExt = filename.lastIndexOf(format.getExtension());
        return filename.substring(0, beginExt) + "_db" + format.getExtension();
    }

    public boolean isComplete() {
        // Incomplete without a template instance, or when neither the server nor the data is
        // included.
        if ((!(this.includeServer) && !(this.includeData))
            || (this.templateInstance == null)) {
            return false;
        }
        return true;
    }

}
