/*
 * Requests the city list and the latest version record. Each method adds the general parameters,
 * signs them with getRSAParams, and posts through the typed BasicService.request. The TypeToken
 * tells that request how to parse the response envelope, and the callback receives only its
 * reqdata.
 */
package cn.welvolio.app.service;

import android.content.Context;
import android.util.Log;

import cn.welvolio.app.entity.BaseEntity;
import cn.welvolio.app.entity.VersionNew;
import cn.welvolio.app.entity.liandong.WheelOne;
import cn.welvolio.app.http.HttpCallback;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

public class MainService extends BasicService {

    public MainService(Context context) {
        super(context);
    }

    //获取城市列表
    public void getCityList(HttpCallback<List<WheelOne>> callback) {
        // No other fields are added, so the signed data holds only token (when present), os and
        // version.
        HashMap<String, String> params = new HashMap<String, String>();
        addGeneralParams(params);

        Log.i("xliang", ServiceUrl.LIST_GET_CITY + " "+ " 获取城市信息参数--" + new Gson().toJson(params));

        super.request(Request.Method.POST, ServiceUrl.LIST_GET_CITY,
                getRSAParams(params), callback,
                new TypeToken<BaseEntity<List<WheelOne>>>() {
                }.getType());
    }
    //获取最新版本
    public void getVersionNew(HttpCallback<VersionNew> callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        addGeneralParams(params);

        Log.i("xliang", ServiceUrl.VERSION_GET_NEW + " "+ " 获取新版本信息参数--" + new Gson().toJson(params));

        super.request(Request.Method.POST, ServiceUrl.VERSION_GET_NEW,
                getRSAParams(params), callback,
                new TypeToken<BaseEntity<VersionNew>>() {
                }.getType());
    }
}
