/*
 * Shows the web page given by the "url" extra, with the "title" extra as the heading. JavaScript
 * is on, and both back paths return RESULT_OK.
 */
package cn.welvolio.app.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.welvolio.app.R;
import cn.welvolio.app.utils.ZUtil;

/**
 * 网页：extras "url"、"title"。返回时回传RESULT_OK（提现页据此刷新余额）
 */
public class WapActivity extends BaseActivity implements View.OnClickListener {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wap);
		ZUtil.setTextOfTextView(findViewById(R.id.txt_title), getIntent().getStringExtra("title"));
		findViewById(R.id.ibtn_reback).setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.webview);
		// JavaScript is enabled for every page loaded in this view.
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 页内跳转留在本页
		mWebView.setWebViewClient(new WebViewClient());
		// The "url" extra is required; there is no fallback when it is missing.
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ibtn_reback) {
			// Both the title-bar button and the back key close the page with RESULT_OK; web
			// history is not navigated back.
			gobackWithResult(RESULT_OK, null);
		}
	}

	@Override
	public void onBackPressed() {
		gobackWithResult(RESULT_OK, null);
	}
}
