/*
 * Fans progress events out to registered listeners in registration order; each publish method
 * walks the same list, and subclasses call these methods as their work proceeds.
 */
package com.ibm.informix.deploy;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for publishing deployment progress to a set of registered {@link IProgressListener}s.
 * 
 */
public class ProgressPublisher {

  private final List<IProgressListener> progressListeners;

  public ProgressPublisher() {
    this.progressListeners = new ArrayList<IProgressListener>(1);
  }

  public boolean registerListener(IProgressListener progressListener) {
    return progressListeners.add(progressListener);
  }

  public boolean registerListeners(List<IProgressListener> progressListeners) {
    return this.progressListeners.addAll(progressListeners);
  }

  public List<IProgressListener> getListeners() {
    // Returns the live list, so changes made through it change which listeners are notified.
    return this.progressListeners;
  }

  public boolean unregisterListener(IProgressListener progressListener) {
    return progressListeners.remove(progressListener);
  }

  public void unregisterAllListeners() {
    progressListeners.clear();
  }

  public void publishStart() {
    // An exception thrown by one listener stops the loop and propagates, so the listeners after it
    // miss the event.
    for (IProgressListener progressListener : progressListeners) {
      progressListener.fireStart();
    }
  }

  public void publishUpdate(double percentComplete) {
    for (IProgressListener progressListener : progressListeners) {
      progressListener.fireUpdate(percentComplete);
    }
  }

  public void publishUpdate(String message) {
    for (IProgressListener progressListener : progressListeners) {
      progressListener.fireUpdate(message);
    }
  }

  public void publishComplete() {
    for (IProgressListener progressListener : progressListeners) {
      progressListener.fireComplete();
    }
  }

  public void publishError(Throwable t) {
    for (IProgressListener progressListener : progressListeners) {
      progressListener.fireError(t);
    }
  }

  public void publishError(Exception e, String message) throws Exception {
    // Listeners get a wrapper whose text is the message, a colon, a line break and the cause's
    // text, for example Copy failed: then disk full; the original exception is then rethrown to
    // the caller.
    this.publishError(new Exception(
        message + ':' + Messages.NEW_LINE + e.getMessage(), e));
    throw e;
  }

}
