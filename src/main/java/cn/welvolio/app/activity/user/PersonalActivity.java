/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex and birthday, with the phone
 * number shown masked. The screen loads its values from the stored user info when created, and the
 * pickers only change what is shown on screen. Saving compares the shown values with the stored
 * ones. If a new avatar was picked, it is first compressed and uploaded to OSS, and the upload's
 * success callback then calls doSave. doSave sends every field to the server, replaces the stored
 * user info with the reply and posts a CHANGE_USER_INFO event.
 */
package cn.welvolio.app.activity.user;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.welvolio.app.R;
import cn.welvolio.app.activity.BaseActivity;
import cn.welvolio.app.dialog.DatePickerDialog;
import cn.welvolio.app.entity.user.UserInfo;
import cn.welvolio.app.event.BaseEvent;
import cn.welvolio.app.event.EventType;
import cn.welvolio.app.http.HttpCallback;
import cn.welvolio.app.service.UserService;
import cn.welvolio.app.service.ServiceUrl;
import cn.welvolio.app.utils.Constant;
import cn.welvolio.app.utils.DateUtil;
import cn.welvolio.app.utils.PicUtil;
import cn.welvolio.app.utils.WheelHelper;
import cn.welvolio.app.utils.ZUtil;
import cn.welvolio.app.widget.InfoItemView;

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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Date;
import java.util.Random;

