/*
 * Plays the video whose address comes in the "ads_video" extra, starting at once, and closes with
 * an exit animation.
 */
package cn.welvolio.app.activity.main;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import cn.welvolio.app.R;
import cn.welvolio.app.activity.BaseActivity;

/**
 * 全屏播放广告视频：extra "ads_video"（视频地址）
 */
public class VideoPlayActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_play);
		findViewById(R.id.txt_close).setOnClickListener(this);
		VideoView videoView = (VideoView) findViewById(R.id.videoView);
		// The extra is required; Uri.parse on a missing extra throws.
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("ads_video")));
		videoView.start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.txt_close) {
			goback();
			// Called right after finish, so this exit animation replaces the default one.
			overridePendingTransition(R.anim.do_nothing, R.anim.dialog_center_exit);
		}
	}
}
