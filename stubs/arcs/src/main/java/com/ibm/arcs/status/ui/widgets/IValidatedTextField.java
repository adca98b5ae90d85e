/*
 * Stand-in for com.ibm.arcs.status.ui.widgets.IValidatedTextField of the IBM com.ibm.arcs library, written from its
 * callers: a field whose text is checked; isValid tells whether the text can be used.
 */
package com.ibm.arcs.status.ui.widgets;

import com.ibm.arcs.status.IStatusProvider;
import com.ibm.arcs.status.listener.IStatusListener;

public interface IValidatedTextField extends IStatusProvider {

	boolean isValid();

	String getText();

	void addStatusListener(IStatusListener listener);
}
