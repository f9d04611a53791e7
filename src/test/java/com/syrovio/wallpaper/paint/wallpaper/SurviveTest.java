/*
 * Tests survive, the launch screen. They cover the startup counters and the gallery, and the
 * settings sync with the Firebase record, which is decided by its stamp. They check what
 * applySettings does with dashed, centro, ranking21 and ranking22, and the background decoding of
 * the preview. Setting, downloading and sharing a wallpaper each have a test, and so does the
 * preloaded ad across scrolling, resume and destroy.
 */
package com.syrovio.wallpaper.paint.wallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Gallery;
import android.widget.ImageView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SurviveTest extends AppTest {

    @Test
    public void startDecodesSettingsResetsCountersAndFillsTheGallery() {
        // Seeded values show the start rules: pace goes back to 0, insist rises by one from 2 to
        // 3, and the marker becomes the "cond" value.
        prefs().edit().putLong("pace", 4).putLong("insist", 2).apply();
        survive activity = launch();

        assertFalse(value("kayak").isEmpty());
        assertEquals(0, prefs().getLong("pace", -1));
        assertEquals(3, prefs().getLong("insist", 0));
        assertEquals(value("cond"), value("bipolar"));
        Gallery gallery = activity.findViewById(R.id.strong);
        // The gallery has one item per entry of the criminals array.
        assertEquals(activity.getResources().getStringArray(R.array.criminals).length, gallery.getAdapter().getCount());
    }

    @Test
    public void syncUploadsDefaultsFollowsANewerRemoteRecordAndKeepsLocalFor999OrOffline() {
        launch();
        // The value stored as "kayak" is the default stamp. The first launch uploads the defaults
        // under it and records it as "shaun".
        long stamp = Long.parseLong(value("kayak"));
        assertEquals(stamp, prefs().getLong("shaun", 0));
        assertEquals(stamp, remoteRecord().warehouses);
        assertEquals(value("patti"), remoteRecord().synthesis.shark);

        Settings newer = settings();
        newer.shark = value("powerpoint");
        // A remote stamp one higher is newer, so the next launch replaces the local settings and
        // "shaun" follows it.
        remote(newer, stamp + 1);
        launch();
        assertEquals(stamp + 1, prefs().getLong("shaun", 0));
        assertEquals(value("powerpoint"), settings().shark);
        assertTrue(prefs().getBoolean("vincent", false));

        Settings ignored = settings();
        ignored.shark = value("patti");
        // A remote record stamped 999 is not taken, so "shaun" and the local settings stay as they
        // were.
        remote(ignored, 999);
        launch();
        assertEquals(stamp + 1, prefs().getLong("shaun", 0));
        assertTrue(prefs().getBoolean("vincent", false));

        clearRemote();
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // With no active network nothing is uploaded, so the cleared remote stays empty. "vincent"
        // keeps the true value set by the earlier sync.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch();
        assertTrue(prefs().getBoolean("vincent", false));
        assertNull(remoteRecord());
    }

    @Test
    public void applySettingsTurnsPlantsOffAndOpensDalbhyaForCentro1() {
        launch();
        Settings settings = settings();
        // dashed 0 turns "plants" off, and centro 1 makes launch start dalbhya.
        settings.dashed = 0;
        settings.centro = 1;
        remote(settings, 1);
        survive activity = launch();

        assertFalse(prefs().getBoolean("plants", true));
        assertEquals(dalbhya.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void applySettingsLoadsAndShowsRanking21AndPreloadsRanking22() {
        launch();
        // settingsWithAds keeps "plants" on. Launch then loads and shows ranking21 under the
        // "bands" count, and preloads ranking22 under the "takshak" key.
        Settings settings = settingsWithAds();
        settings.ranking21 = value("ingredient") + ";unit-21" + AD;
        settings.ranking22 = value("imaginary") + ";fb-22" + AD;
        remote(settings, 1);
        survive activity = launch();

        assertTrue(prefs().getBoolean("plants", false));
        assertEquals(1, shows("unit-21"));
        assertEquals(1, AdManager.getDailyCount(activity, value("bands")));
        assertTrue(AdManager.isAdReady(activity));
        assertEquals(value("takshak"), AdManager.preloadAdKey);
    }

    @Test
    public void selectingAPreviewDecodesItsWallpaperInTheBackground() throws Exception {
        survive activity = launch();
        Gallery gallery = activity.findViewById(R.id.strong);
        // Index 2 selects the third preview. Its expected picture is the balwant[2] resource of
        // the type stored as "dent".
        gallery.setSelection(2);
        String name = activity.getResources().getStringArray(R.array.balwant)[2];
        int expected = BitmapFactory.decodeResource(activity.getResources(),
                activity.getResources().getIdentifier(name, value("dent"), activity.getPackageName())).getPixel(0, 0);

        ImageView preview = activity.findViewById(R.id.weights);
        // The picture is decoded off the main thread. The loop sleeps and drains the main looper
        // up to 500 times, about five seconds, until the pixel matches.
        for (int i = 0; i < 500 && pixel(preview.getDrawable()) != expected; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(expected, pixel(preview.getDrawable()));
        assertEquals(360, preview.getDrawable().getIntrinsicWidth());
    }

    /**
     * Any drawable other than a bitmap, such as a placeholder, yields 0, so the loop keeps waiting
     * for it.
     */
    private static int pixel(Drawable drawable) {
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0) : 0;
    }

    @Test
    public void setWallpaperSetsItCountsAndOpensDomino() {
        survive activity = launch();
        // One click sets a 360-wide system wallpaper and raises both "pace" and "informs" to 1. It
        // copies the "fridge" label into "micah" and starts domino.
        activity.findViewById(R.id.kissing).performClick();

        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(360, wallpaper.getWidth());
        assertEquals(1, prefs().getLong("pace", 0));
        assertEquals(1, prefs().getLong("informs", 0));
        assertEquals(value("fridge"), value("micah"));
        assertEquals(domino.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadAsksForStorageThenSavesRegistersAndCounts() throws Exception {
        survive activity = launch();
        // Download first asks for the storage permission and saves nothing yet.
        activity.findViewById(R.id.mental).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        // The saved file name is built from stored parts around the first balwant name.
        String name = value("claimant") + value("tanzania") + activity.getResources().getStringArray(R.array.balwant)[0]
                + value("curious") + value("plumbers");
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        // A denied result writes no file and starts no screen.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(saved.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // Once the permission is granted, the file is a byte-for-byte copy of the raw resource. It
        // is registered in MediaStore with its path in the stored column name, and "beard" and
        // "poojit" each count 1.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        try (InputStream original = activity.getResources().openRawResource(activity.getResources().getIdentifier(
                activity.getResources().getStringArray(R.array.balwant)[0], value("dent"), activity.getPackageName()))) {
            assertArrayEquals(original.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
        ContentValues inserted = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(saved.getAbsolutePath(), inserted.getAsString(value("tanzania") + value("philly")));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        assertEquals(1, prefs().getLong("beard", 0));
        assertEquals(1, prefs().getLong("poojit", 0));
        assertEquals(value("comment") + name, value("micah"));
        assertEquals(domino.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsAPngThroughTheFileProvider() throws Exception {
        survive activity = launch();
        // The permission is granted up front, so share goes straight to the chooser.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.rake).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(value("lambda"), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI's authority is the package name. Its file is written under the "request" folder
        // of the cache directory and decodes to a 360-wide PNG.
        assertEquals(activity.getPackageName(), uri.getAuthority());
        String name = value("danville") + value("curious") + value("leicester");
        assertEquals(name, uri.getLastPathSegment());
        File shared = new File(new File(activity.getCacheDir(), value("request")), name);
        try (InputStream png = new java.io.FileInputStream(shared)) {
            assertEquals(360, BitmapFactory.decodeStream(png).getWidth());
        }
    }

    @Test
    public void scrollingShowsThePreloadedAdResumeRepreloadsAndDestroyDropsIt() {
        launch();
        Settings settings = settingsWithAds();
        settings.ranking22 = value("ingredient") + ";unit-22" + AD;
        remote(settings, 1);
        ActivityController<survive> controller = Robolectric.buildActivity(survive.class).setup();
        Gallery gallery = controller.get().findViewById(R.id.strong);

        // The show count is taken first so that only shows caused by the adapter's getView calls
        // are measured. Ten calls are enough for the every-request cadence to show the preloaded
        // ad.
        long before = shows("unit-22");
        for (int i = 0; i < 10; i++) gallery.getAdapter().getView(0, null, gallery);
        assertTrue(shows("unit-22") > before);

        InterstitialAd preloaded = AdManager.admobInterstitialB;
        // Resume keeps the preload while preloadAdKey still names it. After the key is changed,
        // the next resume builds a new one and restores the "takshak" key.
        controller.pause().resume();
        assertSame(preloaded, AdManager.admobInterstitialB);
        AdManager.preloadAdKey = value("dove");
        controller.pause().resume();
        assertNotSame(preloaded, AdManager.admobInterstitialB);
        assertEquals(value("takshak"), AdManager.preloadAdKey);

        // Destroying the activity clears the preloaded interstitial.
        controller.pause().stop().destroy();
        assertNull(AdManager.admobInterstitialB);
    }
}
