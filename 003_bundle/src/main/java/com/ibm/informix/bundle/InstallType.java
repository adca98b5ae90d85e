/*
 * Builds named sets of bundle member ids from the install_type.xml resource. getInstallTypes reads
 * that document and creates one InstallType for each Type element, naming it through
 * BundleMessages from its TypeId. It then fills the type with the whitespace-separated ids found
 * under its Package, Feature and FeatureMember children, in that order. Members are kept as plain
 * strings, and the set collapses duplicates.
 */
package com.ibm.informix.bundle;

import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameter;
import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameterXmlConverter;
import com.ibm.informix.bundle.message.BundleMessages;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/*
N.B.. Execution of this code requires an xml file called install_type.xml.
 */

/**
 * An <code>InstallType</code> represents a logical grouping of bundle
 * contents.  It is used to create fixed sets of bundle contents for
 * installation and other such logical  contexts.
 *
 */
public class InstallType
		{
	private static final String TAG = "Type" ;
	private static final String TYPEID = "TypeId" ;
	private static final String PACKAGE = "Package" ;
	private static final String FEATURE = "Feature" ;
	private static final String FEATUREMEMBER = "FeatureMember" ;
	
	private final String name ;
	/**
	 * Ids of every kind read by findAddMembers (package, feature or feature member) are mixed in
	 * this one set.
	 */
	private final Set<String> bundleMembers ;
			
	public InstallType(String name)
	{
		super() ;
		this.name = name ;	
		this.bundleMembers = new HashSet<String>() ;
	}
	
	public String getName()
	{
		return this.name ;
	}
	
	public boolean add (String bundleMember)
	{
		return this.bundleMembers.add(bundleMember) ;
	}
	
	public Set<String> getBundleMembers()
	{
		// Read-only view, so ids added later through add still show through it.
		return Collections.unmodifiableSet(this.bundleMembers) ;
	}
	
	public static Set<InstallType> getInstallTypes() throws Exception
	{

		InputStream xmlStream = Utility.getInstallTypeStream() ;

		HierarchicalParameter installTypesParm = HierarchicalParameterXmlConverter.getSharedInstance().read(xmlStream) ;
		// InstallType does not override equals, so two Type elements with the same name still give
		// two entries here.
		Set<InstallType> installTypes = new HashSet<InstallType>() ;
		for (HierarchicalParameter installTypeParm : Utility.getAllMatching(installTypesParm, TAG))
		{
			String name = Utility.getFirstMatching(installTypeParm, TYPEID).getValue();
			name = BundleMessages.getName(name);
			InstallType it = new InstallType(name);

			// If reading one tag throws, the later tags are skipped but ids already added stay, so
			// a type may be only partly filled.
			try
			{
				findAddMembers(it, installTypeParm, PACKAGE) ;
				findAddMembers(it, installTypeParm, FEATURE) ;
				findAddMembers(it, installTypeParm, FEATUREMEMBER) ;		
			}
			catch (Exception e)
			{
				// an install type without members is still kept
			}
			
			installTypes.add(it) ;
		}

		return installTypes ;
	}
	
	private static void findAddMembers(InstallType it, HierarchicalParameter installTypeParm, String secondTag)
	{
		for (HierarchicalParameter bundleMembersParm : Utility.getAllMatching(installTypeParm, secondTag))
		{
			String bundleMemberIdList = bundleMembersParm.getValue() ;
			// Runs of whitespace count as one separator, so "a  b\nc" gives the three ids a, b and
			// c.
			String[] bundleMembers = bundleMemberIdList.split("\\s+") ;
			addBundleMembers(it, bundleMembers);
		}
	}
	
	private static void addBundleMembers(InstallType it, String [] bundleMembers)
	{
		for (String bundleMember : bundleMembers)
		{
			it.add(bundleMember) ;
		}
	}


}
