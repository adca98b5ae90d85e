/*
 * Stand-in for InstallShield's com.installshield.wizard.platform.win32.Win32RegistryService. A plain stand-in of
 * the Windows registry: keys and values are kept in the properties file named by the system property
 * "installshield.registry" (in memory when it is not set), one entry a line:
 *   <hive>\<key path>\\<value name>=<value>
 * where hive is the number the callers pass (4 = HKEY_LOCAL_MACHINE). A key exists when a value lies under it.
 */
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.ServiceException;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.TreeSet;

public class Win32RegistryService {

    private static final String SEP = "\\\\";

    private final Properties memory = new Properties();

    Properties load() throws ServiceException {
        String file = System.getProperty("installshield.registry");
        if (file == null)
            return memory;
        Properties p = new Properties();
        if (new java.io.File(file).exists()) {
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            } catch (IOException e) {
                throw new ServiceException("Cannot read the registry file " + file, e);
            }
        }
        return p;
    }

    void store(Properties p) throws ServiceException {
        String file = System.getProperty("installshield.registry");
        if (file == null)
            return;
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, "Windows registry stand-in");
        } catch (IOException e) {
            throw new ServiceException("Cannot write the registry file " + file, e);
        }
    }

    static String prefix(int hive, String key) {
        return hive + "\\" + key;
    }

    public String getStringValue(int hive, String key, String name, boolean expand) throws ServiceException {
        // Key and value names match case-sensitively here, while the Windows registry ignores
        // case, and the expand flag is ignored, so a value holding %VAR% references comes back
        // unexpanded.
        String v = load().getProperty(prefix(hive, key) + SEP + name);
        if (v == null)
            throw new ServiceException("No registry value " + key + SEP + name);
        return v;
    }

    public void setStringValue(int hive, String key, String name, boolean expandable, String value)
            throws ServiceException {
        Properties p = load();
        // The expandable flag is ignored: every value is kept as plain text, with no separate
        // expandable string type as the registry keeps.
        p.setProperty(prefix(hive, key) + SEP + name, value);
        store(p);
    }

    /** The names of the keys right under the key. */
    public String[] getSubkeyNames(int hive, String key) throws ServiceException {
        String start = prefix(hive, key) + "\\";
        TreeSet<String> names = new TreeSet<String>();
        for (String entry : load().stringPropertyNames()) {
            if (!entry.startsWith(start))
                continue;
            String rest = entry.substring(start.length());
            int cut = rest.indexOf('\\');
            if (cut > 0 && !rest.startsWith(SEP))
                names.add(rest.substring(0, cut));
        }
        if (names.isEmpty() && !keyExists(hive, key))
            throw new ServiceException("No registry key " + key);
        return names.toArray(new String[0]);
    }

    /** The names of the values of the key. */
    public String[] getKeyValueNames(int hive, String key) throws ServiceException {
        String start = prefix(hive, key) + SEP;
        TreeSet<String> names = new TreeSet<String>();
        for (String entry : load().stringPropertyNames())
            if (entry.startsWith(start) && entry.indexOf('\\', start.length()) < 0)
                names.add(entry.substring(start.length()));
        if (names.isEmpty())
            throw new ServiceException("No registry key " + key);
        return names.toArray(new String[0]);
    }

    boolean keyExists(int hive, String key) throws ServiceException {
        String start = prefix(hive, key) + "\\";
        for (String entry : load().stringPropertyNames())
            if (entry.startsWith(start))
                return true;
        return false;
    }

    void deleteKey(int hive, String key) throws ServiceException {
        Properties p = load();
        String start = prefix(hive, key) + "\\";
        for (String entry : p.stringPropertyNames())
            if (entry.startsWith(start))
                p.remove(entry);
        store(p);
    }
}
