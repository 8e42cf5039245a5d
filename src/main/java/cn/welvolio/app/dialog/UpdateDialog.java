/*
 * Shows a centered dialog with a VersionNew's name and description, and downloads the new package
 * through VersionManager when the positive button is pressed. An is_force of 1 hides the close
 * button and blocks cancelling. While downloading, a progress bar tracks the listener's callbacks.
 * On success a VIEW intent with the package-archive MIME type opens the file and the dialog
 * closes; on failure a toast is shown and the button is re-enabled so the user can try again.
 */
package cn.welvolio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.welvolio.app.R;
import cn.welvolio.app.entity.VersionNew;
import cn.welvolio.app.manager.VersionManager;
import cn.welvolio.app.service.DownloadFileTask;
import cn.welvolio.app.utils.UriCompat;
import cn.welvolio.app.utils.ZUtil;

import java.io.File;

public class UpdateDialog extends Dialog {

    private Context context;
    private View view;
    private TextView describeView, versionView;
    private ProgressBar progressBar;
    private ImageButton ibtn_close;
    private VersionNew version;
    private VersionManager manager;

    public UpdateDialog(Context context, VersionNew version, int theme) {
        super(context, theme);
        this.context = context;
        this.version = version;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        setParams(view);
    }

    private void setParams(final View view) {
        versionView = (TextView) view.findViewById(R.id.txt_version);
        describeView = (TextView) view.findViewById(R.id.txt_describe);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        ibtn_close = (ImageButton) view.findViewById(R.id.ibtn_close);

        manager = VersionManager.getInstance(getContext());
        // A null version makes the dialog dismiss before setContentView is reached, so it closes
        // without content.
        if (version == null) {
            dismiss();
            return;
        }

        // Only 1 counts as forced; any other value leaves the close button visible and the default
        // cancel behaviour.
        if (version.getIs_force() == 1) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            ibtn_close.setVisibility(View.GONE);
        } else {
            ibtn_close.setVisibility(View.VISIBLE);
        }
        ibtn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // For example, a ver_name of 2.1 is shown as V2.1.
        ZUtil.setTextOfTextView(versionView, "V" + version.getVer_name());
        ZUtil.setTextOfTextView(describeView, version.getVer_describe());

        view.findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once a download starts, cancelling is blocked even for optional updates, and the
                // disabled button stops a second tap from starting another download. On failure
                // the button is re-enabled but cancelling stays blocked, so an optional update can
                // still be closed with the close button.
                setCancelable(false);
                setCanceledOnTouchOutside(false);
                view.findViewById(R.id.btn_positive).setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                manager.download(new DownloadFileTask.DownloadListener() {
                    @Override
                    public void onProgress(int progress, int size) {
                        // The maximum is reset with size on every callback, so 512 of 2048 shows
                        // the bar a quarter full.
                        progressBar.setMax(size);
                        progressBar.setProgress(progress);
                    }

                    @Override
                    public void onSuccess(File result) {
                        // The action string is the one Intent.ACTION_VIEW holds. UriCompat fills
                        // in the data and type for the downloaded file before the activity is
                        // started.
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        UriCompat.setIntentDataAndType(getContext(), intent, "application/vnd.android.package-archive",
                                result, true);
                        getContext().startActivity(intent);
                        view.findViewById(R.id.btn_positive).setEnabled(true);
                        dismiss();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        DialogFactory.showToast(getContext().getApplicationContext(), "下载出错:" + e.getMessage());
                        view.findViewById(R.id.btn_positive).setEnabled(true);
                    }
                });
            }
        });

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // Unlike the other dialogs, the height is fixed: three quarters of the width and half of
        // the height, so 1080x1920 px gives 810x960 px.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w * 3 / 4, h * 1 / 2);

        setContentView(view, params);
    }
}
