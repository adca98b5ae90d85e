/*
 * Classifies installed file paths into features by matching them against regex patterns mapped to
 * features. A path matching an exclusion pattern yields no member. A path matching no pattern is
 * placed in a catch-all Miscellaneous feature under a Miscellaneous package. A path matching any
 * other pattern gets a new FeatureMember under that pattern's feature.
 */
package com.ibm.informix.bundle;

import com.ibm.informix.bundle.message.Messages;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class Extension {
    
    private final Package unknownPackage;
    
    private final Feature unknownFeature;
    
    private final Feature devNull;

    private final Map<String, Feature> extensions;
    
    Extension(final Bundle bundle) {
        super();
        this.unknownPackage = new Package(bundle, Messages.InstalledBundle_Miscellaneous);
        this.unknownFeature = new Feature(this.unknownPackage, Messages.InstalledBundle_Miscellaneous);
        this.devNull = new Feature(this.unknownPackage, Messages.InstalledBundle_Miscellaneous);
        
        // Patterns are kept in reverse case-insensitive order; the first match wins.
        this.extensions = new TreeMap<String, Feature>(new Comparator<String>() {
        
            public int compare(final String o1, final String o2) {
                // Reversed operands give descending order, and patterns equal apart from case
                // count as one key, so a later put replaces the earlier one.
                return o2.toLowerCase().compareTo(o1.toLowerCase());
            }
        });
        // Exclusions are added only after the map exists; putting the same pattern text later
        // replaces the exclusion's feature.
        this.init();
    }
    
    private void init() {
        this.exclude("tmp/.*");
        this.exclude("etc/\\.conf\\..*");
        this.exclude("etc/\\.infos\\..*");
        this.exclude("bin/configuration/org\\.eclipse.*");
    }
    
    Feature put(final String pattern, final Feature feature) {
        return this.extensions.put(pattern, feature);
    }
    
    /**
     * @param path
     * @param type
     * @return the new member, or null if the path is excluded
     */
    FeatureMember put(final String path, final FeatureMember.Type type) {
        Feature parent = this.getFeature(path);
        
        if ( parent == null ) {
            parent = this.unknownFeature;
        } else if ( parent.equals(this.devNull) ) {
            // Feature does not override equals, so this is an identity check; unknownFeature has
            // the same id but is a separate object, so it is not excluded.
            return null;
        }
        return new FeatureMember(path, type, null, parent);
    }
    
    void exclude(final String pattern) {
        this.extensions.put(pattern, this.devNull);
    }

    private Feature getFeature(final String path) {
        
        // Pattern.matches must match the whole path, so "tmp/a" matches "tmp/.*" but "x/tmp/a"
        // does not; the first match in descending key order decides.
        for ( String pattern: this.extensions.keySet() ) {
            if ( Pattern.matches(pattern, path) ) {
                return this.extensions.get(pattern);
            }
        }
        return null;
    }
}
