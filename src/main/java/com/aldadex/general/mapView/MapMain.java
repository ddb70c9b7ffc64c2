package com.aldadex.general.mapView;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.MapRoomObject;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.aldadex.general.zoomView.ZoomView;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows one map (getMap of the "map_object" extra's id, or map.png) in a zoom view with a label on
 * each of its rooms. A room's place is given in map_info in pixels of the map image: longitude = x,
 * latitude = y. The room of the "room" extra (a room id) or of the "exhibitor" extra gets the pin,
 * and its name is shown above the map; tapping a label moves the pin there. The search action lists
 * the map's rooms (MapSearchTableView), which opens this screen again on the chosen room.
 */
public class MapMain extends SlidingMenuActivity {
	private static final String TAG = "MapMain";

	private Global appState;
	private MapObject mapObject;
	private FrameLayout mapHolder;
	private ImageView pin;
	private TextView roomText;
	/** Pixels of the shown map per pixel of the map image. */
	private float mapScale;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_main);
		Helper.setBackgroundColorToView(findViewById(R.id.main_background));
		appState = (Global) getApplicationContext();

		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}
		mapObject = (MapObject) bundle.get("map_object");
		// Started without a map (the M code): the only configured map, else the bundled map.png
		ArrayList<MapObject> mapList = appState.getMapList(appState.getProjectName());
		if (mapObject == null && mapList.size() == 1) {
			mapObject = mapList.get(0);
		}
		String mapName = (mapObject != null) ? mapObject.getId() : "map.png";

		String title = bundle.getString("title");
		if (title == null || title.length() == 0) {
			title = (mapObject != null) ? mapObject.getTitle() : getString(R.string.map_home_text);
		}
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		setActionBarTitle(title);

		((ZoomView) findViewById(R.id.map_main_zoom_view)).setMaxZoom(5f);
		roomText = (TextView) findViewById(R.id.map_main_room_text);
		mapHolder = (FrameLayout) findViewById(R.id.map_main_holder);

		// The map is shown as wide as the screen at its first zoom step
		int[] size = getImageSize(mapName);
		mapScale = (float) appState.getScreenPixelsX() / size[0];
		mapHolder.setLayoutParams(new FrameLayout.LayoutParams(Math.round(size[0] * mapScale), Math.round(size[1] * mapScale)));
		((ImageView) findViewById(R.id.map_main_image)).setImageBitmap(appState.getMap(mapName));

		pin = new ImageView(this);
		pin.setImageResource(R.drawable.icon_map);
		pin.setVisibility(View.GONE);
		int pinSize = getResources().getDimensionPixelSize(R.dimen.map_pin_size);
		mapHolder.addView(pin, new FrameLayout.LayoutParams(pinSize, pinSize));

		String roomId = bundle.getString("room");
		ExhibitorObject exhibitor = (ExhibitorObject) bundle.get("exhibitor");
		if (exhibitor != null) {
			roomId = exhibitor.getRoomId();
		}
		LogHelper.debug(TAG, "map: " + mapName + ", size: " + size[0] + "x" + size[1] + ", room: " + roomId);

		ArrayList<MapRoomObject> roomList = appState.getMapRoomListWithoutGoogleMaps(
				(mapObject != null) ? mapObject.getId() : "all", appState.getProjectName());
		for (final MapRoomObject mro : roomList) {
			if (mro.getLongitude().length() == 0 || mro.getLatitiude().length() == 0) {
				continue;
			}
			TextView label = new TextView(this);
			label.setText(mro.getRoom());
			label.setGravity(Gravity.CENTER);
			label.setSingleLine(true);
			label.setTextColor(getResources().getColor(R.color.white));
			label.setBackgroundResource(R.color.layout_dark_back);
			label.setTextSize(11);
			label.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showRoom(mro);
				}
			});
			placeAt(label, mro, getResources().getDimensionPixelSize(R.dimen.map_label_width),
					getResources().getDimensionPixelSize(R.dimen.map_label_height));
			mapHolder.addView(label);
			if (mro.getId().equals(roomId)) {
				showRoom(mro);
			}
		}
	}

	/** Centres the view on the room's place on the map. */
	private void placeAt(View view, MapRoomObject mro, int width, int height) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.leftMargin = Math.round(Float.parseFloat(mro.getLongitude()) * mapScale - width / 2f);
		params.topMargin = Math.round(Float.parseFloat(mro.getLatitiude()) * mapScale - height / 2f);
		view.setLayoutParams(params);
	}

	/** Puts the pin on the room and names it (its exhibitor, if any) above the map. */
	private void showRoom(MapRoomObject mro) {
		placeAt(pin, mro, pin.getLayoutParams().width, pin.getLayoutParams().height);
		pin.setVisibility(View.VISIBLE);
		String name = appState.getNameFromRoomId(mro.getId());
		roomText.setText((name.length() > 0 && !name.equals(mro.getRoomFull())) ? mro.getRoomFull() + " – " + name : mro.getRoomFull());
		roomText.setVisibility(View.VISIBLE);
	}

	/**
	 * The size of the map image in its own pixels: the downloaded file of that name, else the
	 * drawable that getMap falls back to.
	 */
	private int[] getImageSize(String mapName) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inScaled = false;
		File file = new File(appState.getStoragePath(), mapName);
		if (file.isFile()) {
			BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		} else {
			int resId = appState.getResourceIDFromFile(mapName);
			BitmapFactory.decodeResource(getResources(), (resId != 0) ? resId : R.drawable.map, options);
		}
		return new int[] { options.outWidth, options.outHeight };
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.map_main_menu, menu);
		// The room list needs the map object
		menu.findItem(R.id.action_map_search).setVisible(mapObject != null);
		ActionBarHelper.setImageFilter(menu, this);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else if (item.getItemId() == R.id.action_map_search) {
			Intent intent = new Intent(this, MapSearchTableView.class);
			intent.putExtra("map_object", mapObject);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		appState.setLatestPause(System.currentTimeMillis());
	}

	@Override
	public void onResume() {
		super.onResume();
		Global appState = (Global) getApplicationContext();
		if (System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime()) {
			if (appState.getSL(appState.getProjectName()).isUseSplash()) {
				Intent intent = new Intent(this, SplashScreen.class);
				intent.putExtra("", "");
				startActivity(intent);
			} else {
				BackgroundThread backgroundThread = new BackgroundThread(getBaseContext(), appState);
				backgroundThread.start();
			}
		}
	}
}
