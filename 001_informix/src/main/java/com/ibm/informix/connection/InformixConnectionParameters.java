/*
 * Extends the generic connection parameters with access to Informix listener parameters for the
 * same connection.
 */
package com.ibm.informix.connection;

import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.connection.listener.InformixListenerParameters;

public interface InformixConnectionParameters extends ConnectionParameters {

    InformixListenerParameters getListenerParameters();
}
