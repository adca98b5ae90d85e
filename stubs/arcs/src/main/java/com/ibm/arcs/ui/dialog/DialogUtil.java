/*
 * Stand-in for com.ibm.arcs.ui.dialog.DialogUtil of the IBM com.ibm.arcs library, written from its callers:
 * opens an error dialog that shows the message and, in its details, the exception.
 */
package com.ibm.arcs.ui.dialog;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Shell;

public final class DialogUtil {

	private DialogUtil() {
	}

	public static void openError(Shell shell, String title, String message, Throwable exception) {
		ErrorDialog.openError(shell, title, message,
				new Status(IStatus.ERROR, "com.ibm.arcs.ui", String.valueOf(exception), exception));
	}
}
