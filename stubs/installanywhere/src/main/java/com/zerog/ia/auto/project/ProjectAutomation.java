/*
 * Stand-in for InstallAnywhere's project automation API (com.zerog.ia.auto.project.ProjectAutomation). A plain
 * stand-in of the InstallAnywhere designer: a project file is read and written as XML; its product version is
 * the first element named "productVersion", with the attributes major, minor, revision and subRevision.
 */
package com.zerog.ia.auto.project;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class ProjectAutomation {

    /** Where the InstallAnywhere designer is installed; the stand-in needs no files from it. */
    public static void setIALocation(String location) {
    }

    public static Project loadProject(String file) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file));
            return new Project(doc);
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot load the project " + file + ": " + e.getMessage(), e);
        }
    }

    public static void saveProject(Project project, String file) {
        try {
            TransformerFactory.newInstance().newTransformer()
                    .transform(new DOMSource(project.document()), new StreamResult(new File(file)));
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot save the project " + file + ": " + e.getMessage(), e);
        }
    }
}
