package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PictureSelector 2.x (not served): picks through the platform's content picker
 * (ACTION_GET_CONTENT) and hands the picked files back as LocalMedia. Content the picker returns
 * as content:// is copied into the app's cache folder so that each LocalMedia has a file path.
 */
public final class PictureSelector {

    private static Context sContext;
    /** How many files the last opened picker may return. */
    static int sMaxSelectNum = Integer.MAX_VALUE;
    private final Activity mActivity;

    private PictureSelector(Activity activity) {
        mActivity = activity;
        sContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(mActivity, mimeType);
    }

    /**
     * The files picked in the result of forResult; empty when nothing came back.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        List<LocalMedia> result = new ArrayList<>();
        for (Uri uri : uris.subList(0, Math.min(sMaxSelectNum, uris.size()))) {
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : copy(uri);
            if (path != null) {
                result.add(new LocalMedia(path));
            }
        }
        return result;
    }

    private static String copy(Uri uri) {
        File file = new File(sContext.getCacheDir(), "picked_" + System.nanoTime() + "_" + uri.getLastPathSegment());
        try (InputStream in = sContext.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
