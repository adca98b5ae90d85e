/*
 * Stand-in for com.ibm.arcs.basic.file.UnixFile of the IBM com.ibm.arcs library, written from its callers: the
 * owner, group and mode of a file, read from the file system's POSIX attributes.
 */
package com.ibm.arcs.basic.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFileAttributes;

public class UnixFile {

	public final String userName;
	public final String groupName;
	public final Mode mode;

	/**
	 * @throws IOException if the file system does not hold POSIX attributes or the file cannot be read
	 */
	public UnixFile(File file) throws IOException {
		Path path = file.toPath();
		PosixFileAttributes attributes = Files.readAttributes(path, PosixFileAttributes.class);
		this.userName = attributes.owner().getName();
		this.groupName = attributes.group().getName();
		this.mode = new Mode((Integer) Files.getAttribute(path, "unix:mode"));
	}

	/**
	 * The mode of a file as stat(2) gives it: its type, set-user-id, set-group-id and sticky bits and permissions.
	 */
	public static class Mode {

		private final int mode;

		Mode(int mode) {
			this.mode = mode;
		}

		public int getMode() {
			return mode;
		}
	}
}
