/*
 * Draws the logged-in user's recommend_url as a 480-pixel square QR code, so a friend can scan it
 * from this screen.
 */
package cn.welvolio.app.activity.setting;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.welvolio.app.R;
import cn.welvolio.app.activity.BaseActivity;
import cn.welvolio.app.utils.Constant;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 面对面邀请：把邀请链接（recommend_url）画成二维码，好友用手机扫码
 */
public class MDMShareActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Width and height in pixels of both the encoded matrix and the bitmap.
	 */
	private static final int SIZE = 480;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mdm_share);
		findViewById(R.id.ibtn_reback).setOnClickListener(this);
		try {
			// Needs cached user info; the URL is encoded at the full 480 by 480 size.
			BitMatrix matrix = new QRCodeWriter().encode(Constant.getUserInfo().getRecommend_url(), BarcodeFormat.QR_CODE, SIZE, SIZE);
			int[] pixels = new int[SIZE * SIZE];
			for (int y = 0; y < SIZE; y++) {
				for (int x = 0; x < SIZE; x++) {
					// Row-major layout: module (x=3, y=2) goes to index 2*480 + 3 = 963, and a set
					// module is black, an unset one white.
					pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
			((ImageView) findViewById(R.id.img_code)).setImageBitmap(bitmap);
		} catch (WriterException e) {
			// Only an encoding failure is caught, and it is shown as a toast with no code image.
			showToast(e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ibtn_reback) {
			goback();
		}
	}
}
