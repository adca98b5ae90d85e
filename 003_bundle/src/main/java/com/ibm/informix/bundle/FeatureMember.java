package com.ibm.informix.bundle;

import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameter;
import com.ibm.arcs.host.KernelType;
import com.ibm.informix.configuration.Platform;
import com.ibm.informix.configuration.PlatformNameType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A file, link or library that belongs to one or more features. The id is the base path, and
 * getName gives the on-disk name.
 */
public class FeatureMember implements BundleMember {

    /**
     * {@value}
     */
    final static String TAG = "FeatureMember";

    /**
     * {@value}
     */
    private static final String ID_TAG = "id";

    /**
     * {@value}
     */
    private static final String TYPE_TAG = "Type";

    public static enum Type {
        Archive, CommandScript, Directory,
        Executable,
        File, 
        Jarfile,
        Link,
        SharedLib,
        SharedLibLink,
        SharedLibSoftLink,
        SoftLink,
        StaticLib,
        InstallOverhead
    }

    private final String id;

    private final Type type;
    
    private final SpecificTargetName specificTargetName;
    
    /**
     * Never empty after construction. The first parent decides getParent and getBundle.
     */
    private final List<Feature> parents;

    private String name;

    private File file;

    FeatureMember(final String id, final Type type, final SpecificTargetName specificTargetName, final Feature parent) {
        this.id = id;
        this.type = type;
        // Must be set before addParent, because registration calls getName, which reads it.
        this.specificTargetName = specificTargetName;
        this.parents = new ArrayList<Feature>(1);
        this.addParent(parent);
    }
    
    /**
     * Adds a parent Feature and registers this member with it.
     *
     * @param parent
     */
    void addParent(final Feature parent) {
        // Added to the list before putFeatureMember, because registration calls getName, which
        // finds the bundle through parents.get(0).
        this.parents.add(parent);
        parent.putFeatureMember(this);
    }

    /**
     * Gets this member's name: the specific target name for the current platform,
     * or the id with the platform's file extension.
     * 
     * @return This member's name.
     */
    public String getName() {
        // Computed once and cached. A specific target name wins when any of its platforms matches
        // kernel, bits and ISA. Otherwise the name is the id plus extension, e.g. "bin/oninit" as
        // Executable on Windows gives "bin/oninit.exe".
        if (this.name == null) {
            if (this.specificTargetName != null) {
                final Platform platform = this.getBundle().platform;
                for ( PlatformNameType platformNameType: this.specificTargetName.getPlatforms() ) {
                    if ( platformNameType.matches(platform.getKernelType(), platform.getPlatformBits(), platform.getIsaType()) ) {
                        this.name = this.specificTargetName.getName();
                        break;
                    }
                }
            }
            if (this.name == null) {
                this.name = this.id + this.getExtension();
            }
        }
        return this.name;
    }
    
    /**
     * Gets this member's description.
     * 
     * @return The canonical path of the file if known, otherwise this member's ID.
     */
    public String getDescription() {
        if (this.file != null) {
            // Canonical resolution touches the filesystem and can throw IOException. In that case
            // the id is returned.
            try {
                return this.file.getCanonicalPath();
            } catch (IOException e) {
                // fall back to the id
            }
        }
        return this.id;
    }

    /**
     * To get the member's ID...
     * 
     * @return This member's ID.
     */
    public String getId() {
        return this.id;
    }

    /**
     * To get the member's type...
     * 
     * @return This member's type.
     */
    public Type getType() {
        return this.type;
    }

    /**
     * Gets the first parent Feature of this FeatureMember.
     * 
     * @return
     */
    public BundleMember getParent() {
        // The constructor always adds a parent, so index 0 exists.
        return this.parents.get(0);
    }

    /**
     * To get the parent bundle...
     * 
     * @return This member's parent's bundle.
     */
    public Bundle getBundle() {
        return this.parents.get(0).getBundle();
    }

    /**
     * To get the parents...
     * 
     * @return This member's parents.
     */
    public List<Feature> getParents() {
        return Collections.unmodifiableList(this.parents);
    }
    
    /**
     * To get the specific target name...
     * 
     * @return This member's specific target name.
     */
    public SpecificTargetName getSpecificTargetName() {
        return this.specificTargetName;
    }

    /**
     * To get the member's file...
     * 
     * @return The member's file.
     */
    public File getFile() {
        return this.file;
    }

    /**
     * To set the member's file...
     * 
     * @param file A canonical file
     */
    void setFile(final File file) {
        this.file = file;
    }

    /**
     * Gets the platform file extension for this member's type.
     * 
     * @return
     */
    private String getExtension() {

        // Types not listed, such as File, Link or Directory, get no extension.
        switch ( this.type ) {
            case CommandScript: {
                return this.getCommandScriptExtension();
            }
            case Executable: {
                return this.getExecutableExtension();
            }
            case SharedLib: {
                return this.getSharedLibExtension();
            }
            case StaticLib: {
                return this.getStaticLibExtension();
            }
        }

        return "";
    }

    /**
     * To get a static lib extension...
     * 
     * @return The static lib extension.
     */
    private String getStaticLibExtension() {
        if (this.getBundle().platform.getKernelType() == KernelType.Windows) {
            return ".lib";
        }
        return ".a";
    }

    /**
     * To get a shared lib extension...
     * 
     * @return The shared lib extension.
     */
    private String getSharedLibExtension() {
        // E.g. hp11 and hp64 give ".sl", nt_intel gives ".dll", and unlisted platforms give ".so".
        switch ( PlatformNameType.getPlatformNameType(this.getBundle().platform) ) {
            case hp11:
            case hp64:
                return ".sl";
            case nt_intel:
            case win64_amd:
                return ".dll";
            case macosx32:
            case macosx64:
                return ".dylib";
            default: {
                return ".so";
            }
        }
    }

    /**
     * To get an executable extension...
     * 
     * @return The executable extension.
     */
    private String getExecutableExtension() {
        if (this.getBundle().platform.getKernelType() == KernelType.Windows) {
        	return ".exe";
        }
        return "";
    }

    /**
     * To get a command script extension...
     * 
     * @return The command script extension.
     */
    private String getCommandScriptExtension() {
        if (this.getBundle().platform.getKernelType() == KernelType.Windows) {
        	return ".bat";
        }
        return ".sh";
    }

    static FeatureMember convert(final HierarchicalParameter parameter, final Feature parent) throws Exception {
        final String id = parameter.getAttribute(FeatureMember.ID_TAG).getValue();
        // Type text must equal an enum constant exactly, or valueOf throws
        // IllegalArgumentException.
        final Type type = Type.valueOf(Utility.getFirstMatching(parameter, FeatureMember.TYPE_TAG).getValue());
        
        HierarchicalParameter paramSpecificTargetName = null;
        // SpecificTargetName is optional. Any failure to find it is treated as absent.
        try {
            paramSpecificTargetName = Utility.getFirstMatching(parameter, "SpecificTargetName");
        } catch (Exception e) {
            // This is OK for now
        }
        final SpecificTargetName specificTargetName = (paramSpecificTargetName == null) ? null : SpecificTargetName.convert(paramSpecificTargetName);
        final String lookupValue = (specificTargetName == null) ? id : specificTargetName.getName();
        
        // Looks up by specific target name if present, else by id, with case folded on Windows. A
        // hit gains this feature as an extra parent instead of being created twice.
        final FeatureMember member = parent.getParent().getBundle().getFeatureMember(lookupValue);        
        if (member != null) {
            member.addParent(parent);
            return member;
        }
        return new FeatureMember(id, type, specificTargetName, parent);
    }
}
