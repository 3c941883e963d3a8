package de.seldebex.p4a.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import de.seldebex.p4a.ResultKind;

/**
 * Dispatches loader results for JobListFragment on the thread of the Handler that uses it.
 */
final class JobListHandler implements Handler.Callback {
    final JobListFragment   jobs;

    JobListHandler(final JobListFragment jobs) {
        this.jobs = jobs;
    }

    public final boolean handleMessage(final Message message) {
        final Bundle b = message.getData();
        // valueOf throws if "KIND" is missing or names no ResultKind constant; kinds without a
        // case below are ignored.
        final ResultKind kind = ResultKind.valueOf(b.getString("KIND"));
        switch (kind) {
            case LIST_JOBS:
                jobs.fillList();
                break;

            case NO_MORE:
                JobListFragment.showNoMore(jobs);
                break;

            case ERROR:
                JobListFragment.showError(jobs);
                break;
        }
        return true;
    }
}
