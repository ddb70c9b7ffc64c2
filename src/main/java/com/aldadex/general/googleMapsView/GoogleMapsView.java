/*
 * Places a marker on a Google map for each room with coordinates, zooms to fit them, and opens a
 * schedule list filtered to a room when its marker's info window is tapped. onCreate reads an
 * optional location id and title, asks for location permissions if needed, and then loads the map
 * whichever way the user answers. The map arrives asynchronously in onMapReady, which builds the
 * markers and fills locationMap from marker id to room. It also registers the callbacks that later
 * use that map and the computed bounds.
 */
package com.aldadex.general.googleMapsView;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.MapRoomObject;
import com.aldadex.general.permissions.PermissionCallback;
import com.aldadex.general.scheduleView.program.ProgramListView;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class GoogleMapsView extends SlidingMenuActivity implements OnMapReadyCallback {

    public static final String LOCATION_ID = "location_id";
    /**
     * Set once markers exist, and read in the map-loaded callback to fit the camera.
     */
    private LatLngBounds bounds;
    private Global appState;
    private String TAG = "GoogleMapsView";
    /**
     * Keyed by marker id so that an info window click can find its room.
     */
    private HashMap<String, MapRoomObject> locationMap = new HashMap<>();
    private GoogleMap mMap;
    /**
     * Room id whose info window opens when its marker is placed; null when there are no extras or
     * the extra is absent.
     */
    private String choosenLocationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gm_basic_demo);

        appState = Global.getAppState();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            choosenLocationId = bundle.getString(LOCATION_ID, null);
        }


        final ActionBar actionBar = getSupportActionBar();
        Intent intent = getIntent();
        intent.setAction(android.content.Intent.ACTION_VIEW);


        actionBar.setDisplayHomeAsUpEnabled(true);
        ActionBarHelper.setup(actionBar, this);

        // With no extras the title is empty.
        setActionBarTitle(bundle != null ? bundle.getString("title", "") : "");


        if (!hasPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
            // Request code 100; both outcomes load the map, so only the my-location layer depends
            // on the answer.
            requestPerms(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 100, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    loadMap();
                }

                @Override
                public void permissionNotGranted() {
                    loadMap();
                }
            });
        } else {
            loadMap();
        }
    }

    private void loadMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // getMapAsync calls onMapReady on this activity once the map is ready.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The my-location layer is turned on only when hasPermissions reports both location
        // permissions as held.
        if (!hasPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}))
            mMap.setMyLocationEnabled(false);
        else
            mMap.setMyLocationEnabled(true);

        ArrayList<MapRoomObject> objects = appState.getMapRoomList("all", appState.getProjectName());
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        // the builder cannot be built without at least one included point
        int includedCount = 0;

        for (MapRoomObject mro : objects) {
            if (!mro.isGoogleMaps())
                continue;
            // Rooms with an empty latitude or longitude string are skipped; a non-numeric value
            // makes Double.parseDouble throw NumberFormatException.
            if (mro.getLatitiude().length() > 0 && mro.getLongitude().length() > 0) {

                double lat = Double.parseDouble(mro.getLatitiude());
                double lon = Double.parseDouble(mro.getLongitude());
                LogHelper.debug(TAG, "onMapReady, lat: " + lat + ", long: " + lon);
                Marker m = mMap.addMarker(new MarkerOptions().position(new LatLng(lat, lon))
                        .title(mro.getRoomFull()).snippet(getString(R.string.show_program)));
                locationMap.put(m.getId(), mro);
                // If the requested room is among the placed markers, its info window opens right
                // away.
                if (choosenLocationId != null && choosenLocationId.equals(mro.getId())) {
                    m.showInfoWindow();
                }
                b.include(m.getPosition());
                includedCount++;
            }
        }
        // LatLngBounds.Builder.build throws IllegalStateException without points, so the camera is
        // fitted only when at least one marker was added; e.g. markers at (52.0, 4.0) and (52.5,
        // 4.5) give bounds from south-west (52.0, 4.0) to north-east (52.5, 4.5).
        if (objects.size() > 0 && includedCount > 0) {
            bounds = b.build();
            // newLatLngBounds needs the map view to have its size, so the camera move waits until
            // the map has loaded.
            mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    if (bounds != null) {
                        // 200 is the padding in pixels kept between the bounds and the map edges.
                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 200);
                        mMap.animateCamera(cu);
                    }

                }
            });
        }
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Every marker was stored in locationMap when it was added, so the lookup finds
                // the room behind the tapped window.
                MapRoomObject mapRoomObject = locationMap.get(marker.getId());
                // start program list activity with room id
                Intent intent = new Intent(GoogleMapsView.this, ProgramListView.class);
                // The schedule list opens filtered to this room's id.
                intent.putExtra("listType", ListType.SCHEDULE);
                intent.putExtra("filter_room_id", mapRoomObject.getId());
                startActivity(intent);
            }
        });

    }

}
