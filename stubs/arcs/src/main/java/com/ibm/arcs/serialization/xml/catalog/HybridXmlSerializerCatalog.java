/*
 * Stand-in for com.ibm.arcs.serialization.xml.catalog.HybridXmlSerializerCatalog of the IBM com.ibm.arcs library,
 * written from its callers. The shared catalog holds the serializers registered by every module on the class path:
 * each line KEY=serializer class of a META-INF/xml-serializers.properties file registers one serializer, whose
 * objects are written under the element name KEY.
 */
package com.ibm.arcs.serialization.xml.catalog;

import com.ibm.arcs.serialization.xml.AbstractXmlSerializer;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class HybridXmlSerializerCatalog implements XmlSerializerCatalog {

	private static final String REGISTRATIONS = "META-INF/xml-serializers.properties";

	private static HybridXmlSerializerCatalog sharedInstance;

	private final Map<String, AbstractXmlSerializer> serializers = new LinkedHashMap<String, AbstractXmlSerializer>();

	public static synchronized HybridXmlSerializerCatalog getSharedInstance() {
		if (sharedInstance == null) {
			sharedInstance = new HybridXmlSerializerCatalog(Thread.currentThread().getContextClassLoader());
		}
		return sharedInstance;
	}

	private HybridXmlSerializerCatalog(ClassLoader loader) {
		try {
			Enumeration<URL> files = loader.getResources(REGISTRATIONS);
			while (files.hasMoreElements()) {
				Properties registrations = new Properties();
				try (InputStream in = files.nextElement().openStream()) {
					registrations.load(in);
				}
				for (String key : registrations.stringPropertyNames()) {
					serializers.put(key, (AbstractXmlSerializer) loader
							.loadClass(registrations.getProperty(key).trim()).getDeclaredConstructor().newInstance());
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("unable to load the serializers registered in " + REGISTRATIONS, e);
		}
	}

	public AbstractXmlSerializer getSerializerForClass(Class<?> type) throws CoreException {
		for (AbstractXmlSerializer serializer : serializers.values()) {
			if (serializer.accepts(type)) {
				return serializer;
			}
		}
		throw new CoreException(new Status(IStatus.ERROR, "com.ibm.arcs", "no XML serializer for " + type.getName()));
	}

	public String getKeyForClass(Class<?> type) {
		for (Map.Entry<String, AbstractXmlSerializer> entry : serializers.entrySet()) {
			if (entry.getValue().accepts(type)) {
				return entry.getKey();
			}
		}
		return type.getName();
	}
}
