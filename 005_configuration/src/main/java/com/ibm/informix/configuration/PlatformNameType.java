package com.ibm.informix.configuration;

import com.ibm.arcs.host.ISAType;
import com.ibm.arcs.host.KernelType;
import com.ibm.arcs.host.PlatformBits;

/**An enumeration constant is a subset of the Platform class
 * defined by specific configuration of attributes/fields: 
 * kernelType, oeBits and isaType.
 * Additionally, an enumeration constant can represent a boundary disjunction of a Platform subclass, as well as 
 * the wildcard type (representing all possible Platform configurations).
 */
public enum PlatformNameType {
	
	/**
	 * Each constant fixes kernel, bit width and ISA; getPlatformNameType compares all three, so
	 * two constants with the same triple are told apart only by declaration order.
	 */
	nt_intel(KernelType.Windows, PlatformBits.ThirtyTwo, ISAType.x86),
	win64_amd(KernelType.Windows, PlatformBits.SixtyFour, ISAType.x86),
	linux32(KernelType.Linux, PlatformBits.ThirtyTwo, ISAType.x86),
	linux86_64(KernelType.Linux, PlatformBits.SixtyFour, ISAType.x86),
	solx86_64(KernelType.SunOS, PlatformBits.SixtyFour, ISAType.x86),
	solaris(KernelType.SunOS, PlatformBits.ThirtyTwo, ISAType.SPARC),
	sol64(KernelType.SunOS, PlatformBits.SixtyFour, ISAType.SPARC),
	hp11(KernelType.HPUX, PlatformBits.ThirtyTwo, ISAType.x86),
	hp64(KernelType.HPUX, PlatformBits.SixtyFour, ISAType.x86),
	hpia32(KernelType.HPUX, PlatformBits.ThirtyTwo, ISAType.Itanium),
	hpia64(KernelType.HPUX, PlatformBits.SixtyFour, ISAType.Itanium),
	ibmrs6000(KernelType.AIX, PlatformBits.ThirtyTwo, ISAType.POWER),
	ibm64(KernelType.AIX, PlatformBits.SixtyFour, ISAType.POWER),
	macosx32(KernelType.Darwin, PlatformBits.ThirtyTwo, ISAType.x86),
	macosx64(KernelType.Darwin, PlatformBits.SixtyFour, ISAType.x86),
	linuxppc64(KernelType.Linux, PlatformBits.SixtyFour, ISAType.POWER),
	linuxia64(KernelType.Linux, PlatformBits.SixtyFour, ISAType.Itanium),
	zlinux32(KernelType.Linux, PlatformBits.ThirtyTwo, ISAType.x86),
	zlinux64(KernelType.Linux, PlatformBits.SixtyFour, ISAType.x86),
	intel_solaris(KernelType.SunOS, null, ISAType.x86),

	/**
	 * Wildcard rows use UNKNOWN or null fields; matches recognises them by constant, not by these
	 * fields.
	 */
	all(KernelType.UNKNOWN, null, null),
	all_unix32(KernelType.UNKNOWN, PlatformBits.ThirtyTwo, null),
	all_unix64(KernelType.UNKNOWN, PlatformBits.SixtyFour, null),
	all_win(KernelType.Windows, null, null);
	
	private final KernelType kernelType;
	private final PlatformBits platformBits;
	private final ISAType isaType;
	
	private PlatformNameType(KernelType kernelType, PlatformBits platformBits, ISAType isaType){
		this.kernelType = kernelType;
		this.platformBits = platformBits;
		this.isaType = isaType;
	}
	
	public static PlatformNameType getType(String platform){
		// Dots and hyphens become underscores before the lookup, so "win64-amd" resolves to
		// win64_amd; an unknown name makes valueOf throw IllegalArgumentException.
		return valueOf(platform.replaceAll("[.-]", "_"));
	}
	
	public KernelType getKernelType(){
		return kernelType;
	}
	
	public PlatformBits getOEBits(){
		return platformBits;
	}
	
	public ISAType getISAType(){
		return isaType;
	}
	
	/**Returns true if and only if the given platform configuration is part of the platform configuration class represented by this object.
	 * @param kernelType	A valid KernelType object (can't be null).
	 * @param platformBits	A valid PlatformBits object.
	 * @param isaType		A valid ISAType object.
	 * @return true if the given platform is included by this object's represented platform configuration class.
	 */
	public boolean matches(KernelType kernelType, PlatformBits platformBits, ISAType isaType){
		// The wildcard cases ignore the ISA, and the Unix ones call isUnix on the argument, so a
		// null kernelType fails there.
		switch(this){
		case all_unix32:
			if(kernelType.isUnix() && platformBits == PlatformBits.ThirtyTwo)
				return true;
			return false;
		case all_unix64:
			if(kernelType.isUnix() && platformBits == PlatformBits.SixtyFour)
				return true;
			return false;
		case all_win:
			if(kernelType == KernelType.Windows)
				return true;
			return false;
		case all:
			return true;
		default:
			// Exact match on all three fields, so intel_solaris matches only when platformBits is
			// null.
			if(this.kernelType == kernelType && this.platformBits == platformBits && this.isaType == isaType)
				return true;
			return false;
		}
	}
	
	public static PlatformNameType getPlatformNameType(Platform platform){
		// The first constant in declaration order wins, so linux32 is returned before zlinux32 for
		// the same triple.
		for(PlatformNameType value : values()){
			if(value.kernelType == platform.getKernelType() &&
					value.platformBits == platform.getPlatformBits() &&
					value.isaType == platform.getIsaType())
				return value;
		}
		// Null when no constant has exactly these three values.
		return null;
	}
		
	/**
	 * Every constant other than the two Windows ones and all_win counts as Unix, including the all
	 * wildcard.
	 */
	public boolean isUnix(){
		switch(this){
		case nt_intel:
		case win64_amd:
		case all_win:
			return false;
		default: return true;
		}
	}
	
}
