/*
 * Shrinks an image file by power-of-two subsampling and saves the result as a JPEG at quality 80.
 */
package cn.welvolio.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩
 */
public class PicUtil {

	/**
	 * 按maxW×maxH缩小采样后以JPEG写到destPath，返回写出的文件；图片读不出时返回原文件
	 */
	public static File getimage(String srcPath, String destPath, int maxW, int maxH) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sample = 1;
		// Doubles the sample while the halved size still reaches either limit. For example,
		// 4000x3000 with a 1000x1000 limit gives 2000 ≥ 1000, so 2; then 1000 ≥ 1000, so 4; then
		// 500 stops, giving a 1000x750 decode.
		while (options.outWidth / (sample * 2) >= maxW || options.outHeight / (sample * 2) >= maxH) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return new File(srcPath);
		}
		File dest = new File(destPath);
		try (FileOutputStream out = new FileOutputStream(dest)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (Exception e) {
			e.printStackTrace();
			return new File(srcPath);
		}
		return dest;
	}
}
