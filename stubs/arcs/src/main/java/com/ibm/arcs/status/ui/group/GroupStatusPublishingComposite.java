/*
 * Stand-in for com.ibm.arcs.status.ui.group.GroupStatusPublishingComposite of the IBM com.ibm.arcs library, written
 * from its callers: a composite whose status is the first of the worst statuses of the publishers added to it (by
 * severity, then priority: the lower status code first; an OK status without a message if all are fine); it
 * publishes that status whenever one of them publishes.
 */
package com.ibm.arcs.status.ui.group;

import com.ibm.arcs.status.IStatusPublisher;
import com.ibm.arcs.status.listener.IStatusListener;
import com.ibm.arcs.status.ui.AbstractStatusPublishingComposite;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Composite;

public class GroupStatusPublishingComposite extends AbstractStatusPublishingComposite {

	/** the status of a group whose publishers are all fine: no message to show */
	private static final IStatus OK = new Status(IStatus.OK, "com.ibm.arcs.ui", "");

	private final List<IStatusPublisher> publishers = new CopyOnWriteArrayList<IStatusPublisher>();

	private final IStatusListener publisherListener = new IStatusListener() {
		@Override
		public void handleStatusUpdate(IStatus status) {
			verifyAndPublishStatus();
		}
	};

	public GroupStatusPublishingComposite(Composite parent, int style) {
		super(parent, style);
	}

	public void addStatusPublisher(IStatusPublisher publisher) {
		if (!publishers.contains(publisher)) {
			publishers.add(publisher);
			publisher.addStatusListener(publisherListener);
		}
	}

	public void removeStatusPublisher(IStatusPublisher publisher) {
		publishers.remove(publisher);
		publisher.removeStatusListener(publisherListener);
	}

	@Override
	public IStatus getStatus() {
		IStatus worst = OK;
		for (IStatusPublisher publisher : publishers) {
			IStatus status = publisher.getStatus();
			if (status.getSeverity() > worst.getSeverity()
					|| (status.getSeverity() == worst.getSeverity() && !status.isOK()
							&& status.getCode() < worst.getCode())) {
				worst = status;
			}
		}
		return worst;
	}
}
