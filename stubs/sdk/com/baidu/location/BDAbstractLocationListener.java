package com.baidu.location;

/**
 * Stand-in for Baidu's location SDK (not served; a device service): receives the fixes a
 * LocationClient reports.
 */
public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
