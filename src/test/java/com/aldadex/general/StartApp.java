package com.aldadex.general;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldadex.general.config.HomeButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): starts the app from its launcher as a phone does, under Robolectric
 * with the real Global, writes a PNG of the screen it reaches and prints the texts on it.
 * <pre>mvn -q -o test -Dtest=StartApp [-Dbutton="home button title"] [-Dshot=target/screen.png]</pre>
 * With a button title it taps that home button and shows the screen it opens. Its name keeps it
 * out of the normal test run; StartTest uses its helpers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = startHome();
        String title = System.getProperty("button", "");
        if (title.length() > 0) {
            View button = null;
            for (View b : homeButtons(screen)) {
                if (((HomeButton) b.getTag()).getLocalizedText().equals(title)) button = b;
            }
            if (button == null) throw new IllegalArgumentException("No home button titled \"" + title + "\"");
            button.performClick();
            screen = show(nextStarted(screen));
        }
        String path = System.getProperty("shot", "target/screen.png");
        View v = screen.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("SCREEN " + screen.getClass().getName() + " -> " + path);
        for (String t : texts(screen)) System.out.println("TEXT " + t);
    }

    /** Starts the package's launcher activity and shows the screen it goes on to (the home). */
    static ConferenceHomeActivity startHome() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return (ConferenceHomeActivity) show(nextStarted(show(launch)));
    }

    /** Creates, starts, resumes and shows the activity the intent names. */
    static Activity show(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(c, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The next activity started, waiting up to 60 s for background work meanwhile. */
    static Intent nextStarted(Activity from) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
            if (intent != null) return intent;
            Thread.sleep(100);
        }
        return null;
    }

    /** The home's buttons, in the order of home_config. */
    static List<View> homeButtons(Activity home) {
        List<View> out = new ArrayList<>();
        ViewGroup rows = home.findViewById(R.id.home_buttons_layout);
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) out.add(row.getChildAt(i));
        }
        return out;
    }

    /** The texts of the text views on the screen, in layout order. */
    static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect())) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
