/*
 * Converts Informix connection parameters to and from a HierarchicalParameter tree for XML
 * storage. toHierarchicalParameter writes one child per field under a root node, plus one child
 * per extra JDBC parameter under a shared key. fromXml reads the same keys back, using the stored
 * protocol to obtain a builder and the remaining values to fill it. Any failure while reading
 * becomes a CoreException. The listener helpers locate a single nested listener node and convert
 * it with ListenerParametersConverter.
 */
package com.ibm.informix.connection;

import com.ibm.arcs.basic.node.NodeSearches;
import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameter;
import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameterSearches;
import com.ibm.arcs.basic.parameter.hierarchical.matcher.HierarchicalParameterMatcher;
import com.ibm.arcs.basic.strings.StringMatcherExact;
import com.ibm.arcs.database.DatabaseProtocol;
import com.ibm.arcs.database.DatabaseProtocols;
import com.ibm.arcs.database.connection.ConnectionParametersBuilder;
import com.ibm.arcs.database.connection.ConnectionParametersKeys;
import com.ibm.arcs.database.connection.listener.ListenerParametersConverter;
import com.ibm.arcs.serialization.xml.AbstractXmlSerializer;
import com.ibm.arcs.serialization.xml.catalog.XmlSerializerCatalog;
import com.ibm.arcs.serialization.xml.serializer.ObjectSerializer;
import com.ibm.informix.connection.listener.InformixListenerParameters;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * class for creating XML representation of
 * InformixConnectionParameters or to
 * reconstruct a InformixConnectionParameters from XML
 */
public class InformixConnectionParametersXmlSerializer extends AbstractXmlSerializer {
    
    // Serializer methods
    // -------------------
    
    public boolean accepts(Class<?> type) {
        // Accepts InformixConnectionParameters and all of its subtypes
        return InformixConnectionParameters.class.isAssignableFrom( type );
    }
    
    /**
     * Rejects any object that is not an InformixConnectionParameters with
     * IllegalArgumentException. The keys written here must match the ones fromXml reads, so adding
     * a field means changing both methods.
     */
    public HierarchicalParameter toHierarchicalParameter(Object object,
                                                         XmlSerializerCatalog catalog) {
        if (accepts( object.getClass() ) ) {
            final InformixConnectionParameters params = ( InformixConnectionParameters ) object;
            final HierarchicalParameter root = ObjectSerializer.createRootNode(object.getClass(), catalog);
            // Each child gets root as its parent argument, which is why nothing is kept from the
            // constructor call. The protocol is stored as its JDBC sub-protocol string, and
            // fromXml resolves that string through DatabaseProtocols.
            new HierarchicalParameter(ConnectionParametersKeys.DatabaseProtocol.getKey(),
                    params.getDatabaseProtocol().getJdbcSubProtocol(), root);
            new HierarchicalParameter(ConnectionParametersKeys.HostName.getKey(),
                    params.getHostName().getName(), root);
            // The port is written as a decimal string, for example 9088 becomes "9088", and
            // fromXml parses it back with Integer.parseInt.
            new HierarchicalParameter(ConnectionParametersKeys.PortNumber.getKey(),
                    Integer.toString(params.getHostPort().getHostPortNumber()), root);
            new HierarchicalParameter(ConnectionParametersKeys.DatabaseServerName.getKey(),
                    params.getDatabaseServerName().getName(), root);
            new HierarchicalParameter(ConnectionParametersKeys.DatabaseName.getKey(),
                    params.getDatabaseName().getName(), root);
            new HierarchicalParameter(ConnectionParametersKeys.UserName.getKey(),
                    params.getUserName(), root);
            // The password is written as given, with no transformation, and fromXml reads it back
            // the same way.
            new HierarchicalParameter(ConnectionParametersKeys.Password.getKey(),
                    params.getUserPassword(), root);
            
            // The double cast only silences generics: every element is expected to be a String,
            // and a non-String element fails with ClassCastException when the loop reads it.
            for (String entry : (List<String>) (List) params.getJdbcParameters()) {
                // Every entry reuses the same key, so order and duplicates survive as separate
                // children; an empty list writes no children.
                new HierarchicalParameter(ConnectionParametersKeys.ExtraJdbcParameters.getKey(), entry, root);
            }
            
            return root;
        } else {
            throw new IllegalArgumentException("incompatible classes");
        }
    }

