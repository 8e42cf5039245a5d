/*
 * An older update prompt that gets its version through setVersion instead of the constructor. It
 * shows the version name, update time and description, and offers an in-app download with
 * progress, a browser download, and a dismiss button that is hidden for forced updates. Unlike
 * UpdateDialog, it closes an optional update right after starting either download, and it sets a
 * title and uses the layout's own size.
 */
package cn.welvolio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.welvolio.app.R;
import cn.welvolio.app.entity.VersionNew;
import cn.welvolio.app.manager.VersionManager;
import cn.welvolio.app.service.DownloadFileTask;
import cn.welvolio.app.utils.UriCompat;

import java.io.File;

public class UpdateDialogOld extends Dialog {

    private VersionNew version;
    private VersionManager manager;
    private TextView describeView;
    private TextView timeView;
    private TextView versionView;
    private ProgressBar progressBar;

    /**
     * 构造方法
     *
     * @param context context
     */
    public UpdateDialogOld(Context context) {
        // A theme of 0 makes Dialog use its default theme.
        this(context,0);
    }
    public UpdateDialogOld(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is passed to setContentView without params, so the window's default
        // sizing applies.
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.weiget_update, null);
        versionView = (TextView) layout.findViewById(R.id.txt_version);
        timeView = (TextView) layout.findViewById(R.id.txt_time);
        describeView = (TextView) layout.findViewById(R.id.txt_describe);
        progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);

        manager = VersionManager.getInstance(getContext());
        // setVersion must be called before show() triggers onCreate. Otherwise version is still
        // null here, and the dialog dismisses itself before any content is set.
        if (version==null) {
            dismiss();
            return;
        }
        // Only 1 hides btn_negative and blocks cancelling; any other value leaves both available.
        if (version.getIs_force()==1) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            layout.findViewById(R.id.btn_negative).setVisibility(View.GONE);
        } else {
            layout.findViewById(R.id.btn_negative).setVisibility(View.VISIBLE);
        }
        // These use String.format with %s, so a null field appears as the text null, not as an
        // exception.
        versionView.setText(String.format("版本号：%s",version.getVer_name()));
        timeView.setText(String.format("更新时间：%s",version.getAdd_time()));
        describeView.setText(String.format("%s",version.getVer_describe()));

        layout.findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toast appears on the tap itself, before any progress is reported.
                DialogFactory.showToast(getContext(), "新版本已经开始下载，请留意通知栏");
                layout.findViewById(R.id.btn_positive).setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                manager.download(new DownloadFileTask.DownloadListener() {
                    @Override
                    public void onProgress(int progress, int size) {
                        progressBar.setMax(size);
                        progressBar.setProgress(progress);
                    }

                    @Override
                    public void onSuccess(File result) {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        UriCompat.setIntentDataAndType(getContext(), intent, "application/vnd.android.package-archive",
                                result, true);
                        getContext().startActivity(intent);
                        layout.findViewById(R.id.btn_positive).setEnabled(true);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        DialogFactory.showToast(getContext().getApplicationContext(), "下载出错:" + e.getMessage());
                        layout.findViewById(R.id.btn_positive).setEnabled(true);
                    }
                });
                // Only 0 closes the dialog right after starting the download. The listener still
                // receives callbacks and updates the closed dialog's views, and on success it
                // still starts the installer. Any other value keeps the dialog open to show
                // progress, and on success it stays open with the button enabled again.
                if (version.getIs_force()==0){
                    dismiss();
                }
            }
        });

        // The download is handed to manager.downloadByBrowser, and the same is_force rule as the
        // positive button decides whether the dialog closes.
        layout.findViewById(R.id.btn_browser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.downloadByBrowser();
                if (version.getIs_force()==0){
                    dismiss();
                }
            }
        });

        layout.findViewById(R.id.btn_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Available only when is_force is not 1, because the button is hidden otherwise.
               dismiss();
            }
        });

        setTitle("出新版本啦");
        setContentView(layout);
    }


    /**
     * 设置升级信息
     *
     * @param version version
     */
    public void setVersion(VersionNew version) {
        this.version = version;
    }

}
