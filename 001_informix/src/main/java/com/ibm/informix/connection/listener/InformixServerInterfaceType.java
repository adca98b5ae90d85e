package com.ibm.informix.connection.listener;

/**
 * The flag answers isNetworkCapable. Only ipc is local-only.
 */
public enum InformixServerInterfaceType {
    /**
     * Interprocess Communications -- uses shared memory, stream pipes, or named pipes.  These are LOCAL CONNECTIONS only
     */
    ipc(false),
    /**
     * Socket (network) communication
     */
    soc(true),
    /**
     * Transport Library Interface
     */
    tli(true),
    /**
     * the multiplexor
     */
    sql(true);
    
    private final boolean isNetworkable;
    
    private InformixServerInterfaceType(boolean isNetworkable){
        this.isNetworkable = isNetworkable;
    }
    
    /**
     * 
     * @param s
     * @return the InformixServerInterfaceType
     */
    public static InformixServerInterfaceType readFromString(String s){
        // matches() requires the whole string, so surrounding spaces fail. Only ipc, soc and tli
        // are accepted here, in any letter case. Null throws NullPointerException.
        if(s.matches("[iI][pP][cC]")){
            return ipc;
        } else if(s.matches("[sS][oO][cC]")){
            return soc;
        } else if(s.matches("[tT][lL][iI]")){
            return tli;
        } 
        
        throw new IllegalArgumentException(s + " is not a valid/supported Interface Type" );
    }
    
    /**
     * @return
     *  true if this interface type is capable of making a connection over the network
     */
    public boolean isNetworkCapable(){
        return this.isNetworkable;
    }
}