    @Override
    public Object fromXml(HierarchicalParameter param, XmlSerializerCatalog catalog)
            throws CoreException {
        try {
            // The protocol must be read first because it supplies the builder, so the builder's
            // concrete type depends on the stored sub-protocol string.
            DatabaseProtocol protocol =
                    DatabaseProtocols.getDatabaseProtocol(
                            getParameter(ConnectionParametersKeys.DatabaseProtocol.getMatcher(), param));
            ConnectionParametersBuilder builder = protocol.getConnectionParametersBuilder();
            builder.setHostName(getParameter(ConnectionParametersKeys.HostName.getMatcher(), param));
            // A non-numeric port value makes parseInt throw NumberFormatException, which the catch
            // below wraps.
            builder.setHostPort(Integer.parseInt(getParameter(ConnectionParametersKeys.PortNumber.getMatcher(), param)));
            builder.setDatabaseServerName(getParameter(ConnectionParametersKeys.DatabaseServerName.getMatcher(), param));
            builder.setUserName(getParameter(ConnectionParametersKeys.UserName.getMatcher(), param));
            builder.setUserPassword(getParameter(ConnectionParametersKeys.Password.getMatcher(), param));
            builder.setDatabaseName(getParameter(ConnectionParametersKeys.DatabaseName.getMatcher(), param));
            // All extra parameters are gathered into one list and passed in a single call.
            builder.addJdbcParameter(getExtraParams(ConnectionParametersKeys.ExtraJdbcParameters.getMatcher(), param));
            
            return builder.getConnectionParameters();
        } catch (Exception ex) {
            // Because this catches Exception, runtime failures are wrapped too, such as a server
            // name rejected by a builder setter or a bad port, with the original exception
            // attached as the cause.
            throw new CoreException(new Status(IStatus.ERROR, "com.ibm.informix.connection", "Unable to create InformixConnectionParameters from specified HierarchicalParameter", ex));
        }
    }

    /** get the embedded InformixListenerParameters
     * @throws CoreException if unable to reconstruct the InformixListenerParameters*/
    private static InformixListenerParameters getListenerParams(
            HierarchicalParameter param, XmlSerializerCatalog catalog) throws CoreException {
        // Finds the single listener node and hands it to ListenerParametersConverter. If the
        // converter returns some other listener type, the cast throws ClassCastException, which is
        // not a CoreException and so escapes unwrapped.
        final HierarchicalParameter startOfListenerParameters =
                getStartOfListenerParameters(param);
        final InformixListenerParameters listenerParameters0 = (InformixListenerParameters)(
                new ListenerParametersConverter()).fromXml( startOfListenerParameters, catalog );
        return listenerParameters0;
    }

    /** return the "start" of the HierarchicalParameter which contains the InformixListenerParameters
     * @throws CoreException if exactly one InformixListenerParameters cant be extracted */
    private static HierarchicalParameter getStartOfListenerParameters(HierarchicalParameter param)
            throws CoreException {
        final StringMatcherExact listenerParamsMatcher = new StringMatcherExact(
                "com.ibm.arcs.database.ListenerParameters");
        // Collects only children whose key exactly equals the listener type name.
        final List<HierarchicalParameter> listenerParamsList = HierarchicalParameterSearches.getAllMatchingKeys(
                param, listenerParamsMatcher, 1 );
        // Zero matches and two or more matches are both errors, so exactly one listener node is
        // required.
        if ( listenerParamsList.size() != 1 ) {
            throw new CoreException( new Status(
                    IStatus.ERROR,
                    "com.ibm.informix.connection",
                    "incorrect number of listener parameters" ) );
        } else {
            // The list holds exactly one element here, so index 0 of the array is that node.
            final HierarchicalParameter startOfListenerParameters = listenerParamsList.toArray(
                new HierarchicalParameter[listenerParamsList.size()] )[0];
            return startOfListenerParameters;
        }
    }

    /**
     * Returns the value of the matching child exactly as HierarchicalParameterSearches gives it,
     * adding no checks of its own.
     */
    private static String getParameter(HierarchicalParameterMatcher m, HierarchicalParameter param)
            throws CoreException {
        String result =  HierarchicalParameterSearches.getValueOfMatchingChild(param, m);
        return result;
    }

    private static List<String> getExtraParams(HierarchicalParameterMatcher matcher,
            HierarchicalParameter param) {
        // Values are collected in the order the search returns them; when the search finds
        // nothing, the result is an empty list.
        List<HierarchicalParameter> params = NodeSearches.getAllMatching(param, matcher, 1);
        List<String> result = new ArrayList<String>(params.size());
        for (HierarchicalParameter child : params) {
            result.add(child.getValue());
        }
        return result;
    }
}
