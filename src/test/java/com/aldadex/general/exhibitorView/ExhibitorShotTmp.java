package com.aldadex.general.exhibitorView;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity; import android.content.Intent; import android.graphics.Bitmap; import android.graphics.Canvas; import android.os.Looper; import android.view.View; import android.view.ViewGroup;
import com.aldadex.general.enums.ListType; import com.aldadex.general.global.Global; import com.aldadex.general.R;
import java.io.FileOutputStream;
import org.junit.Test; import org.junit.runner.RunWith; import org.robolectric.Robolectric; import org.robolectric.RobolectricTestRunner; import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode; import org.robolectric.annotation.Config;
@RunWith(RobolectricTestRunner.class) @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExhibitorShotTmp {
  static void shot(Activity a, String f) throws Exception { shadowOf(Looper.getMainLooper()).idle(); View v = a.getWindow().getDecorView(); Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888); v.draw(new Canvas(b)); try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); } }
  static void dump(Activity a) { ViewGroup g = a.findViewById(R.id.author_list_grid_view); System.out.println("GRID children " + g.getChildCount() + " w " + g.getWidth()); for (int i = 0; i < g.getChildCount(); i++) { View c = g.getChildAt(i); System.out.println("CHILD " + i + " id " + c.getId() + " l " + c.getLeft() + " t " + c.getTop() + " w " + c.getWidth() + " h " + c.getHeight()); } }
  @Test public void shot() throws Exception {
    Global app = (Global) RuntimeEnvironment.getApplication();
    app.getSL().setUseExhibitorQuiz(true);
    Intent i = new Intent(app, ExhibitorListView.class).putExtra("listType", ListType.EXHIBITORS).putExtra("title", "Exhibitors");
    ExhibitorListView l = Robolectric.buildActivity(ExhibitorListView.class, i).setup().get();
    shadowOf(Looper.getMainLooper()).idle(); dump(l);
    l.findViewById(R.id.author_list_grid_view).requestLayout(); shadowOf(Looper.getMainLooper()).idle(); dump(l);
    shot(l, "/tmp/exh_shot/list2.png");
  }
}
