/*
 * Installs a downloaded package when DownloadManager broadcasts that a download is done. The
 * download id must equal the one stored as "refernece_id" in the "updateManager" preferences;
 * other downloads are ignored.
 */
package cn.welvolio.app.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class UpdateBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long myDwonloadID = intent.getLongExtra(
                DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        SharedPreferences sPreferences = context.getSharedPreferences(
                "updateManager", Context.MODE_PRIVATE);
        // The defaults differ (0 here, -1 for the intent), so a missing id on one side never
        // matches the other side's default.
        long refernece = sPreferences.getLong("refernece_id", 0);
        if (refernece == myDwonloadID) {
            String serviceString = Context.DOWNLOAD_SERVICE;
            DownloadManager dManager = (DownloadManager) context
                    .getSystemService(serviceString);
            Intent install = new Intent(Intent.ACTION_VIEW);
            Uri downloadFileUri = dManager.getUriForDownloadedFile(myDwonloadID);
            // A failed download has no file to install.
            if (downloadFileUri == null) {
                return;
            }
            install.setDataAndType(downloadFileUri,
                    "application/vnd.android.package-archive");
            // NEW_TASK is required to start an activity from a receiver context, and the read
            // grant lets the installer open the content Uri.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(install);
        }
    }
}
