/*
 * Passes each posted result kind to the branch list fragment. A branch listing fills its list, and
 * an error runs its error display. Any other kind is ignored.
 */
package de.seldebex.p4a.view;

import android.os.Handler;
import android.os.Message;

import de.seldebex.p4a.ResultKind;

public final class BranchesMessageHandler implements Handler.Callback {
    final BranchListFragment fragment;

    public BranchesMessageHandler(final BranchListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean handleMessage(final Message message) {
        // valueOf throws if KIND is absent or names no ResultKind constant, so every sender must
        // put a valid kind name.
        final ResultKind kind =
                ResultKind.valueOf(message.getData().getString("KIND"));
        switch (kind) {
            case LIST_BRANCHES:
                fragment.fillList();
                break;
            case ERROR:
                BranchListFragment.showError(fragment);
                break;
            default:
                break;
        }
        // Returning true marks every message as handled, whatever its kind.
        return true;
    }
}