/**
 * 个人资料页
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_header;
    private InfoItemView info_nickname, info_sex, info_phone, info_birthday;
    /**
     * Avatar URL sent by doSave. It stays empty until an upload succeeds, so a save without a new
     * picture sends an empty string.
     */
    private String img_header_url = "";
    /**
     * isChange becomes true only once an avatar has been picked, and media is set at the same
     * time, so doUploadHeader can assume media is non-null. isAgainCommit is set when the server
     * save fails and cleared when a new avatar is picked.
     */
    private boolean isChange = false, isAgainCommit = false;
    private UserService mService;
    private LocalMedia media;
    private File savePath;
    private OSS oss;
    private String objectName = "", objectPath = "";
    /**
     * Index into sexStr, read from the stored profile and sent to the server as a string. The
     * stored sex must be 0, 1 or 2, or fillData and the save check index past the array.
     */
    private int sexId = 0;
    private String[] sexStr = {"保密", "男", "女"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal);

        // The service must exist before any click can reach doSave.
        mService = new UserService(this);

        // initView runs before initOss, so the fields and compress folder are ready first. initOss
        // reads the user token once here, so the credential URL keeps the token the activity was
        // created with.
        initView();
        initOss();
    }

    private void initView() {
        img_header = (ImageView) findViewById(R.id.img_header);
        info_nickname = (InfoItemView) findViewById(R.id.info_nickname);
        info_sex = (InfoItemView) findViewById(R.id.info_sex);
        info_phone = (InfoItemView) findViewById(R.id.info_phone);
        info_birthday = (InfoItemView) findViewById(R.id.info_birthday);

        // 图片压缩路径(destPath)
        savePath = new File(Environment.getExternalStorageDirectory().toString() + "/TuiJian/Media/" + "Compressor");
        // mkdirs' result is ignored, so if it fails the problem only shows up later, when
        // compression writes into the folder.
        if (!savePath.exists()) {
            savePath.mkdirs();
        }

        setListener();
        // Listeners are attached before the data is filled in. Both finish inside onCreate, before
        // the user can tap anything.
        fillData();
    }

    private void initOss() {
        //----oss----
        // 云端资源的访问节点
        String endpoint = ServiceUrl.endpoint;
        //访问自己的服务端请求接口
        String stsServer = ServiceUrl.stsServer + Constant.getUserToken();
        // The provider fetches temporary credentials from the app's own STS endpoint, with the
        // user token appended to the URL, instead of holding fixed keys in the app.
        OSSCredentialProvider credentialProvider = new OSSAuthCredentialsProvider(stsServer);
        // 配置类如果不设置，会有默认配置
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
        oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_save).setOnClickListener(this);
        findViewById(R.id.info_birthday).setOnClickListener(this);
        findViewById(R.id.info_sex).setOnClickListener(this);
        img_header.setOnClickListener(this);
    }

    private void fillData() {
        // With no stored avatar URL, the layout's own image stays in place. Glide is skipped
        // altogether.
        if (!ZUtil.isNullOrEmpty(Constant.getUserInfo().getAvatar_url())) {
            Glide.with(this).load(Constant.getUserInfo().getAvatar_url())
                    .apply(new RequestOptions()
                            .transform(new RoundedCorners(ZUtil.dp2px(45)))
                            .placeholder(R.drawable.img_default)
                            .centerCrop())
                    .into(img_header);
        }

        String name = Constant.getUserInfo().getName();
        if (ZUtil.isNullOrEmpty(name)) {
            // With no nickname, the masked mobile number is shown as the name. The nickname field
            // keeps the stored name, so saving never sends the number as a nickname.
            name = ZUtil.getSecretPhone(Constant.getUserInfo().getMobile());
        }
        // The sex field shows the label at the stored index. For example, a stored 1 shows
        // sexStr[1].
        sexId = Constant.getUserInfo().getSex();
        info_sex.setValue(sexStr[sexId]);
        info_nickname.setValue(Constant.getUserInfo().getName());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_name), name);
        info_phone.setValue(ZUtil.getSecretPhone(Constant.getUserInfo().getMobile()));
        info_birthday.setValue(Constant.getUserInfo().getBirthday());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.img_header:
                checkPermissions();
                break;
            case R.id.txt_save:
                // Changes are found by comparing each field's shown text with the stored value.
                // Sex is compared as its label, so choosing the same label again in the wheel
                // counts as no change.
                if (isChange || !info_nickname.getValue().toString().equals(Constant.getUserInfo().getName())
                        || !info_birthday.getValue().toString().equals(Constant.getUserInfo().getBirthday())
                        || !info_sex.getValue().toString().equals(sexStr[Constant.getUserInfo().getSex()])) {
                    // The dialog opens before either branch. doUploadHeader opens it again, and
                    // both the success and failure paths close it.
                    showProgressDialog(this, getResources().getString(R.string.tip_uploading_pic));
                    // Once a save has failed, later saves skip the upload and call doSave
                    // directly, reusing img_header_url from the earlier upload, until a new
                    // avatar is picked.
                    if (isAgainCommit || !isChange) {
                        doSave();
                    } else {
                        doUploadHeader();
                    }
                } else {
                    showToast(getResources().getString(R.string.tip_no_change_info));
                }
                break;
            case R.id.info_sex:
                // The wheel has one column of sexStr. Only the chosen text and index are used; the
                // other indexes are ignored.
                WheelHelper.showWheelDialog(this, sexStr, null,
                        null, null, null,
                        getResources().getString(R.string.choose_sex),
                        new WheelHelper.onWheelIndexListener() {
                    @Override
                    public void onOK(String selectedText, int selectedIndex,
                                     int index2, int index3, int index4,
                                     int index5) {
                        info_sex.setValue(selectedText);
                        // sexId is updated together with the shown label, so the value doSave
                        // sends matches what the user sees.
                        sexId = selectedIndex;
                    }
                });
                break;
            case R.id.info_birthday:
                // The current birthday text seeds the date picker. The picker passes back a
                // formatted string, which is stored only in the field until the user saves.
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(String dateString) {
                        info_birthday.setValue(dateString);
                    }
                }, info_birthday.getValue().toString());

                break;
            default:
                break;
        }
    }

    @SuppressLint("CheckResult")
    private void checkPermissions() {
        RxPermissions permissions = new RxPermissions(PersonalActivity.this);
        // The gallery opens only when both camera and storage permissions are granted. If either
        // is refused, a message dialog is shown instead.
        permissions.request(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean granted) throws Exception {
                        if (granted) {
                            chooseMedia();
                        } else {
                            showMessageDialog(getResources().getString(R.string.permissions_failed_file));
                        }
                    }
                });
    }

    private void chooseMedia() {
        // Up to three images may be selected, but onActivityResult uses only the first one as the
        // avatar.
        PictureSelector.create(PersonalActivity.this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(3)// 最大图片选择数量 int
                .minSelectNum(0)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .imageFormat(".JPEG")// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .setOutputCameraPath("/TuiJian/Media")//自定义拍照保存路径
                .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    private void doUploadHeader() {
        // The result of this first assignment is only used for its file name. The compressed copy
        // is written into savePath under that name, and the copy is what gets uploaded.
        File file = new File(media.getPath());
        file = PicUtil.getimage(media.getPath(), new File(savePath, file.getName()).getAbsolutePath(), 1024, 1024);

        // Each upload gets a new object name, so a repeated upload does not overwrite the earlier
        // object.
        objectName = getobjectName();
        objectPath = file.toString();
        Log.d("devuser_oss", "doUploadHeader---objectName" + objectName + "---objectPath---" + objectPath);

        showProgressDialog(this, getResources().getString(R.string.tip_uploading_pic));

        //上传文件
        PutObjectRequest put = new PutObjectRequest("quk", objectName, objectPath);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress is only logged. The progress dialog shows no percentage.
                Log.d("devuser_oss-PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // The upload runs asynchronously, and exactly one of onSuccess or onFailure completes it.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("devuser_oss-PutObject", "UploadSuccess");

                Log.d("devuser_oss-ETag", result.getETag());
                Log.d("devuser_oss-RequestId", result.getRequestId());

                // The public URL is the bucket's address followed by objectName. It must stay in
                // step with the PutObjectRequest and the endpoint in initOss.
                img_header_url = ServiceUrl.bucketUrl + objectName;
                closeProgressDialog();
                // doSave sees isChange as true, so it always sends the request here, even if the
                // text fields are unchanged.
                doSave();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("devuser_oss-ErrorCode", serviceException.getErrorCode());
                    Log.e("devuser_oss-RequestId", serviceException.getRequestId());
                    Log.e("devuser_oss-HostId", serviceException.getHostId());
                    Log.e("devuser_oss-RawMessage", serviceException.getRawMessage());
                }
                // The callback comes on the SDK's thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();
                        // img_header_url and isAgainCommit are left as they are, so the next save
                        // tries the upload again.
                        showToast(getResources().getString(R.string.tip_upload_fail));
                    }
                });
            }
        });
    }

    private void doSave() {
        // Repeats the check in onClick, because doSave is also reached from the upload callback
        // and from retries.
        if (!isChange && info_nickname.getValue().toString().equals(Constant.getUserInfo().getName())
                && info_birthday.getValue().toString().equals(Constant.getUserInfo().getBirthday())
                && info_sex.getValue().toString().equals(sexStr[Constant.getUserInfo().getSex()])) {
            showToast(getResources().getString(R.string.tip_no_change_info));
            return;

        }
        // Every field is sent on each save, not only the changed ones. Unchanged values are resent
        // as they were loaded.
        mService.changeUserInfo(Constant.getUserId(),
                info_nickname.getValue().toString(),
                String.valueOf(sexId),
                img_header_url, info_birthday.getValue().toString(),
                new HttpCallback<UserInfo>() {
                    @Override
                    public void success(UserInfo result) {
                        closeProgressDialog();

                        // Stored user info is replaced with the server's reply, so later
                        // comparisons and the header name use the saved values.
                        mApp.getLoginManager().setUserInfo(result);

                        ZUtil.setTextOfTextView(findViewById(R.id.txt_name), Constant.getUserInfo().getName());

                        showToast(getResources().getString(R.string.tip_change_info_suc));

                        BaseEvent event = new BaseEvent();
                        event.what = EventType.CHANGE_USER_INFO;
                        // Other screens that show user info can refresh themselves from this
                        // event.
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void error(Exception e) {
                        closeProgressDialog();
                        // Marks the avatar as already uploaded, so the next save goes straight to
                        // doSave.
                        isAgainCommit = true;
                        showToast(e.getMessage());
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns without RESULT_OK and leaves the avatar, isChange and media as
        // they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    isChange = true;
                    // A newly picked avatar is uploaded again, even after a failed save.
                    isAgainCommit = false;
                    // Only the first picked item is used. The picker must return at least one
                    // item, or get(0) throws.
                    media = PictureSelector.obtainMultipleResult(data).get(0);
                    // The local file is shown straight away as a preview. It is uploaded only when
                    // the user saves.
                    Glide.with(this).load(media.getPath())
                            .apply(new RequestOptions()
                                    .transform(new RoundedCorners(ZUtil.dp2px(45)))
                                    .placeholder(R.drawable.img_default)
                                    .centerCrop())
                            .into(img_header);
                    break;

            }
        }
    }

    /**
     * 图片上传oss服务-自定义名称
     *
     * @return
     */
    private String getobjectName() {
        //时间部分
        String data = DateUtil.formatDate("yyyy-MM", new Date());//当前时间年份+月份，用作文件夹
        // Millisecond timestamp, so names made at different moments differ even before the random
        // part.
        String times = String.valueOf(System.currentTimeMillis());//当前时间的时间戳

        //随机5位数
        Random random = new Random();
        int nums = random.nextInt(89999) + 10000;//10000-99998

        // Yields the month folder, a slash, the timestamp digits directly followed by the five
        // random digits, and ".jpeg". For example, a timestamp T and random 12345 give
        // "<yyyy-MM>/T12345.jpeg".
        return data + "/" + times + nums + ".jpeg";//路径名
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
        // Paired with the onPause call, so the analytics library counts the time this screen is in
        // front.
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
