package com.ibm.informix.bundle.ui;

import com.ibm.arcs.status.ui.AbstractStatusPublishingComposite;
import com.ibm.informix.bundle.Bundle;
import com.ibm.informix.bundle.BundleMember;
import com.ibm.informix.bundle.Feature;
import com.ibm.informix.bundle.FeatureGroup;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Composite that graphically shows a {@link Bundle} in an SWT {@link Tree}
 * with check boxes.  Subclasses {@link AbstractStatusPublishingComposite} in
 * order to provide user feedback.  Additionally, allows client GUIs to respond
 * to selection changes through {@link BundleTreeListener}s.
 */
public class BundleTree extends AbstractStatusPublishingComposite implements SelectionListener
{
   private final Tree                          tree;
   private final HashSet<BundleTreeListener>   listeners,
                                               columnListeners;
   private final HashSet<BundleTreeColumn> columns;
   private final boolean showFiles;
   
   /** Index of the column showing the qualified name of the features. */
   private static final int NAME_INDEX = 0;
  
   
   
   /**
    * Creates a new instance of {@link BundleTree}.
    * @param parent
    * @param style
    * @param showFiles
    */
   public BundleTree(final Composite parent, final int style, boolean showFiles )
   {
      // The style given by the caller is applied to the inner tree, not to this composite.
      super(parent, SWT.NONE);
      
      // These must be initialized before populate( ... ) called.
      listeners   = new HashSet<BundleTreeListener>();
      columnListeners = new HashSet<BundleTreeListener>();
      columns     = new HashSet<BundleTreeColumn>();
      
      setLayout(new FillLayout());
      
      this.showFiles = showFiles;
      
      tree = createBundleTree(style);
      
      // The name column is created first so that it takes NAME_INDEX 0. Columns added later
      // through addColumn take the indexes after it.
      final TreeColumn nameColumn = new TreeColumn(tree, SWT.LEFT, NAME_INDEX);
      nameColumn.setWidth(550);
   }
   
   
   
   @Override
   public void setEnabled( boolean enabled )
   {
       // Disable this composite and the tree.
       super.setEnabled( enabled );
       tree.setEnabled( enabled );
   }



   /**
    * Creates a tree showing {@link Bundle}s.
    * @param style
    * @return
    */
   private Tree createBundleTree( final int style )
   {
      // SWT.CHECK is always added, because the check, gray and size logic all rely on check boxes.
      final Tree tree = new Tree(this, style | SWT.CHECK);
      tree.setToolTipText(Messages.BundleTree_Tooltip);
      tree.setHeaderVisible(true);
      // This composite receives the tree's selection events. It updates the check states first,
      // then forwards the event to its own listeners.
      tree.addSelectionListener( this );
      
      return tree;
   }
   
   
   
   private void createHeader( final BundleTreeColumn column, final int index )
   {
      // Passing the index keeps the header's position equal to the index that addColumn returns to
      // the column.
      new TreeColumn( tree, column.getStyle(), index ).setWidth(
                                                           column.getWidth() );   
   }
   
   
   
   public void addListener( final BundleTreeListener listener )
   {
      // Columns go into a separate set so that they are notified before every other listener.
      if ( listener instanceof BundleTreeColumn )
      {
         columnListeners.add( listener );
      } else {
         listeners.add( listener );
      }
   }
   
   
   
   private void notifyListeners( final SelectionEvent event )
   {
      // Columns run first, so one such as SizeColumn has updated the tree before other listeners
      // read it. Within each set the order is not fixed, as both are hash sets.
      notifyListeners( event, columnListeners );
      notifyListeners( event, listeners );
   }   
   
   
   
   private void notifyListeners( final SelectionEvent event,
                                 final Set<BundleTreeListener> set )
   {
      for ( final BundleTreeListener listener : set )
      {
         listener.itemSelected( event );
      } 
   }
   
   
   
