package com.ibm.informix.connection.listener;

/**
 * Constant names are the lowercase protocol codes used in connection type names.
 */
public enum InformixServerNetworkProtocol {
    /**
     * imc protocol
     */
    imc,
    /**
     * Windows Named Pipe
     */
    nmp,
    /**
     * Shared Memory
     */
    shm,
    /**
     * ipx-spx protocol
     */
    spx,
    /**
     * Secure Sockets Layer connection using SSL Encryption
     */
    ssl,
    /**
     * Stream Pipe
     */
    str,
    /**
     * TCP/IP protocol
     */
    tcp,
    /**
     * Multiplexor connection
     */
    mux;
    /**
     * 
     * @param s
     * @return the InformixServerNetworkProtocol
     */
    public static InformixServerNetworkProtocol readFromString(String s){
        // Whole-string match in any letter case, so "TCP" maps to tcp but " tcp" throws. Null
        // throws NullPointerException.
        if(s.matches("[iI][mM][cC]")){
            return imc;
        } else if(s.matches("[nN][mM][pP]")){
            return nmp;
        } else if(s.matches("[sS][hH][mM]")){
            return shm;
        } else if(s.matches("[sS][pP][xX]")){
            return spx;
        } else if(s.matches("[sS][sS][lL]")){
            return ssl;
        } else if(s.matches("[sS][tT][rR]")){
            return str;
        } else if(s.matches("[tT][cC][pP]")){
            return tcp;
        } else if(s.matches("[mM][uU][xX]")){
            return mux;
        }
        
        throw new IllegalArgumentException(s + " is not a valid/supported Network DatabaseProtocol Entry" );
    }
}
