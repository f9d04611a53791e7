package com.syrovio.wallpaper.paint.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does and follows its own screens; the settings come from res/raw/lister.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("boasts", 0);
    }

    static String value(String key) {
        return prefs().getString(key, "");
    }

    static survive launch() {
        return Robolectric.buildActivity(survive.class).setup().get();
    }

    /** Opens the screen that the activity started last, as Android would. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    /** Daily limits, first, interval, last and reward of a ranking string that shows on every request. */
    static final String AD = ";5;5;0;1;1000;0";

    static DatabaseReference remoteReference() {
        return FirebaseDatabase.getInstance().getReference(value("plone") + value("caused"));
    }

    /** The remote record, as the settings sync keeps it. */
    static void remote(Settings settings, long stamp) {
        VersionedSettings record = new VersionedSettings();
        record.synthesis = settings;
        record.warehouses = stamp;
        remoteReference().setValue(record);
    }

    static VersionedSettings remoteRecord() {
        VersionedSettings[] record = new VersionedSettings[1];
        remoteReference().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                record[0] = dataSnapshot.getValue(VersionedSettings.class);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        return record[0];
    }

    /** The stored settings record, edited as a remote record would leave it. */
    static Settings settings() {
        return new com.google.gson.Gson().fromJson(value("composites"), Settings.class);
    }

    /** The stored settings with dashed at the random bound, so that "plants" stays on and ads may show. */
    static Settings settingsWithAds() {
        Settings settings = settings();
        settings.dashed = Long.parseLong(value("kayak"));
        return settings;
    }

    static void store(Settings settings) {
        prefs().edit().putString("composites", new com.google.gson.Gson().toJson(settings)).apply();
    }

    /** Installs the store app (the "interact" package) as the handler of this app's store page. */
    static void installStoreApp(Activity screen) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.name = "Store";
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = value("interact");
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(value("variations") + screen.getPackageName())), app);
    }

    static long shows(String id) {
        return ShadowLog.getLogs().stream().filter(l -> l.msg.equals("show " + id)).count();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void clearRemote() {
        remoteReference().setValue(null);
    }
}
