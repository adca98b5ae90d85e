/*
 * Stand-in for InstallAnywhere's com.zerog.ia.api.pub.registry.Product: one product in the host's registry.
 * Not the maker's code.
 */
package com.zerog.ia.api.pub.registry;

public class Product {

    private final String name;
    private final String uniqueID;
    private final String location;

    public Product(String name, String uniqueID, String location) {
        this.name = name;
        this.uniqueID = uniqueID;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public String getLocation() {
        return location;
    }
}
