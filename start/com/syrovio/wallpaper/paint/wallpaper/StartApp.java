/*
 * Resolves the manifest's launcher activity by class name from the package manager's launch intent
 * and drives it through Robolectric's lifecycle. It then alternates short sleeps with main-looper
 * idles until the preview view holds a bitmap. Only after that wait does it draw the decor view
 * into an ARGB bitmap, so the saved picture includes the decoded preview.
 */
package com.syrovio.wallpaper.paint.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: launches the manifest's launcher activity under Robolectric, waits for
 * the preview to decode, saves target/start.png and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Null when the manifest declares no launcher activity, in which case the next line throws
        // a NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the views are attached
        // and laid out before they are read.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        ImageView preview = activity.findViewById(R.id.weights);
        // Runs at most 500 rounds of 10 ms, about 5 seconds. Sleeping lets background work finish,
        // and idling runs whatever it posted to the main thread. If no bitmap arrives, the run
        // goes on and reports the preview as empty.
        for (int i = 0; i < 500 && !(preview.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View screen = activity.getWindow().getDecorView();
        // A zero width or height makes createBitmap throw, so the decor view must already be laid
        // out.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is resolved against the working directory, and the target folder must already
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Gallery gallery = activity.findViewById(R.id.strong);
        Bitmap shown = preview.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) preview.getDrawable()).getBitmap() : null;
        System.out.println(launcher.getSimpleName() + " shows a gallery of " + gallery.getCount() + " previews, item "
                + gallery.getSelectedItemPosition() + " selected, the big preview "
                + (shown == null ? "empty" : shown.getWidth() + "x" + shown.getHeight())
                + ", buttons " + ((Button) activity.findViewById(R.id.kissing)).getText() + " / "
                + ((Button) activity.findViewById(R.id.mental)).getText() + " / "
                + ((Button) activity.findViewById(R.id.rake)).getText() + "; screen saved to target/start.png");
    }
}
