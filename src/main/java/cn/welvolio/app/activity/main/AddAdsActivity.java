/*
 * Screen for creating a paid promotion: the user picks photos or one video, a target area and a
 * number of people, then commits, and the media are compressed, uploaded to Alibaba Cloud OSS one
 * by one, and posted to the server with the ad fields. The server reply carries WeChat pay data
 * that doPay turns into a payment request, and the payment outcome comes back as an EventBus event
 * handled by onEvent. The steps share state in fields: onActivityResult fills selectList and
 * ossMediaList (with object names fixed at pick time), commit builds medias before uploading, and
 * addAds stores result before doPay or onEvent read it. isAgainCommit lets a second commit after a
 * successful addAds skip compression and upload and go straight to addAds.
 */
package cn.welvolio.app.activity.main;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welvolio.app.R;
import cn.welvolio.app.activity.BaseActivity;
import cn.welvolio.app.activity.WapActivity;
import cn.welvolio.app.adapter.PictureEditAdapter;
import cn.welvolio.app.dialog.CityDialog;
import cn.welvolio.app.dialog.MediaChooseDialog;
import cn.welvolio.app.dialog.PayDialog;
import cn.welvolio.app.entity.OssMediaInfo;
import cn.welvolio.app.entity.liandong.WheelOne;
import cn.welvolio.app.entity.pay.PayEntity;
import cn.welvolio.app.entity.pay.PayResult;
import cn.welvolio.app.event.BaseEvent;
import cn.welvolio.app.event.EventType;
import cn.welvolio.app.http.HttpCallback;
import cn.welvolio.app.manager.CityDataManager;
import cn.welvolio.app.manager.LocationManager;
import cn.welvolio.app.service.OthersService;
import cn.welvolio.app.service.ServiceUrl;
import cn.welvolio.app.utils.Constant;
import cn.welvolio.app.utils.DateUtil;
import cn.welvolio.app.utils.FileSizeUtil;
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
import com.baidu.location.BDLocation;
import com.iceteck.silicompressorr.VideoCompress;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.rxbus2.Subscribe;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/*
 *@desc :推广>>添加推广
 */
