/*
 * Manages the krakatoa directory under extend. createJRElnk makes a symbolic link to a given path.
 * Uninstall deletes that directory tree depth first without entering linked directories, then
 * removes extend and the install directory if they are left empty. Install does nothing.
 */
package com.ibm.informix.install.ia;

import com.ibm.informix.install.NativeAPI;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ProcessKrakatoa extends InformixCustomCodeAction {

    NativeAPI        nativeApi     = NativeAPI.Get();

    /**
     * Creates a symbolic link at jreLnk pointing to krakatoaPath; any failure, such as a file
     * already at jreLnk, is logged and not thrown.
     */
    public void createJRElnk( IAProxy iaProxy, String krakatoaPath, String jreLnk) {

        Path Target = Paths.get(krakatoaPath);
        Path Link = Paths.get(jreLnk);
        
        NativeAPI.htEnter(2, "NativeAPI:createJRElnk");
        
        try {
            Files.createSymbolicLink(Link, Target);
        } catch (Exception e) {
            nativeApi.logError(-1, "Error: Could not create krakatoa jre link.", e);
        }
        NativeAPI.htExit(2, 0);
    }
    
    // InformixCustomCodeAction Interface implementation
    @Override
    public void install(InstallerProxy ip) throws InstallException {
    }

    /*
     * Removes the krakatoa directory manually, without following
     * symbolic links into their targets.
     */
    
    @Override
    public void uninstall(UninstallerProxy up) throws InstallException {
        String installDir = up.substitute("$USER_INSTALL_DIR$$/$extend$/$krakatoa$/$");
        
        File krakatoaDirectory = new File(installDir);
        try {
            recursiveDelete(krakatoaDirectory);
            
            // Also remove our own directories if they are empty
            krakatoaDirectory = new File(up.substitute("$USER_INSTALL_DIR$$/$extend"));
            krakatoaDirectory.delete();
            krakatoaDirectory = new File(up.substitute("$USER_INSTALL_DIR$"));
            krakatoaDirectory.delete();
        } catch (Exception e) {
            NativeAPI.logJavaException("Error: Could not remove krakatoa directory", e);
        }
    }

    /**
     * A path counts as a link when its canonical form differs from its absolute form, which holds
     * for a link anywhere along the path. If resolution fails it is treated as a link, so deletion
     * never descends into it.
     */
    private static boolean isLink(File path) {
        try {
            return !path.getAbsolutePath().equals(path.getCanonicalPath());
        } catch (IOException e) {
            return true;
        }
    }

    public static void recursiveDelete(File fd) {
        // If it is a link we do not go down
        if (fd.isDirectory() && !isLink(fd)) {
            File[] children = fd.listFiles();
            for (File child : children) {
                recursiveDelete(child);
            }
        }
        // Underlying files and folders are deleted; we can delete this now
        if (!fd.delete()) {
            NativeAPI.writelog("WARNING: Could not remove '" + fd.getAbsolutePath() + "'");
        }
    }

}
