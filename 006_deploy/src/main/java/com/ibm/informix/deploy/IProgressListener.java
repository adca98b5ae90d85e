/*
 * Receives progress callbacks: a start, percentage or text updates, and then completion or an
 * error.
 */
package com.ibm.informix.deploy;

/**
 * Progress listener
 */
public interface IProgressListener {

  public abstract void fireStart();

  public abstract void fireUpdate(double percentComplete);

  public abstract void fireUpdate(String message);

  public abstract void fireComplete();

  public abstract void fireError(Throwable t);

}
