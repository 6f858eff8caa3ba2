// Stand-in for the Baidu map SDK's BaiduMap: keeps a MapView's overlays, status, my-location layer, UI flags and listeners, and fires the listeners.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps overlays, status, settings and listeners in plain fields and fires the listeners directly,
 * drawing nothing. MapView feeds drags and taps in through pan, touched and tap.
 */
public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    final MapView view;
    final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private MapStatus status = new MapStatus(new LatLng(30.274085, 120.155070), 12, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled, myLocationEnabled;
    private MyLocationConfiguration locationConfiguration;
    private MyLocationData locationData;
    private OnMapClickListener clickListener;
    private OnMapStatusChangeListener statusListener;
    private OnMapTouchListener touchListener;
    private OnMarkerClickListener markerListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.status.over(status);
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
            statusListener.onMapStatusChange(status);
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    /**
     * The map type, traffic flag and my-location settings are only stored here and never rendered,
     * while the SDK draws the base map, traffic layer and location layer from them.
     */
    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    /**
     * The callback is posted to the main looper at once, instead of waiting, as the SDK does, for
     * the map to finish loading.
     */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    /** A drag by dx, dy pixels moves the centre the other way, unless scroll gestures are off. */
    void pan(double dx, double dy) {
        if (uiSettings.scroll) {
            setMapStatus(new MapStatusUpdate(new MapStatus.Builder().target(projection.at(dx, dy)).build()));
        }
    }

    void touched(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
    }

    /** A tap within 32 dp of a marker's point clicks the topmost such marker, else the map. */
    void tap(float x, float y) {
        double dx = x - projection.width() / 2.0, dy = y - projection.height() / 2.0;
        for (int i = overlays.size() - 1; i >= 0 && markerListener != null; i--) {
            if (overlays.get(i) instanceof Marker && ((Marker) overlays.get(i)).position != null) {
                Marker marker = (Marker) overlays.get(i);
                double[] p = projection.offset(marker.position);
                if (Math.hypot(p[0] - dx, p[1] - dy) <= 32 * view.getResources().getDisplayMetrics().density) {
                    markerListener.onMarkerClick(marker);
                    return;
                }
            }
        }
        if (clickListener != null) {
            clickListener.onMapClick(projection.at(dx, dy));
        }
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