public class AddAdsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * WeChat API handle made in onCreate; doPay sends the payment request through it, and the
     * reply is expected back as a WECHAT_PAYRESULT event.
     */
    private IWXAPI api;

    private EditText edt_info, edt_person, edt_money, edt_title, edt_url;
    private TextView txt_area, txt_setting;
    private LinearLayout layout_web;
    private CheckBox checkbox;
    private RelativeLayout layout_area;

    //Oss
    private OSS oss;
    /**
     * Each entry pairs an item of selectList with its OSS object name and URL. ossUpload works on
     * a copy, so the list is still whole for a later commit.
     */
    private List<OssMediaInfo> ossMediaList = new ArrayList<>();

    private MyGridView mGridView;
    private PictureEditAdapter mAdapter;
    /**
     * Replaced by a new list on each picker result; it is also handed back to the picker through
     * selectionMedia, so earlier picks show as already selected.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    /**
     * -1 means no media chosen, 0 photos, 1 video; it picks the picker mode, the grid limit, the
     * object name suffix and the type code sent in addAds.
     */
    private int mediaType = -1;
    private OthersService mService;

    /**
     * Reset to "2" when location permission is refused and replaced by the picked city id
     * otherwise; the distance branch leaves it as it was.
     */
    private String cityId = "2";  // 投放地区
    /**
     * Set to "3" or "5" by the distance choices in the area dialog and cleared when a city is
     * picked.
     */
    private String push_distance = "";  // 布放范围公里数
    /**
     * Filled by the location callback; addAds overwrites both from Constant.Location whenever that
     * is non-null, whatever area was chosen.
     */
    private String lat = "", lng = "";
    /**
     * Comma-joined OSS URLs. It is built before uploading starts.
     */
    private String medias = "";  //上传后的medias

    /**
     * Stays null until addAds succeeds; doPay and onEvent both read its pay data, so they rely on
     * that success having come first.
     */
    private PayEntity result;
    /**
     * True after addAds succeeds, so that pressing commit again skips compression and upload; an
     * addAds error or a new media pick sets it back to false.
     */
    private boolean isAgainCommit = false;

    /**
     * Folder that receives compressed photos and videos and camera output; initView creates it if
     * missing.
     */
    private File savePath;  //保存路径


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ads);

        // Registration lets onEvent receive the WeChat payment result; onDestroy unregisters.
        EventBus.getDefault().register(this);

        mService = new OthersService(this);

        // The third argument turns off the signature check of the WeChat SDK.
        api = WXAPIFactory.createWXAPI(this, Constant.WECHAT_APP_ID, false);

        initOss();
        initView();
    }


    /**
     * 初始化oss
     */
    private void initOss() {

        String endpoint = ServiceUrl.endpoint;

        // The user token is appended to the STS server URL, and the provider fetches temporary OSS
        // credentials from that URL.
        String stsServer = ServiceUrl.stsServer + Constant.getUserToken();
        OSSCredentialProvider credentialProvider = new OSSAuthCredentialsProvider(stsServer);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        // The single client used by every put in ossUpload; the config above allows up to 5
        // concurrent requests and 2 retries per failed one.
        oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
    }

    private void initView(){
        mGridView = (MyGridView) findViewById(R.id.gridView);
        edt_info = (EditText) findViewById(R.id.edt_info);
        layout_area = (RelativeLayout) findViewById(R.id.layout_area);
        layout_web = (LinearLayout) findViewById(R.id.layout_web);
        edt_person = (EditText) findViewById(R.id.edt_person);
        edt_money = (EditText) findViewById(R.id.edt_money);
        edt_title = (EditText) findViewById(R.id.edt_title);
        edt_url = (EditText) findViewById(R.id.edt_url);
        txt_area = (TextView) findViewById(R.id.txt_area);

        checkbox = (CheckBox) findViewById(R.id.checkbox);
        txt_setting = (TextView) findViewById(R.id.txt_setting);

        // The result of mkdirs is not checked, so the folder may still be absent afterwards.
        savePath = new File(Environment.getExternalStorageDirectory().toString() + "/TuiJian/Media/Compressor");
        if (!savePath.exists()) savePath.mkdirs();

        //图片Adapter
        mAdapter = new PictureEditAdapter(this, selectList);
        // Starts at 9; onActivityResult lowers it to 1 once a video has been chosen.
        mAdapter.setMaxCount(9);
        mGridView.setAdapter(mAdapter);
        // With no media, a grid tap first asks for the media type; once media exist it reopens the
        // picker with the same type, so photos and a video are never mixed.
        mAdapter.setItemListener(new PictureEditAdapter.ItemListener() {
            @Override
            public void onClick(int position) {
                //没有选择过媒体||选过了但目前选的是0个媒体
                if (mediaType == -1 || selectList.size() == 0) {
                    mediaType = -1;
                    doChooseDialog();
                } else
                    chooseMedia(mediaType);
            }
        });

        setListener();
    }

    //设置监听器
    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);

        findViewById(R.id.txt_commit).setOnClickListener(this);
        findViewById(R.id.txt_guifan).setOnClickListener(this);
        findViewById(R.id.txt_setting).setOnClickListener(this);

        layout_area.setOnClickListener(this);

        edt_person.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The fee is the number of people times 0.05. For example, 20 people gives 1.00,
                // while 19 gives 0.95; that is below 1, so only a toast is shown and edt_money is
                // left unchanged. The edt_money watcher does nothing, so writing into it here
                // cannot loop back.
                if (s.length() > 0) {
                    int num = Integer.parseInt(s.toString());
                    float money = (float) num * 0.05f;
                    if (money < 1) {
                        showToast("投放金额不得低于1元");
                    } else {
                        // The float is used only for the threshold; the shown amount is built
                        // exactly as num * 5 hundredths, so 37 people gives 185 with scale 2, that
                        // is "1.85", with no float rounding.
                        ZUtil.setTextOfEditText(edt_money, BigDecimal.valueOf(num * 5L, 2).toPlainString());
                    }
                }
            }
        });

        edt_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Same leaving path and exit animation as the hardware back key in onKeyDown.
            case R.id.ibtn_reback:
                goback();
                overridePendingTransition(0, R.anim.bottom_exit);
                break;

            // City data is loaded fresh on each tap; a load error shows nothing and no dialog
            // opens.
            case R.id.layout_area:
                CityDataManager cityDataManager = new CityDataManager(this);
                cityDataManager.loadCityData(new HttpCallback<List<WheelOne>>() {
                    @Override
                    public void success(List<WheelOne> result) {
                        CityDialog dialog = new CityDialog(AddAdsActivity.this, R.style.dialog,
                                result, new CityDialog.onSubmitListener() {
                            @Override
                            public void onSubmit(final String str, String ShiId, final int firstIndex, final int secondIndex) {
                                // First column index 1 is handled as a distance around the user:
                                // it needs fine location, maps secondIndex 0 to 3 and 1 to 5
                                // kilometres, and keeps cityId unchanged; other secondIndex values
                                // leave push_distance as it was.
                                if (firstIndex == 1) {
                                    final RxPermissions rp = new RxPermissions(AddAdsActivity.this);
                                    rp.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(@NonNull Boolean aBoolean) throws Exception {
                                            if (aBoolean) {
                                                ZUtil.setTextOfTextView(txt_area, str);
                                                if (secondIndex == 0) {
                                                    push_distance = "3";
                                                }
                                                if (secondIndex == 1) {
                                                    push_distance = "5";
                                                }

                                                // The location fix arrives later through the
                                                // callback; on failure lat and lng keep their
                                                // earlier values.
                                                mApp.getLocationManager().requestLocation(new LocationManager.LocationCallback() {
                                                    @Override
                                                    public void onSuccess(BDLocation location) {
                                                        Constant.Location = location;

                                                        lat = String.valueOf(Constant.Location.getLatitude());
                                                        lng = String.valueOf(Constant.Location.getLongitude());
                                                    }

                                                    @Override
                                                    public void onFailure() {
                                                    }
                                                });
                                            } else {
                                                // Without permission the area falls back to city "2"
                                                // and the default area text; push_distance is not
                                                // touched here.
                                                cityId = "2";
                                                ZUtil.setTextOfTextView(txt_area, getResources().getString(R.string.default_ads_area));
                                                showMessageDialog(getResources().getString(R.string.permissions_failed_location));
                                            }
                                        }
                                    });

                                } else {
                                    // Any other first column picks a city by its id and drops any
                                    // earlier distance.
                                    push_distance = "";
                                    cityId = ShiId;
                                    ZUtil.setTextOfTextView(txt_area, str);
                                }


                            }
                        });
                        dialog.show();
                    }

                    @Override
                    public void error(Exception e) {

                    }
                });


                break;


            //设置
            case R.id.txt_setting:
                // The selected state of the setting text drives whether the web title and URL
                // fields are shown; addAds reads those fields whether they are visible or not.
                txt_setting.setSelected(!txt_setting.isSelected());
                layout_web.setVisibility(txt_setting.isSelected() ? View.VISIBLE : View.GONE);
                break;

            case R.id.txt_commit:
                String person = edt_person.getText().toString();
                String money = edt_money.getText().toString();

                //判断检查内容是否都填好
                if (!checkbox.isChecked()) {
                    showToast(getResources().getString(R.string.tip_agree_guifan));
                    return;
                }
                if (ZUtil.isNullOrEmpty(person) || ZUtil.isNullOrEmpty(money)) {
                    showToast(getResources().getString(R.string.tip_wrong_infomation));
                    return;
                }

                // The progress dialog is closed in the addAds callbacks, or when an upload fails.
                showProgressDialog(this, getResources().getString(R.string.tip_uploading_pic));

                // A choice that left no media counts as none, as in the grid's click handler.
                if (selectList.size() == 0) {
                    mediaType = -1;
                }

                // Media are processed only on a first commit after picking; with no media, or when
                // the ad was already added, commit goes straight to addAds.
                if (mediaType != -1 && !isAgainCommit) {

                    if (mediaType == 0) {
                        doCompressPhotoList(); //开始压缩
                    } else if (mediaType == 1) {
                        // A video pick is single-selection, so the first entry is the only video.
                        String videoPath = ossMediaList.get(0).getLocamedia().getPath();
                        doCompressorVideo(videoPath);
                    }
                } else {
                    addAds();
                }
                break;


            case R.id.txt_guifan:
                Intent intent = new Intent(this, WapActivity.class);
                intent.putExtra("url", ServiceUrl.WEB_XIYI_ZHENGCE_GUIFAN);
                intent.putExtra("title", getResources().getString(R.string.title_guifan));
                startActivity(intent);
                break;
        }
    }

    /**
     * 选择媒体框
     */
    private void doChooseDialog() {
        // RxPermissions emits one Boolean that is true only when both camera and storage are
        // granted.
        RxPermissions rp = new RxPermissions(this);
        rp.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    MediaChooseDialog dialog = new MediaChooseDialog(AddAdsActivity.this, R.style.dialog, true, false,
                            new MediaChooseDialog.onChooseListener() {
                                @Override
                                public void onChoose(int type) {
                                    // The type is stored before the picker opens, so
                                    // onActivityResult and getobjectName see it when the pick
                                    // comes back.
                                    mediaType = type;
                                    chooseMedia(mediaType);
                                }
                            });
                    dialog.show();
                } else {
                    showMessageDialog(getResources().getString(R.string.permissions_failed_file));
                }
            }
        });
    }

    /**
     * @desc  选择所需的照片或视频
     * @param type 选择媒体类型，0照片，1视频
     */
    private void chooseMedia(int type){
        // The pick is returned to onActivityResult under CHOOSE_REQUEST; compression is off here
        // because the commit path compresses by itself.
        PictureSelector.create(AddAdsActivity.this)
                .openGallery(type == 0 ? PictureMimeType.ofImage() : PictureMimeType.ofVideo())
                .maxSelectNum(9)// 最大图片选择数量
                .minSelectNum(0)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode((type == 0 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE))// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .imageFormat(".JPEG")// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                .setOutputCameraPath(savePath.toString())// 自定义拍照保存路径
                .enableCrop(false)// 是否裁剪 true or false
                .compress(false)// 是否压缩 true or false
                .compressSavePath(savePath.getAbsolutePath())//压缩图片保存地址
                .selectionMedia(selectList)// 是否传入已选图片
                .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .cropCompressQuality(90)// 裁剪压缩质量
                .minimumCompressSize(200)// 小于200kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .cropWH(1024, 1024)// 裁剪宽高比
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .videoQuality(0)// 视频录制质量 0 or 1 int
                .recordVideoSecond(15)//视频秒数录制
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 视频压缩
     */
    private void doCompressorVideo(String videoPath) {
        // If the size cannot be read, size stays 0 and the video is uploaded uncompressed.
        long size = 0;
        try {
            size = FileSizeUtil.getFileSize(new File(videoPath));
            Log.i("xliang_per-原大小---", FileSizeUtil.getFileSize(new File(videoPath)) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Files below 2048 * 1024 = 2097152 are uploaded as they are, with their own path as the
        // compress path.
        if (size < 2048 * 1024) {
            ossMediaList.get(0).getLocamedia().setCompressPath(videoPath);
            medias = getSaveData();
            ossUpload(new ArrayList<>(ossMediaList));
        } else {
            // The compressed file goes into savePath under the source file's name, and the success
            // callback points the entry's compress path at that file.
            VideoCompress.compressVideoLow(videoPath, savePath + File.separator + new File(videoPath).getName(), new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    try {
                        Log.i("xliang_per-压缩前大小---", FileSizeUtil.getFileSize(new File(videoPath)) + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.i("xliang_per-开始时间---", System.currentTimeMillis() + "");
                }

                @Override
                public void onSuccess() {
                    Log.i("xliang_per-结束时间---", System.currentTimeMillis() + "");
                    try {
                        Log.i("xliang_per-压缩后大小---", FileSizeUtil.getFileSize(new File(savePath + File.separator + new File(videoPath).getName())) + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ossMediaList.get(0).getLocamedia().setCompressPath(savePath + File.separator + new File(videoPath).getName());
                    medias = getSaveData();
                    // As on every upload path, medias is built from the full list first and
                    // ossUpload gets a copy, so ossMediaList stays whole.
                    ossUpload(new ArrayList<>(ossMediaList));
                }

                @Override
                public void onFail() {
                    Log.i("xliang_per-失败时间---", System.currentTimeMillis() + "");
                    closeProgressDialog();
                    showToast(getResources().getString(R.string.tip_upload_fail));
                }

                @Override
                public void onProgress(float percent) {
                    Log.i("xliang_per", String.valueOf(percent) + "%");
                }
            });

        }

    }


    /**
     * 图片压缩
     */
    private void doCompressPhotoList() {
        File file;
        // Each photo is scaled within 1024 by 1024 into savePath under its own name, and the
        // returned file becomes the path that ossUpload sends; the first assignment to file only
        // supplies that name.
        for (int i = 0; i < ossMediaList.size(); i++) {
            file = new File(ossMediaList.get(i).getLocamedia().getPath());

            file = PicUtil.getimage(ossMediaList.get(i).getLocamedia().getPath(), new File(savePath, file.getName()).getAbsolutePath(), 1024, 1024);
            ossMediaList.get(i).getLocamedia().setCompressPath(file.toString());
        }

        medias = getSaveData();
        ossUpload(new ArrayList<>(ossMediaList));
    }

    /**
     *  文件上传
     *
     */
    private void ossUpload(final List<OssMediaInfo> osList) {

        // Uploads run one at a time from the head of the list, and each one starts the next from
        // its callback. addAds is called only from the success callback of the put that empties
        // the list. On failure the chain stops there, and the dialog closes with a tip. The list
        // passed in is a copy of ossMediaList, so it is consumed in place.
        if (osList.size() > 0) {

            // The path sent is the compressed one set during commit, not the original pick.
            final String path = osList.get(0).getLocamedia().getCompressPath();
            // Items with no compress path, or whose file does not exist, are dropped without
            // uploading.
            if (TextUtils.isEmpty(path)) {
                osList.remove(0);
                ossUpload(osList);
                return;
            }

            File file = new File(path);

            if (file != null && file.exists()) {
                // The object name was fixed when the media were picked, so the uploaded key
                // matches the URL already in medias.
                String objectName = osList.get(0).getOssObjectName();
                PutObjectRequest put = new PutObjectRequest("quk", objectName, path);
                put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                        Log.d("xliang_oss-PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                    }
                });
                oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // The head is removed only after its put succeeds, and the next put starts
                        // from this callback, so uploads never overlap.
                        osList.remove(0);
                        if (osList.size() == 0) {
                            addAds();
                        } else {
                            ossUpload(osList);
                        }
                    }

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
    }


    /**
     * @desc 添加推广请求,附带订单信息
     */
    private void addAds() {

        String content = edt_info.getText().toString();  //推广文案
        String person = edt_person.getText().toString(); //推广人数
        final String money = edt_money.getText().toString(); //推广费用
        String web_title = edt_title.getText().toString(); //要推广的网页标题
        String web_url = edt_url.getText().toString(); //要推广的地址

        // Type code sent to the server: no media gives 3, photos (0) give 1, a video (1) gives 2.
        int type = mediaType == -1 ? 3 : mediaType + 1;

        // A stored location always overrides lat and lng, even when a city rather than a distance
        // was chosen.
        if (Constant.Location != null) {
            lat = String.valueOf(Constant.Location.getLatitude());
            lng = String.valueOf(Constant.Location.getLongitude());
        }

        // medias is the comma-joined URL list built before upload, or the value left from an
        // earlier commit, empty at first, when no media were sent.
        mService.addAds(type, content, person, money, cityId,
                push_distance, lat, lng, medias, web_title, web_url,
                new HttpCallback<PayEntity>() {

                    @Override
                    public void success(PayEntity res) {
                        // The ad now exists on the server, so a repeated commit sends only addAds
                        // again; the pay dialog gets the money text read when the request was
                        // made.
                        isAgainCommit = true;
                        closeProgressDialog();
                        result = res;

                        doPay(money);
                    }

                    @Override
                    public void error(Exception e) {
                        closeProgressDialog();
                        // Clearing the flag makes the next commit compress and upload again.
                        isAgainCommit = false;
                        Log.d("xliang_error", String.valueOf(e.getMessage()));
                        showToast(e.getMessage());

                    }
                });
    }

    /**
     * 支付
     * @param money 总价
     */
    private void doPay(final String money) {
        // Whatever payType is picked, the request is filled from result's pay data and sent to
        // WeChat; the outcome returns through onEvent.
        PayDialog dialog = new PayDialog(this, money, R.style.dialog_center,
                new PayDialog.onPayChooseListener() {
                    @Override
                    public void onPayChoose(int payType) {
                        PayReq request = new PayReq();
                        request.appId = result.getPay_data().getAppid();
                        request.partnerId = result.getPay_data().getPartnerid();
                        request.prepayId = result.getPay_data().getPrepayid();
                        request.packageValue = result.getPay_data().getPackageValue();
                        request.nonceStr = result.getPay_data().getNoncestr();
                        request.timeStamp = result.getPay_data().getTimestamp();
                        request.sign = result.getPay_data().getSign();
                        api.sendReq(request);
                    }
                });
        dialog.show();
    }

    /**
     * 获取支付结果
     *
     * @param result
     */
    private void doShowSuccess(final PayEntity result) {
        // The server is asked for the order state by its merchant order id; the inner result is
        // the PayResult, not the parameter of the same name.
        mService.getPayResult(result.getPay_data().getMerOrderId(), new HttpCallback<PayResult>() {
            @Override
            public void success(PayResult result) {
                // Status 1 tells other screens of the new ad through an ADD_ADS_SUCCESS event with
                // the PayResult attached, then leaves this screen.
                if (result.getPay_status() == 1) {
                    Log.i("xliang_pay", "success");
                    BaseEvent event = new BaseEvent();
                    event.what = EventType.ADD_ADS_SUCCESS;
                    event.obj = result;
                    EventBus.getDefault().post(event);

                    goback();
                    overridePendingTransition(0, R.anim.bottom_exit);
                }
                // Status 0 only logs, so the user stays on this screen.
                if (result.getPay_status() == 0) {
                    Log.i("xliang_pay", "fail-----" + result.getMerOrderId());
                }
            }

            @Override
            public void error(Exception e) {
                Log.i("xliang_pay", "fail-----" + e.getMessage());
                // A failed status query closes the screen without the exit animation used
                // elsewhere.
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST: //选择媒体回调
                    // A new pick needs a fresh upload, so the earlier commit no longer counts.
                    isAgainCommit = false;
                    Log.d("xliang_back", "已经回调");
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // getOssMediaList clears and refills the same list object and returns it, so
                    // this assignment keeps the list already held.
                    ossMediaList = getOssMediaList(selectList);
                    // Photos allow 9 grid cells and a video allows 1.
                    mAdapter.setMaxCount(mediaType == 0 ? 9 : 1);
                    mAdapter.setData(selectList);
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取上传到阿里云私有空间的文件名
     *
     * @param type 0为图片
     * @return
     */
    private String getobjectName(int type) {
        // The name is the month folder, then the current milliseconds, then a random number from
        // 10000 to 99998, so one pick of several photos in the same millisecond is told apart only
        // by the random part.
        String month = DateUtil.formatDate("yyyy-MM", new Date());
        String times = String.valueOf(System.currentTimeMillis());
        int nums = new Random().nextInt(89999) + 10000;

        // Type 0 ends in .jpeg and type 1 in .mp4; any other type gives one fixed name.
        return type == 0 ? month + "/" + times + nums + ".jpeg" :
                (type == 1 ? month + "/" + times + nums + ".mp4" : "android.name" + "." + "error");
    }

    /**
     * 将用户所选择的图库数组转化为所需的Url结果数组
     *
     * @param list 用户选择的媒体数组
     */
    private List<OssMediaInfo> getOssMediaList(List<LocalMedia> list) {

        // All entries share the current mediaType, and each gets the bucket URL plus its object
        // name as the URL later sent in medias.
        ossMediaList.clear();
        for (int i = 0; i < list.size(); i++) {

            String objectname = getobjectName(mediaType);
            ossMediaList.add(new OssMediaInfo(objectname, ServiceUrl.bucketUrl + objectname, list.get(i)));
        }

        return ossMediaList;
    }





    /**
     * @replace 获取到去请求数据的Medias(即上传阿里云成功之后返回的src)
     */
    private String getSaveData() {
        // URLs are joined with commas and no trailing comma, so three entries a, b, c give "a,b,c"
        // and an empty list gives "".
        String list = "";
        for (int i = 0; i < ossMediaList.size(); i++) {
            if (i == ossMediaList.size() - 1) {
                list += ossMediaList.get(i).getOssUrl();
            } else {
                list += (ossMediaList.get(i).getOssUrl() + ",");
            }
        }
        return list;

    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // Back leaves the same way as the back button; other keys return false without reaching
        // the superclass.
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            goback();
            overridePendingTransition(0, R.anim.bottom_exit);
            return true;
        }

        return false;
    }

    /**
     * EventBus接收事件
     *
     * @param baseEvent
     */
    @Subscribe
    public void onEvent(BaseEvent baseEvent) {
        // An arg1 of 0 means WeChat reported payment success, which is then checked with the
        // server through doShowSuccess; any other code only shows the event's message.
        if (baseEvent.what == EventType.WECHAT_PAYRESULT) { //判断是否来自微信的回调
            if (baseEvent.arg1 == 0) { //0代表支付成功
                doShowSuccess(result);
            } else {
                showToast(baseEvent.msg);
            }
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events arrive after the screen is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The analytics resume and pause calls are paired, so each visit to this screen is timed
        // as one session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
