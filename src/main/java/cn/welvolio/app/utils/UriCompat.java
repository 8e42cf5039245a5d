/*
 * Puts a file's Uri and MIME type on an Intent in the form the running Android version accepts.
 */
package cn.welvolio.app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 文件Uri：7.0及以上经FileProvider（包名.fileprovider）给出content://并授权，以下用file://
 */
public class UriCompat {

	public static void setIntentDataAndType(Context context, Intent intent, String type, File file, boolean writeAble) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), type);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			if (writeAble) {
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}
		} else {
			intent.setDataAndType(Uri.fromFile(file), type);
		}
	}
}
