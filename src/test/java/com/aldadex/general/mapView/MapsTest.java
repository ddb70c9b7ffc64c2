/*
 * Checks the map screens. The MAP home button opens a chooser whose chosen row opens MapMain with
 * that map's room labels. A room id or an exhibitor extra places the pin at the room's map-info
 * coordinates, scaled from the image width to the screen width, and a tap on a room label moves
 * the pin there. The room-list menu sorts rooms by shown name and sends the tapped room back to
 * MapMain. On the Google map screen, a marker's info window opens the program filtered on its
 * room, and asking for permissions already held calls back at once.
 */
package com.aldadex.general.mapView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.global.Global;
import com.aldadex.general.googleMapsView.GoogleMapsView;
import com.aldadex.general.permissions.PermissionCallback;
import com.aldadex.general.mapView.mapChooser.MapChooseListView;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.scheduleView.program.ProgramListView;
import com.aldadex.general.zoomView.ZoomView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

// J13: the map chooser, a map with its rooms and pin, a map's room list, the Google map markers.
@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    private final Global app = (Global) RuntimeEnvironment.getApplication();

    private MapObject map(String id) {
        // Looks the map up by id in the current project's map list; a wrong id fails the test.
        for (MapObject mo : app.getMapList(app.getProjectName())) {
            if (mo.getId().equals(id)) return mo;
        }
        throw new AssertionError("no map " + id);
    }

    private static List<String> labels(MapMain main) {
        // Room labels are the TextView children of the holder, in child order.
        List<String> out = new ArrayList<>();
        ViewGroup holder = main.findViewById(R.id.map_main_holder);
        for (int i = 0; i < holder.getChildCount(); i++) {
            if (holder.getChildAt(i) instanceof TextView) out.add(((TextView) holder.getChildAt(i)).getText().toString());
        }
        return out;
    }

    /** The pin: the holder's view with a drawable other than the map image. */
    private static View pin(MapMain main) {
        ViewGroup holder = main.findViewById(R.id.map_main_holder);
        // Found by position, so it depends on the holder's child order.
        return holder.getChildAt(1);
    }

    @Test
    public void chooserOpensTheChosenMapWithItsRooms() throws Exception {
        Intent chooser = Screens.dispatch(Screens.home(), "Map", "MAP", "");
        // The MAP code opens the chooser here, and the chooser's list holds two rows.
        assertEquals(MapChooseListView.class.getName(), chooser.getComponent().getClassName());
        MapChooseListView list = Screens.show(chooser);
        ListView listView = list.findViewById(R.id.list);
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals("Upper floor", ((TextView) listView.getAdapter().getView(1, null, listView)
                .findViewById(R.id.settings_cell_title)).getText().toString());

        // A click on the adapter's row view at index 1 opens the second map.
        listView.getAdapter().getView(1, null, listView).performClick();
        Intent mapIntent = Screens.next(list);
        assertEquals("map_upper", ((MapObject) mapIntent.getSerializableExtra("map_object")).getId());
        MapMain main = Screens.show(mapIntent);
        assertEquals(List.of("A12", "A14", "B02", "B05", "B07"), labels(main));
        // Without a room or exhibitor extra the pin is hidden.
        assertEquals(View.GONE, pin(main).getVisibility());
    }

    @Test
    public void theRoomOrTheExhibitorsRoomGetsThePinAtItsMapInfoPlace() throws Exception {
        // Room A of map_info: longitude (x) 300, latitude (y) 80 on the 400 x 300 map image
        MapMain main = Screens.show(new Intent(app, MapMain.class)
                .putExtra("map_object", map("map")).putExtra("room", "2"));
        // The 400-pixel map image is stretched to the screen width; for a 480-pixel-wide screen
        // the scale is 1.2, so Room A's x of 300 becomes 360 and the pin's left margin is 360
        // minus half its width.
        float scale = app.getScreenPixelsX() / 400f;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pin(main).getLayoutParams();
        assertEquals(View.VISIBLE, pin(main).getVisibility());
        assertEquals(Math.round(300 * scale - params.width / 2f), params.leftMargin);
        // The same scale applies vertically: the pin is centred on the point, 80 scaled minus half
        // the pin's height.
        assertEquals(Math.round(80 * scale - params.height / 2f), params.topMargin);
        assertEquals("Room A", ((TextView) main.findViewById(R.id.map_main_room_text)).getText().toString());

        // A tap on the fitted map reaches the room label under it (Room B), which takes the pin
        ZoomView zoom = main.findViewById(R.id.map_main_zoom_view);
        View holder = main.findViewById(R.id.map_main_holder);
        // Room B's label sits at child 4 of the holder.
        View roomB = ((ViewGroup) holder).getChildAt(4);
        // The zoom view shows the holder fitted by the smaller of the two size ratios and centred,
        // so a holder point maps to the zoom view by this factor plus the centring offset.
        float fit = Math.min((float) zoom.getWidth() / holder.getWidth(), (float) zoom.getHeight() / holder.getHeight());
        float x = (zoom.getWidth() - holder.getWidth() * fit) / 2 + (roomB.getLeft() + roomB.getWidth() / 2f) * fit;
        float y = (zoom.getHeight() - holder.getHeight() * fit) / 2 + (roomB.getTop() + roomB.getHeight() / 2f) * fit;
        // A down and an up at the same point 50 ms apart make a tap.
        zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        zoom.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Room B", ((TextView) main.findViewById(R.id.map_main_room_text)).getText().toString());
        params = (FrameLayout.LayoutParams) pin(main).getLayoutParams();
        // Room B's latitude of 220 is scaled the same way for the pin's new top margin.
        assertEquals(Math.round(220 * scale - params.height / 2f), params.topMargin);

        // An exhibitor's booth (MedTech Nordic, room id 11: A12 at 80, 60), named with the exhibitor
        main = Screens.show(new Intent(app, MapMain.class)
                .putExtra("map_object", map("map_upper")).putExtra("exhibitor", app.getExhibitorWithId("1")));
        params = (FrameLayout.LayoutParams) pin(main).getLayoutParams();
        assertEquals(Math.round(80 * scale - params.width / 2f), params.leftMargin);
        assertEquals("A12 – MedTech Nordic", ((TextView) main.findViewById(R.id.map_main_room_text)).getText().toString());
    }

    @Test
    public void roomListOfAMapOpensTheMapOnTheTappedRoom() throws Exception {
        MapMain main = Screens.show(new Intent(app, MapMain.class).putExtra("map_object", map("map_upper")));
        // The search menu item opens the room list of the map shown.
        Shadows.shadowOf(main).clickMenuItem(R.id.action_map_search);
        MapSearchTableView rooms = Screens.show(Screens.next(main));
        ListView listView = rooms.findViewById(R.id.slide_abstract_list);
        // sorted by the name shown: the exhibitor's
        assertEquals(5, listView.getAdapter().getCount());
        View first = listView.getAdapter().getView(0, null, listView);
        // A room taken by an exhibitor shows the exhibitor's title first, then the room label.
        assertEquals("CarePharma – A14", ((TextView) first.findViewById(R.id.title)).getText().toString());

        first.performClick();
        Intent back = Screens.next(rooms);
        assertEquals(MapMain.class.getName(), back.getComponent().getClassName());
        // The tapped room goes back to MapMain as the "room" extra, along with the same map
        // object.
        assertEquals("12", back.getStringExtra("room"));
        assertEquals("map_upper", ((MapObject) back.getSerializableExtra("map_object")).getId());
    }

    @Test
    public void aMarkersInfoWindowOpensTheProgramFilteredOnItsRoom() throws Exception {
        // Location permissions are granted first, so the map screen opens without asking for them.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        GoogleMapsView view = Screens.show(Screens.dispatch(Screens.home(), "Venue", "MAP_GOOGLE", ""));
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) view.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        List<Marker> markers = map[0].getMarkers();
        assertEquals(2, markers.size());
        assertTrue(map[0].getCameraBounds() != null);
        // Marker 1's info window opens the program filtered on room 22, as a SCHEDULE list.
        map[0].performInfoWindowClick(markers.get(1));
        Intent program = Screens.next(view);
        assertEquals(ProgramListView.class.getName(), program.getComponent().getClassName());
        assertEquals("22", program.getStringExtra("filter_room_id"));
        assertEquals(ListType.SCHEDULE, program.getSerializableExtra("listType"));

        // asked again for permissions it holds, the screen goes straight on
        final boolean[] granted = {false};
        // With the permission already held, requestPerms calls permissionGranted before it
        // returns, which the flag checks right after.
        view.requestPerms(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100, new PermissionCallback() {
            @Override
            public void permissionGranted() {
                granted[0] = true;
            }

            @Override
            public void permissionNotGranted() {
            }
        });
        assertTrue(granted[0]);
    }
}
