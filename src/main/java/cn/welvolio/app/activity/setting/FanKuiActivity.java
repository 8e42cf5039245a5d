/*
 * Runs the feedback screen, where the user types a message and picks up to three images that are
 * compressed, uploaded one at a time to Alibaba Cloud OSS, and then sent with the text to the
 * server. When the picker returns, onActivityResult turns its result into selectList and a
 * parallel ossMediaList; at that point each image gets an object name and a final URL. On submit,
 * doCompressPhotoList writes compressed copies under savePath, builds the URL string in medias,
 * and starts ossUpload on a copy of ossMediaList. The upload chain ends in doCommit, which posts
 * the content and medias through OthersService. The progress dialog opened on submit closes in
 * doCommit's callbacks or when an upload fails.
 */
package cn.welvolio.app.activity.setting;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import cn.welvolio.app.R;
import cn.welvolio.app.activity.BaseActivity;
import cn.welvolio.app.adapter.PictureEditAdapter;
import cn.welvolio.app.entity.EntityString;
import cn.welvolio.app.entity.OssMediaInfo;
import cn.welvolio.app.http.HttpCallback;
import cn.welvolio.app.service.OthersService;
import cn.welvolio.app.service.ServiceUrl;
import cn.welvolio.app.utils.Constant;
import cn.welvolio.app.utils.DateUtil;
import cn.welvolio.app.utils.PicUtil;
import cn.welvolio.app.utils.ZUtil;
import cn.welvolio.app.widget.MyGridView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class FanKuiActivity extends BaseActivity implements View.OnClickListener {

    private MyGridView mGridView;
    private EditText edt_info;
    /**
     * Folder under external storage that receives the compressed copies; initView creates it if it
     * is missing.
     */
    private File savePath;
    private PictureEditAdapter mAdapter;
    private OthersService mService;
    /**
     * Holds one entry per picked image, in picker order, pairing the LocalMedia with its OSS
     * object name and public URL; it is rebuilt on every picker result.
     */
    private List<OssMediaInfo> ossMediaList = new ArrayList<OssMediaInfo>();
    /**
     * Holds the current picker result, which mAdapter shows and which is passed back to the picker
     * so earlier picks stay selected.
     */
    private List<LocalMedia> selectList = new ArrayList<LocalMedia>();
    private OSS oss;
    /**
     * Holds the comma-joined OSS URLs of the picked images, sent alongside the text; it stays
     * empty when nothing was picked.
     */
    private String medias = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fankui);
        mService = new OthersService(this);
        // The OSS client must exist before any submit, because ossUpload uses it.
        initOss();
        initView();
    }

    private void initView() {
        mGridView = findViewById(R.id.gridView);
        edt_info = findViewById(R.id.edt_info);
        savePath = new File(Environment.getExternalStorageDirectory().toString()
                + "/TuiJian/Media/Compressor");
        if (!savePath.exists()) {
            savePath.mkdirs();
        }

        mAdapter = new PictureEditAdapter(this, selectList);
        // Three matches maxSelectNum in chooseMedia, so the grid and the picker agree on the
        // limit.
        mAdapter.setMaxCount(3);
        mGridView.setAdapter(mAdapter);
        // Tapping any grid item asks for permissions first, then opens the picker.
        mAdapter.setItemListener(new PictureEditAdapter.ItemListener() {
            @Override
            public void onClick(int position) {
                doChooseDialog();
            }
        });
        setListener();
    }

    private void initOss() {
        String endpoint = ServiceUrl.endpoint;
        // The user's token is appended directly to the STS server URL; OSSAuthCredentialsProvider
        // fetches temporary upload credentials from that URL when the client needs them.
        String stsServer = ServiceUrl.stsServer + Constant.getUserToken();
        OSSCredentialProvider credentialProvider = new OSSAuthCredentialsProvider(stsServer);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.txt_commit:
                String content = edt_info.getText().toString();
                // Empty text stops here, before anything is compressed or uploaded.
                if (ZUtil.isNullOrEmpty(content)) {
                    showToast(getResources().getString(R.string.tip_wrong_infomation));
                } else {
                    // The dialog stays open through compression, every upload, and the commit
                    // request.
                    showProgressDialog(this, getResources().getString(R.string.tip_uploading_pic));
                    doCompressPhotoList();
                }
                break;
        }
    }

    private void doChooseDialog() {
        RxPermissions rp = new RxPermissions(this);
        // RxPermissions emits a single true only when both permissions are granted, so any denial
        // shows a message and the picker never opens.
        rp.request(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    chooseMedia();
                } else {
                    showMessageDialog(getResources().getString(R.string.permissions_failed_file));
                }
            }
        });
    }

    private void chooseMedia() {
        // Opens an image-only picker in multiple mode with a camera entry, preselecting
        // selectList; the result comes back in onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(3)
                .minSelectNum(0)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .enablePreviewAudio(false)
                .isCamera(true)
                .imageFormat(".JPEG")
                .isZoomAnim(true)
                .setOutputCameraPath("/TuiJian/Media")
                .selectionMedia(selectList)
                .previewEggs(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }


    /**
     * 进行一次上传时的压缩
     */
    private void doCompressPhotoList() {
        // Compression runs synchronously from the submit click, one image after another.
        for (int i = 0; i < ossMediaList.size(); i++) {
            File file = new File(ossMediaList.get(i).getLocamedia().getPath());
            // The compressed copy goes into savePath under the source file's name; the path it
            // returns is stored as compressPath, which is the path ossUpload reads.
            file = PicUtil.getimage(ossMediaList.get(i).getLocamedia().getPath(),
                    new File(savePath, file.getName()).getAbsolutePath(),
                    1024, 1024);
            ossMediaList.get(i).getLocamedia().setCompressPath(file.toString());
        }
        // ossUpload removes entries from the list it is given, so it gets a copy and the list is
        // still whole when the user submits again.
        medias = getSaveData();

        // The URLs in medias were fixed at pick time, so they can be built before any upload
        // finishes.
        ossUpload(new ArrayList<>(ossMediaList));
    }


    /**
     * 依次上传到OSS，全部完成后提交
     */
    private void ossUpload(final List<OssMediaInfo> osList) {
        // Uploads run one after another: the next one starts only from the previous one's
        // onSuccess, so at most one request is in flight. osList is a copy of ossMediaList.
        if (osList.size() > 0) {
            // Each step works on the head of the list, and every branch removes that head before
            // continuing, so the list shrinks by one per step.
            String path = osList.get(0).getLocamedia().getCompressPath();
            // An image with no compressed path, or whose compressed file is missing (the else
            // branch below), is skipped without uploading, and the chain moves on to the next one.
            if (TextUtils.isEmpty(path)) {
                osList.remove(0);
                ossUpload(osList);
            } else {
                File file = new File(path);
                if (file != null && file.exists()) {
                    String objectName = osList.get(0).getOssObjectName();
                    // The object name passed here is the one chosen at pick time, so the file
                    // lands at the URL already placed in medias.
                    PutObjectRequest put = new PutObjectRequest("quk", objectName, path);
                    put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                        @Override
                        public void onProgress(PutObjectRequest request, long currentSize,
                                               long totalSize) {
                            // Progress is only logged, not shown to the user.
                            Log.d("upload_oss-PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                        }
                    });
                    oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            // Removes the finished head. With three images, for example, doCommit
                            // runs after the third onSuccess, and the first two each start the
                            // next upload.
                            osList.remove(0);
                            if (osList.size() == 0) {
                                doCommit();
                            } else {
                                ossUpload(osList);
                            }
                        }

                        // The chain stops here. doCommit is not reached, and the dialog closes with
                        // a tip.
                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                            // 请求异常。
                            if (clientExcepion != null) {
                                // 本地异常如网络异常等。
                                clientExcepion.printStackTrace();
                            }
                            if (serviceException != null) {
                                // 服务异常。
                                Log.e("ErrorCode", serviceException.getErrorCode());
                                Log.e("RequestId", serviceException.getRequestId());
                                Log.e("HostId", serviceException.getHostId());
                                Log.e("RawMessage", serviceException.getRawMessage());
                            }
                            // The callback comes on the SDK's thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    closeProgressDialog();
                                    showToast(getResources().getString(R.string.tip_upload_fail));
                                }
                            });
                        }
                    });
                } else {
                    osList.remove(0);
                    ossUpload(osList);
                }
            }
        } else {
            // 没有需要上传的图片时直接提交
            doCommit();
        }
    }


    /**
     * Sends the feedback text and medias through addYiJian once the upload chain has finished, or
     * straight away when nothing was to be uploaded.
     */
    private void doCommit() {
        String content = edt_info.getText().toString();
        // The text is read again here because doCommit runs at the end of the asynchronous chain,
        // not directly from the click.
        if (ZUtil.isNullOrEmpty(content)) {
            showToast(getResources().getString(R.string.tip_wrong_infomation));
        } else {
            mService.addYiJian(content, medias, new HttpCallback<EntityString>() {
                @Override
                public void success(EntityString result) {
                    closeProgressDialog();
                    // On success the progress dialog closes and a message dialog confirms the
                    // feedback.
                    showMessageGobackDialog(getResources().getString(R.string.tip_title),
                            getResources().getString(R.string.tip_fankui_success));
                }

                @Override
                public void error(Exception e) {
                    closeProgressDialog();
                    // A failed request closes the dialog and shows the exception's message as a
                    // toast.
                    showToast(e.getMessage());
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves both lists and the grid unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // getOssMediaList clears and refills the same list object, so every new pick
                    // gives each image a fresh object name, including images that were picked
                    // before.
                    ossMediaList = getOssMediaList(selectList);
                    // The adapter is handed the new list object, because selectList was replaced
                    // rather than changed in place.
                    mAdapter.setData(selectList);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }


    /**
     * 获取ossobjectname
     */
    private String getobjectName(int type) {
        // A name is a year-month folder, then the current milliseconds and a five-digit number,
        // then an extension; type 0 yields a ".jpeg" name.
        String month = DateUtil.formatDate("yyyy-MM", new Date());
        String times = String.valueOf(System.currentTimeMillis());
        // nextInt(89999) returns 0 to 89998, so nums ranges from 10000 to 99998 and always has
        // five digits.
        int nums = (new Random().nextInt(89999) + 10000);
        // Type 1 gives an ".mp4" name and any other type a fixed placeholder; this screen only
        // calls it with 0.
        return type == 0 ? month + "/" + times + nums + ".jpeg" :
                (type == 1 ? month + "/" + times + nums + ".mp4" : "android.name.error");
    }

    /**
     * 生成自定义List
     */
    private List<OssMediaInfo> getOssMediaList(List<LocalMedia> list) {
        // Clears the field and refills it, then returns that same object, so the caller's
        // assignment keeps one shared list.
        ossMediaList.clear();
        for (int i = 0; i < list.size(); i++) {
            String objectname = getobjectName(0);
            // The public URL is bucketUrl plus the object name, the same name later used as the
            // upload key.
            ossMediaList.add(new OssMediaInfo(objectname, ServiceUrl.bucketUrl + objectname, list.get(i)));
        }
        return ossMediaList;
    }


    /**
     * 传递的url
     */
    private String getSaveData() {
        String list = "";
        // Commas go only between entries: three URLs a, b and c give "a,b,c", one URL gives just
        // itself, and an empty list gives "".
        for (int i = 0; i < ossMediaList.size(); i++) {
            if (i == ossMediaList.size() - 1) {
                list += ossMediaList.get(i).getOssUrl();
            } else {
                list += ossMediaList.get(i).getOssUrl() + ",";
            }
        }
        return list;
    }


    protected void onRestart() {
        super.onRestart();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
        // Starts the Umeng page session; onPause ends it, so the two calls must stay paired.
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
