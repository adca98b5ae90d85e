package com.ibm.informix.ui.configuration.space;

import com.ibm.arcs.status.ui.AbstractStatusPublishingComposite;
import com.ibm.informix.configuration.space.InformixChunk;
import com.ibm.informix.configuration.space.InformixDataSpace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A tree containing database spaces. Each database space is parent of multiple
 * chunks. Columns can be added to represent space - dependent metadata.
 * While the tree is being cleared and reloaded, the column headers show a
 * loading indicator.
 *
 */
public class DataSpacesTree extends AbstractStatusPublishingComposite {
	private final Tree dataSpacesTree;
	/**
	 * A list of listeners to the tree, to be populated externally.
	 */
	private final List<DataSpacesTreeListener> listeners;
	/**
	 * A collection of columns to display space - dependent metadata.
	 */
	private final List<DataSpacesTreeColumn> columns;
	/**
	 * The priority of this status source.
	 */
	private final int priority;
	/**
	 * Whether or not to show chunks under spaces.
	 */
	private final boolean showChunks;
	/**
	 * The name index is always set to 0.
	 */
	private static final int NAME_INDEX = 0;

	/**
	 * Create a new DataSpacesTree.
	 * @param parent The parent.
	 * @param style SWT style.
	 * @param priority A status priority for this object.
	 * @param showChunks Whether to show chunks under spaces.
	 */
	public DataSpacesTree(Composite parent, int style, int priority, boolean showChunks) {
		// The style argument goes to the inner Tree, not to this composite, which is created with
		// style 0.
		super(parent, 0);
		setLayout(new FillLayout());
		listeners = new ArrayList<DataSpacesTreeListener>(1);
		columns = new ArrayList<DataSpacesTreeColumn>(1);
		this.priority = priority;
		this.showChunks = showChunks;
		// The tree must exist before the Name column is added, because the column is created
		// inside it at index 0.
		dataSpacesTree = this.createSpacesTree(style);
		// Create a "Name" column, no matter what.
		final TreeColumn nameColumn = new TreeColumn(this.dataSpacesTree, SWT.LEFT, NAME_INDEX);
		nameColumn.setWidth(630);
	}

