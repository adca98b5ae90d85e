/*
 * Builds an Informix connection form from stacked field composites and turns their contents into
 * ConnectionParameters. The constructor creates the host, protocol, port, database name, server
 * name, user name, password and JDBC parameter widgets, registers them as status publishers of
 * this group, and lays them out in one column. getConnectionParameters asks the selected protocol
 * for a builder, checks the seven field widgets for validity, and copies their values into the
 * builder, resolving the host text to a HostName through the host catalog.
 */
package com.ibm.informix.ui.connection;

import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.arcs.database.connection.ConnectionParametersBuilder;
import com.ibm.arcs.database.ui.connection.jdbcparameters.JdbcParametersComposite;
import com.ibm.arcs.host.Host;
import com.ibm.arcs.host.HostCatalog;
import com.ibm.arcs.host.HostName;
import com.ibm.arcs.host.ui.widgets.HostComposite;
import com.ibm.arcs.host.ui.widgets.HostNameText;
import com.ibm.arcs.host.ui.widgets.HostPortText;
import com.ibm.arcs.host.ui.widgets.PortComposite;
import com.ibm.arcs.status.ui.group.GroupStatusPublishingComposite;
import com.ibm.arcs.ui.widgets.PasswordComposite;
import com.ibm.arcs.ui.widgets.PasswordText;
import com.ibm.arcs.ui.widgets.UsernameComposite;
import com.ibm.arcs.ui.widgets.UsernameText;
import com.ibm.informix.connection.listener.InformixSystemDatabases;
import com.ibm.informix.ui.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * ConnectionParametersComposite is a Composite based class that stores all of
 * the parameters required by Informix to connect to a database.
 * 
 * 
 */
public class ConnectionParametersComposite extends GroupStatusPublishingComposite {

	protected HostComposite hostComposite;
	protected InformixProtocolComposite databaseProtocolComposite;
	protected PortComposite portComposite;
	protected DBNameComposite dbNameComposite;
	protected InstanceNameComposite serverNameComposite;
	protected UsernameComposite usernameComposite;
	protected PasswordComposite passwordComposite;
	protected JdbcParametersComposite jdbcParametersComposite;

	/**
	 * Constructor.
	 */
	public ConnectionParametersComposite(Composite parent, int style) {
		super(parent, style | SWT.NONE);

		// The children must exist before initStatusListeners and setLayout run, because both read
		// these fields and would hit null otherwise. For DBNameComposite the third argument is its
		// status priority, here 3.
		hostComposite = new HostComposite(this, 0, 0);
		databaseProtocolComposite = new InformixProtocolComposite(this, 0, 1);
		portComposite = new PortComposite(this, 0, 2);
		dbNameComposite = new DBNameComposite(this, 0, 3);
		serverNameComposite = new InstanceNameComposite(this, 0, 4);
		usernameComposite = new UsernameComposite(this, 0, 5);
		passwordComposite = new PasswordComposite(this, 0, 6);
		jdbcParametersComposite = new JdbcParametersComposite(this, 0);

		initStatusListeners();
		setLayout();
	}

	/**
	 * Registers each field widget, plus the JDBC composite, as a status publisher, so this group's
	 * status follows their individual validation.
	 */
	protected void initStatusListeners() {
		addStatusPublisher(getHostText());
		addStatusPublisher(getDatabaseProtocolCombo());
		addStatusPublisher(getPortText());
		addStatusPublisher(getServerText());
		addStatusPublisher(getUsernameText());
		addStatusPublisher(getPasswordText());
		addStatusPublisher(getDbNameText());
		addStatusPublisher(jdbcParametersComposite);
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that this class is subclassed.
	}

