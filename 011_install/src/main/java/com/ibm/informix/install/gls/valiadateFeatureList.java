package com.ibm.informix.install.gls;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.registry.Product;
import com.zerog.ia.api.pub.registry.ProductRegistryService;

public class valiadateFeatureList extends CustomCodeAction{
	public String getInstallStatusMessage(){
		return null;
	}
	
	public String getUninstallStatusMessage(){
		return null;
	}
	
	public void install(InstallerProxy ip) throws InstallException
	{
        boolean debug = ip.substitute("$DEBUG$").equals("TRUE");
		String chosenfeatures = ip.substitute("$CHOSEN_INSTALL_FEATURE_LIST$") ;
		String allfeatures = ip.substitute("$INSTALL_FEATURE_LIST$") ;
		

		// An empty selection is treated as "install everything" by copying the full feature list.
		if (0==chosenfeatures.compareTo("")) {
			if (debug) System.out.println ("No GLSLIB Features Selected, Selecting all");
			ip.setVariable("$CHOSEN_INSTALL_FEATURE_LIST$", allfeatures);   
		}
                
	}


        public void uninstall(UninstallerProxy up) throws InstallException
        {
		boolean debug = up.substitute("$DEBUG$").equalsIgnoreCase("TRUE");
		int gls_count = 0;
		boolean completeuninst = true; // assume we're completely removing unless we find other IDS instances
		String info = "";

		// completeuninst is always true at this point, so the product scan always runs.
		if (completeuninst) {
			if (debug) System.out.println("Complete Uninstall - check products");
			// need to check if we are legitimately the only product installed in this directory.
			String instdir = up.substitute("$USER_INSTALL_DIR$");		// installation directory
			String productname = up.substitute("$PRODUCT_NAME$");		// product name in the installer
			String parentproduct = up.substitute("$PARENT_PRODUCT$");	// parent product name

			ProductRegistryService prs = (ProductRegistryService)
				up.getService(ProductRegistryService.class);
			Product[] rgProds = prs.getProducts(null);
			// looking for other products (i.e., IDS) so don't assume a uninstall
			for (int i=0; i < rgProds.length; i++) {
				// Any other product registered in the same directory, other than this product or
				// its parent, means files are shared. In that case only a partial uninstall is
				// done.
				if (rgProds[i].getLocation().equals(instdir)) {
					if (debug) info=info.concat("location:" + rgProds[i].getName());
					if (rgProds[i].getName().equals(productname) || rgProds[i].getName().equals(parentproduct)) {
					} else {
						if (debug) info=info.concat("cs: " + rgProds[i].getName() + ":" + productname + ":" + parentproduct);
						completeuninst = false;
					} 
				}
			}
		}

		// if we're not doing a complete uninstall, need to remove only the glslib components
		// and leave the other files alone.
		//
		if (!completeuninst) {
			int gls_found = 0;
			String newfl = "";
			String glid = "";

			// Counts CHOSEN_FEATURE_1, _2, ... until the first empty value. A gap in the numbering
			// ends the count there.
			while (up.substitute("$CHOSEN_FEATURE_" + (gls_count + 1) + "$").length() > 0) {
				gls_count++;
			}

			for (int i=1;i<=gls_count;i++) {
				String curval = up.substitute("$CHOSEN_FEATURE_" + i + "$");
				// Features whose id starts with "GLS" are left out of the new list. Example: A,
				// GLS_X, B gives "A,B".
				if (curval.startsWith("GLS")) {
					gls_found++;
					if (debug) System.out.println("Not Removing" + curval);
				} else {
					newfl = newfl.concat(glid + curval);
					// The separator is empty before the first item, so the list has no leading
					// comma.
					glid = ",";
					if (debug) System.out.println("Removing a = " + i+ "CHOSEN_FEATURE_" + gls_found + " = " + newfl);
				}
			}

			up.setVariable("CHOSEN_FEATURE_LIST",newfl);
		}

		// info is only filled when debug is on.
		if (debug)
			up.setVariable("$VFL_DEBUG$",info);
	}
}
