/*
 * Loads the complete bundle definition from the master XML document. That is the copy packaged
 * with the code, or for an instance a copy found under its Informix directory, with the packaged
 * copy as fallback. init replaces the placeholder name and empty version given to super with
 * BundleName and BundleVersion, converts each Package element into this bundle, and then applies
 * BundleExtension.
 */
package com.ibm.informix.bundle;

import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameter;
import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameterXmlConverter;
import com.ibm.informix.configuration.InformixInstance;
import com.ibm.informix.configuration.Platform;

import java.io.InputStream;

/**
 * <code>MasterBundle</code> represents the complete informix bundle of an arbitrary
 * version of Informix.
 * 
 *
 */
public class MasterBundle extends Bundle
{
      public MasterBundle(Platform platform) throws Exception
      {
            super(platform, "Master Bundle", "") ;
            init(Utility.getMasterDocStream()) ;
      }
      
      public MasterBundle(InformixInstance instance) throws Exception
      {
            super(instance.getServerPlatform(), "Master Bundle", "") ;
            init(Utility.getMasterDocStream(instance)) ;
      }
      
      private void init(InputStream xmlStream) throws Exception
      {
            HierarchicalParameter master = HierarchicalParameterXmlConverter.getSharedInstance().read(xmlStream) ;
            setBundleName(Utility.getFirstMatching(master,"BundleName").getValue()) ;
            setBundleVersion(Utility.getFirstMatching(master,"BundleVersion").getValue()) ;
            for (HierarchicalParameter packagep : Utility.getAllMatching(master, Package.TAG))
            {
                  Package.convert(packagep, this) ;
            }
            
            // A failing extension step is ignored, so the bundle still holds the packages read
            // from the document.
            try { BundleExtension.process(this) ; } catch (Exception e) { }
      }
}
