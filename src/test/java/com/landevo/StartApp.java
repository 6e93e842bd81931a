package com.landevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the host would: the server stand-in runs (AppTest), MyApplication points at
 * it, and the manifest's launcher activity starts; each activity it hands on to starts in turn.
 * Prints the texts on the last screen and saves a picture of it as target/screen.png.
 * Not named *Test, so the normal run skips it:
 * mvn -B -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("Server stand-in: " + server.baseUrl() + ", MyApplication.IP: " + MyApplication.IP);
        // The activity marked as launcher in the manifest.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        while (next != null) {
            System.out.println("Starting " + next.getComponent().getClassName());
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start, resume and visible, as a real start
            // would.
            screen = Robolectric.buildActivity(type, next).setup().get();
            // The chain ends when a screen starts nothing within two seconds.
            next = handedOn(screen);
        }
        // Let delayed work (e.g. a refresh header's hiding) run before the picture.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        save(screen, new File("target/screen.png"));
    }

    /** The activity the screen starts within two seconds (a reply may come first), or null. */
    private static Intent handedOn(Activity screen) throws Exception {
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Peeks first because getNextStartedActivity also takes the intent off the queue.
            if (shadowOf(screen).peekNextStartedActivity() != null) {
                return shadowOf(screen).getNextStartedActivity();
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Prints the screen's texts and saves its picture. */
    static void save(Activity screen, File file) throws Exception {
        View decor = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        printTexts(decor);
        // The bitmap is the size of the laid-out window; a window with zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Views with zero height are skipped along with their subtree, so collapsed parts print
        // nothing. Empty texts are skipped below.
        if (view.getVisibility() != View.VISIBLE || view.getHeight() == 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
