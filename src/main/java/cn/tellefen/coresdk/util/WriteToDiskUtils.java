/*
 * Copies a response body's byte stream into a file, creating missing parent folders first, and
 * reports success as a boolean instead of throwing.
 */
package cn.tellefen.coresdk.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * description：支持写byte流到本地硬盘的工具类
 */

public class WriteToDiskUtils {

    /**
     * 写byte流到本地文件
     */
    public static boolean writeResponseBodyToDisk(ResponseBody body, File fileDir) {
        if (!fileDir.getParentFile().exists())
            fileDir.getParentFile().mkdirs();
        OutputStream os = null;
        InputStream is = null;
        try {
            // Copies in 4096-byte chunks; each write uses only the count just read, since the last
            // read may fill only part of the buffer.
            byte[] fileReader = new byte[1024 * 4];
            is = body.byteStream();
            os = new FileOutputStream(fileDir);
            while (true) {
                int read = is.read(fileReader);
                if (read == -1) {
                    break;
                }
                os.write(fileReader, 0, read);
            }
            os.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException ends here as false, including failure to open the file when mkdirs
            // could not make its folder.
            return false;
        } finally {
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
                // 关闭流失败时视为写入失败
                return false;
            }
        }
    }
}
