// Stand-in for Google Maps' Marker: keeps its position, rotation, icon and info-window state;
// drawn by the MapView stand-in anchored at the bottom centre of its icon.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.function.Consumer;

public final class Marker {
    private LatLng position;
    private final BitmapDescriptor icon;
    private float rotation;
    private boolean infoWindowShown;
    private final Consumer<Marker> onRemove;
    private final Consumer<Marker> onShowInfoWindow;

    public Marker(MarkerOptions options, Consumer<Marker> onRemove, Consumer<Marker> onShowInfoWindow) {
        this.position = options.position;
        this.icon = options.icon;
        this.onRemove = onRemove;
        this.onShowInfoWindow = onShowInfoWindow;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * Drops it from the map's list without a redraw, so it lingers until the next one; Google Maps
     * hides it at once.
     */
    public void remove() {
        onRemove.accept(this);
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        onShowInfoWindow.accept(this);
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** Whether a tap at x, y falls on the icon drawn for anchor. */
    public boolean hitTest(Point anchor, int x, int y) {
        int w = width(), h = height();
        return anchor.x - w / 2 <= x && x <= anchor.x + w / 2 && anchor.y - h <= y && y <= anchor.y;
    }

    public void draw(Canvas canvas, Point anchor, Paint paint) {
        Bitmap bitmap = icon != null ? icon.bitmap : null;
        if (bitmap != null) {
            canvas.save();
            // Turns the icon about its centre, whereas Google Maps turns a marker about its
            // anchor, here the bottom centre.
            canvas.rotate(rotation, anchor.x, anchor.y - height() / 2f);
            canvas.drawBitmap(bitmap, anchor.x - width() / 2f, anchor.y - height(), paint);
            canvas.restore();
        } else {
            canvas.drawCircle(anchor.x, anchor.y - height() / 2f, width() / 2f, paint);
        }
    }

    private int width() {
        return icon != null && icon.bitmap != null ? icon.bitmap.getWidth() : 24;
    }

    private int height() {
        return icon != null && icon.bitmap != null ? icon.bitmap.getHeight() : 24;
    }
}
