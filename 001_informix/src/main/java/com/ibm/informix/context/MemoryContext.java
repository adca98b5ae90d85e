/*
 * Keeps the JNDI bindings and environment properties of one context in two Hashtables that belong
 * to the instance. Each String-named operation first turns its argument into a CompositeName with
 * the shared parser. It then either stores the result directly (bind) or passes it to the Name
 * overload, so a parse error surfaces as a NamingException before any other work. lookup(Name)
 * answers an empty name by trying to clone this context, and otherwise reads the JVM system
 * property keyed by the name's string form; it does not read the binding table. close empties both
 * tables, and getEnvironment hands out the live environment table.
 */
package com.ibm.informix.context;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * An implementation of javax.naming.Context that holds its bindings in memory.
 *
 */
public class MemoryContext implements Context
{
    /**
     * Placed between prefix and name by composeName(String, String).
     */
    private static final String        NameSeparator = "/"; //$NON-NLS-1$

    /**
     * One parser shared by all instances. It builds a CompositeName, so "a/b" becomes two
     * components, and malformed input such as unbalanced quotes throws InvalidNameException, which
     * is a NamingException.
     */
    private static final NameParser DefaultNameParser = new NameParser()
                                                        {
                                                            public Name parse ( String name )
                                                                   throws NamingException
                                                            {
                                                                return new CompositeName(name);
                                                            }
                                                        };

    /**
     * Always the shared default parser. The String overloads use it so that keys stored by
     * bind(String) compare equal to CompositeNames built from the same text.
     */
    private final NameParser           nameParser = DefaultNameParser;
    /**
     * Bindings keyed by Name. Hashtable compares keys with equals, which for CompositeName goes
     * component by component, and it throws NullPointerException on a null name or object.
     */
    private final Hashtable<Name,Object>    context = new Hashtable<Name, Object>();
    private final ArrayList<MemoryContext>  subContexts = new ArrayList<MemoryContext>();
    /**
     * Property map for addToEnvironment, removeFromEnvironment and getEnvironment; like the
     * binding table, it rejects null keys and values.
     */
    private final Hashtable<String,Object>  environment = new Hashtable<String, Object>();


    /* (non-Javadoc)
     * @see javax.naming.Context#bind(javax.naming.Name, java.lang.Object)
     */
    public void bind ( final Name name, final Object obj ) throws NamingException
    {
        // A second bind under an equal Name replaces the earlier object without error.
        this.context.put(name, obj);
    }


    /* (non-Javadoc)
     * @see javax.naming.Context#bind(java.lang.String, java.lang.Object)
     */
    public void bind ( final String name, final Object obj ) throws NamingException
    {
        // Parsing first means "jdbc/db" is stored under a two-component name, equal to any Name
        // parsed from the same text.
        this.context.put(this.nameParser.parse(name), obj);
    }


    /* (non-Javadoc)
     * @see javax.naming.Context#close()
     */
    public void close () throws NamingException
    {
        // Clearing both tables leaves the instance usable, and later binds start from empty.
        this.context.clear();
        this.environment.clear();
    }


    /* (non-Javadoc)
     * @see javax.naming.Context#composeName(java.lang.String, java.lang.String)
     */
    public String composeName ( final String name, final String prefix ) throws NamingException
    {
        // String.valueOf turns a null prefix into "null". For name "env" and prefix "java:comp"
        // the result is "java:comp/env".
        return new StringBuilder(String.valueOf(prefix)).append(MemoryContext.NameSeparator)
                                        .append(name)
                                        .toString();
    }


    /* (non-Javadoc)
     * @see javax.naming.Context#composeName(javax.naming.Name, javax.naming.Name)
     */
    public Name composeName ( final Name name, final Name prefix ) throws NamingException
    {
        // Cloning keeps the caller's prefix unchanged, because addAll changes the Name it is
        // called on; prefix a/b with name c gives a/b/c.
        return ((Name)prefix.clone()).addAll(name);
    }


    /* (non-Javadoc)
     * @see javax.naming.Context#createSubcontext(javax.naming.Name)
     */
    public Context createSubcontext ( final Name name ) throws NamingException
    {
        return null;
    }


    /* (non-Javadoc)
     * @see javax.naming.Context#createSubcontext(java.lang.String)
     */
    public Context createSubcontext ( final String name ) throws NamingException
    {
        return createSubcontext(this.nameParser.parse(name));
    }


    /* (non-Javadoc)
     * @see javax.naming.Context#destroySubcontext(javax.naming.Name)
     */
    public void destroySubcontext ( final Name name ) throws NamingException
    {
    }


    /* (non-Javadoc)
     * @see javax.naming.Context#destroySubcontext(java.lang.String)
     */
    public void destroySubcontext ( final String name ) throws NamingException
    {
        destroySubcontext(this.nameParser.parse(name));
    }


    /* (non-Javadoc)
     * @see javax.naming.Context#getNameInNamespace()
     */
    public String getNameInNamespace () throws NamingException
    {
        return null;
    }


    /* (non-Javadoc)
     * @see javax.naming.Context#getNameParser(javax.naming.Name)
     */
    public NameParser getNameParser ( final Name name ) throws NamingException
    {
        return null;
    }


