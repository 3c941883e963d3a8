/*
 * Records the chosen depot index in the fragment. While connected, it reloads that depot's tree,
 * except on the first callback after a resume.
 */
package de.seldebex.p4a.view;

import android.view.View;
import android.widget.AdapterView;

import de.seldebex.p4a.R;
import de.seldebex.p4a.changes.PerforceService;

final class DepotTypeSelectedListener implements AdapterView.OnItemSelectedListener {

  final DepotFragment owner;

  DepotTypeSelectedListener(final DepotFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
    owner.selectedType = pos;
    // typeChanged is false for the first callback after onResume, so that callback only stores the
    // position.
    if (owner.typeChanged && PerforceService.isConnected()) {
      owner.showProgress(R.string.depotListViewProgTitle);
      owner.loadDepots();
    }
    owner.typeChanged = true;
  }

  @Override
  public void onNothingSelected(AdapterView<?> view) {
  }

}
