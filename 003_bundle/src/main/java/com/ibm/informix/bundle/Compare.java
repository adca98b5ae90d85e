/*
 * Orders ids by the display names BundleMessages resolves for them, compared case-insensitively,
 * so names differing only in case compare equal.
 */
package com.ibm.informix.bundle;

import com.ibm.informix.bundle.message.BundleMessages;

import java.util.Comparator;

class Compare implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {
        o1 = BundleMessages.getName(o1);
        o2 = BundleMessages.getName(o2);
        
        return o1.toLowerCase().compareTo(o2.toLowerCase());
    }
    
}
