package com.ibm.informix.bundle.ui;

import org.eclipse.swt.widgets.TreeItem;

/**
 * <p>
 * Representation of a column on a {@link BundleTree}.  {@link BundleTree}s manage
 * any number of columns.  These columns pertain to the meta-information or other
 * extra-visual characteristics of the {@link BundleMember}s -- generally the leaves
 * in the tree.
 * </p><p>
 * A {@link BundleTreeColumn} corresponds to a column on an SWT {@link Tree}.
 * </p>
 */
public abstract class BundleTreeColumn {

	/** <code>BundleTree</code> to which this column belongs. */
	private final BundleTree bundleTree;

	/** Name of this column. */
	private final String name;

	/** Index of this column. */
	private final int index;

	/**
	 * Constructs a <code>BundleTreeColumn</code> from the name of the column as
	 * well as the tree to which the column should be added.
	 * 
	 * @param bundleTree <code>BundleTree</code> to which this column belongs.
	 * @param name Name to use for this column.
	 */
	public BundleTreeColumn(final BundleTree bundleTree, final String name) {
		// addColumn calls getStyle and getWidth to build the header while this constructor is
		// still running. No subclass field initializer or constructor body has run yet, so those
		// methods must not depend on subclass state. The returned index fixes this column's
		// position for its whole life.
		this.bundleTree = bundleTree;
		this.name = name;

		// Register this column with the BundleTree for rendering.
		index = bundleTree.addColumn(this);
	}

	/**
	 * Returns the tree in which this is a column.
	 * 
	 * @return <code>BundleTree</code> containing this column.
	 */
	public BundleTree getBundleTree() {
		return bundleTree;
	}

	/**
	 * Returns the index of this column.
	 * 
	 * @return Index of this column in its <code>Tree</code>.
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Returns the name of this column.
	 * 
	 * @return Name of this column.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Called when a new {@link TreeItem} is created in a {@link Tree}.
	 * This request can be ignored if nothing needs to be done
	 * on a new {@link TreeItem}.
	 * @param item
	 */
	public abstract void onCreate( final TreeItem item );




	/**
	 * Returns the width of this column.
	 * @return
	 */
	public abstract int getWidth();


	/**
	 * Returns the field style of this column.  These can be:
	 * <ul>
	 *    <li> {@link SWT#LEFT} </li>
	 *    <li> {@link SWT#RIGHT} </li>
	 *    <li> {@link SWT#CENTER} </li>
	 * </ul>
	 * @return
	 */
	public abstract int getStyle();
}
