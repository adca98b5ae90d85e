/*
 * Extends the deployment model with access to its configuration and a way to set the template
 * instance from connection parameters.
 */
package com.ibm.informix.deploy;

import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.arcs.database.connection.JdbcObjectClosers;
import com.ibm.informix.configuration.InformixInstance;

import java.sql.Connection;

public class DeploymentController extends DeploymentModel {

    public DeploymentController(DeploymentConfiguration configuration) {
        super(configuration);
    }

    public DeploymentConfiguration getConfiguration() {
        return this.configuration;
    }

    public void setConnection(ConnectionParameters params) throws Exception {

        // A connection is opened before the instance is built from the same parameters, and closed
        // afterwards without raising errors.
        Connection conn = params.getConnection();
        InformixInstance informixInstance = new InformixInstance(params);
        this.configuration.setTemplateInstance(informixInstance);
        JdbcObjectClosers.closeWithoutException(conn);        
    }

}
