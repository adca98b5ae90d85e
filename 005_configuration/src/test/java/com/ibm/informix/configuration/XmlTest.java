/*
 * Serializes configuration objects to XML through the shared serializer catalog and validates the
 * text against the Informix schema. toXml finds the serializer for the object's class and prints
 * its hierarchical parameter. isValid writes the text to a new temporary file, since the validator
 * takes a File. The logical log is also parsed back and rebuilt by the same serializer, so writing
 * and reading must agree field by field.
 */
package com.ibm.informix.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.arcs.basic.number.NaturalNumber;
import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameter;
import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameterXmlConverter;
import com.ibm.arcs.basic.unit.ByteUnit;
import com.ibm.arcs.basic.unit.ByteValue;
import com.ibm.arcs.serialization.xml.catalog.HybridXmlSerializerCatalog;
import com.ibm.arcs.serialization.xml.catalog.XmlSerializerCatalog;
import com.ibm.informix.configuration.logging.InformixLogicalLog;
import com.ibm.informix.configuration.network.InformixServerNumber;
import com.ibm.informix.configuration.space.InformixDataSpace;
import com.ibm.informix.configuration.xml.InformixXSD;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The configuration objects written to XML by the serializers registered in the catalog, and checked against
 * xml/Informix.xsd.
 */
public class XmlTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * One shared catalog, used to find serializers and also passed into each serializer call.
	 */
	private final XmlSerializerCatalog catalog = HybridXmlSerializerCatalog.getSharedInstance();

	private String toXml(Object object) throws Exception {
		return catalog.getSerializerForClass(object.getClass()).toHierarchicalParameter(object, catalog).toString();
	}

	private boolean isValid(String xml) throws IOException {
		// newFile makes a fresh name on each call, so one test can validate several texts.
		File file = folder.newFile();
		Files.writeString(file.toPath(), xml);
		return InformixXSD.validateXML(file);
	}

	@Test
	public void logicalLogRoundTrip() throws Exception {
		InformixLogicalLog log = new InformixLogicalLog();
		log.setNumberOfLogFiles(new NaturalNumber(8));
		log.setLogFileSize(new ByteValue(20, ByteUnit.MEBIBYTE));
		// Manual allocation reads back as dynamic logging mode 1; a new log writes mode 2, which
		// the invalid-document test edits.
		log.enableManualLogAllocation();
		String xml = toXml(log);
		assertTrue(xml, isValid(xml));

		HierarchicalParameter read = HierarchicalParameterXmlConverter.getSharedInstance()
				.read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		InformixLogicalLog copy = (InformixLogicalLog) catalog.getSerializerForClass(InformixLogicalLog.class).fromXml(read, catalog);
		assertEquals(log.getNumberOfLogFiles(), copy.getNumberOfLogFiles());
		assertEquals("20 MiB", copy.getLogFileSize().toString());
		// The buffer size was never set, so 64 KiB is the value written and read back by default.
		assertEquals("64 KiB", copy.getBufferSize().toString());
		assertEquals(1, copy.getDynamicLoggingMode());
	}

	@Test
	public void dataSpaceServerNumberAndServerModelAreWritten() throws Exception {
		String space = toXml(new InformixDataSpace(2, "datadbs"));
		assertTrue(space, space.contains("<size>268435.456</size>"));
		assertTrue(space, isValid(space));
		String number = toXml(new InformixServerNumber(7));
		// Matches the number as element text without fixing the element's name.
		assertTrue(number, number.contains(">7</"));
		assertTrue(number, isValid(number));
		assertTrue(isValid(toXml(new InformixServerModel())));
	}

	@Test
	public void documentOutsideTheSchemaIsInvalid() throws Exception {
		// Changing the default mode 2 to 3 and leaving everything else as written gives a document
		// the schema rejects.
		String xml = toXml(new InformixLogicalLog()).replace("<dynamicLoggingMode>2<", "<dynamicLoggingMode>3<");
		assertFalse(xml, isValid(xml));
		// A bare root element is refused as well.
		assertFalse(isValid("<informix/>"));
	}
}
