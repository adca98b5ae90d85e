package com.ibm.informix.bundle;

/**
 * A bundle container represents a logical group of items.  Each container
 * has a unique id.  Java calls such as Collection.contains() and
 * Collection.equals() must be defined to match members of an IBundleContainer
 * to its unique id.
 *  
 * @see BundleMember
 *
 */
public interface IBundleContainer extends BundleMember
{
	/**
	 * Members are matched by unique id, so a put with an id already present takes that member's
	 * place.
	 */
	Feature put(Feature member) ;
		
	Feature remove(Feature member) ;
	
	Feature get(String name) ;
}
