package com.ibm.informix.configuration.space;

public enum InformixDbspaceDown {
	
	continuing,
	stop,
	wait;
	
	//Convert a numeric value to an InformixDbspaceDown
	public static InformixDbspaceDown numericToDbspaceDown(int choice) throws Exception {
		// The numeric codes 0, 1 and 2 follow the declaration order.
		if (choice == 0)
			return continuing;
		else if (choice == 1)
			return stop;
		else if (choice == 2)
			return wait;
		else
			throw new Exception("Choice has to be from 0-2");
	}
	
	//Convert an InformixDbspaceDown object to a numeric value
	public static int dbspaceDownToNumeric(InformixDbspaceDown dbDown) {
		// Null fails every comparison and maps to -1.
		if (dbDown == continuing)
			return 0;
		else if (dbDown == stop)
			return 1;
		else if (dbDown == wait)
			return 2;
		else
			return -1;
	}

}
