// Stand-in for the Baidu location SDK's older listener interface (see LocationClient).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
