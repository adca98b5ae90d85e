/*
 * Stand-in for the IBM com.ibm.arcs library, written from its callers: what a group of status publishers
 * (GroupStatusPublishingComposite.addStatusPublisher) listens to.
 */
package com.ibm.arcs.status;

import com.ibm.arcs.status.listener.IStatusListener;

public interface IStatusPublisher extends IStatusProvider {

	void addStatusListener(IStatusListener listener);

	void removeStatusListener(IStatusListener listener);
}
