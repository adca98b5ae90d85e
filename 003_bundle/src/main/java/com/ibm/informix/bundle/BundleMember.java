/*
 * Common view of bundle entries: id, display name, description, parent and owning bundle.
 */
package com.ibm.informix.bundle;

public interface BundleMember {

    public String getId();

    public String getName();

    public String getDescription();

    public BundleMember getParent();

    public Bundle getBundle();
}
