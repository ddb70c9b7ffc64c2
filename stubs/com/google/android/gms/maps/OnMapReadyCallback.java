// Stand-in for Google Maps' OnMapReadyCallback (play-services-maps, which needs Google Play
// services and is not served here). Written from the app's callers only.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
