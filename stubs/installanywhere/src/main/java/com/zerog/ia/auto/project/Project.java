/*
 * Stand-in for InstallAnywhere's com.zerog.ia.auto.project.Project: a loaded project file (see ProjectAutomation).
 */
package com.zerog.ia.auto.project;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Project {

    private final Document document;

    Project(Document document) {
        this.document = document;
    }

    Document document() {
        return document;
    }

    public ProjectDescription getProjectDescription() {
        NodeList nodes = document.getElementsByTagName("productVersion");
        if (nodes.getLength() == 0)
            throw new IllegalStateException("The project has no productVersion element");
        return new ProjectDescription(new Version((Element) nodes.item(0)));
    }
}
