/*
 * Combo box of install types that drives a bundle tree's check state and follows it back. Picking
 * an entry checks the whole tree for the full entry, which maps to null, or checks that type's
 * members. Once a custom entry is added, the combo also listens to the tree and switches to custom
 * whenever a box is ticked. Entries are keyed by display name, so two types with the same name
 * share one map entry.
 */
package com.ibm.informix.deploy.ui.wizard.bundle;

import com.ibm.informix.bundle.InstallType;
import com.ibm.informix.bundle.message.BundleMessages;
import com.ibm.informix.bundle.ui.BundleTree;
import com.ibm.informix.bundle.ui.BundleTreeListener;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class InstallTypeCombo extends Combo implements BundleTreeListener, SelectionListener {
	private final BundleTree bundleTree;
	private final Map<String, InstallType> installTypes;
	/**
	 * Position of the custom entry, or -1 until addCustom runs.
	 */
	private int customIndex = -1;

	public InstallTypeCombo(BundleTree bundleTree, Composite parent, int style) {
		super(parent, style);
		this. bundleTree = bundleTree;
		installTypes = new HashMap<String, InstallType>();
		addSelectionListener(this);
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		int index = getSelectionIndex();
		
		// A null result means the full entry, so every item gets checked.
		InstallType selectedInstallType = installTypes.get(getItem(index));
		if(selectedInstallType == null)
			bundleTree.checkAll();
		else if(index != customIndex)
			bundleTree.checkAll(selectedInstallType.getBundleMembers(), true); 
		
		//Restore the selection, checking the bundle tree may have switched it to custom
		select(index);
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}
	
	@Override
	public void itemSelected(SelectionEvent e) {
		// Only checkbox toggles count; merely selecting a tree row does not switch the combo to
		// custom.
		if(e.detail != SWT.CHECK)
			return;
		
		select(customIndex);
	}
	
	@Override
	protected void checkSubclass() {
		//Allow subclassing of Combo
	}

	public void add(InstallType installType) {
		add(installType, getItemCount());
	}
	
	public void add(InstallType instalType, int index) {
		add(instalType.getName(), index);
		installTypes.put(instalType.getName(), instalType);
	}
	
	public void addFull() {
		addFull(getItemCount());
	}
	
	public void addFull(int index) {
		// Stores null as the value, which widgetSelected reads as check everything.
		String name = BundleMessages.getName("INS-FULL");
		add(name, index);
		installTypes.put(name, null);
	}

	public void addCustom() {
		addCustom(getItemCount());
	}
	
	public void addCustom(int index) {
		// The guard adds the custom entry and tree listener at most once; customIndex keeps the
		// requested index, so it stays right only while nothing is inserted before it.
		if(customIndex < 0) {
			add(new InstallType(BundleMessages.getName("INS-CUSTOM")), index);
			this.customIndex = index;
			bundleTree.addListener(this);
		}
	}
}
