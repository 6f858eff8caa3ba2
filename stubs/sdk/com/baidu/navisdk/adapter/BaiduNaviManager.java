// Stand-in for the Baidu navigation SDK's BaiduNaviManager: init always succeeds (callbacks posted to the main looper); a route plan hands on its nodes and opens the navigator when initialised with at least two valid nodes, else reports failure.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
    private boolean initialised;

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike the real SDK, init ignores the storage path, folder and speech arguments, does no
     * real authorisation and always reports success (status 0).
     */
    public void init(Activity activity, String sdcardPath, String appFolder, final NaviInitListener listener,
                     Object ttsCallback, Handler ttsHandler, TTSPlayStateListener ttsListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.initStart();
                listener.onAuthResult(0, "");
                initialised = true;
                listener.initSuccess();
            }
        });
    }

    /**
     * Preference and gps are ignored, and no route is computed; this stub only checks the nodes
     * and whether init has run.
     */
    public boolean launchNavigator(Activity activity, final List<BNRoutePlanNode> nodes, int preference, boolean gps,
                                   final RoutePlanListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (initialised && valid(nodes)) {
                    listener.onJumpToNavigator();
                } else {
                    listener.onRoutePlanFailed();
                }
            }
        });
        return initialised;
    }

    private static boolean valid(List<BNRoutePlanNode> nodes) {
        if (nodes == null || nodes.size() < 2) {
            return false;
        }
        for (BNRoutePlanNode n : nodes) {
            if (n == null || Math.abs(n.latitude) > 90 || Math.abs(n.longitude) > 180 || (n.latitude == 0 && n.longitude == 0)) {
                return false;
            }
        }
        return true;
    }

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    public interface TTSPlayStateListener {
        void playStart();

        void playEnd();
    }
}
