package com.ibm.informix.administration.commands;

/**
 * Placeholder for a command that drops a chunk; not implemented yet.
 */
public class ChunkDrop {

}
