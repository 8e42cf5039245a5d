/*
 * Sums file sizes recursively and formats the total in binary units.
 */
package cn.welvolio.app.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件大小
 */
public class FileSizeUtil {

	/**
	 * 文件或文件夹（含子文件夹）的字节数
	 */
	public static long getFileSize(File file) throws Exception {
		// A missing path is not a directory, and length() returns 0 for it.
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFileSize(f);
			}
		}
		return size;
	}

	/**
	 * 文件或文件夹的大小，自动取B、KB、MB或GB为单位，如"1.5MB"
	 */
	public static String getAutoFileOrFilesSize(String path) throws Exception {
		long size = getFileSize(new File(path));
		DecimalFormat df = new DecimalFormat("#.00");
		// Example: 1572864 bytes passes the MB test, and 1572864 / 1048576.0 = 1.5 prints as
		// 1.50MB because "#.00" forces two decimals; below 1024 the byte count is printed whole.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1073741824) {
			return df.format(size / 1048576.0) + "MB";
		}
		return df.format(size / 1073741824.0) + "GB";
	}
}
