/*
 * Runs on a worker thread and downloads sourcePath from the depot to the local targetPath. It
 * posts LOAD_FILE_CONTENT on success. A false result or an exception posts ERROR instead.
 */
package de.seldebex.p4a.view;

import android.os.Bundle;
import android.os.Message;

import de.seldebex.p4a.ResultKind;
import de.seldebex.p4a.changes.PerforceService;

final class LoadFileTask implements Runnable {

  final DepotFragment owner;
  final String sourcePath;
  final String targetPath;

  LoadFileTask(final DepotFragment owner, final String sourcePath, final String targetPath) {
    this.owner = owner;
    this.sourcePath = sourcePath;
    this.targetPath = targetPath;
  }

  @Override
  public void run() {
    Message msg = new Message();
    final Bundle b = new Bundle();
    try {
      // targetPath is the same value stored in the fragment's loadedFilePath, which the handler
      // opens after a success.
      boolean result = PerforceService.downloadFile(sourcePath, targetPath);
      if (result) {
        b.putString("KIND", ResultKind.LOAD_FILE_CONTENT.name());
      } else {
        b.putString("KIND", ResultKind.ERROR.name());
      }
      msg.setData(b);
      DepotFragment.messageHandler.sendMessage(msg);
    } catch (Exception e) {
      b.putString("KIND", ResultKind.ERROR.name());
      msg.setData(b);
      DepotFragment.messageHandler.sendMessage(msg);
      e.printStackTrace();
    }
  }
}
