/*
 * Declares a class with no fields or methods.
 */
package com.ibm.informix.configuration.sql;

public class UdrUdtSharedLibLocations {

}
