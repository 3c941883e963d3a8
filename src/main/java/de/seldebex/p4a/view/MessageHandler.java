/*
 * Handles the worker tasks' results on the main thread. Each message carries only a KIND string
 * naming a ResultKind, and the data itself is read from the fragment fields the task filled. By
 * kind, it rebuilds the spinner and the list, marks the node that was expanded, or shows an error
 * dialog or toast. It can also open the file status dialog or start a viewer for a downloaded
 * file.
 */
package de.seldebex.p4a.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import de.seldebex.p4a.R;
import de.seldebex.p4a.ResultKind;
import de.seldebex.p4a.changes.PerforceService;
import de.seldebex.p4a.dialog.FileInfoPropertyDialog;
import de.seldebex.p4a.util.PageInfo;
import de.seldebex.p4a.util.TreeNode;

import java.io.File;
import java.util.List;

final class MessageHandler implements Handler.Callback {

  final DepotFragment owner;

  MessageHandler(final DepotFragment owner) {
    this.owner = owner;
  }

  @Override
  public boolean handleMessage(Message msg) {
    Bundle b = msg.getData();
    // valueOf throws if KIND is missing or unknown; each task shown sets it on every path.
    ResultKind kind = ResultKind.valueOf(b.getString("KIND"));
    switch (kind) {
    case LIST_TOTAL:
      owner.updateSpinner();
      owner.refreshList();
      break;
    case LIST_DEPOT_FILES:
      // The node is looked up among the rows shown, where it was clicked, at any depth.
      if (owner.selectedNode != null) {
        // Children were loaded, so the row stays expanded and refreshList below shows them.
        if (owner.selectedNode.hasChildren()) {
          for (TreeNode child : (List<TreeNode>) owner.visibleNodes) {
            if (child == owner.selectedNode) {
              ((PageInfo) child.getValue()).setExpanded(true);
              break;
            }
          }
        } else {
          // A node that still has no children after expanding is marked collapsed again. Only the
          // progress dialog is hidden; the list is not rebuilt.
          for (TreeNode child : (List<TreeNode>) owner.visibleNodes) {
            if (child == owner.selectedNode) {
              ((PageInfo) child.getValue()).setExpanded(false);
              break;
            }
          }
          owner.hideProgress();
          break;
        }
      }
      owner.refreshList();
      break;
    case ERROR:
      String s = PerforceService.getLastError();
      owner.hideProgress();
      // Without error text from the service, a toast with the empty-list string is shown instead
      // of the dialog.
      if ((s != null) && (!s.isEmpty())) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        builder.setCancelable(false);
        builder.setMessage(s);
        builder.setNeutralButton(android.R.string.ok, new DepotFilesCancelListener(owner));
        builder.show();
      } else {
        s = owner.getResources().getString(R.string.depotListViewMEmptyList);
        Toast.makeText(owner.activity, s, Toast.LENGTH_LONG).show();
      }
      break;
    case INFO:
      owner.hideProgress();
      FileInfoPropertyDialog dialog = new FileInfoPropertyDialog(owner.activity, owner.depotInfo);
      dialog.setListener(owner);
      dialog.show();
      break;
    case LOAD_FILE_CONTENT:
      owner.hideProgress();
      File file = new File(owner.loadedFilePath);
      MimeTypeMap map = MimeTypeMap.getSingleton();
      String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
      String type = map.getMimeTypeFromExtension(ext);
      if (type == null) {
        type = "*/*";
      }
      Uri data = Uri.fromFile(file);
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      intent.setDataAndType(data, type);
      // The intent names no component, so the system picks an app for the data and type.
      owner.startActivity(intent);
      break;
    }
    return true;
  }
}
