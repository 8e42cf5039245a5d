/*
 * Deletes a directory tree depth-first; the results of delete are ignored.
 */
package cn.welvolio.app.utils;

import java.io.File;

/**
 * 文件操作
 */
public class FileHelper {

	/**
	 * 删除文件夹下的所有文件（含子文件夹）；deleteThisPath为true时连该路径本身一起删除
	 */
	public static void deleteFolderFile(String path, boolean deleteThisPath) {
		File file = new File(path);
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children always get true, so each subfolder is removed after its own contents.
				deleteFolderFile(f.getAbsolutePath(), true);
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}
}
