/*
 * Builds connection parameters for an Informix server on the local host. The environment path
 * reads INFORMIXSERVER, looks that name up in the sqlhosts data found through INFORMIXSQLHOSTS and
 * parsed for the local kernel type, and takes the host, port and protocol from the matching entry.
 * The shared builder then checks that the host is local and fills the protocol's own parameter
 * builder.
 */
package com.ibm.informix.deploy;

import com.ibm.arcs.basic.tuple.Triple;
import com.ibm.arcs.database.DatabaseProtocol;
import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.arcs.database.connection.ConnectionParametersBuilder;
import com.ibm.arcs.host.Host;
import com.ibm.arcs.host.HostCatalog;
import com.ibm.arcs.host.HostName;
import com.ibm.arcs.host.HostPort;
import com.ibm.arcs.host.KernelType;
import com.ibm.informix.configuration.EnvironmentReader;
import com.ibm.informix.configuration.EnvironmentVariable;
import com.ibm.informix.configuration.SQLHostsReader;
import com.ibm.informix.connection.InformixDatabaseServerName;
import com.ibm.informix.connection.listener.InformixServerConnectionType;
import com.ibm.informix.connection.listener.InformixSystemDatabases;
import com.ibm.informix.protocol.drda.DrdaProtocol;

import org.eclipse.osgi.util.NLS;

public class Utility {

  public static ConnectionParameters getConnectionFromEnvironment()
      throws Exception {

    // Empty user name and password, which lets the builder switch a local host to localhost.
    return getConnectionFromEnvironment("", "");
  }

  public static ConnectionParameters getConnectionFromEnvironment(
      String userId, String password) throws Exception {
  
    /* Extract connection information from the environment */
    EnvironmentReader environmentReader = new EnvironmentReader();
    String informixServer = environmentReader
        .get(EnvironmentVariable.INFORMIXSERVER);
    // A missing or blank server name fails at once, before sqlhosts is read.
    if (informixServer == null || informixServer.trim().isEmpty()) {
      throw new IllegalArgumentException(
          EnvironmentVariable.INFORMIXSERVER.getDisplayName()
              + " environment variable is not set");
    }
    
    KernelType kernelType = HostCatalog.getLocalHost()
        .getOperatingEnvironment().getKernel().getKernelType();
    SQLHostsReader sqlhostsReader = new SQLHostsReader(
        kernelType,
        environmentReader.get(EnvironmentVariable.INFORMIXSQLHOSTS));
        
    // The lookup ignores case, yet the server name passed on keeps the environment's spelling.
    InformixDatabaseServerName databaseServerName = findDatabaseServerName(
        informixServer, sqlhostsReader);
    if (databaseServerName != null) {
      Triple<InformixServerConnectionType, HostName, HostPort> serverInfo = sqlhostsReader
          .getValue(databaseServerName);
      DatabaseProtocol databaseProtocol = serverInfo.getFirst()
          .getDatabaseProtocol();
      return getConnectionParameters(informixServer, serverInfo.getSecond()
          .getName(), String.valueOf(serverInfo.getThird()
          .getHostPortNumber()), databaseProtocol, userId, password);
    }

    // Reached when no sqlhosts entry matches the server name.
    throw new RuntimeException("Unable to retrieve server information from the environment");
  }

  private static final InformixDatabaseServerName findDatabaseServerName(
      final String key, final SQLHostsReader reader) {
    
    // Linear scan that returns the first key whose name equals the given one ignoring case, or
    // null when none does.
    for (InformixDatabaseServerName serverName : reader.getKeySet()) {
      if (serverName.getName().equalsIgnoreCase(key)) {
        return serverName;
      }
    }

    return null;
  }
  
  public static ConnectionParameters getConnectionParameters(
      String databaseServerName, String host, String port,
      DatabaseProtocol protocol) {

    return getConnectionParameters(databaseServerName, host, port, protocol,
        "", "");
  }
  
  public static ConnectionParameters getConnectionParameters(
      String databaseServerName, String host, String port,
      DatabaseProtocol protocol, String userName, String password) {

    ConnectionParameters connectionParams = null;
    
    // Only local hosts are accepted; any other host fails with a localized message naming it.
    if (Host.isLocalHost(host)) {
      // With an empty password, a local host is replaced by localhost when that name also resolves
      // locally.
      if (password.isEmpty() && Host.isLocalHost("localhost")) {
        host = "localhost";
      }
      HostName hostName;
      // Reuses the catalog's local host name when it is known; an unknown name is added to a new
      // catalog host instead.
      try {
        hostName = HostCatalog.getLocalHostNameWithName(host);
      } catch (IllegalArgumentException e) {
        hostName = HostCatalog.getNewHost().addHostName(host);
      }
      
      ConnectionParametersBuilder connectionParamsBuilder = protocol
          .getConnectionParametersBuilder();
      connectionParamsBuilder.setHostName(hostName);
      // The port must be a decimal integer, otherwise NumberFormatException is thrown.
      connectionParamsBuilder.setHostPort(Integer.valueOf(port));
      connectionParamsBuilder.setDatabaseServerName(databaseServerName);
      // DRDA connections name the sysmaster database; other protocols get an empty database name.
      connectionParamsBuilder.setDatabaseName(protocol instanceof DrdaProtocol ?
          InformixSystemDatabases.SYSMASTER.getName() : "");
      connectionParamsBuilder.setUserName(userName);
      connectionParamsBuilder.setUserPassword(password);
      connectionParams = connectionParamsBuilder.getConnectionParameters();
    } else {
      throw new IllegalArgumentException(NLS.bind(
          Messages.Connection_ErrorNotLocalhost, host));
    }
    
    return connectionParams;
  }

}
