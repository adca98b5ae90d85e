/*
 * Stand-in for com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameterXmlConverter of the IBM com.ibm.arcs
 * library, written from its callers: reads an XML document into a HierarchicalParameter tree and writes one out;
 * validates a document against an XML schema.
 */
package com.ibm.arcs.basic.parameter.hierarchical;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class HierarchicalParameterXmlConverter {

	private static final HierarchicalParameterXmlConverter sharedInstance = new HierarchicalParameterXmlConverter();

	public static HierarchicalParameterXmlConverter getSharedInstance() {
		return sharedInstance;
	}

	/**
	 * @return the root element of the document and all below it
	 */
	public HierarchicalParameter read(InputStream xml) throws CoreException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document document = factory.newDocumentBuilder().parse(xml);
			return toParameter(document.getDocumentElement(), null);
		} catch (Exception e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.ibm.arcs", "unable to read XML", e));
		}
	}

	private static HierarchicalParameter toParameter(Element element, HierarchicalParameter parent) {
		StringBuilder text = new StringBuilder();
		boolean hasChildElements = false;
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				hasChildElements = true;
			} else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(child.getNodeValue());
			}
		}
		// a leaf keeps its text as it is; a node with children keeps only text that is not layout
		String value = text.toString();
		if (hasChildElements) {
			value = value.trim().isEmpty() ? null : value.trim();
		}
		HierarchicalParameter parameter = new HierarchicalParameter(element.getTagName(), value, parent);
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			parameter.putAttribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				toParameter((Element) child, parameter);
			}
		}
		return parameter;
	}

	/**
	 * @return whether the document is valid against the XML schema
	 * @throws CoreException if the document or the schema cannot be read
	 */
	public static boolean validateXmlStream(InputStream xml, InputStream schema) throws CoreException {
		try {
			SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new StreamSource(schema))
					.newValidator().validate(new StreamSource(xml));
			return true;
		} catch (SAXException e) {
			return false;
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.ibm.arcs", "unable to read XML", e));
		}
	}

	/**
	 * @return the tree as an indented XML document
	 */
	public String toXmlString(HierarchicalParameter parameter) {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			document.appendChild(toElement(parameter, document));
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(document), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			throw new IllegalStateException("unable to write XML", e);
		}
	}

	private static Element toElement(HierarchicalParameter parameter, Document document) {
		Element element = document.createElement(parameter.getKey());
		for (HierarchicalParameter attribute : parameter.getAttributes()) {
			element.setAttribute(attribute.getKey(), attribute.getValue());
		}
		if (parameter.getValue() != null) {
			element.appendChild(document.createTextNode(parameter.getValue()));
		}
		for (HierarchicalParameter child : parameter.getChildren()) {
			element.appendChild(toElement(child, document));
		}
		return element;
	}
}