    /* (non-Javadoc)
     * @see javax.naming.Context#getNameParser(java.lang.String)
     */
    public NameParser getNameParser ( final String name ) throws NamingException
    {
        // Special condition for getting the default NameParser
        if (name.length() == 0)
            return DefaultNameParser;

        // Any non-empty string is parsed and handed to the Name overload.
        return getNameParser(this.nameParser.parse(name));
    }


    /* (non-Javadoc)
     * @see javax.naming.Context#list(javax.naming.Name)
     */
    public NamingEnumeration<NameClassPair> list ( final Name name ) throws NamingException
    {
        return null;
    }


    /* (non-Javadoc)
     * @see javax.naming.Context#list(java.lang.String)
     */
    public NamingEnumeration<NameClassPair> list ( final String name ) throws NamingException
    {
        return null;
    }


    /* (non-Javadoc)
     * @see javax.naming.Context#listBindings(javax.naming.Name)
     */
    public NamingEnumeration<Binding> listBindings ( Name name ) throws NamingException
    {
        return null;
    }


    /* (non-Javadoc)
     * @see javax.naming.Context#listBindings(java.lang.String)
     */
    public NamingEnumeration<Binding> listBindings ( final String name ) throws NamingException
    {
        return null;
    }


    /* (non-Javadoc)
     * @see javax.naming.Context#lookup(javax.naming.Name)
     */
    public Object lookup ( final Name name ) throws NamingException
    {
        // An empty name refers to this context itself.
        if (name.size() == 0)
        {
            MemoryContext found = null;
            try
            {
                // Object.clone throws CloneNotSupportedException unless the class implements
                // Cloneable; in that case the catch leaves found as null, and null is returned.
                found = (MemoryContext)this.clone();
            }
            catch (CloneNotSupportedException x)
            {
                // Eat the exception
            }
            return found;
        }

        // The key is the name's string form. A one-component name "user.home" reads that property,
        // and a composite a/b reads the property literally named "a/b".
        final String systemProperty = System.getProperty(name.toString());
        // Only a non-null value counts; an absent property falls through.
        if (systemProperty != null)
            return systemProperty;

        if (name.size() > 1)
        {
            final Name prefix = name.getPrefix(1);
        }

        return null;
    }


    /* (non-Javadoc)
     * @see javax.naming.Context#lookup(java.lang.String)
     */
    public Object lookup ( final String name ) throws NamingException
    {
        return null;
    }


    /* (non-Javadoc)
     * @see javax.naming.Context#lookupLink(javax.naming.Name)
     */
    public Object lookupLink ( final Name name ) throws NamingException
    {
        return null;
    }


    /* (non-Javadoc)
     * @see javax.naming.Context#lookupLink(java.lang.String)
     */
    public Object lookupLink ( final String name ) throws NamingException
    {
        return lookupLink(this.nameParser.parse(name));
    }


    /* (non-Javadoc)
     * @see javax.naming.Context#rebind(javax.naming.Name, java.lang.Object)
     */
    public void rebind ( final Name name, final Object obj ) throws NamingException
    {
    }


    /* (non-Javadoc)
     * @see javax.naming.Context#rebind(java.lang.String, java.lang.Object)
     */
    public void rebind ( final String name, final Object obj ) throws NamingException
    {
        rebind(this.nameParser.parse(name), obj);
    }


    /* (non-Javadoc)
     * @see javax.naming.Context#rename(javax.naming.Name, javax.naming.Name)
     */
    public void rename ( final Name oldName, final Name newName ) throws NamingException
    {
    }


    /* (non-Javadoc)
     * @see javax.naming.Context#rename(java.lang.String, java.lang.String)
     */
    public void rename ( final String oldName, final String newName ) throws NamingException
    {
        rename(this.nameParser.parse(oldName), this.nameParser.parse(newName));
    }


    /* (non-Javadoc)
     * @see javax.naming.Context#unbind(javax.naming.Name)
     */
    public void unbind ( final Name name ) throws NamingException
    {
    }


    /* (non-Javadoc)
     * @see javax.naming.Context#unbind(java.lang.String)
     */
    public void unbind ( final String name ) throws NamingException
    {
        unbind(this.nameParser.parse(name));
    }


    /* (non-Javadoc)
     * @see javax.naming.Context#addToEnvironment(java.lang.String, java.lang.Object)
     */
    public Object addToEnvironment ( final String propName, final Object propVal ) throws NamingException
    {
        // Returns the previous value for the key, or null if there was none.
        return this.environment.put(propName, propVal);
    }


    /* (non-Javadoc)
     * @see javax.naming.Context#removeFromEnvironment(java.lang.String)
     */
    public Object removeFromEnvironment ( final String propName ) throws NamingException
    {
        // Returns the removed value, or null when the key was absent.
        return this.environment.remove(propName);
    }


    /* (non-Javadoc)
     * @see javax.naming.Context#getEnvironment()
     */
    public Hashtable<?, ?> getEnvironment () throws NamingException
    {
        // Returns the live table, not a copy, so a caller's changes show up in this context and
        // later addToEnvironment calls are visible to the caller.
        return this.environment;
    }

}