   /**
    * Keeps track of the {@link BundleTreeColumn}s currently managed by the
    * {@link BundleTree} and creates the corresponding {@link TreeColumn}
    * header for the new column.
    * @param column The new {@link BundleTreeColumn} to manage.
    * @return The index into the {@link Tree}'s columns representing the newly
    *         managed {@link BundleTreeColumn}.
    */
   public synchronized int addColumn( final BundleTreeColumn column )
   {
      columns.add( column );
      // This is the next free index. The first added column gets 1, because the name column holds
      // 0. endWait later looks up the header through this same index.
      final int index = tree.getColumnCount();
      createHeader( column, index );
      
      return index;
   }
   
   
   
   private void onCreate( final TreeItem item )
   {
      for ( final BundleTreeColumn column : columns )
      {
         column.onCreate( item );
      }
   }



   /**
    * Populates the {@link Tree} with the {@link Bundle}'s features.
    * @param bundle The {@link Bundle} containing all of the description for
    *               the installation and for the discrete members therein.
    * @throws Exception Rethrown after the tree's contents have been replaced
    *                   by a single item describing the error.
    */
   public void populate( final Bundle bundle ) throws Exception
   {
      try
      {
         // Only packages become top-level items; makeTreeItem nests everything else below them.
         // The double cast changes the element type without a compile-time check.
         for ( final com.ibm.informix.bundle.Package p :
                  (Collection<com.ibm.informix.bundle.Package>) (Collection<?>) bundle.getPackages() )
         {
            makeTreeItem( p, null );
         }
         
         // The bundle is attached only after every item was built, so a failure leaves no bundle
         // on the tree.
         tree.setData( bundle );
      } catch ( final Exception e ) {
         // On failure the partial tree is dropped. It is replaced by one item holding the message,
         // or a generic text when the message is null.
         tree.removeAll();
         new TreeItem( tree, SWT.NONE ).setText(( e.getMessage() == null ) ?
                                                         Messages.BundleTree_ErrorOccured : e.getMessage() );
         e.printStackTrace();
         throw e;
      } finally {
         // Headers get their titles back whether or not loading failed, replacing the placeholder
         // set by unload.
         endWait();
      }
   }
   
   
   
   public void unload()
   {
      // Every header shows a loading text until the next populate restores the titles in endWait.
      startWait();
      tree.removeAll();
      tree.setData( null );
   }
   
   
   
   private void startWait()
   {
      for ( final TreeColumn c : tree.getColumns() )
      {
         c.setText( "Loading..." );
      }
   }
   
   
   
   private void endWait()
   {
      // Set the title of the name column.
      tree.getColumn( NAME_INDEX ).setText( Messages.BundleTree_Configuration );
      
      for ( final BundleTreeColumn column : columns )
      {
         tree.getColumn( column.getIndex() ).setText( column.getName() );
      }
   }



   /**
    * Creates a {@link TreeItem} for the provided {@link BundleMember} and
    * nests it below the provided {@link TreeItem}. <p/>
    * If a {@link FeatureGroup} or {@link Feature} is provided, branches are
    * created with the correct styling.
    * @param member The {@link BundleMember} that this {@link TreeItem} will
    *               represent.
    * @param parent The {@link TreeItem} to which the one being created should
    *               be nested under.
    */
   private void makeTreeItem( final BundleMember member,
                              final TreeItem     parent )
   {
      TreeItem item = null;
      
      if ( member instanceof com.ibm.informix.bundle.Package )
      {
         // createMember runs before createChildren, so a parent has its data and any values set by
         // columns before its children's onCreate calls reach it. SizeColumn adds child sizes to
         // the parent's totals.
         item = createMember( member, new TreeItem( tree, SWT.NONE ) );
         createChildren( ((com.ibm.informix.bundle.Package) member).getFeatures(), item );
         //Setting Font to Bold for Packages
         setFont( item, SWT.BOLD );
      } else if ( member instanceof FeatureGroup ) {
         item = createMember( member, new TreeItem(parent, SWT.NONE) );
         createChildren( ((FeatureGroup) member).getFeatures(), item );
         //Setting Font to Italic for Sub-Feature Root Nodes
         setFont( item, SWT.ITALIC );
      } else if ( member instanceof Feature ) {
         item = createMember( member, new TreeItem(parent, SWT.NONE) );
         createChildren( ((Feature) member).getFeatureMembers(), item );
         //Setting Font to Italic for Sub-Feature Root Nodes
         setFont( item, SWT.ITALIC );
      } else if ( showFiles || member.getParent().getDescription().equals( com.ibm.informix.bundle.message.Messages.InstalledBundle_Miscellaneous )) {
         // Files are only shown when requested or when they belong to the
         // miscellaneous feature.
         createMember( member, new TreeItem( parent, SWT.NONE ));
      }
   }
   
   
   
