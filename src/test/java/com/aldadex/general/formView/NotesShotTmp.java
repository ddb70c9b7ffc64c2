package com.aldadex.general.formView;
import android.app.Activity; import android.content.Intent; import android.graphics.Bitmap; import android.graphics.Canvas; import android.view.View;
import android.os.Looper; import static org.robolectric.Shadows.shadowOf;
import com.aldadex.general.config.HomeButton; import com.aldadex.general.global.Global; import com.aldadex.general.objects.Pushable; import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import java.io.FileOutputStream;
import org.junit.Test; import org.junit.runner.RunWith; import org.robolectric.Robolectric; import org.robolectric.RobolectricTestRunner; import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode; import org.robolectric.annotation.Config;
@RunWith(RobolectricTestRunner.class) @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotesShotTmp {
  void shot(String method, String out) throws Exception {
    Global app = (Global) RuntimeEnvironment.getApplication();
    SlidingMenuActivity sma = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
    for (HomeButton hb : app.getHomeConfig(app.getProjectName()).getHomeButtons()) if (hb.getMethod().equals(method)) app.homeButtonOnClick(new Pushable(hb), sma, Global.GAClickName.HOME);
    Intent i = shadowOf(sma).getNextStartedActivity();
    Activity a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().visible().get();
    shadowOf(Looper.getMainLooper()).idle();
    View v = a.getWindow().getDecorView(); Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888); v.draw(new Canvas(b));
    try (FileOutputStream o = new FileOutputStream(out)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
  }
  @Test public void shots() throws Exception { shot("F", "/tmp/notes_form.png"); }
  @Test public void shots2() throws Exception { shot("PUSH", "/tmp/notes_push.png"); }
  @Test public void shots3() throws Exception { shot("SETTINGS", "/tmp/notes_settings.png"); }
  @Test public void shots4() throws Exception { shot("MY_NOTES", "/tmp/notes_mynotes.png"); }
}
