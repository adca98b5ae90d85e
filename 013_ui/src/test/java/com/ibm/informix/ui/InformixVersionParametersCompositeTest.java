/*
 * Checks the version composite. It starts at 7.3.x, which gives version 7.3.0; choosing 11.50.xC3
 * and 64-bit in its two combos gives version 11.50.3, 64-bit architecture and an OK status.
 */
package com.ibm.informix.ui;

import static org.junit.Assert.assertEquals;

import com.ibm.arcs.host.PlatformBits;
import com.ibm.informix.configuration.InformixVersion;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

public class InformixVersionParametersCompositeTest {

	private final Shell shell = new Shell(Display.getDefault());

	@After
	public void closeShell() {
		shell.dispose();
	}

	@Test
	public void chosenVersionAndBitsAreReturned() {
		InformixVersionParametersComposite composite = new InformixVersionParametersComposite(shell, SWT.NONE);
		List<Combo> combos = Widgets.find(composite, Combo.class);
		// Combos in creation order: index 0 lists versions, index 1 the bit architectures.
		Combo versions = combos.get(0);
		assertEquals("7.3.x", versions.getText());
		assertEquals(new InformixVersion(7, 3, 0), composite.getValue().getInformixVersion());

		// In SWT, Combo.select sends no selection event, so the values asserted below are what
		// getValue reads from the combos when it is called.
		versions.select(versions.indexOf("11.50.xC3"));
		combos.get(1).select(combos.get(1).indexOf("64-bit"));
		IDSVersionParameters parameters = composite.getValue();
		// 11.50.xC3 maps to major 11, minor 50 and third part 3.
		assertEquals(new InformixVersion(11, 50, 3), parameters.getInformixVersion());
		assertEquals(PlatformBits.SixtyFour, parameters.getInformixBitArchitecture());
		assertEquals(IStatus.OK, composite.getStatus().getSeverity());
	}
}
