/*
 * Validates an XML file against the Informix.xsd schema in the directory given by
 * InformixXML.getDirectoryPath. Each validateXML call first rebuilds a shared static Validator
 * from that schema, leaving it null when the schema cannot be read or parsed, then validates the
 * file with it. Every failure is logged and reported as false, and the message of the latest SAX
 * validation error is kept in static state for getSQLExceptionMessage.
 */
package com.ibm.informix.configuration.xml;

import java.io.File;
import java.io.IOException;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class InformixXSD {
	public static final String xsdFileName = "Informix.xsd";
	
	private static Logger log;
	private static String sqlSAXExceptionError = null;
	private static Validator validator = null;
	
	// Static initializer: set up the logger
	static {
		configureLog();
	}
	
	public static boolean validateXML(File file) {
		// The validator is rebuilt from the XSD on every call; a failed load sets it to null,
		// which the check below turns into false.
		loadSchemaValidator();
		if (validator == null) {
			return false;
		}
		
		StreamSource xmlFile = new StreamSource(file);
		boolean valid = validateStreamSource(xmlFile);
		return valid;
	}
	
	public static String getXSDLocalPath() throws IOException {
		String relPath = InformixXML.getDirectoryPath() + File.separator + xsdFileName;
		log.debug("XSD Local Path: " + relPath);
		return relPath;
	}
	
	public static String getSQLExceptionMessage() {
		// Returns the stored message from its first single quote onward, so a SAX validation
		// failure must come first and its message must contain a quote.
		return sqlSAXExceptionError.substring(sqlSAXExceptionError.indexOf("'"));
	}
	
	/** 
	 * Obtain the class logger if it has not been set yet.
	 */
	private static void configureLog() {
		if (log == null) {
			log = LoggerFactory.getLogger(InformixXSD.class);
		}
	}
	
	private static void loadSchemaValidator() {
		try {
			String xsdLocalPath = getXSDLocalPath();
			StreamSource xsdFile = new StreamSource(xsdLocalPath);
			SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			Schema schema = factory.newSchema(xsdFile);
			Validator newValidator = schema.newValidator();
			// Block external DTDs and entities in the validated documents
			newValidator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			newValidator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
			validator = newValidator;
		} catch (IOException ioException) {
			validator = null;
			log.error("Error while reading Informix XSD file", ioException);
		} catch (SAXException se) {
			validator = null;
			log.error("Error making schema with xsdFile in InformixXSD.java", se);
		}
	}
	
	private static boolean validateStreamSource(StreamSource xmlFile) {
		try {
			validator.validate(xmlFile);
		} catch (SAXException e) {
			// Kept for getSQLExceptionMessage; an IOException below leaves the previous message in
			// place.
			sqlSAXExceptionError = e.getMessage();
			log.error("SAXException while validating ", e);
			return false;
		} catch (IOException e) {
			log.error("Error with validation in InformixXSD.java", e);
			return false;
		}
		return true;
	}
}
