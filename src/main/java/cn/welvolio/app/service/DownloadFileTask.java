/*
 * Downloads mUrl to savePath on a background thread and reports progress and the outcome to an
 * optional DownloadListener. doInBackground returns 1 on success, or 0 after storing the cause in
 * error; onPostExecute turns that into onSuccess or onFailure. The URLs passed to execute are
 * ignored, since the address comes from the constructor. Call setListener before execute to
 * receive the first progress update.
 */
package cn.welvolio.app.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载文件
 */
public class DownloadFileTask extends AsyncTask<URL, Integer, Integer> {
    private String mUrl;
    private String savePath;
    private DownloadListener mListener;
    private Context mContext;
    private Exception error;
    /**
     * Stays -1 until the connection reports a length, and stays -1 when the server sends none, so
     * listeners may see a total of -1.
     */
    private int fileSize = -1;

    public DownloadFileTask(Context context, String url, String path) {
        mContext = context;
        this.mUrl = url;
        this.savePath = path;
    }

    public void setListener(DownloadListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(URL... params) {
        // An empty url or path fails before any connection is opened.
        if (TextUtils.isEmpty(mUrl)) {
            error = new Exception("url is empty");
            return 0;
        }

        if (TextUtils.isEmpty(savePath)) {
            error = new Exception("path is empty");
            return 0;
        }

        URL url = null;
        try {
            url = new URL(mUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            error = e;
            return 0;
        }
        try {
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            http.connect();
            // 获取到返回的数据流
            InputStream is = http.getInputStream();
            fileSize = http.getContentLength();
            // Progress 0 is published first so the listener learns the total before any bytes
            // arrive.
            publishProgress(0);

            // 生成保存的文件
            OutputStream os = new FileOutputStream(savePath);
            int lengtsh = 0;
            byte[] bytes = new byte[1024];
            int length;
            while ((length = is.read(bytes)) != -1) {
                os.write(bytes, 0, length);
                lengtsh += length;
                // Progress is the running byte count, updated once per read of up to 1024 bytes;
                // three full reads report 3072.
                publishProgress(lengtsh);
            }
            is.close();
            os.close();
            os.flush();

        } catch (IOException e) {
            e.printStackTrace();
            error = e;
            return 0;
        }
        return 1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (mListener == null) {
            return;
        }
        // Only 1 counts as success; any failure returns 0, with its cause in error.
        if (result == 1) {
            mListener.onSuccess(new File(savePath));
        } else {
            mListener.onFailure(error);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (mListener != null) {
            // values[0] is the number of bytes written so far, and fileSize is the Content-Length,
            // or -1.
            mListener.onProgress(values[0], fileSize);
        }
    }

    public static interface DownloadListener {

        public void onProgress(int progress, int total);

        public void onSuccess(File downLoadFile);

        public void onFailure(Exception error);
    }
}
