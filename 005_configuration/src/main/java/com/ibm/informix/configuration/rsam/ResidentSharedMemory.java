package com.ibm.informix.configuration.rsam;

/**
 * <p>This class is part of the implementation of RESIDENT and is a type class. This class can be
 * used to specify what type of pages you want the server to lock:
 * <ul>
 * <li>Specify all the pages, i.e. the resident (lockall, -1)</li>
 * <li>Specify all pages in the resident portion of shared memory (lockResident, 1).</li>
 * <li>Specify all segments in the virtual portion of shared memory (N, 2-99).</li>
 * <li>No specification (off, 0)</li>
 * </ul>
 * </p>
 */
public enum ResidentSharedMemory {
	/**
	 * <code>-1</code> locks all of the pages, the resident as well as all of the virtual portion of shared memory.
	 */
	lockall,						//Encoded as -1

	/**
	 * <code>0</code> does not lock any pages
	 */
	off,
	
	/**
	 * <code>1</code> lock all of the pages in the resident portion of shared memory.
	 */
	lockResident,					//Encoded as 	1
	
	/**
	 * <code>N</code> locks all of the pages currently in the virtual portion of shared memory. To lock
	 * the pages, specify a <code>number</code> greater than 1 (but less than 100).
	 */
	lockResidentVirtual;			//Encoded as 2-99
	
	/**
	 * One value is shared by every use of lockResidentVirtual. It holds the last number from 2 to
	 * 99 passed to numericToResidentSharedMemory, and it stays 0 until such a call.
	 */
	private static int virtualSegments;
	
	/**
	 * <p>This converts a numeric type to one of the many values specified for the
	 * ResidentSharedMemory type class. In cases where lockResidentVirtual is chosen
	 * (obtaining numeric of 2-99), the numeric is set and can be called when using 
	 * residentSharedMemoryToNumeric(ResidentSharedMemory) class.</p>
	 * 
	 * For example:
	 * <pre>
	 *   ResidentSharedMemory mem = numericToResidentSharedMemory(4);
	 *   System.out.println(residentSharedMemoryToNumeric(mem)); //Would print out '4'
	 * </pre>
	 */
	public static ResidentSharedMemory numericToResidentSharedMemory(int value) throws Exception {
		if(value == -1) {
			return ResidentSharedMemory.lockall;
		} else if( value == 0 ) {
			return ResidentSharedMemory.off;
		} else if( value == 1 ) {
			return ResidentSharedMemory.lockResident;
		} else if( value > 1 && value < 100 ) {
			// Records the count before returning. After numericToResidentSharedMemory(4) and then
			// numericToResidentSharedMemory(7), both results convert back to 7.
			ResidentSharedMemory.virtualSegments = value;
			return ResidentSharedMemory.lockResidentVirtual;
		} else {
			// Values of 100 or more and anything below -1 end here.
			throw new Exception("The parameter for RESIDENT must be: -1, 0, 1, 2-99");
		}
	}
	
	/**
	 * <p>This converts an enum of the type ResidentSharedMemory into a numeric which can be set 
	 * in the OnConfig file.</p>
	 * For example:
	 * <pre>
	 * ResidentSharedMemory mem = lockall;
	 * int memNumerical = residentSharedMemoryToNumeric(mem);
	 * </pre>
	 * <p>This method can throw an <b>Exception</b>.</p>
	 */
	public static int residentSharedMemoryToNumeric(ResidentSharedMemory mem) throws Exception {
		if (mem == ResidentSharedMemory.lockall) {
			return -1;
		} else if( mem == ResidentSharedMemory.off ) {
			return 0;
		} else if( mem == ResidentSharedMemory.lockResident ) {
			return 1;
		} else if( mem == ResidentSharedMemory.lockResidentVirtual ) {
			// Returns the count recorded last, or 0 if none was recorded, which reads back as off.
			return ResidentSharedMemory.virtualSegments;
		} else {
			throw new Exception("Must have a valid ResidentSharedMemory enum type");
		}
	}
}
