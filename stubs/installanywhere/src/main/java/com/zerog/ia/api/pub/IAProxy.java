/*
 * Stand-in for InstallAnywhere's com.zerog.ia.api.pub.IAProxy (the installer host's proxy handed to custom code).
 * Not the maker's code: written from the callers in com.ibm.informix.install. It holds the installer variables,
 * substitutes $VAR$, $/$, $lax.nl.env.X$ and $prop.X$, serves resources from the class path and hands out the
 * services the custom code asks for.
 */
package com.zerog.ia.api.pub;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class IAProxy {

    private static final Pattern VARIABLE = Pattern.compile("\\$([^$\\s]+)\\$");

    /** The installer variables, shared by every proxy of one run. */
    protected final Map<String, Object> variables;

    /** Service class to service object; the host registers them. */
    protected final Map<Class<?>, Object> services;

    protected IAProxy(Map<String, Object> variables, Map<Class<?>, Object> services) {
        this.variables = variables;
        this.services = services;
    }

    static String name(String var) {
        if (var.length() > 1 && var.startsWith("$") && var.endsWith("$"))
            return var.substring(1, var.length() - 1);
        return var;
    }

    /** A variable set on the proxy comes first; else $lax.nl.env.X$ reads the environment, $prop.X$ a system
     * property and $/$ is the file separator. */
    public Object getVariable(String var) {
        String n = name(var);
        if (variables.containsKey(n))
            return variables.get(n);
        if (n.startsWith("lax.nl.env."))
            return System.getenv(n.substring("lax.nl.env.".length()));
        if (n.startsWith("prop."))
            return System.getProperty(n.substring("prop.".length()));
        if (n.equals("/"))
            return File.separator;
        return null;
    }

    /** Sets a variable and gives back its former value (null if it had none). */
    public Object setVariable(String var, Object value) {
        return variables.put(name(var), value);
    }

    public Enumeration getVariables() {
        return new Vector<String>(new TreeMap<String, Object>(variables).keySet()).elements();
    }

    /** Replaces each $NAME$ by its value; an unknown name is replaced by the empty string, as the host does.
     * $DOLLAR$ is a $ that is not substituted again. */
    public String substitute(String text) {
        if (text == null)
            return null;
        String out = text;
        for (int pass = 0; pass < 10; pass++) {
            Matcher m = VARIABLE.matcher(out);
            StringBuilder sb = new StringBuilder();
            boolean found = false;
            while (m.find()) {
                found = true;
                Object v = m.group(1).equals("DOLLAR") ? "\u0000" : getVariable(m.group(1));
                m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? "" : v.toString()));
            }
            m.appendTail(sb);
            if (!found || sb.toString().equals(out))
                return sb.toString().replace('\u0000', '$');
            out = sb.toString();
        }
        return out.replace('\u0000', '$');
    }

    public URL getResource(String name) {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null)
            cl = IAProxy.class.getClassLoader();
        return cl.getResource(name.startsWith("/") ? name.substring(1) : name);
    }

    public Object getService(Class serviceClass) {
        return services.get(serviceClass);
    }
}
