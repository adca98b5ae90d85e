/*
 * Converts an InformixLogicalLog to a HierarchicalParameter tree and back. Writing creates a root
 * node for the object's class and hangs one child per setting on it, each value as text; reading
 * looks up the same four tags, parses them and sets them on a fresh InformixLogicalLog. Both
 * directions use the shared tag constants, so a renamed tag no longer matches trees written under
 * the old name.
 */
package com.ibm.informix.configuration.logging;

import com.ibm.arcs.basic.number.NaturalNumber;
import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameter;
import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameterSearches;
import com.ibm.arcs.basic.strings.IStringMatcher;
import com.ibm.arcs.basic.strings.StringMatcherExact;
import com.ibm.arcs.basic.unit.ByteValue;
import com.ibm.arcs.serialization.xml.AbstractXmlSerializer;
import com.ibm.arcs.serialization.xml.catalog.XmlSerializerCatalog;
import com.ibm.arcs.serialization.xml.serializer.ObjectSerializer;

import org.eclipse.core.runtime.CoreException;

public class InformixLogicalLogXmlSerializer extends AbstractXmlSerializer
{
	private final static String TAG_NUMBERLOGFILES = "numberLogFiles";
	
	private final static String TAG_LOGFILESIZE = "logFileSize";
	
	private final static String TAG_BUFFERSIZE = "bufferSize";
	
	private final static String TAG_DYNAMICLOGGINGMODE = "dynamicLoggingMode";
	
	/**
	 * Built once from the tag constants used when writing, so reading searches for the names
	 * writing produces.
	 */
	private final static IStringMatcher numberLogFilesTagMatcher = new StringMatcherExact (TAG_NUMBERLOGFILES);
	
	private final static IStringMatcher logFileSizeTagMatcher = new StringMatcherExact (TAG_LOGFILESIZE);
	
	private final static IStringMatcher bufferSizeTagMatcher = new StringMatcherExact (TAG_BUFFERSIZE);
	
	private final static IStringMatcher dynamicLoggingModeTagMatcher = new StringMatcherExact (TAG_DYNAMICLOGGINGMODE);
	
	@Override
	public boolean accepts (Class<?> clazz)
	{
		// Uses equals on the class, so only InformixLogicalLog itself is accepted, not a subclass.
		return clazz.equals (InformixLogicalLog.class);
	}
	
	@Override
	public HierarchicalParameter toHierarchicalParameter (Object object, XmlSerializerCatalog catalog)
	{
		// A null object fails at getClass with NullPointerException; any other class gets
		// IllegalArgumentException.
		if (accepts (object.getClass ()))
		{
			InformixLogicalLog logicialLog = (InformixLogicalLog) object;
			
			HierarchicalParameter result = ObjectSerializer.createRootNode (object.getClass (), catalog);
			
			// each child node attaches itself to the root node
			new HierarchicalParameter (TAG_NUMBERLOGFILES, logicialLog.getNumberOfLogFiles ().toString (), result);
			
			new HierarchicalParameter (TAG_LOGFILESIZE, logicialLog.getLogFileSize ().toString (), result);
			
			new HierarchicalParameter (TAG_BUFFERSIZE, logicialLog.getBufferSize ().toString (), result);
			
			// The mode is written as a decimal integer such as "2", which fromXml reads back with
			// Integer.parseInt.
			new HierarchicalParameter (TAG_DYNAMICLOGGINGMODE, Integer.toString (logicialLog.getDynamicLoggingMode ()), result);
			
			return result;
		}
		
		else
		{
			throw new IllegalArgumentException ("unsupported object type");
		}
	}
	
	@Override
	public Object fromXml (HierarchicalParameter xml, XmlSerializerCatalog catalog) throws CoreException
	{
		// All four values are read before the log is built; they must parse with
		// NaturalNumber.valueOf, the ByteValue string constructor and Integer.parseInt.
		String numberLogFilesValue = HierarchicalParameterSearches.getFirstMatchingKey (xml, numberLogFilesTagMatcher).getValue ();
			
		String logFileSizeValue = HierarchicalParameterSearches.getFirstMatchingKey (xml, logFileSizeTagMatcher).getValue ();
		
		String bufferSizeValue = HierarchicalParameterSearches.getFirstMatchingKey (xml, bufferSizeTagMatcher).getValue ();
		
		String loggingModeValue = HierarchicalParameterSearches.getFirstMatchingKey (xml, dynamicLoggingModeTagMatcher).getValue ();
		
		// Starts from constructor defaults, but all four settings are overwritten below.
		InformixLogicalLog logicalLog=new InformixLogicalLog();
		
		logicalLog.setNumberOfLogFiles (NaturalNumber.valueOf (numberLogFilesValue));
		
		logicalLog.setLogFileSize (new ByteValue (logFileSizeValue));
		
		logicalLog.setBufferSize (new ByteValue (bufferSizeValue));
		
		// A mode outside 0-2, such as "5", makes setDynamicLoggingMode throw
		// IllegalArgumentException.
		logicalLog.setDynamicLoggingMode (Integer.parseInt (loggingModeValue));
		
		return logicalLog;
	}
}
