/*
 * Top-level container for the features of a bundle. Features are kept in a map keyed by id and
 * ordered by the shared Utility comparator. put and remove also update the owning bundle's member
 * index, so lookups by id work both here and on the bundle. A package registers itself with its
 * bundle on construction, and convert builds one from a Package XML element and its Feature
 * children.
 */
package com.ibm.informix.bundle;

import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameter;
import com.ibm.informix.bundle.message.BundleMessages;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * A <code>Package</code> can be thought of as the 'default' container provided
 * which associates only with the parent <code>Bundle</code>.
 *
 */
public class Package implements IBundleContainer
{
      static final String TAG = "Package" ;
      private static final String PACKAGE_NAME_TAG = "PackageName" ;
      String packageId ;
      private final Bundle parent ;
      private final Map<String,Feature> featureMap ;
      
      Package(Bundle parent, String packageId)
      {
            super() ;
            this.parent = parent ;
            this.packageId = packageId ;
            // Because this is a TreeMap, keys are found and ordered by this comparator rather than
            // by equals.
            this.featureMap = new TreeMap<String,Feature>(Utility.getComparator()) ;
            // Registration happens in the constructor, so every Package is known to its bundle
            // from the start.
            parent.putPackage(this) ;
      }
      
      /* (non-Javadoc)
	 * @see com.ibm.informix.bundle.IBundleContainer#getId()
	 */
      public String getId() { return packageId ; }
      
      public String getName()
      {
    	  return BundleMessages.getName(packageId);
      }
      
      public String getDescription()
      {
    	  return BundleMessages.getDescription(packageId);
      }
      
      /* (non-Javadoc)
	 * @see com.ibm.informix.bundle.IBundleContainer#getParent()
	 */
      public BundleMember getParent() { return null ; }
      
      /* (non-Javadoc)
	 * @see com.ibm.informix.bundle.IBundleContainer#getBundle()
	 */
      public Bundle getBundle() { return this.parent ; }
       
      
      /* (non-Javadoc)
	 * @see com.ibm.informix.bundle.IBundleContainer#put(com.ibm.informix.bundle.
	 * Feature)
	 */
      public Feature put(Feature feature)
      {
            this.parent.putMember(feature) ;
            // Setting the parent makes this package the feature's container even if it was held by
            // another one before.
            feature.parent = this ;
            // Returns the feature previously stored under the same id, or null.
            return this.featureMap.put(feature.getId(), feature) ;
      }
      
      /* (non-Javadoc)
	 * @see
	 * com.ibm.informix.bundle.IBundleContainer#remove(com.ibm.informix.bundle
	 * .Feature)
	 */
      public Feature remove(Feature feature)
      {
            this.parent.removeMember(feature.getId()) ;
            // Returns the removed feature, or null if no feature with that id is held.
            return this.featureMap.remove(feature.getId()) ;
	  }

      /* (non-Javadoc)
	 * @see com.ibm.informix.bundle.IBundleContainer#get(java.lang.String)
	 */
      public Feature get(String id)
	  {
		    return this.featureMap.get(id) ;
	  }
      
      /**
       * Live view in comparator order that reflects later put and remove calls.
       */
      public Collection<Feature> getFeatures() { return this.featureMap.values() ; }
      
      // static convert method for HierarchicalParameter xml processing
      static Package convert(HierarchicalParameter parm, Bundle bundle) throws Exception
      {
            String packageId = Utility.getFirstMatching(parm,PACKAGE_NAME_TAG).getValue() ;
            Package package_ = new Package(bundle, packageId) ;
            for (HierarchicalParameter featurep : Utility.getAllMatching(parm, "Feature"))
            {
                  Feature.convert(featurep, package_) ;
            }
            return package_ ;
      }
}
