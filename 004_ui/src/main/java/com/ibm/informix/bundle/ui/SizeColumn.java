package com.ibm.informix.bundle.ui;

import com.ibm.arcs.basic.unit.ByteUnit;
import com.ibm.arcs.basic.unit.ByteValue;
import com.ibm.informix.bundle.BundleMember;
import com.ibm.informix.bundle.FeatureMember;

import java.math.RoundingMode;
import java.text.NumberFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Shows each file's size and, for every other item, the size of the checked files below it. Each
 * non-file item keeps TOTAL, the size of all files below it, and SIZE, the checked part of that.
 */
public class SizeColumn extends BundleTreeColumn implements BundleTreeListener
{
   /** Units to forcibly convert the file size's bytes to .*/
   public static final ByteUnit FEATUREMEMBER_BYTEUNIT = ByteUnit.KIBIBYTE;
   
   /** Units to forcibly convert a group's files, packages, etc. sizes to. */
   public static final ByteUnit GROUP_BYTEUNIT = ByteUnit.MEBIBYTE;
   
   /** Format for a specific file's size that has the units as specified above. */
   public static final NumberFormat FEATUREMEMBER_FORMAT;
   
   /** Format for a group such as a package, etc. */
   public static final NumberFormat GROUP_FORMAT;
   
   /** Key into a {@link TreeItem}'s data for accessing the
    *  total size of all the descendants. */
   public static final String TOTAL = "TOTAL_INDEX";
   
   /** Key into a {@link TreeItem}'s data for accessing the
    *  current size of all descendants that are marked to be installed. */
   public static final String SIZE = "SIZE_INDEX";
   
   /** Size object representing zero, 0, bytes. */
   public static final ByteValue ZERO = new ByteValue( 0, GROUP_BYTEUNIT );
   
   /** String representing the 0 size for a group node in the tree.  Readily
    * accessible so that this can easily be set when nodes are created. */
   private static final String ZERO_GROUP;
   
   // Initialize the formats statically (shared among instances).
   static
   {
      // File size -- round up.
      FEATUREMEMBER_FORMAT = NumberFormat.getIntegerInstance();
      // The integer format with CEILING shows 1.2 as 2, so a small nonzero file never shows as 0.
      FEATUREMEMBER_FORMAT.setRoundingMode( RoundingMode.CEILING );
      
      // Group size -- 2 decimal places.
      GROUP_FORMAT = NumberFormat.getNumberInstance();
      // This is formatted before the two-digit settings below, so the zero text uses the default
      // number format. Moving this line changes that text.
      ZERO_GROUP   = getSize( ZERO, GROUP_FORMAT, GROUP_BYTEUNIT );
      GROUP_FORMAT.setMinimumFractionDigits( 2 );
      GROUP_FORMAT.setMaximumFractionDigits( 2 );
      // With two fraction digits and CEILING, 0.001 is shown as 0.01.
      GROUP_FORMAT.setRoundingMode( RoundingMode.CEILING );
   }

   
   
   /**
    * Creates a new instance of {@link SizeColumn}.
    * @param bundleTree
    */
   public SizeColumn( final BundleTree bundleTree )
   {
      // The superclass constructor registers the column and creates its header before the listener
      // is added here.
      super( bundleTree, "Size" );
      bundleTree.addListener( this );
   }



   /**
    * This is called every time an item is added to the tree.  For a file, its
    * size is shown and added to the totals of its ancestors; for any other
    * item, the total and selected sizes are initialized to zero.
    */
   public void onCreate( final TreeItem  item )
   {
      final BundleMember member = (BundleMember) item.getData();
      ByteValue size = ZERO;

      if ( member instanceof FeatureMember )
      {
         size = new ByteValue( ((FeatureMember) member).getFile().length(), ByteUnit.BYTE );
         item.setText( this.getIndex(), getSize(size, FEATUREMEMBER_FORMAT, FEATUREMEMBER_BYTEUNIT) );
         onCreate( item, size );
      } else {
         // Groups start at zero. Their children are created afterwards and add their sizes to
         // these values.
         item.setData( TOTAL, ZERO );
         item.setData( SIZE,  ZERO );
         item.setText( getIndex(), ZERO_GROUP );
      }
   }




   private void onCreate( final TreeItem item, final ByteValue byteValue )
   {
      final TreeItem parentItem;

      if (( parentItem = item.getParentItem() ) != null )
      {
         // Every file adds its size to the totals of all its ancestors.
         parentItem.setData( TOTAL, ((ByteValue)parentItem.getData(TOTAL)).add(byteValue) );

         // If this target is being installed, add its size to this parent.
         if ( item.getChecked() )
         {
            // A child's size is added to the parent's SIZE only when that child is checked.
            final ByteValue newSize = ((ByteValue)parentItem.getData(SIZE)).add(byteValue);
            parentItem.setData( SIZE, newSize );
            parentItem.setText( getIndex(), getSize(newSize, GROUP_FORMAT, GROUP_BYTEUNIT) );
         }

         // Continue up the tree.
         onCreate( parentItem, byteValue );
      }
   }




