/*
 * Loads the branch list on a worker thread: run stores the service result straight into the
 * fragment's branches field. It then posts a KIND message to BranchListFragment.handler,
 * LIST_BRANCHES when the result is non-null and ERROR when it is null or the call throws.
 */
package de.seldebex.p4a.view;

import android.os.Bundle;
import android.os.Message;

import de.seldebex.p4a.ResultKind;
import de.seldebex.p4a.changes.PerforceService;

final class BranchLoadTask implements Runnable {

    final BranchListFragment branchFragment;

    BranchLoadTask(final BranchListFragment bf) {
        branchFragment = bf;
    }

    @Override
    public void run() {
        // Message and bundle are made before the try so the catch block can reuse them; putString
        // there replaces any KIND already set.
        final Message msg = new Message();
        final Bundle bundle = new Bundle();
        try {
            final BranchListFragment bv = branchFragment;
            bv.branches = PerforceService.listBranches();
            if(bv.branches != null) {
                bundle.putString("KIND", ResultKind.LIST_BRANCHES.name());
            }
            else {
                bundle.putString("KIND", ResultKind.ERROR.name());
            }
            msg.setData(bundle);
            BranchListFragment.handler.sendMessage(msg);
        } catch(final Exception ge) {
            ge.printStackTrace();
            bundle.putString("KIND", ResultKind.ERROR.name());
            msg.setData(bundle);
            BranchListFragment.handler.sendMessage(msg);
        }
    }
}
