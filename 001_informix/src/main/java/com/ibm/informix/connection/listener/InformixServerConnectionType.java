package com.ibm.informix.connection.listener;

import com.ibm.arcs.database.DatabaseProtocol;
import com.ibm.arcs.database.DatabaseProtocolRegistry;

import org.eclipse.core.runtime.CoreException;

/**
 * The constant name is the serialized form, read back with valueOf, and toString returns the same
 * name. Each constant's name is product, interface and protocol concatenated, for example on + soc
 * + tcp = onsoctcp.
 */
public enum InformixServerConnectionType {
	/**
	 * DRDA server using TCP/IP sockets with SSL encryption
	 */
	drsocssl(InformixServerProduct.dr,InformixServerInterfaceType.soc,InformixServerNetworkProtocol.ssl),
	/**
	 * DRDA server using TCP/IP sockets
	 */
	drsoctcp(InformixServerProduct.dr,InformixServerInterfaceType.soc,InformixServerNetworkProtocol.tcp),
	/**
	 * DRDA server using the Transport Library Interface over TCP/IP
	 */
	drtlitcp(InformixServerProduct.dr,InformixServerInterfaceType.tli,InformixServerNetworkProtocol.tcp),
	/**
	 * IPC Based connection using shared memory to communicate.
	 */
	onipcshm(InformixServerProduct.on,InformixServerInterfaceType.ipc,InformixServerNetworkProtocol.shm),
	/**
	 * IPC Based connection using a stream pipe to communicate.
	 */
	onipcstr(InformixServerProduct.on,InformixServerInterfaceType.ipc,InformixServerNetworkProtocol.str),
	/**
	 * IPC Based connection using a Named Pipe to communicate
	 */
	onipcnmp(InformixServerProduct.on,InformixServerInterfaceType.ipc,InformixServerNetworkProtocol.nmp),
	/**
	 * TLI based connection using TCP/IP
	 */
	ontlitcp(InformixServerProduct.on,InformixServerInterfaceType.tli,InformixServerNetworkProtocol.tcp),
	/**
	 * Sockets based connection using SSL Encryption
	 */
	onsocssl(InformixServerProduct.on,InformixServerInterfaceType.soc,InformixServerNetworkProtocol.ssl),
	/**
	 * Sockets based connection with TCP/IP
	 */
	onsoctcp(InformixServerProduct.on,InformixServerInterfaceType.soc,InformixServerNetworkProtocol.tcp),
	/**
	 * TLI connection over ipx-spx protocol.
	 */
	ontlispx(InformixServerProduct.on,InformixServerInterfaceType.tli,InformixServerNetworkProtocol.spx),
	/**
	 * Sockets connection using the imc protocol
	 */
	onsocimc(InformixServerProduct.on,InformixServerInterfaceType.soc,InformixServerNetworkProtocol.imc),
	/**
	 * TLI based connection using the imc protocol
	 */
	ontliimc(InformixServerProduct.on,InformixServerInterfaceType.tli,InformixServerNetworkProtocol.imc),
	/**
	 * Multiplexed connection
	 */
	onsqlmux(InformixServerProduct.on,InformixServerInterfaceType.sql,InformixServerNetworkProtocol.mux),
	/**
	 * ol server using a sockets connection and TCP/IP
	 */
	olsoctcp(InformixServerProduct.ol,InformixServerInterfaceType.soc,InformixServerNetworkProtocol.tcp);

	private final InformixServerProduct informixServerProduct;
	private final InformixServerInterfaceType informixServerInterfaceType;
	private final InformixServerNetworkProtocol informixServerNetworkProtocol;
	
	private InformixServerConnectionType(InformixServerProduct informixServerProduct,
			InformixServerInterfaceType informixServerInterfaceType,
			InformixServerNetworkProtocol informixServerNetworkProtocol) {
		this.informixServerProduct = informixServerProduct;
		this.informixServerInterfaceType = informixServerInterfaceType;
		this.informixServerNetworkProtocol = informixServerNetworkProtocol;
	}
	
	/**
	 * 
	 * @return
	 * 	the informix server product
	 */
	public InformixServerProduct getInformixServerProduct() {
		return informixServerProduct;
	}
	/**
	 * 
	 * @return
	 * 	the informix interface type
	 */
	public InformixServerInterfaceType getInformixServerInterfaceType() {
		return informixServerInterfaceType;
	}
	/**
	 * 
	 * @return
	 * 	the informix network protocol
	 */
	public InformixServerNetworkProtocol getInformixServerNetworkProtocol() {
		return informixServerNetworkProtocol;
	}
	
	/**
	 * Kept equal to name() so the text round-trips through valueOf.
	 */
	@Override
	public String toString() {
		return this.name();
	}
	/**
	 * 
	 * @return
	 * 	true if the connection type is network enabled
	 */
	public boolean isNetworkCapable(){
		return this.informixServerInterfaceType.isNetworkCapable();
	}
	
	/**
	 * maps the detailed Informix server connection type into a simple
	 * <code>DatabaseProtocol</code> type.
	 * @return
	 * 	the corresponding <code>DatabaseProtocol</code> type
	 */
	public DatabaseProtocol getDatabaseProtocol(){
		// Only the product decides the protocol: dr maps to DRDA, and on and ol map to SQLI. The
		// interface and network protocol play no part.
		try {
			switch (this.getInformixServerProduct()) {
			case dr:{
				return DatabaseProtocolRegistry.getDatabaseProtocolById(DRDA_PROTOCOL_ID);
			}
			case on:
			case ol: {
				return DatabaseProtocolRegistry.getDatabaseProtocolById(SQLI_PROTOCOL_ID);
			}
			// Reached only if a product is added without extending this switch.
			default:
				throw new RuntimeException("unknown InformixServerProduct encountered during attempt to map to" +
										" DatabaseProtocol");
			}
		} catch (CoreException caught) {
			// A registry lookup failure, such as an unregistered id, is rethrown unchecked so
			// callers need no throws clause.
			throw new RuntimeException(caught);
		}
	}
	
	/**
	 * SQLI protocol id
	 */
	private static final String SQLI_PROTOCOL_ID = "com.ibm.informix.protocol.sqli.SqliProtocol";
	/**
	 * DRDA protocol id
	 */
	private static final String DRDA_PROTOCOL_ID = "com.ibm.informix.protocol.drda.DrdaProtocol";
	
}
