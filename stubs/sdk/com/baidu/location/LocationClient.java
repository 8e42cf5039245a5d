package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu's location SDK (not served; a device service): each start() reports once, on
 * the main thread, the position a setting gives (system properties "welvolio.location.lat" and
 * "welvolio.location.lng", by default the centre of Beijing) as a satellite fix, unless stop()
 * comes first.
 */
public final class LocationClient {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private boolean mStarted;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        mListeners.add(listener);
    }

    public void start() {
        mStarted = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                BDLocation location = new BDLocation();
                location.setLatitude(Double.parseDouble(System.getProperty("welvolio.location.lat", "39.9087")));
                location.setLongitude(Double.parseDouble(System.getProperty("welvolio.location.lng", "116.3975")));
                location.setLocType(BDLocation.TypeGpsLocation);
                for (BDAbstractLocationListener listener : new ArrayList<>(mListeners)) {
                    if (mStarted) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
    }
}
