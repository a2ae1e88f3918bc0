package com.bluetooth.blueble;

import android.bluetooth.le.ScanFilter;

import com.bluetooth.blueble.Tools.TimeInterval;

/**
 * Parameters of one scan, set in a chain: new ScanOptions().scanFor(t).withScanFilter(f)...
 */
public class ScanOptions {
    private TimeInterval scanTime = TimeInterval.INFINITE;
    private ScanFilter scanFilter;
    private DiscoveryListener discoveryListener;
    private boolean poll;
    //前台搜索设备，用最快的扫描模式
    private BleScanMode scanMode = BleScanMode.POWER_HIGH;

    public ScanOptions scanFor(TimeInterval scanTime) {
        this.scanTime = scanTime;
        return this;
    }

    public ScanOptions withScanFilter(ScanFilter scanFilter) {
        this.scanFilter = scanFilter;
        return this;
    }

    public ScanOptions withDiscoveryListener(DiscoveryListener discoveryListener) {
        this.discoveryListener = discoveryListener;
        return this;
    }

    public ScanOptions asPoll(boolean poll) {
        this.poll = poll;
        return this;
    }

    public BleScanMode getScanMode() {
        return scanMode;
    }

    public TimeInterval getScanTime() {
        return scanTime;
    }

    public ScanFilter getScanFilter() {
        return scanFilter;
    }

    public DiscoveryListener getDiscoveryListener() {
        return discoveryListener;
    }
}
