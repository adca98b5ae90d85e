package com.ibm.informix.bundle.ui;

import org.eclipse.swt.events.SelectionEvent;

/**
 * Interface for handling events in a {@link BundleTree}
 *
 */
public interface BundleTreeListener {

   /**
    * Notifies objects that an item has been selected in the bundle tree,
    * passing the event which caused such action to be taken.
    * @param event
    */
   public void itemSelected( final SelectionEvent event );
}
