package com.ibm.informix.connection.listener;

public enum InformixServerProduct {
    /**
     * on server product (SQLI protocol)
     */
    on,
    /**
     * ol server product (SQLI protocol)
     */
    ol,
    /**
     * dr server product (DRDA protocol)
     */
    dr;
    /**
     * 
     * @param s
     * @return the DatabaseServer Product
     */
    public static InformixServerProduct readFromString(String s){
        // Case-insensitive exact match. Anything else, including the empty string, throws. Null
        // throws NullPointerException.
        if(s.equalsIgnoreCase("on")){
            return on;
        } else if(s.equalsIgnoreCase("ol")){
            return ol;
        } else if(s.equalsIgnoreCase("dr")){
            return dr;
        }
        
        throw new IllegalArgumentException(s + " is not a valid/supported Database Server Product" );
    }
}
