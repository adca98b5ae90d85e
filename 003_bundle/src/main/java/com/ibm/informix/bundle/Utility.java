/*
 * Gathers helpers that the bundle classes share. It opens the XML resources (master document, its
 * extension, the schema and the install types) from the classpath or from the Informix directory.
 * It also normalises directory paths to end in a separator, wraps hierarchical parameter searches
 * with the matcher from Bundle, and hands out one shared string comparator.
 */
package com.ibm.informix.bundle;

import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameter;
import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameterSearches;
import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameterXmlConverter;
import com.ibm.informix.configuration.InformixInstance;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;

/**
 * <code>Utility</code> contains multiple general purpose utility methods.
 * 
 *
 */
public class Utility
{
      /**
       * Class used for resource lookups; the resource names start with "/", so they resolve from
       * the classpath root.
       */
      private static final Class<?> CLASS = new Utility().getClass() ;
      private static final Comparator<String> COMPARATOR = new Compare() ;
      private static final String MD_NAME = "/ids_master_doc.xml" ;
      private static final String MD_EXT_NAME = "/ids_master_doc_ext.xml" ;
      private static final String MD_SCHEMA_NAME = "/ids_schema.xsd" ;
      private static final String MD_PATH = "etc" ;
      private static final String INS_NAME = "/install_type.xml" ;
      
      // Try to get master document from $INFORMIXDIR/etc directory.  If it
      // does not exist or cannot be read, use the master doc from the jar
      // file instead.
      
      static InputStream getMasterDocStream(InformixInstance instance)
      {
          try
          {
        	  // For example, "/opt/ifx" gives "/opt/ifx/etc/ids_master_doc.xml".
        	  String infDir = getPathWithSeparator(instance.getInformixDir()) + MD_PATH + MD_NAME;
        	  File file = new File(infDir) ;
        	  if (file.exists()) 
        	  {
        		  InputStream icsDTD = CLASS.getResourceAsStream(MD_SCHEMA_NAME);

        		  // the validation result does not decide which document is used
        		  HierarchicalParameterXmlConverter.validateXmlStream(new FileInputStream(file), icsDTD) ;
        		  // A fresh stream is opened for the caller because the first one was handed to
        		  // validation; if anything in this block throws, the packaged copy is returned
        		  // instead.
        		  return new FileInputStream(file) ;
              }
          }
          catch (Exception x)
          {
          }
          
          return getMasterDocStream() ;
      }
      
      static InputStream getMasterDocStream()
      {
            // getResourceAsStream returns null when the resource is not on the classpath.
            return CLASS.getResourceAsStream(MD_NAME) ;
      }
      
      static InputStream getMasterDocExtStream()
      {
            return CLASS.getResourceAsStream(MD_EXT_NAME) ;
      }
      
      static InputStream getInstallTypeStream()
      {
            return CLASS.getResourceAsStream(INS_NAME) ;
      }
      
      public static String getPathWithSeparator(String directory) 
      {
    	  // directory must be non-null; with "/" as separator, "/opt/ifx" becomes "/opt/ifx/", and
    	  // input already ending in the separator comes back unchanged.
    	  if (directory.endsWith(File.separator))
    	  {
    		  return directory;
    	  }
    	  else
    	  {
    		  // we want to make sure that we always append relative paths onto an existing directory
    		  return directory + File.separator;
    	  }
      }
      
      static List<HierarchicalParameter> getAllMatching(HierarchicalParameter source,
                                                        final String match)
      {
            return HierarchicalParameterSearches.getAllMatchingKeys(source,
                  Bundle.getMatcher(match),
                  1) ;
      } 
      
      static HierarchicalParameter getFirstMatching(HierarchicalParameter source, final String match)
            throws IllegalArgumentException
      {
            try
            {
                  return HierarchicalParameterSearches.getFirstMatchingKey(source,Bundle.getMatcher(match)) ;
            }
            catch (CoreException x)
            {
                  // Only the cause of the CoreException is kept, rethrown unchecked so callers
                  // need not declare CoreException.
                  throw new IllegalArgumentException(x.getCause()) ;
            }
      }
      
      /**
       * One instance is shared by every caller, including the feature map of each Package.
       */
      static Comparator<String> getComparator() { return COMPARATOR ; }
}
