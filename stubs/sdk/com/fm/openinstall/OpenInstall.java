package com.fm.openinstall;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;

import org.json.JSONObject;

/**
 * Stand-in for OpenInstall (not served): the install came through a link whose inviter code is
 * the setting "welvolio.openinstall.code"; unset, the install has no data.
 */
public class OpenInstall {

    public static void getInstall(AppInstallAdapter adapter) {
        String code = System.getProperty("welvolio.openinstall.code");
        adapter.onInstall(new AppData("", code == null ? "" : "{\"code\":" + JSONObject.quote(code) + "}"));
    }
}
