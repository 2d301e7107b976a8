// Stand-in for Google Maps' CameraUpdateFactory, computing the camera on a Web Mercator map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(map -> new CameraPosition(map.getCameraPosition().target, zoom));
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(map -> new CameraPosition(latLng, map.getCameraPosition().zoom));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(map -> new CameraPosition(latLng, zoom));
    }

    /** Centres the bounds and takes the largest zoom at which they fit inside the padding. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(map -> {
            int width = map.mapView.getWidth(), height = map.mapView.getHeight();
            if (width == 0 || height == 0) {
                throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
            }
            float density = map.mapView.getResources().getDisplayMetrics().density;
            double x0 = Projection.worldX(bounds.southwest.longitude, 0, density);
            double x1 = Projection.worldX(bounds.northeast.longitude, 0, density);
            double y0 = Projection.worldY(bounds.northeast.latitude, 0, density);
            double y1 = Projection.worldY(bounds.southwest.latitude, 0, density);
            // Bounds whose west edge lies east of their east edge, as across the 180th meridian,
            // get MAX_ZOOM here, while Google Maps fits the span across that meridian.
            double zoomX = x1 > x0 ? log2((width - 2.0 * padding) / (x1 - x0)) : GoogleMap.MAX_ZOOM;
            double zoomY = y1 > y0 ? log2((height - 2.0 * padding) / (y1 - y0)) : GoogleMap.MAX_ZOOM;
            float zoom = (float) Math.max(GoogleMap.MIN_ZOOM, Math.min(GoogleMap.MAX_ZOOM, Math.min(zoomX, zoomY)));
            LatLng center = new LatLng(Projection.latitude((y0 + y1) / 2, 0, density),
                    Projection.longitude((x0 + x1) / 2, 0, density));
            return new CameraPosition(center, zoom);
        });
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
