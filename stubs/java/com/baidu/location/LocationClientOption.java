// Stand-in for the Baidu location SDK's client options (see LocationClient). The stand-in only
// heeds setIsNeedAddress; the other settings are kept and have no effect on the fixed position.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    private boolean isNeedAddress;

    public void setIsNeedAddress(boolean isNeedAddress) { this.isNeedAddress = isNeedAddress; }

    boolean isNeedAddress() { return isNeedAddress; }

    public void setLocationMode(LocationMode mode) { }

    public void setCoorType(String coorType) { }

    public void setScanSpan(int scanSpan) { }

    public void setOpenGnss(boolean openGnss) { }

    public void setLocationNotify(boolean notify) { }

    public void setIgnoreKillProcess(boolean ignore) { }

    public void SetIgnoreCacheException(boolean ignore) { }

    public void setWifiCacheTimeOut(int timeOut) { }

    public void setEnableSimulateGnss(boolean enable) { }

    public void setNeedNewVersionRgc(boolean need) { }

    public void setIsNeedLocationDescribe(boolean need) { }

    public void setNeedDeviceDirect(boolean need) { }

    public void setIsNeedLocationPoiList(boolean need) { }

    public void setIsNeedAltitude(boolean need) { }

    public void setOpenAutoNotifyMode() { }

    public void setOpenAutoNotifyMode(int minTimeInterval, int minDistance, int locSensitivity) { }
}
