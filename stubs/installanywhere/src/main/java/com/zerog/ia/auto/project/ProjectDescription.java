/*
 * Stand-in for InstallAnywhere's com.zerog.ia.auto.project.ProjectDescription (see ProjectAutomation).
 */
package com.zerog.ia.auto.project;

public class ProjectDescription {

    private final Version productVersion;

    ProjectDescription(Version productVersion) {
        this.productVersion = productVersion;
    }

    public Version getProductVersion() {
        return productVersion;
    }
}