   private TreeItem createMember( final BundleMember member, final TreeItem item )
   {
      // The data must be set before onCreate, because the columns read the member from the item.
      item.setText( NAME_INDEX, member.getName() );
      item.setData( member );
      onCreate( item );
      
      return item;
   }
   
   
   
   private void createChildren( final Collection<?> collection, final TreeItem parent )
   {
      for ( final BundleMember child : ((Collection<BundleMember>) collection) )
      {
         makeTreeItem( child, parent );
      }
   }
   
   
   
   private static void setFont( final TreeItem item, final int style )
   {
      FontData[] datas;
      
      // The style bits are ORed into the existing font data, so bold or italic is combined with
      // whatever style the first column's font already has.
      datas = item.getFont( 0 ).getFontData();
      
      for ( final FontData data : datas )
      {
         data.setStyle( data.getStyle() | style );
      }
      
      item.setFont( new Font( item.getDisplay(), datas ));
   }
   
   

   public IStatus getStatus()
   {
      return Status.OK_STATUS;
   }
   
   
   
   public void setToolTipText( final String toolTipText )
   {
      tree.setToolTipText( toolTipText );
   }
   
   
   
   public Tree getTree()
   {
      return this.tree;
   }
   
   
   
   public void checkAll( final Set<String> exceptions, final boolean uncheckFirst )
   {
      // Nothing to do without a set of ids.
      if ( exceptions != null )
      {
         checkAll( exceptions, uncheckFirst, tree.getItems() );
      }
   }
   
   
   
   private void checkAll( final Set<String> exceptions, final boolean uncheckFirst,
                          final TreeItem[] items )
   {
      for ( final TreeItem item : items )
      {
         // An item whose id is in the set is checked together with its whole subtree by the check
         // event, so its children are not visited. Other items are optionally unchecked and then
         // searched for ids lower down.
         if ( exceptions.contains(((BundleMember) item.getData()).getId()) )
         {
            // A grayed item is also checked, so it is included here in order to become fully
            // checked.
            if ( isUncheckedOrGrayed(item) )
            {
               checkEvent( item, true );
            }
         } else {
            if ( uncheckFirst && isCheckedOrGrayed(item) )
            {
               checkEvent( item, false );
            }
            
            if ( item.getItemCount() > 0 )
            {
               checkAll( exceptions, uncheckFirst, item.getItems() );
            }
         }
      }
   }
   
   
   
   /**
    * Only the top level is visited, because each check event also checks all descendants.
    */
   public void checkAll()
   {
      for ( final TreeItem item : tree.getItems() )
      {
         if ( isUncheckedOrGrayed(item) )
         {
            checkEvent( item, true );
         }
      }
   }
   
   
   
