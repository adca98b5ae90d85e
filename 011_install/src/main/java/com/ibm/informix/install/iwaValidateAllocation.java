/*
 * Checks the memory and node settings chosen in the installer and raises a flag variable the
 * installer can act on. It clears four flags, and when percentage mode is selected it converts the
 * coordinator and worker percentages into MB of the total available memory. It then reads back the
 * sizes and the node count. For one product ID with a matching edition it caps nodes and worker
 * memory, and for all products it checks that worker plus coordinator memory fit. Each failed
 * check sets its flag to 1, fills IFX_MSG1 and IFX_MSG2 and returns, so at most one flag ends up
 * set.
 */
package com.ibm.informix.install;

import com.ibm.informix.install.ia.InformixCustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class iwaValidateAllocation extends InformixCustomCodeAction {
  
  @Override
  public void install(InstallerProxy installerProxy)
    throws InstallException {

    boolean debug =
      (installerProxy.substitute("$DEBUG$")).equals("TRUE") ? true : false;
    // Parsed without a guard, so a non-numeric value throws out of install before the flags below
    // are cleared.
    int avail = Integer.parseInt(installerProxy.substitute("$IDS_MEM_TOTAL_AVAIL$"));
    boolean coordsel = (installerProxy.substitute("$COORD_SHM_PCT_SEL$")).equals("1");
    boolean workersel = (installerProxy.substitute("$WORKER_SHM_PCT_SEL$")).equals("1");
    String productId = installerProxy.substitute("$PRODUCT_ID$");
    String longEdition = installerProxy.substitute("$LONG_EDITION$");

    // Cleared first so a flag from an earlier pass does not survive a pass that now succeeds.
    installerProxy.setVariable("COMBINED_MEM_ALLOC_ERROR", 0);
    installerProxy.setVariable("GROWTH_ED_WORKER_ERROR", 0);
    installerProxy.setVariable("CONFIG_ERROR", 0);
    installerProxy.setVariable("GROWTH_ED_NODE_ERROR", 0);

    if (coordsel) {
      try {
        int pct = Integer.parseInt(installerProxy.substitute("$COORD_SHM_PCT$"));
        // E.g. 25 percent of 16000 MB gives 0.25 * 16000 = 4000, stored as the string 4000; the
        // int cast drops any fraction.
        float coordPct = (float)pct / 100;
        int tmp = Integer.parseInt(installerProxy.substitute("$IDS_MEM_TOTAL_AVAIL$"));
        tmp = (int)(coordPct*tmp);
        String coordShmSize = Integer.toString(tmp);
        installerProxy.setVariable("COORD_SHM_SIZE", coordShmSize);
        if (debug) System.out.println("Coordinator percentage: allocating " + coordShmSize + " MB");
      } catch (Exception e) {
        if (debug) System.out.println("Exception parsing coordinator shm size: " + e.toString());
        installerProxy.setVariable("CONFIG_ERROR", 1);
        installerProxy.setVariable("IFX_MSG1", "Unable to determine amount of memory allocated to coordinator");
        installerProxy.setVariable("IFX_MSG2", "The input value for percentage of memory allocated to coordinator nodes was not parsable.");
        // A parse failure stops here, so the worker and combined checks don't run.
        return;
      }
    }
    if (workersel) {
      try {
        int pct = Integer.parseInt(installerProxy.substitute("$WORKER_SHM_PCT$"));
        float workerPct = (float)pct / 100;
        int tmp = Integer.parseInt(installerProxy.substitute("$IDS_MEM_TOTAL_AVAIL$"));
        tmp = (int)(workerPct*tmp);
        String workerShmSize = Integer.toString(tmp);
        installerProxy.setVariable("WORKER_SHM_SIZE", workerShmSize);
        if (debug) System.out.println("Worker percentage: allocating " + workerShmSize + " MB");
      } catch (Exception e) {
        if (debug) System.out.println("Exception parsing worker shm size: " + e.toString());
        installerProxy.setVariable("CONFIG_ERROR", 1);
        installerProxy.setVariable("IFX_MSG1", "Unable to determine amount of memory allocated to worker");
        installerProxy.setVariable("IFX_MSG2", "The input value for percentage of memory allocated to worker nodes was not parsable.");
        return;
      }
    }
    
    // Read back after the percentage step, so sizes it just stored and sizes entered directly are
    // handled alike.
    int coord =
      Integer.parseInt(installerProxy.substitute("$COORD_SHM_SIZE$"));
    int worker =
      Integer.parseInt(installerProxy.substitute("$WORKER_SHM_SIZE$"));
    int nodes =
      Integer.parseInt(installerProxy.substitute("$NUM_NODES$"));

    if (debug) {
      System.out.println("Worker: " + Integer.toString(worker) + ", Coord: " + Integer.toString(coord) +
                         ", Avail: " + Integer.toString(avail) + ", NumNodes: " + Integer.toString(nodes));
    }

    if (productId.equals("e0a62bf4-1efe-11b2-b75e-869781d206bc") &&
        longEdition.equals("GrowthWarehouse")) {

      // Five nodes pass; six or more set GROWTH_ED_NODE_ERROR.
      if (nodes > 5) {
	installerProxy.setVariable("GROWTH_ED_NODE_ERROR", 1);
        installerProxy.setVariable("IFX_MSG1", "Nodes restriction");
        installerProxy.setVariable("IFX_MSG2", "The number of nodes configured cannot be greater than " + Integer.toString(5) + ".");
	return;
      }

      int GROWTH_MAX_MEM = 49152;
      if (debug)
	System.out.println("Growth max mem: " + Integer.toString(GROWTH_MAX_MEM));
      // Compared in MB against worker memory only; e.g. worker 50000 exceeds 49152 and sets
      // GROWTH_ED_WORKER_ERROR.
      if (worker > GROWTH_MAX_MEM) {
	installerProxy.setVariable("GROWTH_ED_WORKER_ERROR", 1);
        installerProxy.setVariable("IFX_MSG1", "Worker shared memory restriction");
        installerProxy.setVariable("IFX_MSG2", "You have allocated " + Integer.toString(worker) + " MB as your worker shared memory. Your worker shared memory value cannot be greater than " + GROWTH_MAX_MEM + " MB.");
	return;
      }
    }

    // Equal totals pass: worker 8000 and coordinator 4000 fit exactly in 12000 MB, while 12001
    // needed against 12000 fails.
    if (worker + coord > avail) {
      installerProxy.setVariable("COMBINED_MEM_ALLOC_ERROR", 1);
      installerProxy.setVariable("IFX_MSG1", "Insufficient memory available for specified configuration");
      String msg;
      // When both sizes come from percentages, truncation only ever lowers them, so exceeding the
      // total means the percentages add up to more than 100, hence this message; e.g. 60 and 50
      // percent of 1000 give 600 + 500 = 1100 > 1000.
      if (coordsel && workersel)
        msg = "The configuration specified has percentage allocations that total more than 100%. Reduce the allocations such that they total less than 100%.";
      else
        msg = "The configuration specified will require " + Integer.toString(worker + coord) + " MB, however only " + Integer.toString(avail) + " MB has been detected on this machine. Reduce the amount of memory allocated.";
      installerProxy.setVariable("IFX_MSG2", msg);
      return;
    }
  }

  @Override
  public void uninstall(UninstallerProxy uninstallerProxy)
    throws InstallException {
  }

  @Override
  public String getInstallStatusMessage() {
    return "Checking configuration";
  }

  @Override
  public String getUninstallStatusMessage() {
    return "Checking configuration";
  }
}
