/*
 * Master-detail view: a tree on the left lists configuration providers, and the right side shows
 * the selected provider's panel under a bold header. addItem builds each panel up front, hidden
 * and excluded from layout, and links it to its tree item through setData. Selecting an item hides
 * every panel and then reveals that item's panel. disposeAll clears the tree and destroys the
 * panels, so it is called before providers are added again.
 */
package com.ibm.informix.deploy.ui.wizard.config;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ReviewComposite extends Composite implements SelectionListener {
	private final Tree tree;
	private final Label previewHeader;
	private final Composite changerComposite;

	public ReviewComposite(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		
		SashForm sashForm = new SashForm(this, SWT.HORIZONTAL);
		sashForm.setLayout(new FillLayout());
		
		Composite treeHolder = new Composite(sashForm, SWT.NONE);
		treeHolder.setLayout(new GridLayout(1, false));
		tree = new Tree(treeHolder, SWT.NONE);
		tree.addSelectionListener(this);
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));	
		
		// Gives the sash and tree holder the tree's background so the left side looks like one
		// surface.
		sashForm.setBackground(tree.getBackground());
		treeHolder.setBackground(tree.getBackground());
		
		Composite previewHolder = new Composite(sashForm, SWT.NONE);
		// Two columns: a vertical separator, then the header and panel area.
		previewHolder.setLayout(getNoPadGridLayout(2, false));
		
		Label separator = new Label(previewHolder, SWT.SEPARATOR | SWT.VERTICAL);
		separator.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true, 1, 1));
		
		Composite headerHolder = new Composite(previewHolder, SWT.NONE);
		headerHolder.setLayout(getNoPadGridLayout(1, false));
		headerHolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		Composite innerHolder = new Composite(headerHolder, SWT.NONE);
		innerHolder.setLayout(new GridLayout(1, false));
		innerHolder.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
		
		previewHeader = new Label(innerHolder, SWT.LEFT);
		// Takes copies of the current font's data with bold style and builds a new font from them
		// for the header.
		FontData[] fontData = previewHeader.getFont().getFontData();
		for(FontData data: fontData)
			data.setStyle(SWT.BOLD);
		
		previewHeader.setFont(new Font(previewHeader.getDisplay(), fontData));
		previewHeader.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
		
		Label separator2 = new Label(headerHolder, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator2.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
		
		changerComposite = new Composite(headerHolder, SWT.NONE);
		changerComposite.setLayout(new GridLayout(1, false));
		changerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		// Splits the width 35 to 65 between tree and preview; the array needs one weight for each
		// of the two sash children.
		sashForm.setWeights(new int[]{35, 65});

		layout();
	}
	
	/**
	 * div is GridLayout's equal-width-columns flag; zero spacing and margins keep the nested
	 * holders from adding padding.
	 */
	private GridLayout getNoPadGridLayout(int columns, boolean div) {
		GridLayout layout = new GridLayout(columns, div);
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		return layout;
	}

	public void addItem(ConfigurationProvider provider) {
		// Each panel gets its own holder so it can be shown, hidden and disposed as one unit.
		Composite cc = new Composite(changerComposite, SWT.NONE);
		cc.setLayout(new FillLayout());
		provider.createConfiguration(cc);
		cc.setVisible(false);
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1); 
		// Excluding the holder keeps hidden panels from taking space in changerComposite's
		// GridLayout; itemSelected clears the flag for the one it shows.
		layoutData.exclude = true;
		layoutData.verticalIndent = 5;
		layoutData.horizontalIndent = 5;
		cc.setLayoutData(layoutData);
		
		TreeItem item = new TreeItem(tree, SWT.NONE);
		item.setText(provider.getName());
		// Storing the holder on the item lets selection find its panel without a separate lookup
		// table.
		item.setData(cc);
	}

	public void disposeAll() {
		// Clears the header, items and panels together, so no tree item is left pointing at a
		// disposed panel.
		previewHeader.setText("");
		tree.removeAll();
		disposePreviews();
	}

	private void disposePreviews() {
		for(Control c : changerComposite.getChildren())
			c.dispose();
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The cast holds because only the tree registers this listener, and e.item is the tree
		// item that was selected.
		itemSelected((TreeItem)e.item);
	}
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}
	
	private void itemSelected(TreeItem item) {
		hidePreviews();  //Hide the previously shown preview
		
		previewHeader.setText(item.getText());
		
		// Expects the item data to be the holder that addItem stored.
		Composite cc = (Composite)item.getData();
		cc.setVisible(true);
		((GridData)cc.getLayoutData()).exclude = false;
		
		// The panel is laid out first, then its parent, so the newly included child gets its size
		// and position.
		cc.layout();
		changerComposite.layout();
	}

	private void hidePreviews() {
		previewHeader.setText("");
		// Each child here is a holder from addItem, so each has the GridData this cast needs.
		for(Control preview:changerComposite.getChildren()) {
			preview.setVisible(false);
			((GridData)preview.getLayoutData()).exclude = true;
		}
	}
}