   /**
    * Fires an event that indicates a check on an item in a tree.  This re-uses
    * the event mechanism upon clicking to simplify the logic for setting
    * sub-items and parents to gray or check.
    * @param item
    * @param check
    */
   private void checkEvent( final TreeItem item, final boolean check )
   {
      final Event event = new Event();
      event.detail      = SWT.CHECK;
      event.item        = item;
      event.widget      = item;
      event.doit        = true;
      
      // Set the item to checked before firing the event so that logic is always
      // run to handle setting grayed and checking sub-items.
      item.setChecked( check );
      
      // This goes through the same path as a click, so listeners are notified as well.
      widgetSelected( new SelectionEvent(event) );
   }
   
   
   
   private boolean isCheckedOrGrayed( final TreeItem item )
   {
      if ( item.getChecked() || item.getGrayed() )
      {
         return true;
      }
      
      return false;
   }
   
   
   
   private boolean isUncheckedOrGrayed( final TreeItem item )
   {
      // Only a fully checked item counts as checked. A grayed item has its check set but is only
      // partly checked.
      if ( item.getChecked() && !item.getGrayed() )
      {
         return false;
      }
      
      return true;
   }



   public void widgetSelected( final SelectionEvent event )
   {
      switch ( event.detail )
      {
         case SWT.CHECK:
            // Set the checked and grayed states of all descendants and
            // propagate the status up to the ancestors.
            final TreeItem item = (TreeItem) event.item;
            // Check states are settled before the listeners run, so listeners read the final
            // states.
            check( item );
      }
      
      // Every selection reaches the listeners, whether or not a check changed; they filter on the
      // event detail.
      notifyListeners( event );
   }

   

   public void widgetDefaultSelected(final SelectionEvent event)
   {
      notifyListeners( event );
   }



   private static void check( final TreeItem parent )
   {
      // Clear the grayed state of the clicked node; its final state is
      // determined by the ancestors' update in setGrayed( parent ).
      parent.setGrayed( false );

      // Give all descendants the checked state of this node, then propagate
      // the result up through the ancestors.
      recurse( parent.getItems() );
      // Ancestors are updated after the descendants, because setGrayed compares the node with its
      // siblings.
      setGrayed( parent );
   }
   
   
   
   /**
    * Walks down the tree, giving every item the checked state of its parent
    * item and clearing its grayed state.
    * @param items
    */
   private static void recurse( final TreeItem[] items )
   {
      for ( final TreeItem item : items )
      {
         // Items passed here are always children, so getParentItem is not null. The parent was set
         // first, so its state flows down one level at a time.
         item.setChecked( item.getParentItem().getChecked() );
         item.setGrayed( false );
         recurse( item.getItems() );
      }
   }
   
   
   
   /**
    * Iterates up the tree and sets each parent based on its children.
    * If all the siblings have the same checked and grayed state as the node, the parent
    * is set to that state and the process continues with the parent.
    * Otherwise, the parent and all of its ancestors are grayed and checked,
    * and the process stops.
    * @param node Starting node for which to check the status and gray parents
    *             if applicable.
    */
   private static void setGrayed( final TreeItem node )
   {
      final TreeItem parent = node.getParentItem();
      
      // Stop at the root.
      if ( parent != null )
      {
         for ( final TreeItem sibling : parent.getItems() )
         {
            // Example: if one of three siblings is unchecked, the parent and every ancestor above
            // it become checked and grayed.
            if ( sibling.getChecked() != node.getChecked()
                    || sibling.getGrayed() != node.getGrayed() )
            {
               // There is an inconsistency with the status of another child.
               // Gray and check the parent.
               parent.setGrayed( true );
               parent.setChecked( true );
               
               // Gray all parents and stop the entire process.
               TreeItem grandPa = parent;

               while (( grandPa = grandPa.getParentItem() ) != null )
               {
                  grandPa.setGrayed( true );
                  grandPa.setChecked( true );
               }
               
               return;
            }
         }
         
         // Node value must be the same to reach here.
         parent.setGrayed( false );
         parent.setChecked( node.getChecked() );
         // The parent now matches its children, so it is compared with its own siblings in turn,
         // up to the root.
         setGrayed( parent );
      }
   }
}
