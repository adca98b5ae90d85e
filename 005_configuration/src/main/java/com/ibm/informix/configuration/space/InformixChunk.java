package com.ibm.informix.configuration.space;

/**
 * A chunk of an Informix data space: its number on the server (syschunks.chknum) and the path of its file
 * (syschunks.fname).
 */
public class InformixChunk {

	private final int number;
	private final String path;

	public InformixChunk(int number, String path) {
		this.number = number;
		this.path = path;
	}

	public int getNumber() {
		return number;
	}

	public String getPath() {
		return path;
	}
}
