/*
 * Collects device identifiers and hardware details through one shared instance. getInstance
 * creates the instance on its first call with the given Context. It then re-runs init on every
 * call, so the telephony values, model string, system ID and SDK string are refreshed before the
 * getters return them. getProvidersName turns the cached IMSI into a carrier label, and
 * getDisplayMetrics builds a text report from the application's screen metrics each time it is
 * called.
 */
package cn.welvolio.app.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 设备信息
 */
public class MobileInfo {
    private Context context;
    private String deviceId;
    private String imsi;
    private String mtype;
    private String androidId;
    private String sdkVersion;
    private String numer;
    /**
     * Single shared instance; it keeps the Context from the first getInstance call, and Contexts
     * passed later are ignored.
     */
    private static MobileInfo mobileInfo = null;

    private MobileInfo(Context c) {
        this.context = c;
    }

    public static MobileInfo getInstance(Context c) {
        if (mobileInfo == null)
            mobileInfo = new MobileInfo(c);

        // Runs on every call, not only on creation, so the cached fields match the state at the
        // latest getInstance call.
        mobileInfo.init();
        return mobileInfo;
    }

    private void init() {
        TelephonyManager mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = mTm.getDeviceId();
        imsi = mTm.getSubscriberId();
        // Manufacturer and model joined by one space.
        mtype = Build.MANUFACTURER + " " + Build.MODEL; // 手机型号
        numer = mTm.getLine1Number();
        androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        // Fills sdkVersion with the API level and the release name joined by a colon, e.g. "28:9".
        getAndroidSDKVersion();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getMtype() {
        return mtype;
    }

    public String getNumer() {
        return numer;
    }

    public String getAndroidId() {
        return androidId;
    }

    /**
     * 手机运营商
     * @return
     */
    public String getProvidersName() {
        String ProvidersName = null;
        // 返回唯一的用户ID;就是这张卡的编号神马的
        // IMSI(International Mobile Subscriber Identification Number)是区别移动用户的标志，
        // 储存在SIM卡中，可用于区别移动用户的有效信息。IMSI由MCC、MNC、MSIN组成，其中MCC为移动国家号码，由3位数字组成，
        // 唯一地识别移动客户所属的国家，我国为460；MNC为网络id，由2位数字组成，
        // 用于识别移动客户所归属的移动网络，中国移动为00，中国联通为01,中国电信为03；MSIN为移动客户识别码，采用等长11位数字构成。
        // 唯一地识别国内GSM移动通信网中移动客户。所以要区分是移动还是联通，只需取得SIM卡中的MNC字段即可
        if (imsi == null) {
            // Without an IMSI no prefix can be matched, so null is returned instead of a label.
            return null;
        }

        if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
            ProvidersName = "中国移动";
        } else if (imsi.startsWith("46001")) {
            ProvidersName = "中国联通";
        } else if (imsi.startsWith("46003")) {
            ProvidersName = "中国电信";
        }

        // An IMSI that matches none of the four prefixes falls through and also yields null.
        return ProvidersName;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    private void getAndroidSDKVersion() {
        try {
            sdkVersion = Build.VERSION.SDK + ":" + Build.VERSION.RELEASE;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public String getDisplayMetrics() {

        String str = "";
        DisplayMetrics dm = new DisplayMetrics();

        // Reads metrics from the application Context's resources; this replaces the empty object
        // created above.
        dm = context.getApplicationContext().getResources().getDisplayMetrics();

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        float density = dm.density;
        float xdpi = dm.xdpi;
        float ydpi = dm.ydpi;

        // Each entry ends in a newline, so the result has five lines: width, height, density, x
        // dpi and y dpi.
        str += "The absolute width:" + String.valueOf(screenWidth) + "pixels\n";
        str += "The absolute heightin:" + String.valueOf(screenHeight) + "pixels\n";
        str += "The logical density of the display.:" + String.valueOf(density) + "\n";
        str += "X dimension :" + String.valueOf(xdpi) + "pixels per inch\n";
        str += "Y dimension :" + String.valueOf(ydpi) + "pixels per inch\n";

        return str;
    }
}