   public int getWidth()
   {
      return 120;
   }
   

   
   public int getStyle()
   {
      return SWT.RIGHT;
   }
   
   
   
   public void itemSelected( final SelectionEvent event )
   {
      // Only check state changes affect the sizes.
      if ( event.detail == SWT.CHECK )
      {
         // BundleTree has already propagated the check states when this runs, since it calls check
         // before notifying columns.
         final TreeItem item      = (TreeItem) event.item;
         final TreeItem parent    = item.getParentItem();
         final boolean  isChecked = item.getChecked();
         
         // Descend to modify 'item' and its children's sizes before doing any
         // calculation on the parents.
         final ByteValue delta = descend( item, isChecked );
         // The delta is worked out on the item itself, so ascend starts at its parent.
         ascend( parent, delta, isChecked );
      }
   }
   
   
   
   /**
    * Adds the delta to, or subtracts it from, the selected size of the item
    * and all its ancestors.
    * @param item
    * @param delta
    * @param isChecked
    */
   private void ascend( final TreeItem item, final ByteValue delta, final boolean isChecked )
   {
      if ( item != null )
      {
         final ByteValue size    = (ByteValue) item.getData( SIZE );
         // Example: unchecking an item whose SIZE was 3 MiB takes 3 MiB off every ancestor.
         final ByteValue newSize = ( isChecked ) ? size.add( delta ) :
                                                   size.subtract( delta );
         
         item.setData( SIZE, newSize );
         item.setText( getIndex(), getSize(newSize, GROUP_FORMAT, GROUP_BYTEUNIT) );
         
         // Add this child's size to its parent, recursively.
         ascend( item.getParentItem(), delta, isChecked );
      }
   }
   
   
   
   /**
    * Helper method that searchs down the tree to recursively count the bytes
    * for total or zeroes them if the target is being unchecked.  This will then
    * set the recursive counts from the bottom up. 
    * @param item
    */
   private ByteValue descend( final TreeItem item, final boolean isChecked )
   {
      final ByteValue byteValue;
      
      // Parent node or a FeatureGroup -- not a file.
      if ( item.getItemCount() > 0 )
      {
         if ( isChecked )
         {
            // Set parents to the directories' total sizes and return to
            // parents to accumulate their own sums.
            final ByteValue total = (ByteValue) item.getData( TOTAL );
            // The delta is the part not yet counted: with TOTAL 10 MiB and SIZE 4 MiB, the
            // ancestors grow by 6 MiB.
            byteValue = total.subtract( (ByteValue) item.getData( SIZE ) );
            item.setData( SIZE, total );
            item.setText( getIndex(), getSize(total, GROUP_FORMAT, GROUP_BYTEUNIT) );
         } else {
            // Target is being unselected, grab the size of this item in order
            // to subtract it from the parent and zero the data of this node.
            byteValue = (ByteValue) item.getData( SIZE );
            item.setData( SIZE,  ZERO );
            item.setText( getIndex(), ZERO_GROUP );
         }
         
         // The children's results are not used here. This item's SIZE is already set from TOTAL or
         // zeroed, and each child resets its own.
         for ( final TreeItem i : item.getItems() )
         {
            descend( i, isChecked );
         }
         
         // Return the amount by which the ancestors' sizes change.
         return byteValue;
      } else {
         final BundleMember member = (BundleMember) item.getData();

         if ( member instanceof FeatureMember )
         {
            // A file is added or removed by its full size.
            byteValue = new ByteValue( ((FeatureMember)member).getFile().length(),
                                                       ByteUnit.BYTE );
         } else {
            // Childless group: use its total size.
            byteValue = (ByteValue) item.getData( TOTAL );
         }
         
         return byteValue;
      }
   }
   
   
   
   /**
    * Formats the provided {@link ByteValue} with the given format and in the
    * specified {@link ByteUnit}.
    * @param byteValue
    * @param format Format to use to format the provided ByteValue.
    * @param byteUnit Units to which to forcibly convert the
    *        provided {@link ByteValue}.
    * @return Provided bytes converted to the specified units as a {@link String}.
    */
   public static String getSize( final ByteValue byteValue,
                                  final NumberFormat format,
                                  final ByteUnit byteUnit )
   {
      // The value is converted to the given unit and formatted, then followed by a space and the
      // unit's abbreviation.
      return new StringBuilder()
                .append( format.format(byteValue.convertTo(byteUnit).getValue()) )
                .append( ' ' )
                .append( byteUnit.getAbbreviation() )
                .toString();
   }
   
   /**
    * Returns the installation size of the root node, with all its subnodes.
    * 
    * @return installation size of the bundle
    */
   public ByteValue getTotal()
   {
	   ByteValue ret = ZERO;
	   // Sums the SIZE of the top-level items, which is the selected size of the whole tree.
	   for (TreeItem n : getBundleTree().getTree().getItems())
		   ret = ret.add((ByteValue) n.getData(SizeColumn.SIZE));
	   
	   return ret;
   }
}
