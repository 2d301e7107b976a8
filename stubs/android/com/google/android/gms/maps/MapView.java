// Stand-in for Google Maps' MapView: a plain view that hands its GoogleMap to getMapAsync,
// calls back onMapLoaded once laid out, draws the markers and polylines on a flat background
// (no tiles) and passes a tap on a marker to the map.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

public class MapView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GoogleMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap(this);
        }
    }

    /**
     * Does nothing here, while Google Maps' MapView uses these forwarded lifecycle calls to start
     * and release its map.
     */
    public void onResume() {
    }

    public void onDestroy() {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        handler.post(() -> {
            callback.onMapReady(map);
            whenLaidOut(map::onLoaded);
        });
    }

    private void whenLaidOut(Runnable action) {
        if (getWidth() > 0 && getHeight() > 0) {
            action.run();
            return;
        }
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                if (getWidth() > 0 && getHeight() > 0) {
                    removeOnLayoutChangeListener(this);
                    handler.post(action);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && map != null) {
            return map.onTap((int) event.getX(), (int) event.getY());
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(map != null && map.getMapType() != GoogleMap.MAP_TYPE_NORMAL
                ? Color.rgb(60, 90, 60) : Color.rgb(232, 228, 218));
        if (map == null || getWidth() == 0) {
            return;
        }
        Projection projection = map.getProjection();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (Polyline line : map.polylines()) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            Point previous = null;
            for (LatLng point : line.getPoints()) {
                Point p = projection.toScreenLocation(point);
                if (previous != null) {
                    canvas.drawLine(previous.x, previous.y, p.x, p.y, paint);
                }
                previous = p;
            }
        }
        for (Marker marker : map.markers()) {
            marker.draw(canvas, projection.toScreenLocation(marker.getPosition()), paint);
        }
    }
}
