/*
 * Plugs into JNDI as an InitialContextFactory; getInitialContext receives the caller's environment
 * table when an initial context is requested.
 */
package com.ibm.informix.context;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 * A very simple implementation of javax.naming.spi.InitialContextFactory.
 *
 */
public class MemoryContextFactory implements InitialContextFactory
{

    /* (non-Javadoc)
     * @see javax.naming.spi.InitialContextFactory#getInitialContext(java.util.Hashtable)
     */
    public Context getInitialContext ( Hashtable<?, ?> environment ) throws NamingException
    {
        return null;
    }

}
