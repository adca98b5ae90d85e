/*
 * Pairs a target name with the platforms it applies to. convert takes the name from the
 * SpecificTargetName child of an element and the platform list from that element's platform
 * attribute, split on whitespace. The constructor then maps each token through
 * PlatformNameType.getType.
 */
package com.ibm.informix.bundle;

import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameter;
import com.ibm.informix.configuration.PlatformNameType;

class SpecificTargetName
{
      private final String name ;
      private final PlatformNameType [] platforms ;
      
      static final String TAG = "SpecificTargetName" ;
      static final String PLATFORM_TAG = "platform" ;
      
      SpecificTargetName(String name, String [] platforms)
      {
            super() ;
            this.name = name ;
            // One entry per token in the same order, so "p1 p2" gives two platforms.
            this.platforms = new PlatformNameType [platforms.length] ;
            for (int i=0; i < this.platforms.length; ++i)
            {
                  this.platforms [i] = PlatformNameType.getType(platforms[i]) ;
            }
      }

      String getName() { return this.name ; }
      
      /**
       * Returns the stored array itself, so callers share the same entries.
       */
      public PlatformNameType[] getPlatforms() { return this.platforms ; }

      // static convert method for HierarchicalParameter xml processing
      static SpecificTargetName convert(HierarchicalParameter parm)
            throws Exception
      {
            HierarchicalParameter target = Utility.getFirstMatching(parm,
                  TAG);
            String name = target.getValue();
            String platformList = parm.getAttribute(PLATFORM_TAG).getValue() ;
            String [] platforms = platformList.split("\\s+") ;
            return new SpecificTargetName(name, platforms);
      }
}
