// Stand-in for the Baidu location SDK's LocationClient: start() posts one fix to the main looper (dropped if stop() comes first), read from the system property baidu.location ("lat,lng,city,district,street"; district is not reported), default a fix in Hangzhou.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        String[] f = System.getProperty("baidu.location", "30.274085,120.155070,杭州市,西湖区,湖滨路").split(",", -1);
        final BDLocation location = new BDLocation(Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()), 20f, 0f, f[2], f[4]);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    /** Stops the client: a fix not yet delivered is dropped. */
    public void stop() {
        started = false;
    }
}