	/**
	 * Make the composite aware if it should be enabled.
	 * @param enabled enabled
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		dataSpacesTree.setEnabled(enabled);
	}

	/**
	 * Create the tree.
	 * @param style The SWT style to create the tree.
	 * @return A new tree with a selection listener repeating user input to the
	 * listeners of this tree.
	 */
	private Tree createSpacesTree(int style) {
		// Make the tree.
		final Tree dataSpacesTree = new Tree(this, style);
		dataSpacesTree.setToolTipText(Messages.Data_DataAssociation);
		dataSpacesTree.setHeaderVisible(true);
		// steal all selections and repeat them to the subscribers.
		dataSpacesTree.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				DataSpacesTree.this.notifyListeners(e);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				DataSpacesTree.this.notifyListeners(e);
			}
		});

		return dataSpacesTree;
	}

	/**
	 * Create a header for a tree.
	 * @param column The column providing the header's style and width.
	 * @param index Column index, this order is the order of columns
	 * on screen.
	 */
	private void createHeader(DataSpacesTreeColumn column, int index) {
		final TreeColumn tc = new TreeColumn(this.dataSpacesTree, column.getStyle(), index);
		tc.setWidth(column.getWidth());
	}

	/**
	 * Add a listener to selections in this tree.
	 * @param listener A new listener to fire on selection.
	 */
	public void addListener(DataSpacesTreeListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * Send an event to all listeners.
	 * @param event The event to send.
	 */
	private void notifyListeners(SelectionEvent event) {
		for (DataSpacesTreeListener l : this.listeners) {
			l.itemSelected(event);
		}
	}

	/**
	 * Add a new column to this tree. The column is immediately instantiated
	 * as an SWT object.
	 * @param column A column to add.
	 * @return The index of the new column in the tree.
	 */
	public synchronized int addColumn(DataSpacesTreeColumn column) {
		columns.add(column);
		// The new header's index is the current column count, so added columns always follow Name.
		// endWait depends on this: columns.get(i) must sit at tree index i + 1. That only holds
		// while addColumn is the only way extra columns are added.
		int columnCount = this.dataSpacesTree.getColumnCount();
		this.createHeader(column, columnCount);
		return columnCount;
	}

	/**
	 * Tree item is created - fire the onCreate handlers.
	 * @param item Item which was just created.
	 */
	private void onCreate(TreeItem item) {
		// Handlers run in the order the columns were added.
		for (DataSpacesTreeColumn col : columns)
			col.onCreate(item);
	}

	/**
	 * All the children of this item have been completed - fire the onChildrenCreate handlers.
	 * @param item The parent item which has been completed.
	 */
	private void onChildrenCreate(TreeItem item) {
		for (DataSpacesTreeColumn col : columns)
			col.onChildrenCreate(item);
	}

	/**
	 * Load data spaces into this tree.
	 * @param spaces The spaces to load.
	 * @throws Exception During the loading of a space, an exception occurred.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void populate(Collection<InformixDataSpace> spaces) throws Exception {
		for (InformixDataSpace ids : spaces) {
			final TreeItem spaceItem = new TreeItem(this.dataSpacesTree, SWT.NONE);
			spaceItem.setText(NAME_INDEX, ids.getName());
			spaceItem.setData(ids);
			spaceItem.setExpanded(false);
			DataSpacesTree.setFont(spaceItem, SWT.BOLD); // As much information is at the chunk level, bolden the space level.
			// The space item gets its onCreate before any of its chunks are created. SizeColumn
			// depends on this: a chunk adds its size to the parent's SIZE data, which the space's
			// onCreate set to zero.
			this.onCreate(spaceItem);
			if (this.showChunks) {
				// This casts through the raw Collection type. An element that is not an
				// InformixChunk fails with a ClassCastException when the loop reaches it.
				for (InformixChunk ic : (Collection<InformixChunk>) (Collection) ids.getChunks()) {
					final TreeItem chunkItem = new TreeItem(spaceItem, SWT.NONE);
					chunkItem.setText(NAME_INDEX, ic.getPath());
					chunkItem.setData(ic);
					this.onCreate(chunkItem);
				}
				// Fired only when chunks are shown. Without chunks, columns never receive
				// onChildrenCreate, so no totals are set.
				this.onChildrenCreate(spaceItem);
			}

		}
		// This is reached only if every space loads. If an exception escapes the loop, the headers
		// keep the "Loading..." text set by unload.
		this.endWait();
	}

	/**
	 * Helper to set the fonts on a given item.
	 * @param item An item that needs a new font.
	 * @param style A SWT style to set as a font style.
	 */
	private static void setFont(TreeItem item, int style) {
		// The style is OR'd onto the item's current font style, so an italic font becomes bold
		// italic rather than plain bold.
		final FontData[] fData = item.getFont(NAME_INDEX).getFontData();
		for (FontData fontData : fData)
			fontData.setStyle(fontData.getStyle() | style);
		item.setFont(new Font(item.getDisplay(), fData));
	}

	/**
	 * Clear all underlying data. This operation may take some time, so show the user
	 * what's happening on the columns.
	 */
	public void unload() {
		// Headers switch to the loading text before the items are removed. They stay that way
		// until populate calls endWait.
		this.startWait();
		this.dataSpacesTree.removeAll();
	}

	/**
	 * Say we're about to populate. Start waiting for the tree to populate.
	 */
	private void startWait() {
		for (TreeColumn t : dataSpacesTree.getColumns()) {
			t.setText("Loading...");
		}
	}

	/**
	 * After populating, replace "loading" text with actual column titles.
	 */
	private void endWait() {
		// Set the "Name" column.
		dataSpacesTree.getColumn(NAME_INDEX).setText("Name"); // N.B. See instantiation comment.
		// Set all other columns according to pre-set names.
		for (int i = 0; i < columns.size(); i++)
			dataSpacesTree.getColumn(i + 1).setText(columns.get(i).getName());
	}

	@Override
	public IStatus getStatus() {
		return Status.OK_STATUS;
	}

	/**
	 * Set the tooltip on the tree.
	 * @param text Tooltip.
	 */
	public void setToolTipText(String text) {
		dataSpacesTree.setToolTipText(text);
	}

	/**
	 * Get the Spaces Tree.
	 * @return The tree.
	 */
	public Tree getTree() {
		return dataSpacesTree;
	}
}
