/*
 * Receives the WeChat SDK's responses for this app and republishes a payment result on the default
 * EventBus as a WECHAT_PAYRESULT event, then closes. The SDK delivers through the intent that
 * starts this activity, or through onNewIntent when the activity is already running, so both paths
 * pass the intent to handleIntent.
 */
package cn.welvolio.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.welvolio.app.event.BaseEvent;
import cn.welvolio.app.event.EventType;
import cn.welvolio.app.utils.Constant;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信支付结果回调：以WECHAT_PAYRESULT事件发出（arg1=errCode，msg=errStr）后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constant.WECHAT_APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the latest delivery.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Other response types are dropped, but the activity closes after every response.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			BaseEvent event = new BaseEvent();
			event.what = EventType.WECHAT_PAYRESULT;
			event.arg1 = resp.errCode;
			event.msg = resp.errStr;
			EventBus.getDefault().post(event);
		}
		finish();
	}
}
