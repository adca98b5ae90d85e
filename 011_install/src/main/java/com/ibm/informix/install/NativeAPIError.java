package com.ibm.informix.install;

/**
 * Error codes of the Native Install API, shared by the classes that call it.
 *
 * @see NativeAPI
 * @see NativeAPIConst
 */
public interface NativeAPIError {
}
