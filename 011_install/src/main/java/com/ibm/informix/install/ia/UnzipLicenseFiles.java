/*
 * Extracts a license zip bundled with the installer into a folder under LAP_ROOT. When
 * IAD_CIA_NAME is HCL, in any letter case, it does nothing. It fills defaults for LAP_ROOT,
 * LAP_SWIDTAGFILE and LAP_ZIP_NAME when these are empty. The zip is loaded as the resource
 * $BUILD_SOURCE$/<name>.zip and copied to a temporary file. Each entry is then recreated under
 * <root><name>/, directories as folders and files by buffered copy. I/O failures are printed, and
 * the install continues.
 */
package com.ibm.informix.install.ia;

import com.installshield.util.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnzipLicenseFiles extends CustomCodeAction
{

    public UnzipLicenseFiles()
    {
        super();
    }

    @Override
    public String getInstallStatusMessage()
    {
        // Both status messages are the class's toString text.
        return(this.getClass().toString());
    }

    @Override
    public String getUninstallStatusMessage()
    {
        return(this.getClass().toString());
    }

    @Override
    public void install( InstallerProxy prox ) throws InstallException
    { boolean dbg = prox.substitute("$DEBUG$").equals("TRUE");
      String zipn = prox.substitute("$LAP_ZIP_NAME$");
      String zipr = prox.substitute("$LAP_ROOT$");
      String iad = prox.substitute("$IAD_CIA_NAME$");
      URL zipfile = null;
      if (dbg)
        System.out.println("enter " + this.getClass().toString());

      if (iad.equalsIgnoreCase("HCL"))
      { if (dbg)
          System.out.println("exit " + this.getClass().toString());
        return;
      }

      if (zipr.equals(""))
      { zipr = prox.substitute("$INSTALLER_TEMP_DIR$$/$License$/$");
        prox.setVariable("LAP_ROOT", zipr);
        prox.setVariable("LAP_SWIDTAGFILE", "nofile"); //Set the default to nofile.
      }

      if (zipn.equals(""))
      { zipn = prox.substitute("edition");
        prox.setVariable("LAP_ZIP_NAME", zipn);
      }

      if (dbg)
        System.out.println(prox.substitute("LapZipName:$LAP_ZIP_NAME$\nLAP_ROOT:$LAP_ROOT$"));
      zipfile = prox.getResource("$BUILD_SOURCE$/"+zipn+".zip");
      if (dbg)
        System.out.println("URL:" + zipfile.toString());
      prox.setVariable("LAP.LanguageSet", "4");
      // For example, root "/tmp/License/" and name "edition" give "/tmp/License/edition/", where
      // $/$ is the platform separator; the root is expected to end with a separator.
      String outdir = zipr+zipn+prox.substitute("$/$");
      System.out.println("extract zip to:" + outdir);

      try
      { FileUtils.createDirs(new File(outdir));
        // The resource is copied to a real file so that ZipFile can open it by path.
        String ziptemp = FileUtils.createTempFile(zipfile, zipn+".zip");
        if (dbg)
          System.out.println("Extracted Zip"+ziptemp);

        ZipFile tmp = new ZipFile(ziptemp);
        Enumeration files = tmp.entries();
        while(files.hasMoreElements())
        { ZipEntry source = (ZipEntry)files.nextElement();
          // Entry names are appended directly to outdir, so the entries keep their folder
          // structure.
          File target = new File(outdir+source.getName());
          if (dbg)
            System.out.println("ZipFileContents:"+target.getAbsolutePath());
          if(source.isDirectory())
          { FileUtils.createDirs(target);
          }
          else
          { int BUFFER = 2048;
            byte[] data = new byte[BUFFER];
        
            // Copy the file
            BufferedInputStream  in  = new BufferedInputStream(tmp.getInputStream(source));
            FileOutputStream fos = new FileOutputStream(target);
            BufferedOutputStream out = new BufferedOutputStream(fos, BUFFER);
            int count;
            // read returns -1 at end of stream; only the count bytes actually read are written.
            while ((count = in.read(data,0,BUFFER)) != -1)
            { out.write(data, 0, count);
            }
            out.flush();
            out.close();
          }
        }
        tmp.close();
      }
      catch (IOException e)
      { System.out.println("URL:" + zipfile.getPath());
        e.printStackTrace();
      }
      if (dbg)
        System.out.println("exit " + this.getClass().toString());
    }
   
   @Override
   public void uninstall(UninstallerProxy prox) throws InstallException
   {
   }

}
