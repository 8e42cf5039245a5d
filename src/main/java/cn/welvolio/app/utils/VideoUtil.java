package cn.welvolio.app.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;

import java.util.HashMap;

/**
 * Helpers that take a frame from a video file with MediaMetadataRetriever.
 */
public class VideoUtil {

    // 获取视频第一帧图片
    public static Bitmap getvoidToFirstBitmap(String path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever(); // 视频转图片工具
        try {
            mmr.setDataSource(path); // 设置视频路径
            // With no time argument the retriever picks a frame near the start. Errors from
            // setDataSource reach the caller here, unlike in createVideoThumbnail.
            return mmr.getFrameAtTime(); // 获取第一帧图片
        } finally {
            // The retriever is released on both paths, as in createVideoThumbnail.
            try {
                mmr.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
            }
        }
    }

    /**
     * 创建一个视频缩略图<br>
     *
     * @param filePath
     *            视频文件的路径
     * @param width
     *            指定输出视频缩略图的宽度
     * @param height
     *            指定输出视频缩略图的高度度
     * @return 视频缩略图
     */
    public static Bitmap createVideoThumbnail(String filePath, int width, int height) {
        // Returns null when the file cannot be read, because failures from setDataSource and
        // getFrameAtTime are swallowed.
        Bitmap bitmap = null;
        // 获取视频的缩略图
        int kind = MediaStore.Images.Thumbnails.MICRO_KIND;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // From API 14 on, the overload with a header map is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                retriever.setDataSource(filePath, new HashMap<String, String>());
            else
                retriever.setDataSource(filePath);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            // Assume this is a corrupt video file
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
        } finally {
            // release runs in finally so the retriever is freed on both paths. A failure in
            // release must not replace the result.
            try {
                retriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
            }
        }

        if (kind == MediaStore.Images.Thumbnails.MICRO_KIND && bitmap != null)
            // 能过ThumbnailUtils。extractThumbnail 将原图片（即上方得到的bitmap）生成制定大小的缩略图
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

}
