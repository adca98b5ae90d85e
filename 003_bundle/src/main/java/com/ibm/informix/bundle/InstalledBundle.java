/*
 * Builds a bundle that describes the files actually present in an Informix instance. The
 * constructor first loads the MasterBundle for the instance and excludes from its extension every
 * dbspace chunk file under the Informix directory. Only then does a BundleReader walk the
 * installation, calling InformixBundleReader.process for each file. process matches each file to a
 * master feature member, or adds it to the master extension, and copies the chain of features,
 * groups and packages above it into this bundle on demand through recurse. cleanup finally drops
 * packages that were left without content.
 */
package com.ibm.informix.bundle;

import com.ibm.arcs.host.KernelType;
import com.ibm.informix.bundle.message.Messages;
import com.ibm.informix.configuration.InformixInstance;
import com.ibm.informix.configuration.space.InformixChunk;
import com.ibm.informix.configuration.space.InformixDataSpace;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class InstalledBundle extends Bundle
{
      /**
       * Reference definition that installed files are matched against; the inner listener reads it
       * too.
       */
      final MasterBundle masterBundle ;
      
      // The instance this bundle was read from.
      
      private final InformixInstance informixInstance ;
      public InformixInstance getInformixInstance() { return informixInstance ; }
      
      public InstalledBundle(InformixInstance instance) throws Exception
      {
            super(instance.getServerPlatform(),
                  instance.getDatabaseServerName().getName(),
                  instance.getInformixVersion().getVersionString());
            this.informixInstance = instance ;
            
            this.masterBundle = new MasterBundle(instance) ;

            // get chunks for any DBspaces
            // exclude these files from bundle
            // add to bundle the other files

            String informixDirectory = Utility.getPathWithSeparator(instance.getInformixDir()) ;
            if (!new File(informixDirectory).isDirectory())
            {
                  throw new IllegalArgumentException(Messages.InstalledBundle_NotDirectory + ' ' + informixDirectory) ;
            }
            Collection<InformixDataSpace> dbspaces = instance.getInformixDataSpaces() ;
            Iterator<InformixDataSpace> it = dbspaces.iterator() ;
            while (it.hasNext())
            {
                  for (InformixChunk chunk : it.next().getChunks())
                  {
                        // The chunk path is put in canonical form before it is compared against
                        // the Informix directory prefix.
                        String path = new File(chunk.getPath()).getCanonicalPath() ;
                        if (path.startsWith(informixDirectory))
                        {
                              // For "/opt/ifx/" and a chunk at "/opt/ifx/dbs/root", index is 9 and
                              // the relative path is "dbs/root".
                              int index = informixDirectory.length() ;
                              if (!informixDirectory.endsWith(File.separator))
                              {
                                    ++index ;
                              }

                              String relativePath = path.substring(index) ;
                              if (masterBundle.platform.getKernelType() == KernelType.Windows)
                              {
                                    // On a Windows kernel, backslashes become forward slashes and
                                    // case is folded, so "DBS\Root" gives "dbs/root".
                                    relativePath = relativePath.replace('\\', '/').toLowerCase() ;
                              }
                              
                              // Wraps the relative path in \Q and \E, the java.util.regex markers
                              // that make the enclosed text match literally.
                              masterBundle.getExtension().exclude('\\' + "Q" + relativePath + '\\' + "E") ;
                        }
                  }
            }

            BundleReader reader = new BundleReader(instance) ;
            // The listener must be registered before readBundle, which drives process for the
            // entries it finds.
            reader.registerListener(new InformixBundleReader(this)) ;
            reader.readBundle() ;
           
            // Runs after every file has been read, because packages only gain features while files
            // are processed.
            cleanup() ;
      }
      
      /*
       * Remove 'empty' packages.
       */
      private void cleanup()
      {
          // Packages to drop are gathered first and removed in a second loop, so the collection
          // being iterated is not changed during iteration.
          List<Package> removeList = new ArrayList<Package>() ;
          for (Package p : this.getPackages())
          {
              boolean keep = false ;
              for (Feature f : p.getFeatures())
              {
                  // A feature group keeps its package even when empty; a plain feature keeps it
                  // only when it holds at least one member.
                  if (f instanceof FeatureGroup)
                  {
                      keep = true ;
                      break ;
                  }
                  else if (f.getFeatureMembers().size() > 0)
                  {
                      keep = true ;
                      break ;
                  }
              }
              
              if (!keep)
              {
                  removeList.add(p) ;
              }
          }
          
          for (Package p : removeList)
          {
              this.removePackage(p) ;
          }
      }
      
      class InformixBundleReader implements com.ibm.informix.bundle.BundleReader.BundleReaderListener
      {
              private final InstalledBundle installedBundle ;
              
              InformixBundleReader(InstalledBundle installedBundle)
              {
                      this.installedBundle = installedBundle ;
              }
              
              public void process(File file, String path)
              {
                      if (file.isDirectory())
                      {
                              return ;
                      }
                      
                      if (masterBundle.platform.getKernelType() == KernelType.Windows)
                      {
                              // Forward slashes make the path match the keys of the master bundle.
                              path = path.replace('\\', '/') ;
                      }
                      
                      FeatureMember fm = masterBundle.getFeatureMember(path) ;
                      if (null == fm)
                      {
                              // Files the master does not know are added to its extension as File
                              // members; a null result means nothing was recorded, and the file is
                              // skipped.
                              fm = masterBundle.getExtension().put(path, FeatureMember.Type.File) ;
                              if (null == fm)
                              {
                                      return ;
                              }
                      }
                      
                      fm.setFile(file) ;
                      registerFeatureMember(fm) ;
                      
                      List<Feature> parents = fm.getParents() ;
                      List<Feature> memberList = new ArrayList<Feature>(2) ;
                      // Each master parent's counterpart gets the member and is then compared with
                      // the counterparts of earlier parents. With parents A and B where B depends
                      // on A, the member ends up only in A, whichever order they are listed in.
                      for (Feature parent : parents)
                      {
                              Feature feature = (Feature) recurse(parent) ;
                              feature.putFeatureMember(fm) ;
                              for (Feature member : memberList)
                              {
                                      if (feature.dependsOn(member))
                                      {
                                              feature.remove(fm) ;
                                      }
                                      else if (member.dependsOn(feature))
                                      {
                                              member.remove(fm) ;
                                      }
                              }
                              memberList.add(feature) ;
                      }
              }
              
              private BundleMember recurse(BundleMember child)
              {
                      // An existing counterpart with the same id is returned as is; otherwise one
                      // is built, with its parents resolved first.
                      BundleMember newParent = installedBundle.getMember(child.getId()) ;
                      if (newParent == null)
                      {
                              // FeatureGroup is a Feature (cleanup tests for it on a Feature), so
                              // it is checked first to be copied as a group and not as a plain
                              // feature.
                              if (child instanceof FeatureGroup)
                              {
                                      return new FeatureGroup((IBundleContainer) recurse(child.getParent()),
                                                              child.getId()) ;
                              }
                              else if (child instanceof Feature)
                              {
                                      Feature newMemberFeature = new Feature((IBundleContainer) recurse(child.getParent()),
                                                                              child.getId()) ;
                                      // Only the dependency ids are copied here; members arrive
                                      // later through putFeatureMember in process.
                                      Feature oldMemberFeature = (Feature) child ;
                                      Iterator<String> dependencies = oldMemberFeature.getDependencies().iterator() ;
                                      while (dependencies.hasNext())
                                      {
                                              newMemberFeature.addDependency(dependencies.next()) ;
                                      }
                                      return newMemberFeature ;
                              }
                              else if (child instanceof Package)
                              {
                                      // Packages are the top of the chain and attach directly to
                                      // this bundle.
                                      return new Package(installedBundle, child.getId()) ;
                              }
                      }
                      
                      return newParent ;
              }
      }
}
