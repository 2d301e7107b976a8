// Stand-in for Google Maps' CameraUpdate: a move of the camera, applied to a map's current
// position and size by GoogleMap.moveCamera / animateCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.function.Function;

public final class CameraUpdate {

    final Function<GoogleMap, CameraPosition> apply;

    CameraUpdate(Function<GoogleMap, CameraPosition> apply) {
        this.apply = apply;
    }
}
