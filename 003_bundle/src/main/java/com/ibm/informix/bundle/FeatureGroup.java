/*
 * A feature that also holds child features, kept in a map sorted with Utility.getComparator.
 * Adding or removing a child also updates the bundle-wide member map. Adding a child also makes
 * this group the child's parent. The group finds its bundle through its own parent container.
 */
package com.ibm.informix.bundle;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

public class FeatureGroup extends Feature implements IBundleContainer {

    private final Map<String, Feature> features;

    /**
     * {@value}
     */
    final static String TAG = "FeatureGroup";

    FeatureGroup(final IBundleContainer bundleContainer, final String featureId) {
        super(bundleContainer, featureId);
        // Assigned after super returns, by which time Feature's constructor has already put this
        // group into its parent container.
        this.features = new TreeMap<String, Feature>(Utility.getComparator());
    }

    /**
     * @see com.ibm.informix.bundle.IBundleContainer#put(com.ibm.informix.bundle.Feature)
     */
    public Feature put(final Feature feature) {
        this.getBundle().putMember(feature);
        // Repointing the parent lets a feature moved here from another container resolve its
        // bundle and later removal through this group.
        feature.parent = this;
        return this.features.put(feature.getId(), feature);
    }

    /**
     * @see com.ibm.informix.bundle.IBundleContainer#get(String)
     */
    public Feature get(final String id) {
        return this.features.get(id);
    }

    /**
     * @see com.ibm.informix.bundle.IBundleContainer#remove(Feature)
     */
    public Feature remove(final Feature feature) {
        this.getBundle().removeMember(feature.getId());
        return this.features.remove(feature.getId());
    }

    /**
     * @see com.ibm.informix.bundle.IBundleContainer#getBundle()
     */
    public Bundle getBundle() {
        return this.getParent().getBundle();
    }

    public Collection<Feature> getFeatures() {
        return this.features.values();
    }
}
