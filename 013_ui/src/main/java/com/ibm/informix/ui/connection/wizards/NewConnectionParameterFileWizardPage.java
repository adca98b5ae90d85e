/*
 * Wizard page that asks for a workspace location and file name, then fills the new file with
 * connection parameters serialized to XML. The parameters must be set with setConnectionParameters
 * before the inherited createNewFile asks for the initial contents. The file name gets the ifxc
 * extension.
 */
package com.ibm.informix.ui.connection.wizards;

import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.arcs.serialization.xml.XmlSerializers;
import com.ibm.arcs.serialization.xml.catalog.HybridXmlSerializerCatalog;
import com.ibm.arcs.serialization.xml.catalog.XmlSerializerCatalog;

import java.io.InputStream;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;

/*
 * Creates the xml file in the workspace
 */
public class NewConnectionParameterFileWizardPage extends WizardNewFileCreationPage {

	/**
	 * One serializer catalog is shared by every instance of this page.
	 */
	private static final XmlSerializerCatalog catalog = HybridXmlSerializerCatalog.getSharedInstance();
	private ConnectionParameters connectionParameters;
	
	private static final String PAGE_NAME = "new connection parameter file";
	private static final String FILE_EXTENSION = "ifxc";

	private static final String UNABLE_TO_CREATE_XML = "Unable to create Xml file";

	public NewConnectionParameterFileWizardPage(IStructuredSelection selection) {
		super(PAGE_NAME, selection);
		setTitle("New Connection Parameters");
		setDescription("Creates new connection parameters to connect to an informix database");
		setFileExtension(FILE_EXTENSION);
	}
	
	public void setConnectionParameters(ConnectionParameters parameters) {
		this.connectionParameters = parameters;
	}

	@Override
	protected InputStream getInitialContents() {
		InputStream is;
		try {
			is = XmlSerializers.toInputStream(connectionParameters, catalog);
		} catch (Exception e) {
			MessageDialog.openError(getShell(), UNABLE_TO_CREATE_XML, UNABLE_TO_CREATE_XML);
			is =  null;
		}
		return is;
	}
	
	@Override
	public String getNewFileLabel() {
		return "File Name:";
	}
}
