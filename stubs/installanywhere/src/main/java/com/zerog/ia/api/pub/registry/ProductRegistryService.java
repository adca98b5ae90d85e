/*
 * Stand-in for InstallAnywhere's com.zerog.ia.api.pub.registry.ProductRegistryService: the host's registry of
 * installed products. Not the maker's code. The installed products are read from the file named by the system
 * property "installanywhere.products" (none when it is not set), one a line: name, location and unique id
 * separated by tabs.
 */
package com.zerog.ia.api.pub.registry;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class ProductRegistryService {

    /** The products whose unique id is the one given, or all of them for null. */
    public Product[] getProducts(String uniqueID) {
        List<Product> all = new ArrayList<Product>();
        String file = System.getProperty("installanywhere.products");
        try {
            for (String line : file == null ? new ArrayList<String>() : Files.readAllLines(Paths.get(file))) {
                String[] f = line.split("\t");
                if (f.length == 3)
                    all.add(new Product(f[0], f[2], f[1]));
            }
        } catch (IOException e) {
            // an unreadable file lists no products
        }
        List<Product> found = new ArrayList<Product>();
        for (Product p : all)
            if (uniqueID == null || uniqueID.equals(p.getUniqueID()))
                found.add(p);
        return found.toArray(new Product[0]);
    }
}
