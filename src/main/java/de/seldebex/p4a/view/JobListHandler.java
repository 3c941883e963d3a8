/*
 * UI-thread callback that routes job loader results, named by the "KIND" string in each message,
 * to JobListFragment: it fills the list or shows the fragment's static no-more or error notices.
 */
package de.seldebex.p4a.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import de.seldebex.p4a.ResultKind;

final class JobListHandler implements Handler.Callback {
    final JobListFragment   fragment;

    JobListHandler(final JobListFragment fragment) {
        this.fragment = fragment;
    }

    public final boolean handleMessage(final Message message) {
        final Bundle b = message.getData();
        final ResultKind kind = ResultKind.valueOf(b.getString("KIND"));
        switch (kind) {
            case LIST_JOBS:
                fragment.fillList();
                break;

            case NO_MORE:
                JobListFragment.showNoMore(fragment);
                break;

            case ERROR:
                JobListFragment.showError(fragment);
                break;
        }
        return true;
    }
}
