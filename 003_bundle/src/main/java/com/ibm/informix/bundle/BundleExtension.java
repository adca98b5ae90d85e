package com.ibm.informix.bundle;

import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameter;
import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameterXmlConverter;

/**
 * Reads the master extension document and merges its packages, feature groups, features, file
 * patterns and dependencies into an existing bundle.
 */
public class BundleExtension {

    /**
     * Identifies a package.
     */
    private static final String PACKAGE_ID_TAG       = "PackageId";

    /**
     * Allows one package to replace another.
     */
    private static final String PACKAGE_REPLACES_TAG = "PackageReplaces";

    /**
     * Identifies a feature.
     */
    private static final String FEATURE_ID_TAG       = "FeatureId";

    /**
     * Identifies a file pattern belonging to a feature.
     */
    private static final String FEATURE_PATTERN_TAG  = "FeaturePattern";

    /**
     * Creates a new Bundle Extension.
     */
    private BundleExtension() {
        super();
    }

    /**
     * Packages are applied in document order. A later element with an id already present extends
     * that package instead of creating a new one.
     */
    static void process(final Bundle bundle) throws Exception {
        for ( HierarchicalParameter param: Utility.getAllMatching(
            HierarchicalParameterXmlConverter.getSharedInstance().read(Utility.getMasterDocExtStream()),
            "Package")) {
            
            BundleExtension.convert(param, bundle);
        }
    }

    private static void convert(final HierarchicalParameter parameter, final Bundle bundle) throws Exception {
        final String packageId = Utility.getFirstMatching(parameter, PACKAGE_ID_TAG).getValue();
        String lookupId = null;
        
        // PackageReplaces is optional. getFirstMatching throws IllegalArgumentException when the
        // tag is absent, which leaves lookupId null.
        try {
            lookupId = Utility.getFirstMatching(parameter, PACKAGE_REPLACES_TAG).getValue();
        } catch (IllegalArgumentException e1) {
        	// do nothing
        }
        
        // See if a package with this id has already been installed 
        Package pakage = (Package) bundle.getMember(packageId);

        // If it has not and we have a lookup id, see if a package with that
        // id has already been installed
        if ( pakage == null ) {
            if (lookupId != null) {
                pakage = (Package) bundle.getMember(lookupId);
            }
            // Renames the replaced package. It must leave both maps under its old id before the id
            // changes, or the old key would stay behind. It is then re-added under the new id.
            if (pakage != null) {
                bundle.removePackage(pakage);
                pakage.packageId = packageId;
                bundle.putPackage(pakage);
            } else {
                pakage = new Package(bundle, packageId);
            }
        }

        // Process all features explicitly contained by the package.
        for ( HierarchicalParameter paramFeature: Utility.getAllMatching(parameter, Feature.TAG) ) {
            BundleExtension.convertFeature(paramFeature, pakage);
        }

        // Process all the feature groups contained by the package.
        for ( HierarchicalParameter paramFeatureGroup: Utility.getAllMatching(parameter, FeatureGroup.TAG)) {
            // Groups are handled after the package's direct features. A feature listed in both
            // places therefore ends up in the group.
            BundleExtension.convert(paramFeatureGroup, pakage);
        }
    }

    /**
     * Reuses an existing member with the same id. That member must be a FeatureGroup, or the cast
     * throws ClassCastException.
     */
    private static FeatureGroup convert(final HierarchicalParameter parameter, final IBundleContainer parent)
            throws Exception {
        final String id = Utility.getFirstMatching(parameter, FEATURE_ID_TAG).getValue();
        FeatureGroup featureGroup = (FeatureGroup) parent.getBundle().getMember(id);

        if ( featureGroup == null ) {
            featureGroup = new FeatureGroup(parent, id);
        }

        for ( HierarchicalParameter paramFeature: Utility.getAllMatching(parameter, Feature.TAG) ) {
            BundleExtension.convertFeature(paramFeature, featureGroup);
        }

        return featureGroup;
    }

    private static void convertFeature(final HierarchicalParameter parameter, final IBundleContainer parent)
            throws Exception {
        final String id = Utility.getFirstMatching(parameter, FEATURE_ID_TAG).getValue();
        Feature feature = (Feature) parent.getBundle().getMember(id);

        if ( feature == null ) {
            feature = new Feature(parent, id);
        } else if ( parent instanceof FeatureGroup ) {
            feature.getParent().remove(feature);
            parent.put(feature);
        }

        try {
            // Each pattern is a regular expression over relative paths. The same pattern, ignoring
            // case, given twice keeps the later feature.
            for ( HierarchicalParameter paramPatternSet: Utility.getAllMatching(parameter, FEATURE_PATTERN_TAG) ) {
                final String pattern = paramPatternSet.getValue();
                parent.getBundle().getExtension().put(pattern, feature);
            }
        } catch (IllegalArgumentException e) {
            // do nothing - suppressing the exception 
            //               when there's no pattern to add
        }
        
        try {
            for ( HierarchicalParameter paramDependencySet: Utility.getAllMatching(parameter, Feature.FEATURE_DEPENDS_ON_TAG) ) {
                // Ids are separated by any run of whitespace, e.g. "core  net\tssl" gives core,
                // net and ssl. Duplicates collapse because dependencies is a set.
                final String[] dependencies = paramDependencySet.getValue().split("\\s+");
                for ( String s: dependencies ) {
                    feature.addDependency(s);
                }
            }
        } catch (IllegalArgumentException e) {
            // do nothing - suppressing the exception 
            //               when there's no dependency to add
        }
    }
}
