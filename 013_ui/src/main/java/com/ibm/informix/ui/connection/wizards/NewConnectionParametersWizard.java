/*
 * Eclipse new-resource wizard that collects connection parameters on one page and a target file on
 * the next, then writes the parameters into that file and opens it. init builds both pages, and
 * canFinish needs both of them complete. performFinish hands the parameters from the first page to
 * the file page before the file is created.
 */
package com.ibm.informix.ui.connection.wizards;

import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.arcs.ui.dialog.DialogUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

/**
 * Creates a new Wizard for Informix connection parameters.
 *
 */
public class NewConnectionParametersWizard extends Wizard implements INewWizard {

	private NewConnectionParameterWizardPage parameterWizardPage;
	private NewConnectionParameterFileWizardPage newFilePage;

	private IWorkbench workbench;

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;

		parameterWizardPage = new NewConnectionParameterWizardPage();
		addPage(parameterWizardPage);

		newFilePage = new NewConnectionParameterFileWizardPage(selection);
		addPage(newFilePage);
	}

	@Override
	public boolean canFinish() {
		if (parameterWizardPage.isPageComplete() &&
				newFilePage.isPageComplete()) {
			return true;
		}

		return false;
	}

	@Override
	public boolean performFinish() {
		ConnectionParameters connectionParameters = parameterWizardPage.getConnectionParameters();
		// Must come before createNewFile, which takes the file's contents from these parameters.
		newFilePage.setConnectionParameters(connectionParameters);
		IFile file = newFilePage.createNewFile();
		
		// A null file means creation failed. Returning false keeps the wizard open.
		if (file == null) {
			return false;
		}

		selectAndReveal(file);

		// open the file in an editor
		final IWorkbenchWindow dw = getWorkbench().getActiveWorkbenchWindow();
		
		// With no active window or page, the file is still created and revealed but not opened in
		// an editor.
		try {
			if (dw != null) {
				IWorkbenchPage page = dw.getActivePage();
				
				if (page != null) {
					IDE.openEditor(page, file, true);
				}
			}
		}
		catch (PartInitException e) {
			// An editor failure is only reported. Finishing still succeeds because the file
			// already exists.
			DialogUtil.openError(dw.getShell(), "Problems Opening Editor", e.getMessage(), e);
		}

		return true;
	}

	protected void selectAndReveal(IResource newResource) {
		BasicNewResourceWizard.selectAndReveal(newResource, getWorkbench().getActiveWorkbenchWindow());
	}

	private IWorkbench getWorkbench() {
		return workbench;
	}
}
