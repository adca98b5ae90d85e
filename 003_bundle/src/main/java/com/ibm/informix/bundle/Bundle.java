package com.ibm.informix.bundle;

import com.ibm.arcs.basic.strings.IStringMatcher;
import com.ibm.arcs.host.KernelType;
import com.ibm.informix.configuration.Platform;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents an Informix Bundle.
 */
public class Bundle {

    /**
     * {@value}
     */
    final static String TAG = "Bundle";

    /**
     * {@value}
     */
    final static String NAME_TAG = "BundleName";

    /**
     * {@value}
     */
    final static String VERSION_TAG = "BundleVersion";

    /**
     * Read by FeatureMember to choose names and extensions for the current kernel, bits and ISA.
     */
    final Platform platform;

    /**
     * Holds packages only. Every package is also in bundleMembers under the same id.
     */
    private final Map<String, Package> packageMap;

    /**
     * Holds packages, features and feature groups by id, so an id must be unique across all kinds.
     * Putting a second member with the same id replaces the first.
     */
    private final Map<String, BundleMember> bundleMembers;

    /**
     * Keyed by FeatureMember.getName(), which can differ from the id by a platform extension or a
     * specific target name. On Windows the key is lower-cased.
     */
    private final Map<String, FeatureMember> fileToFeatureMap;

    private final Extension extension;

    private String bundleName;

    private String bundleVersion;

    Bundle(final Platform platform, final String bundleName, final String bundleVersion) {
        this.platform = platform;
        this.bundleName = bundleName;
        this.bundleVersion = bundleVersion;
        this.packageMap = new HashMap<String, Package>();
        this.fileToFeatureMap = new HashMap<String, FeatureMember>();        // NOT KEYED ON BUNDLE MEMBER ID!!
        this.bundleMembers = new HashMap<String, BundleMember>();
        this.extension = new Extension(this);
    }

    /**
     * The name of this bundle.
     * 
     * @return The name of this bundle.
     */
    public String getBundleName() {
        return this.bundleName;
    }

    /**
     * The name of this bundle.
     * 
     * @param bundleName 
     *                  The new name for this bundle
     */
    void setBundleName(final String bundleName) {
        this.bundleName = bundleName;
    }

    /**
     * The version of this bundle.
     * 
     * @return The version of this bundle.
     */
    public String getBundleVersion() {
        return this.bundleVersion;
    }

    /**
     * The version of this bundle.
     * 
     * @param version
     *            The new version for this bundle
     */
    void setBundleVersion(final String version) {
        this.bundleVersion = version;
    }

    /**
     * Put a package into the bundle members map and into the packages map.
     * 
     * @param pakage
     * @return
     */
    public Package putPackage(final Package pakage) {
        // Both maps must be updated together so that getMember finds packages. Returns the package
        // that had the same id before, if any.
        this.putMember(pakage);
        return this.packageMap.put(pakage.getId(), pakage);
    }

    public Package getPackage(final String packageId) {
        return this.packageMap.get(packageId);
    }

    public Collection<Package> getPackages() {
        return this.packageMap.values();
    }

    public Package removePackage(final Package pakage) {
        this.removeMember(pakage.getId());
        return this.packageMap.remove(pakage.getId());
    }

    public BundleMember getMember(final String id) {
        return this.bundleMembers.get(id);
    }

    BundleMember putMember(final BundleMember member) {
        return this.bundleMembers.put(member.getId(), member);
    }

    BundleMember removeMember(final String id) {
        return this.bundleMembers.remove(id);
    }

    Extension getExtension() {
        return this.extension;
    }

    /**
     * Matches by exact, case-sensitive equality. A null argument to matches throws
     * NullPointerException.
     */
    static IStringMatcher getMatcher(final String value) {
        return new IStringMatcher() {

            /**
             * {@inheritDoc}
             */
            public boolean matches(final String string) {
                return string.equals(value);
            }
        };
    }

    /**
     * On Windows names are folded to lower case, so "Foo.DLL" and "foo.dll" share one entry.
     * getFeatureMember folds the same way so that lookups agree. Returns the member this one
     * replaced.
     */
    FeatureMember registerFeatureMember(final FeatureMember member) {
        if ( this.platform.getKernelType() == KernelType.Windows ) {
            return this.fileToFeatureMap.put(member.getName().toLowerCase(), member);
        }
        return this.fileToFeatureMap.put(member.getName(), member);
    }

    FeatureMember getFeatureMember(String path) {
        if ( this.platform.getKernelType() == KernelType.Windows ) {
            path = path.toLowerCase();
        }
        return this.fileToFeatureMap.get(path);
    }

    /**
     * Get the number of FeatureMembers contained in this Bundle.
     * 
     * @return the number of FeatureMembers contained in this Bundle.
     */
    int getFeatureMemberCount() {
        // Counts distinct names, not parent links. A member shared by several features counts
        // once.
        return this.fileToFeatureMap.size();
    }

    public Collection<FeatureMember> getFeatureMembers() {
        return this.fileToFeatureMap.values();
    }
}
