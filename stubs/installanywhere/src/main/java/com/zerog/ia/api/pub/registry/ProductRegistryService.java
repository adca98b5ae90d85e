/*
 * Stand-in for InstallAnywhere's com.zerog.ia.api.pub.registry.ProductRegistryService: the host's registry of
 * installed products. Not the maker's code.
 */
package com.zerog.ia.api.pub.registry;

import java.util.ArrayList;
import java.util.List;

public class ProductRegistryService {

    private final List<Product> products = new ArrayList<Product>();

    public void register(Product product) {
        products.add(product);
    }

    /** The registered products whose unique id is the one given, or all of them for null. */
    public Product[] getProducts(String uniqueID) {
        List<Product> found = new ArrayList<Product>();
        for (Product p : products)
            if (uniqueID == null || uniqueID.equals(p.getUniqueID()))
                found.add(p);
        return found.toArray(new Product[0]);
    }
}
