/*
 * Checks that each feature a checked feature depends on is itself checked in the BundleTree, and
 * publishes the outcome as a status. The constructor registers the object as a tree listener, and
 * each check-state change clears the cached status and publishes a fresh one from getStatus.
 * getStatus walks the checked or grayed items through check, which uses getIndependent to build a
 * map from feature id to Independent records. It then reports an error for an unselected
 * dependency or a warning for a partially selected feature, stopping at the first such entry in
 * the map's iteration order.
 */
package com.ibm.informix.bundle.ui;

import com.ibm.arcs.status.IStatusProvider;
import com.ibm.arcs.status.forward.AllStatusForwarder;
import com.ibm.informix.bundle.BundleMember;
import com.ibm.informix.bundle.Feature;
import com.ibm.informix.bundle.FeatureGroup;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TreeItem;

public class Dependency extends AllStatusForwarder implements IStatusProvider, BundleTreeListener
{
   private static final String PLUGIN_ID = "com.ibm.informix.bundle.ui";
   
   private final BundleTree bundleTree;
   private final int priority;
   /**
    * Cached result of getStatus; null means it must be rebuilt from the tree's current check
    * states.
    */
   private IStatus status = null;
   
   /**
    * Creates a new instance of {@link Dependency}.
    * @param bundleTree
    * @param priority
    */
   public Dependency( final BundleTree bundleTree, final int priority )
   {
      this.bundleTree = bundleTree;
      // This is not a BundleTreeColumn, so the tree puts it in its general listener set, which is
      // notified after the column listeners and after check states have been propagated through
      // the items.
      bundleTree.addListener( this );
      this.priority = priority;
   }

   
   
   public void itemSelected( final SelectionEvent event )
   {
      if ( event.detail == SWT.CHECK )
      {
         status = null;
         publishStatus( getStatus() );
      }
   }
   
   
   
   public IStatus getStatus()
   {
      if ( status == null )
      {
         status = Status.OK_STATUS;
         
         final Map<String, Independent> initialMap = new HashMap<String, Independent>();
         check( initialMap, bundleTree.getTree().getItems() );
         
         for ( final Independent independent : initialMap.values() )
         {
            // An unselected entry can only have been created as a dependency target together with
            // its first dependent, so the iterator below always has an element. Example: A depends
            // on B, A is checked and B is not, so B stays unselected and the message names A, A's
            // parent and B.
            if ( !independent.isSelected() )
            {
               final Feature feature = independent.getDependents().iterator().next();
               // a dependency whose files are not installed is not in the bundle: it has no parent to name
               final BundleMember required = feature.getBundle().getMember(independent.getId());
               final String msg = feature.getName()                           + " in " +
                                  feature.getParent().getName()               + " requires the following: " +
                                  Feature.getName( independent.getId() )             +
                                  (required == null ? "" : " in " + required.getParent().getName());
               // The priority given to the constructor becomes the status code.
               status = new Status(IStatus.ERROR, PLUGIN_ID, priority, msg, null );
               break;
            } else if ( !independent.isComplete()) {
               // Any top-level item's member reaches the same bundle; the tree is non-empty here
               // because the map only gains entries from checked items.
               final BundleMember member = (BundleMember) bundleTree.getTree().getItem( 0 ).getData();
               final String msg = Feature.getName( independent.getId() )  + " in " + 
                                  member
                                 .getBundle().getMember(
                                 independent.getId()).getParent().getName()  + " does not have all its files selected.  The feature may not work correctly as a result.";
               status = new Status(IStatus.WARNING, PLUGIN_ID, priority, msg, null );               
               break;
            }
         }
      }
      
      return status;
   }
   
   
   
   private void check( final Map<String, Independent> map, final TreeItem[] items )
   {
      for ( final TreeItem item : items )
      {
         // Items that are neither checked nor grayed are skipped together with their whole
         // subtree.
         if ( item.getChecked() || item.getGrayed())
         {
            final BundleMember member = (BundleMember) item.getData();

            // BundleTree groups Features in FeatureGroups.
            if ( member instanceof FeatureGroup )
            {
               check( map, item.getItems() );
            } else if ( member instanceof Feature ) {

               // A Feature ends the descent: its own children are not visited, and a grayed
               // feature is recorded as incomplete.
               final Independent independent = getIndependent( map, (Feature) member );
               independent.setSelected( true );
               if ( item.getGrayed())
            	   independent.setComplete( false );
            } else {
               check( map, item.getItems() );
            }
         }
      }
   }
   
   
   
   private Independent getIndependent( final Map<String, Independent> initialMap,
                                       final Feature feature )
   {
      // Each dependency id gets an entry listing this feature among its dependents; that entry is
      // selected only when the dependency's own item is reached in the walk, before or after this
      // one.
      for ( final String id : (Set<String>) feature.getDependencies() )
      {
         final Independent independent = initialMap.get( id );
         
         if ( independent == null )
         {
            initialMap.put( id, new Independent(id, feature) );
         } else {
            independent.addDependent( feature );
         }
      }
      
      // Reusing an entry made earlier as a dependency target lets the setSelected call in check
      // mark that dependency as satisfied.
      Independent independent = initialMap.get( feature.getId() );
      if ( independent == null )
      {
         independent = new Independent( feature.getId() );
         initialMap.put( feature.getId(), independent );
      }
      
      return independent;
   }
   
   
   
   /**
    * Very simple container class that holds data as to the independency
    * status of a specified {@link Feature} dependency target.  It provides
    * a set of all the features (usually one) that depend on the dependency,
    * the boolean independency status, and the name of the target (dependency).
    */
   class Independent
   {
      private final String id;
      private final Set<Feature> dependents;
      /**
       * Stays false until the feature's item is found checked or grayed; complete stays true until
       * that item is found grayed.
       */
      private boolean selected = false;
      private boolean complete = true;
      
      public Independent( final String id )
      {
         this.id = id;
         dependents = new HashSet<Feature>( 4 );
      }
      
      public Independent( final String id, final Feature dependent )
      {
         this( id );
         dependents.add( dependent );
      }
      
      public String getId()
      {
         return id;
      }
      
      public void setSelected( final boolean selected )
      {
         this.selected = selected;
      }
      
      public boolean isSelected()
      {
         return selected;
      }

      public void setComplete( final boolean complete )
      {
         this.complete = complete;
      }
      
      public boolean isComplete()
      {
         return complete;
      }
      
      public void addDependent( final Feature dependent )
      {
         dependents.add( dependent );
      }
      
      public Set<Feature> getDependents()
      {
         return Collections.unmodifiableSet( dependents );
      }
   }

}
