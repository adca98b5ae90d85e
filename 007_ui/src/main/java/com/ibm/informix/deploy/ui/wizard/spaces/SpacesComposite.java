/*
 * Builds the data-spaces panel: an include checkbox, a tree of data spaces with a size column, and
 * a right-aligned total-size row. The checkbox state decides whether the tree and the total labels
 * are enabled, both at construction and after each reload. populate clears and refills the tree
 * from a collection, then recomputes the total from the top-level items.
 */
package com.ibm.informix.deploy.ui.wizard.spaces;

import com.ibm.arcs.basic.unit.ByteValue;
import com.ibm.informix.configuration.space.InformixDataSpace;
import com.ibm.informix.deploy.ui.Messages;
import com.ibm.informix.ui.configuration.space.DataSpacesTree;
import com.ibm.informix.ui.configuration.space.SizeColumn;

import java.util.Collection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TreeItem;

public class SpacesComposite extends Composite {

	private final DataSpacesTree dataSpacesTree;
	public final Button dataSpacesButton;

	private final Label totalHeader;
	private final Label totalLabel;
	
	private ByteValue total;

	public SpacesComposite(Composite parent, int style) {
		super(parent, style);

		{
			GridLayout layout = new GridLayout(1, false);
			layout.verticalSpacing = 10;

			setLayout(layout);
		}

		dataSpacesButton = getSpacesButton(this);
		// Starts unchecked, so the call at the end of the constructor leaves the tree and totals
		// disabled until the user ticks the box.
		dataSpacesButton.setSelection(false);
		
		dataSpacesTree = new DataSpacesTree(this, SWT.FULL_SELECTION | SWT.BORDER,
				0, true);
		dataSpacesTree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true, 1, 1));

		// Attaches the size column to the tree. updateTotal uses the same SizeColumn constants to
		// build and format the total.
		new SizeColumn(dataSpacesTree);
		
		final Composite totalComposite = new Composite(this, SWT.NONE);
		// Aligns the total row to the end of the panel's single column so it sits under the tree's
		// right edge.
		totalComposite.setLayoutData(new GridData(SWT.END, SWT.FILL, true, false, 1, 1));
		
		final RowLayout rowLayout = new RowLayout(SWT.HORIZONTAL);
		rowLayout.spacing = 10;
		totalComposite.setLayout(rowLayout);
		
		
		totalHeader = new Label(totalComposite, SWT.NONE);
		totalHeader.setText("Total Size: ");
		
		
		totalLabel = new Label(totalComposite, SWT.NONE);

		setSpacesEnabled(dataSpacesButton.getSelection());
	}

	public void populate(Collection<InformixDataSpace> spaces) {

		// Disables the widgets while the tree is unloaded and refilled, then restores the state
		// the checkbox implies. If any step throws, they stay disabled and an error label is added
		// below instead.
		setSpacesEnabled(false);
		
		try {
			dataSpacesTree.unload();
			dataSpacesTree.populate(spaces);
			updateTotal();
			setSpacesEnabled(dataSpacesButton.getSelection());
		} catch (Exception e) {
			new Label(this, SWT.NONE)
					.setText(Messages.Data_ErrorBundleRetrieve);
		}
	}

	private Button getSpacesButton(Composite parent) {
		Button button = new Button(parent, SWT.CHECK);
		button.setText(Messages.Data_Include);
		button.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				// Reads the field instead of the event source. This works because the listener
				// only fires on user clicks, long after the constructor has assigned the field.
				final boolean sel = dataSpacesButton.getSelection();
				setSpacesEnabled(sel);
			}
		});
		
		return button;
	}

	/**
	 * The checkbox itself is never disabled here, so the user can always switch the spaces back
	 * on.
	 */
	private void setSpacesEnabled(boolean e) {
		dataSpacesTree.setEnabled(e);
		totalHeader.setEnabled(e);
		totalLabel.setEnabled(e);
	}
	
	public DataSpacesTree getDataSpacesTree() {
		return dataSpacesTree;
	}
	
	public boolean isDataSpacesSelected() {
		return dataSpacesButton.getSelection();
	}
	
	/**
	 * Sums only the root items, since Tree.getItems returns the top level, using the ByteValue
	 * each stores under "SIZE_INDEX". With no items the total stays SizeColumn.ZERO.
	 */
	private void updateTotal() {
		total = SizeColumn.ZERO;
		for (final TreeItem item : dataSpacesTree.getTree().getItems()) {
			total = total.add((ByteValue) item.getData("SIZE_INDEX"));
		}
		
		totalLabel.setText(SizeColumn.getSize(total, SizeColumn.SPACE_FORMAT,
				SizeColumn.SPACE_BYTEUNIT));
		
		// Re-lays out the panel so the row can resize to fit the new total text.
		this.layout();
	}
}
