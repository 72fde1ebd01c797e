// Stand-in for the Baidu location SDK's client (a device: no registry serves it). Once started it
// reports one position to its listeners on the main thread: the system property "baidu.location"
// ("latitude,longitude,province,city,district,address"), else a fixed position in Beijing.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String DEFAULT_POSITION = "39.915119,116.403963,北京市,北京市,东城区,北京市东城区东长安街1号";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    /** The app's privacy consent; this stand-in reports a position either way. */
    public static void setAgreePrivacy(boolean agree) {
    }

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        handler.post(() -> {
            if (!started) {
                return;
            }
            BDLocation location = position(option.isNeedAddress());
            for (Object listener : new ArrayList<>(listeners)) {
                if (listener instanceof BDAbstractLocationListener) {
                    ((BDAbstractLocationListener) listener).onReceiveLocation(location);
                } else {
                    ((BDLocationListener) listener).onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private static BDLocation position(boolean withAddress) {
        String[] parts = System.getProperty("baidu.location", DEFAULT_POSITION).split(",", 6);
        Address address = withAddress && parts.length == 6 ? new Address(parts[2], parts[3], parts[4], parts[5]) : new Address(null, null, null, null);
        return new BDLocation(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), address);
    }
}
