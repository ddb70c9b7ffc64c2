// Stand-in for Google Maps' CameraUpdate (play-services-maps, not served here). Written from the
// app's callers only: the bounds and padding a camera move goes to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }
}
