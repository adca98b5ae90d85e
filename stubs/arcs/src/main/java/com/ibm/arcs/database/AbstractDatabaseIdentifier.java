/*
 * Stand-in for com.ibm.arcs.database.AbstractDatabaseIdentifier of the IBM com.ibm.arcs library, written from its
 * callers: an immutable identifier, checked by its subclass when it is made.
 */
package com.ibm.arcs.database;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public abstract class AbstractDatabaseIdentifier implements DatabaseIdentifier {

	private final String value;

	/**
	 * @param value the identifier; an empty one stands for none (e.g. a connection to no database) and is not checked
	 * @throws IllegalArgumentException with the message of the check when the subclass finds an error
	 */
	public AbstractDatabaseIdentifier(String value) {
		if (value.length() > 0) {
			IStatus status = validate(value);
			if (status.matches(IStatus.ERROR)) {
				throw new IllegalArgumentException(status.getMessage());
			}
		}
		this.value = value;
	}

	protected abstract IStatus validate(String value);

	protected static IStatus validateLength(String value, int maxLength) {
		if (value.length() > maxLength) {
			return new Status(IStatus.ERROR, "com.ibm.arcs",
					"identifier " + value + " is longer than " + maxLength + " characters");
		}
		return Status.OK_STATUS;
	}

	protected static char getFirstChar(String value) {
		return value.charAt(0);
	}

	protected static char getLastChar(String value) {
		return value.charAt(value.length() - 1);
	}

	public String getValue() {
		return value;
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass() && value.equals(((AbstractDatabaseIdentifier) obj).value);
	}
}
