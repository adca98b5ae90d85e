package com.ibm.informix.ui.configuration.space;

import com.ibm.arcs.basic.unit.ByteUnit;
import com.ibm.arcs.basic.unit.ByteValue;
import com.ibm.informix.configuration.space.InformixChunk;

import java.io.File;
import java.math.RoundingMode;
import java.text.NumberFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A small helper class to display the size of a chunk beside it, and the total size
 * of a space beside the space. Also handles some checkbox events.
 * 
 */
public class SizeColumn implements DataSpacesTreeColumn, DataSpacesTreeListener {
	/**
	 * The index to display in the tree.
	 */
	public final int index;
	/**
	 * The units used when displaying the size of a chunk.
	 */
	public static final ByteUnit CHUNK_BYTEUNIT = ByteUnit.MEBIBYTE;
	/**
	 * The units used when displaying the amount of space in a space.
	 */
	public static final ByteUnit SPACE_BYTEUNIT = ByteUnit.GIBIBYTE;
	/**
	 * For a chunk, only want the integer number of MBs it's using.
	 */
	public static final NumberFormat CHUNK_FORMAT = NumberFormat.getIntegerInstance();
	/**
	 * For a space, want slightly better precision on the number.
	 */
	public static final NumberFormat SPACE_FORMAT = NumberFormat.getNumberInstance();
	/**
	 * Key reference to size data.
	 */
	public static final String SIZE = "SIZE_INDEX";
	/**
	 * Key reference to space total data.
	 */
	public static final String TOTAL = "TOTAL_INDEX";
	/**
	 * Zero value.
	 */
	public static final ByteValue ZERO = new ByteValue(0L, SPACE_BYTEUNIT);
	/**
	 * Text shown for a space whose size is not counted.
	 */
	private static final String ZERO_GROUP = getSize(ZERO, SPACE_FORMAT, SPACE_BYTEUNIT);
	static {
		// CEILING rounds sizes up. A 1.2 MiB chunk shows as "2", and 1.001 GiB shows as "1.01"
		// with the two fixed fraction digits below.
		CHUNK_FORMAT.setRoundingMode(RoundingMode.CEILING);
		SPACE_FORMAT.setMinimumFractionDigits(2);
		SPACE_FORMAT.setMaximumFractionDigits(2);
		SPACE_FORMAT.setRoundingMode(RoundingMode.CEILING);
	}

	/**
	 * Make a size column and attach it to the provided tree.
	 * 
	 * @param tree
	 *            The tree.
	 */
	public SizeColumn(DataSpacesTree tree) {
		// The index is the tree's column count when this column is added. It is used for every
		// setText call in this class.
		this.index = tree.addColumn(this);
		tree.addListener(this);
	}

	public void onCreate(TreeItem item) {
		// Non-chunk items (spaces) start at ZERO so their chunks have a value to add to.
		if (item.getData() instanceof InformixChunk) {
			final File chunk = new File((((InformixChunk)item.getData()).getPath()));
			// A chunk whose file does not exist gets no text and no SIZE, and adds nothing to its
			// space.
			if (chunk.exists()) {
				ByteValue size = new ByteValue(chunk.length(), ByteUnit.BYTE);
				item.setText(this.index, getSize(size, CHUNK_FORMAT, CHUNK_BYTEUNIT));
				item.setData(SIZE, size.convertTo(CHUNK_BYTEUNIT));
				final TreeItem parent = item.getParentItem();
				// Assumes the chunk has a parent item with SIZE already set, as populate
				// guarantees.
				parent.setData(SIZE, ((ByteValue)parent.getData(SIZE)).add(size));
			}
		} else
			item.setData(SIZE, ZERO);
	}

	public void onChildrenCreate(TreeItem item) {
		final ByteValue spaceSize = (ByteValue)item.getData(SIZE);
		// TOTAL keeps the full computed size, so checking the space again can restore it after
		// SIZE was zeroed.
		item.setData(TOTAL, spaceSize);
		item.setText(index, getSize(spaceSize, SPACE_FORMAT, SPACE_BYTEUNIT));
	}

	/**
	 * Get the String representation of a size coordinate and convert
	 * 
	 * @param size
	 *            The size to print.
	 * @param format
	 *            A format with which to print it.
	 * @param unit
	 *            A unit to append after the size.
	 * @return size unit
	 */
	public static String getSize(ByteValue size, NumberFormat format, ByteUnit unit) {
		return new StringBuilder(format.format(size.convertTo(unit).getValue()))
			.append(' ').append(unit.getAbbreviation()).toString();
	}

	public String getName() {
		return "Size";
	}

	public int getWidth() {
		return 150;
	}

	public int getStyle() {
		return SWT.RIGHT;
	}

	/**
	 * When an item is selected, mind the check event: update the sizes of the item, its children
	 * and its parents.
	 * 
	 * @param event
	 *            The event.
	 */
	public void itemSelected(SelectionEvent event) {
		// Only check-box toggles are handled, and only a tree created with SWT.CHECK produces
		// them. Ordinary selections are ignored.
		if (event.detail == SWT.CHECK) {
			final TreeItem child = (TreeItem)event.item;
			// descend updates the item and its subtree first. It returns the size to add or
			// remove, which ascend then applies to every ancestor.
			ascend(child.getParentItem(), descend(child, child.getChecked()), child.getChecked());
		}
	}

	/**
	 * Update the sizes shown for an item and all its children.
	 * 
	 * @param item
	 *            The parent item.
	 * @param direction
	 *            Whether the item is being added (true) or subtracted (false).
	 * @return How large the child was.
	 */
	private ByteValue descend(TreeItem item, boolean direction) {
		final ByteValue childSize;
		if (item.getItemCount() > 0) {
			if (direction) { // The item is being added.
				// On check, a parent shows its stored TOTAL again. On uncheck, its current SIZE is
				// returned and then set to ZERO.
				childSize = (ByteValue)item.getData(TOTAL);
				item.setData(SIZE, childSize);
				item.setText(index, getSize(childSize, SPACE_FORMAT, SPACE_BYTEUNIT));
			} else { // The item is being subtracted.
				childSize = (ByteValue)item.getData(SIZE);
				item.setData(SIZE, SizeColumn.ZERO);
				item.setText(index, ZERO_GROUP);
			}
			for (TreeItem i : item.getItems()) {
				descend(i, direction);
			}
		} else { // The item is a leaf itself - do nothing. It will be included in its total.
			// A chunk with no SIZE, such as one whose file was missing, counts as zero.
			childSize = item.getData(SIZE) == null ? ZERO : (ByteValue)item.getData(SIZE);
		}
		return childSize;
	}

	/**
	 * Go up the parent and bubble up the childSize.
	 * 
	 * @param parent
	 *            The parent to update.
	 * @param childSize
	 *            The child's size.
	 * @param direction
	 *            Whether the size is added (true) or subtracted (false).
	 */
	private void ascend(TreeItem parent, final ByteValue childSize, boolean direction) {
		if (parent != null) {
			final ByteValue currentSize = (ByteValue)parent.getData(SIZE);
			final ByteValue size = direction ? currentSize.add(childSize) : currentSize.subtract(childSize);
			parent.setData(SIZE, size);
			parent.setText(index, getSize(size, SPACE_FORMAT, SPACE_BYTEUNIT));
			// Recursion walks up to the top-level item, whose parent is null.
			ascend(parent.getParentItem(), childSize, direction);
		}
	}
}
