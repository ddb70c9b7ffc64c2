package com.aldadex.general.exhibitorView;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity; import android.content.Intent; import android.graphics.Bitmap; import android.graphics.Canvas; import android.os.Looper; import android.view.View;
import com.aldadex.general.enums.ListType; import com.aldadex.general.global.Global; import com.aldadex.general.exhibitorView.slide.ExhibitorSlideView; import com.aldadex.general.quizwalk.*;
import java.io.FileOutputStream;
import org.junit.Test; import org.junit.runner.RunWith; import org.robolectric.Robolectric; import org.robolectric.RobolectricTestRunner; import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode; import org.robolectric.annotation.Config;
@RunWith(RobolectricTestRunner.class) @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExhibitorShotTmp {
  static void shot(Activity a, String f) throws Exception { shadowOf(Looper.getMainLooper()).idle(); View v = a.getWindow().getDecorView(); Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888); v.draw(new Canvas(b)); try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); } }
  @Test public void shot() throws Exception {
    Global app = (Global) RuntimeEnvironment.getApplication();
    app.getSL().setUseExhibitorQuiz(true);
    Intent i = new Intent(app, ExhibitorListView.class).putExtra("listType", ListType.EXHIBITORS).putExtra("title", "Exhibitors");
    shot(Robolectric.buildActivity(ExhibitorListView.class, i).setup().get(), "/tmp/exh_shot/list.png");
    Intent j = new Intent(app, ExhibitorSlideView.class).putExtra("eo", app.getExhibitorWithId("1"));
    shot(Robolectric.buildActivity(ExhibitorSlideView.class, j).setup().get(), "/tmp/exh_shot/page.png");
    app.addQuizWalkAnswer(new QuizAnswer("2", "Blue", "CarePharma"));
    shot(Robolectric.buildActivity(QuizListView.class, new Intent(app, QuizListView.class).putExtra("title", "Quiz walk")).setup().get(), "/tmp/exh_shot/quiz.png");
  }
}
