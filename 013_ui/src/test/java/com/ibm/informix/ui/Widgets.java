package com.ibm.informix.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/** Test helper: finds the controls a user would type in or choose from, in the order they were made. */
public final class Widgets {

	private Widgets() {
	}

	/**
	 * Depth first: a composite that matches comes before its own children, and those come before
	 * its next sibling.
	 */
	public static <T extends Control> List<T> find(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(find((Composite) child, type));
			}
		}
		return found;
	}

	/** Runs the display's pending events, as the event loop of a program would. */
	public static void runEvents() {
		// readAndDispatch returns false once no event is waiting, without sleeping.
		while (Display.getDefault().readAndDispatch()) {
			// until none is left
		}
	}
}
