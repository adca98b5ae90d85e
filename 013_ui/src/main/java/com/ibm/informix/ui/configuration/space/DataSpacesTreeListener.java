package com.ibm.informix.ui.configuration.space;

import org.eclipse.swt.events.SelectionEvent;

/**
 * Called when an item in a DataSpacesTree is selected.
 *
 */
public interface DataSpacesTreeListener {
	/**
	 * Receives both plain and default selection events from the tree, unchanged.
	 */
	public void itemSelected(SelectionEvent event);
}