	/**
	 * Stacks the children in one column: the host composite is anchored 10 pixels in from the
	 * top-left with its right edge at 95% of this composite's width, and every later child copies
	 * the host's left and right edges and sits below the previous one.
	 */
	protected void setLayout() {
		setLayout(new FormLayout());

		FormData hostCompFormData = new FormData();
		hostCompFormData.right = new FormAttachment(95, 0);
		hostCompFormData.left = new FormAttachment(0, 10);
		hostCompFormData.top = new FormAttachment(0, 10);
		hostComposite.setLayoutData(hostCompFormData);

		FormData hostProtocolCompFormData = new FormData();
		hostProtocolCompFormData.right = new FormAttachment(hostComposite, 0, SWT.RIGHT);
		hostProtocolCompFormData.left = new FormAttachment(hostComposite, 0, SWT.LEFT);
		// SWT.DEFAULT alignment attaches to the host's adjacent bottom edge, the same as the
		// explicit SWT.BOTTOM used for the port below.
		hostProtocolCompFormData.top = new FormAttachment(hostComposite, 10, SWT.DEFAULT);
		databaseProtocolComposite.setLayoutData(hostProtocolCompFormData);

		FormData portCompFormData = new FormData();
		portCompFormData.right = new FormAttachment(hostComposite, 0, SWT.RIGHT);
		portCompFormData.left = new FormAttachment(hostComposite, 0, SWT.LEFT);
		portCompFormData.top = new FormAttachment(databaseProtocolComposite, 10, SWT.BOTTOM);
		portComposite.setLayoutData(portCompFormData);

		FormData dbNameCompFormData = new FormData();
		dbNameCompFormData.right = new FormAttachment(hostComposite, 0, SWT.RIGHT);
		dbNameCompFormData.left = new FormAttachment(hostComposite, 0, SWT.LEFT);
		dbNameCompFormData.top = new FormAttachment(portComposite, 10, SWT.DEFAULT);
		dbNameComposite.setLayoutData(dbNameCompFormData);

		FormData serverCompFormData = new FormData();
		serverCompFormData.right = new FormAttachment(hostComposite, 0, SWT.RIGHT);
		serverCompFormData.left = new FormAttachment(hostComposite, 0, SWT.LEFT);
		serverCompFormData.top = new FormAttachment(dbNameComposite, 10, SWT.DEFAULT);
		serverNameComposite.setLayoutData(serverCompFormData);

		FormData userCompFormData = new FormData();
		userCompFormData.right = new FormAttachment(hostComposite, 0, SWT.RIGHT);
		userCompFormData.left = new FormAttachment(hostComposite, 0, SWT.LEFT);
		userCompFormData.top = new FormAttachment(serverNameComposite, 10, SWT.DEFAULT);
		usernameComposite.setLayoutData(userCompFormData);

		FormData passCompFormData = new FormData();
		passCompFormData.right = new FormAttachment(hostComposite, 0, SWT.RIGHT);
		passCompFormData.left = new FormAttachment(hostComposite, 0, SWT.LEFT);
		passCompFormData.top = new FormAttachment(usernameComposite, 10, SWT.DEFAULT);
		passwordComposite.setLayoutData(passCompFormData);

		FormData jdbcParamsCompFormData = new FormData();
		jdbcParamsCompFormData.right = new FormAttachment(hostComposite, 0, SWT.RIGHT);
		// The JDBC composite uses a 6-pixel gap and is the only child with a bottom attachment, 10
		// pixels above this composite's bottom, so it takes up any extra height when the form is
		// resized.
		jdbcParamsCompFormData.top = new FormAttachment(passwordComposite, 6);
		jdbcParamsCompFormData.bottom = new FormAttachment(100, -10);
		jdbcParamsCompFormData.left = new FormAttachment(hostComposite, 0, SWT.LEFT);

		jdbcParametersComposite.setLayoutData(jdbcParamsCompFormData);

	}

	private HostNameText getHostText() {
		return hostComposite.getHostNameText();
	}

	private InformixProtocolCombo getDatabaseProtocolCombo() {
		return databaseProtocolComposite.combo;
	}

	private HostPortText getPortText() {
		return portComposite.getPortText();
	}

	private DbNameText getDbNameText() {
		return dbNameComposite.getDbNameText();
	}

	private InstanceNameText getServerText() {
		return serverNameComposite.serverText;
	}

	private UsernameText getUsernameText() {
		return usernameComposite.getUsernameText();
	}

	private PasswordText getPasswordText() {
		return passwordComposite.getPasswordText();
	}

	/**
	 * Returns parameters only when all seven field widgets report valid; otherwise throws a
	 * RuntimeException carrying the invalid-parameters message. The JDBC parameter composite is
	 * not part of this check.
	 */
	public ConnectionParameters getConnectionParameters() {

		// The builder is taken from the currently selected protocol before validation, so the
		// protocol decides which builder receives the values.
		ConnectionParametersBuilder connectionParametersBuilder =
				getDatabaseProtocolCombo().getProtocol().getConnectionParametersBuilder();

		if (getDatabaseProtocolCombo().isValid() && getHostText().isValid() && getPortText().isValid() &&
				getServerText().isValid() && getUsernameText().isValid() && getPasswordText().isValid()
				&& getDbNameText().isValid()) {

			connectionParametersBuilder.setDatabaseServerName(getServerText().getText());
			connectionParametersBuilder.setUserName(getUsernameText().getText());
			connectionParametersBuilder.setUserPassword(getPasswordText().getText());
			String dbName = getDbNameText().getText();
			// A null or empty database name falls back to the sysmaster system database, so a
			// connection can be built without naming one; an empty field yields the SYSMASTER
			// name.
			if (dbName == null || dbName.isEmpty()) {
				connectionParametersBuilder.setDatabaseName(InformixSystemDatabases.SYSMASTER.getName());
			} else {
				connectionParametersBuilder.setDatabaseName(dbName);
			}

			connectionParametersBuilder.addJdbcParameter(jdbcParametersComposite.getParametersAsStrings());

			connectionParametersBuilder.setHostName(getHostName());
			// The port text is parsed as a decimal int; non-numeric text would throw
			// NumberFormatException here.
			connectionParametersBuilder.setHostPort(Integer.parseInt(getPortText().getText()));
			return connectionParametersBuilder.getConnectionParameters();
		}

		throw new RuntimeException(Messages.Error_InvalidParameters);

	}

	/**
	 * Resolves the host text to a HostName. For a local host, an existing local name matching the
	 * text is reused; if none matches, or the host is not local, a new Host is taken from the
	 * catalog and the text is added to it as its name.
	 */
	private final HostName getHostName() {
		HostName host = null;
		Host tmpHost = null;

		if (getHostText().isLocalHost()) {
			host = HostCatalog.getLocalHostNameWithName(getHostText().getText());
			if (null == host) {
				// no host name in the Local Host...
				tmpHost = HostCatalog.getNewHost();
				host = tmpHost.addHostName(getHostText().getText());
			}
		} else {
			tmpHost = HostCatalog.getNewHost();
			host = tmpHost.addHostName(getHostText().getText());
		}

		return host;
	}

}
