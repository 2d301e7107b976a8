// Stand-in for Google Maps' Projection: screen pixels to and from LatLng on a Web Mercator map
// of 256 dp tiles, centred on the camera target.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private final CameraPosition camera;
    private final int width, height;
    private final float density;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    /**
     * Uses only target and zoom, with the target at the view centre; Google Maps' projection also
     * follows the camera's tilt and bearing.
     */
    public Point toScreenLocation(LatLng location) {
        double x = worldX(location.longitude, camera.zoom, density) - worldX(camera.target.longitude, camera.zoom, density);
        double y = worldY(location.latitude, camera.zoom, density) - worldY(camera.target.latitude, camera.zoom, density);
        return new Point((int) Math.round(x + width / 2.0), (int) Math.round(y + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = worldX(camera.target.longitude, camera.zoom, density) + point.x - width / 2.0;
        double y = worldY(camera.target.latitude, camera.zoom, density) + point.y - height / 2.0;
        return new LatLng(latitude(y, camera.zoom, density), longitude(x, camera.zoom, density));
    }

    static double worldSize(float zoom, float density) {
        return 256 * density * Math.pow(2, zoom);
    }

    static double worldX(double longitude, float zoom, float density) {
        return (longitude + 180) / 360 * worldSize(zoom, density);
    }

    static double worldY(double latitude, float zoom, float density) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize(zoom, density);
    }

    static double longitude(double worldX, float zoom, float density) {
        return worldX / worldSize(zoom, density) * 360 - 180;
    }

    static double latitude(double worldY, float zoom, float density) {
        double n = Math.PI * (1 - 2 * worldY / worldSize(zoom, density));
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }
}
