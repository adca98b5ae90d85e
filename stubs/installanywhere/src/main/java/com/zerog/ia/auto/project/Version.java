/*
 * Stand-in for InstallAnywhere's com.zerog.ia.auto.project.Version: the product version of a project, kept in
 * the attributes of its productVersion element (see ProjectAutomation).
 */
package com.zerog.ia.auto.project;

import org.w3c.dom.Element;

public class Version {

    private final Element element;

    Version(Element element) {
        this.element = element;
    }

    public void setMajor(int major) {
        element.setAttribute("major", Integer.toString(major));
    }

    public void setMinor(int minor) {
        element.setAttribute("minor", Integer.toString(minor));
    }

    public void setRevision(char revision) {
        element.setAttribute("revision", String.valueOf(revision));
    }

    public void setSubRevision(int subRevision) {
        element.setAttribute("subRevision", Integer.toString(subRevision));
    }
}
