/*
 * Dialog showing one depot's name, owner, type, address, suffix, map, description and last
 * modification time. The constructor sets the layout and title, and each show copies the depot's
 * current values into the views before displaying.
 */
package de.seldebex.p4a.view;

import android.app.Dialog;
import android.widget.TextView;

import de.seldebex.p4a.MainActivity;
import de.seldebex.p4a.R;
import de.seldebex.p4a.changes.FileEntry;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DepotPropertyDialog extends Dialog {

  private FileEntry depot = null;

  public DepotPropertyDialog(final MainActivity activity, final FileEntry depot) {
    super(activity);

    this.depot = depot;

    // Setting the content view here means the views exist when show looks them up.
    setContentView(R.layout.depot_property_dialog);
    setTitle(R.string.depotPropertyDialogTitle);
  }

  @Override
  public final void show() {
    // Formats as a four-digit year, month and day joined by slashes, then 24-hour time with
    // seconds.
    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
    final TextView depName = (TextView) findViewById(R.id.depotPropertyDialogDepotName);
    final TextView owner = (TextView) findViewById(R.id.depotPropertyDialogDepotOwner);
    final TextView type = (TextView) findViewById(R.id.depotPropertyDialogDepotType);
    final TextView adr = (TextView) findViewById(R.id.depotPropertyDialogAddress);
    final TextView desc = (TextView) findViewById(R.id.depotPropertyDialogDepotDescription);
    final TextView suffix = (TextView) findViewById(R.id.depotPropertyDialogSuffix);
    final TextView map = (TextView) findViewById(R.id.depotPropertyDialogMap);
    final TextView lastMod = (TextView) findViewById(R.id.depotPropertyDialogDepotLastMod);

    depName.setText(this.depot.getName());
    // toString is called on the type, so getType must not return null here.
    type.setText(this.depot.getType().toString());
    owner.setText(this.depot.getOwner());
    lastMod.setText(sdf.format(this.depot.getModified()));
    adr.setText(this.depot.getAddress());
    suffix.setText(this.depot.getSuffix());
    map.setText(this.depot.getMap());
    desc.setText(this.depot.getDescription());
    // The views are filled before super.show, so the dialog never appears with empty fields.
    super.show();
  }
}
