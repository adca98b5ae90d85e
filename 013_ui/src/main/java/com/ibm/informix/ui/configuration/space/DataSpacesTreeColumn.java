package com.ibm.informix.ui.configuration.space;

import org.eclipse.swt.widgets.TreeItem;

/**
 * Used by DataSpacesTree to generate the columns. Database config methods that
 * require information from the database server can make calls for that operation
 * in each of these methods when implementing this interface, and do such work just
 * as well as adding it to the tree.
 * 
 */
public interface DataSpacesTreeColumn {
	/**
	 * A new item was created in the tree - do any work you need now and update the reference.
	 * 
	 * @param item
	 *            The new item.
	 */
	public void onCreate(TreeItem item);

	/**
	 * All the chunks for this parent space have been created - this is an opportunity to set totals
	 * and stuff, and make calls to the database server if necessary.
	 * 
	 * @param item
	 *            The parent item.
	 */
	public void onChildrenCreate(TreeItem item);

	/**
	 * Get the name of the column.
	 * 
	 * @return The column name.
	 */
	public String getName();

	/**
	 * Get the width to return for this column.
	 * 
	 * @return The column width.
	 */
	public int getWidth();

	/**
	 * Get the column style.
	 * 
	 * @return A style code to pass to SWT.
	 */
	public int getStyle();
}
