/*
 * Names the four child-node keys of a serialized listener parameter; the serializer writes nodes
 * with getKey and finds them again on reading with getMatcher.
 */
package com.ibm.informix.connection.listener;

import com.ibm.arcs.basic.parameter.hierarchical.matcher.HierarchicalParameterKeyMatcher;
import com.ibm.arcs.basic.parameter.hierarchical.matcher.HierarchicalParameterMatcher;
import com.ibm.arcs.basic.strings.StringMatcherExact;

public enum InformixListenerParametersKeys {
    DbServerName("DbServerName"), DbServerConnectionType("DbServerConnectionType"),
    HostName("HostName"), HostPort("HostPort");
    
    private final String key;
    private final HierarchicalParameterMatcher matcher;
    
    private InformixListenerParametersKeys(String key){
    	this.key = key;
    	// The matcher is built once per constant and accepts only a node whose key equals this
    	// string exactly, so case matters.
    	this.matcher = new HierarchicalParameterKeyMatcher(new StringMatcherExact(key));
    }
    
    public final String getKey(){
    	return this.key;
    }
    
    public final HierarchicalParameterMatcher getMatcher(){
    	return this.matcher;
    }
}
