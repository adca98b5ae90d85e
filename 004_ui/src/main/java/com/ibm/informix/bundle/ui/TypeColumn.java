/*
 * Adds a "Type" column to a BundleTree and labels each item with its kind. The constructor
 * registers the column through BundleTreeColumn, which takes its index from the tree. The tree
 * calls onCreate as each item is created, and onCreate writes "Package", "Group" or "Feature", or
 * else the enum name of the member's FeatureMember type.
 */
package com.ibm.informix.bundle.ui;

import com.ibm.informix.bundle.BundleMember;
import com.ibm.informix.bundle.Feature;
import com.ibm.informix.bundle.FeatureGroup;
import com.ibm.informix.bundle.FeatureMember;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TreeItem;

public class TypeColumn extends BundleTreeColumn
{
   /**
    * Creates a new instance of {@link TypeColumn}.
    * @param bundleTree
    */
   public TypeColumn( final BundleTree bundleTree )
   {
      super( bundleTree, "Type" );
   }



   @Override
   public void onCreate( final TreeItem item )
   {
      final BundleMember member = (BundleMember) item.getData();
      
      if ( member instanceof com.ibm.informix.bundle.Package )
      {
         item.setText( getIndex(), "Package" );
      } else if ( member instanceof FeatureGroup ) {
         item.setText( getIndex(), "Group" );
      } else if ( member instanceof Feature ) {
         item.setText( getIndex(), "Feature" );
      } else {
         // Any member that is not a Package, FeatureGroup or Feature must be a FeatureMember, or
         // this cast throws.
         item.setText( getIndex(), ((FeatureMember)member).getType().name() );
      }
   }



   @Override
   public int getWidth()
   {
      return 120;
   }



   @Override
   public int getStyle()
   {
      return SWT.LEFT;
   }
}
