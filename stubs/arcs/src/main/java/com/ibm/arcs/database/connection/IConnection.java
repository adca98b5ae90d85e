/*
 * Stand-in for com.ibm.arcs.database.connection.IConnection of the IBM com.ibm.arcs library, written from its
 * callers: a connection to a database server (its implementations hold the members).
 */
package com.ibm.arcs.database.connection;

public interface IConnection {
}
