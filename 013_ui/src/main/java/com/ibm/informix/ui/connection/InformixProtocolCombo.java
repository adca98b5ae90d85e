/*
 * Offers a read-only drop-down of the protocols that an InformixService reports, and maps the
 * chosen name back to its DatabaseProtocol. The constructor fills a name-to-protocol map once and
 * lists its keys as combo items. getProtocol and setSelected then work through the combo's text
 * and items. Validation never varies: the field is always valid with one prebuilt OK status, and
 * each text change is handed to the inherited verifyAndPublishStatus.
 */
package com.ibm.informix.ui.connection;

import com.ibm.arcs.database.DatabaseProtocol;
import com.ibm.arcs.database.DatabaseService;
import com.ibm.arcs.status.ui.AbstractStatusPublishingComposite;
import com.ibm.arcs.status.ui.widgets.IValidatedTextField;
import com.ibm.informix.connection.InformixService;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class InformixProtocolCombo extends AbstractStatusPublishingComposite
	implements IValidatedTextField {

	private final Combo combo;
	private final int priority;
	private final Status statusOK;

	/**
	 * Keys are protocol names as shown in the combo. A later protocol with the same name replaces
	 * an earlier one, so each name appears once.
	 */
	private final Map<String, DatabaseProtocol> nameProtocolMap = new HashMap<String, DatabaseProtocol>();
	
	public InformixProtocolCombo(Composite parent, int style, int priority) {
		super(parent, SWT.NONE);
		
		setLayout(new FillLayout());
		this.priority = priority;
		
		statusOK = new Status(IStatus.OK,
				"com.ibm.informix.ui",
				this.priority,
				"",
				null);
		
		combo = new Combo(this, SWT.READ_ONLY | style);
		combo.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				verifyAndPublishStatus();
			}
		});
		
		populateComboItems();	
	}

	private void populateComboItems() {
		populateNameProtocolMap();
		
		// Items follow HashMap iteration order, not the service's order, so select(0) picks
		// whichever name the map yields first. With no protocols the combo stays empty and
		// unselected.
		Set<String> keys = nameProtocolMap.keySet();
		
		for (String key : keys) {
			combo.add(key);
		}
		
		if (keys.size() > 0) {
			combo.select(0);
		}
	}

	private void populateNameProtocolMap() {
		DatabaseService service = new InformixService();
		List<DatabaseProtocol> list = service.getProtocols();
		
		for (DatabaseProtocol protocol : list) {
			nameProtocolMap.put(protocol.getName(), protocol);
		}
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public String getText() {
		return combo.getText();
	}

	@Override
	public Status getStatus() {
		return statusOK;
	}
	
	/**
	 * Exact, case-sensitive lookup of the shown text. It returns null when nothing is selected,
	 * for example when the service offered no protocols.
	 */
	public DatabaseProtocol getProtocol() {
		String protocolName = combo.getText();
		DatabaseProtocol protocol = nameProtocolMap.get(protocolName);
		
		return protocol;
	}
	
	public Collection<DatabaseProtocol> getProtocols() {
		return Collections.unmodifiableCollection(nameProtocolMap.values());
	}

	/**
	 * Compares item names ignoring case, selects the first match and returns true. When nothing
	 * matches it returns false and keeps the current selection. With no items the loop is skipped
	 * and protocol is never read.
	 */
	public boolean setSelected(DatabaseProtocol protocol) {
		for (int i = 0; i < combo.getItemCount(); ++i) {
			if (combo.getItem(i).equalsIgnoreCase(protocol.getName())) {
				combo.select(i);
				return true;
			}
		}
		
		return false;
	}
}
