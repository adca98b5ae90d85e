/*
 * A feature is a named grouping of installed file members inside a package or feature group, plus
 * a set of feature ids it depends on. Creating a Feature immediately adds it to its container.
 * Adding a member for the first time also records it in the bundle's path lookup. convert builds
 * or reuses a feature from a parameter tree and attaches its members.
 */
package com.ibm.informix.bundle;

import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameter;
import com.ibm.informix.bundle.message.BundleMessages;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class Feature implements BundleMember {

    /**
     * {@value}
     */
    final static String TAG = "Feature";

    /**
     * {@value}
     */
    final static String FEATURE_ID_TAG = "FeatureName";

    final static String FEATURE_DEPENDS_ON_TAG = "FeatureDependsOn";
    final static String FEATURE_OPTIONAL_DEPENDENCY_TAG = "OptionalDependency";

    private final String featureId;
    
    /**
     * Package-visible because FeatureGroup.put reassigns it when a feature is moved into a group.
     */
    IBundleContainer parent;

    private final Map<String, FeatureMember> featureMembers;
    
    private final Set<String> dependencies;

    Feature(final IBundleContainer bundleContainer, final String featureId) {
        super();
        this.featureId = featureId;
        this.parent = bundleContainer;
        this.dependencies = new TreeSet<String>();
        // Member ids compare case-insensitively, so "Bin/X" and "bin/x" share one entry and
        // lookups by path ignore case.
        this.featureMembers = new TreeMap<String, FeatureMember>(new Comparator<String>() {

            public int compare(final String o1, final String o2) {
                return o1.toLowerCase().compareTo(o2.toLowerCase());
            }
        });
        // Runs during construction, so the new feature is already held by its container before the
        // caller gets it.
        bundleContainer.put(this);
    }

    public String getId() {
        return this.featureId;
    }
    
    public String getName() {
        return getName(this.featureId);
    }
    
    public static String getName(final String id) {
        return BundleMessages.getName(id);
    }

    public String getDescription() {
        return BundleMessages.getDescription(this.featureId);
    }

    public IBundleContainer getParent() {
        return this.parent;
    }

    public Bundle getBundle() {
        return this.parent.getBundle();
    }

    public FeatureMember putFeatureMember(final FeatureMember featureMember) {
        // A returned old member means the id was already present, so only a first insert registers
        // the member in the bundle under its name.
        final FeatureMember fm = this.featureMembers.put(featureMember.getId(), featureMember); 
        if (fm == null) {
            this.parent.getBundle().registerFeatureMember(featureMember);
        }
        return fm;
    }

    public FeatureMember remove(final FeatureMember featureMember) {
        return this.featureMembers.remove(featureMember.getId());
    }

    public Collection<FeatureMember> getFeatureMembers() {
        return Collections.unmodifiableCollection(this.featureMembers.values());
    }

    public FeatureMember getFeatureMember(final String path) {
        return this.featureMembers.get(path);
    }

	/**
	 * Adds a new dependency to this Feature.
	 * 
	 * @param dependency
	 *            the featureId of the dependency to add.
	 */
	public void addDependency(final String dependency) {
		this.dependencies.add(dependency);
	}

	public Set<String> getDependencies() {
		return Collections.unmodifiableSet(this.dependencies);
	}

	public boolean dependsOn(final Feature feature) {
		// Compares by id string alone, so any feature carrying that id counts.
		return this.dependencies.contains(feature.getId());
	}

    /**
     * @param parameter 
     *                 A parameter
     * @param parent 
     *                 The parent
     */
    static Feature convert(final HierarchicalParameter parameter, final IBundleContainer parent) throws Exception {
        final String id = Utility.getFirstMatching(parameter, Feature.FEATURE_ID_TAG).getValue();
        // An existing member with this id is reused, so repeated entries for one feature merge
        // their members instead of making a second feature.
        Feature feature = (Feature) parent.getBundle().getMember(id);

        if ( feature == null ) {
            feature = new Feature(parent, id);
        }

        for ( HierarchicalParameter param: Utility.getAllMatching(parameter, FeatureMember.TAG) ) {
            // FeatureMember.convert may attach a member already known to the bundle by name rather
            // than create a new one.
            FeatureMember.convert(param, feature);
        }

        return feature;
    }
}
