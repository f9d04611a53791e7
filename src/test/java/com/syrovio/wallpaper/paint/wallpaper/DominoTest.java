/*
 * Tests domino, the screen survive opens after a wallpaper is set. Its labels and picture depend
 * on the wallpaper count "pace" and the rated flag "brake". Rating follows one of several routes:
 * the web page, the store app, the prohibits notice, or an outside link chosen by chetana. The
 * tests also cover the "later" button with a preloaded ad, and the marker rule applied on resume.
 */
package com.syrovio.wallpaper.paint.wallpaper;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DominoTest extends AppTest {

    /** Sets one more wallpaper after pace earlier ones and follows the app to domino. */
    private static ActivityController<domino> open(long pace) {
        survive activity = launch();
        // pace is written after launch because launch resets it to 0. The click then counts one
        // more wallpaper, so domino sees pace + 1.
        prefs().edit().putLong("pace", pace).apply();
        activity.findViewById(R.id.kissing).performClick();
        return follow(activity, domino.class);
    }

    /**
     * Two pictures are told apart by comparing the top-left pixel of the shown bitmap with the
     * same pixel of the decoded drawable.
     */
    private static boolean shows(domino screen, int picture) {
        int expected = BitmapFactory.decodeResource(screen.getResources(), picture).getPixel(0, 0);
        ImageView image = screen.findViewById(R.id.rate_5star_img);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0) == expected;
    }

    @Test
    public void opensWithItsLabelsAndOffersRatingOnceEnoughWallpapersAreSet() {
        domino first = open(0).get();
        assertEquals(value("over"), ((Button) first.findViewById(R.id.drowning)).getText().toString());
        assertEquals(value("abhyudita"), ((Button) first.findViewById(R.id.moment)).getText().toString());
        assertEquals(value("fridge"), ((TextView) first.findViewById(R.id.digi)).getText().toString());
        assertTrue(shows(first, R.drawable.pupil));
        assertEquals(View.VISIBLE, first.findViewById(R.id.moment).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.chemicals).getVisibility());

        // Once pace reaches the count stored as "latitude", "moment" is hidden, "chemicals"
        // appears and the rate button is centred. The counter "hansaraj" records one offer.
        domino offer = open(Long.parseLong(value("latitude"))).get();
        assertEquals(View.GONE, offer.findViewById(R.id.moment).getVisibility());
        assertEquals(View.VISIBLE, offer.findViewById(R.id.chemicals).getVisibility());
        RelativeLayout.LayoutParams rate = (RelativeLayout.LayoutParams) offer.findViewById(R.id.drowning).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, rate.getRules()[RelativeLayout.CENTER_IN_PARENT]);
        assertEquals(1, prefs().getLong("hansaraj", 0));

        // With brake set to 1, the picture switches from pupil to attached.
        prefs().edit().putLong("brake", 1).apply();
        assertTrue(shows(open(0).get(), R.drawable.attached));
    }

    @Test
    public void rateOpensTheStoreWebPageElseTheStoreAppAndCountsTheVisit() {
        domino web = open(0).get();
        web.findViewById(R.id.drowning).performClick();
        assertEquals(value("densities") + web.getPackageName(), shadowOf(web).getNextStartedActivity().getDataString());
        // Any rate click sets brake to 1, whether it opens the web page or the store app.
        assertEquals(1, prefs().getLong("brake", 0));

        prefs().edit().putLong("brake", 0).apply();
        domino store = open(0).get();
        installStoreApp(store);
        store.findViewById(R.id.drowning).performClick();
        Intent started = shadowOf(store).getNextStartedActivity();
        assertEquals(value("interact"), started.getComponent().getPackageName());
        // The store app receives the page under "variations" plus the package name. The web route
        // uses "densities" instead.
        assertEquals(value("variations") + store.getPackageName(), started.getDataString());
        assertEquals(1, prefs().getLong("brake", 0));
    }

    @Test
    public void rateWhenTheStoreIsNoLongerOfferedOpensTheLinkOrProhibits() {
        launch();
        Settings settings = settings();
        // With brake already 1, chetana set to the value stored as "gain" makes rating open the
        // prohibits notice.
        settings.chetana = value("gain");
        store(settings);
        prefs().edit().putLong("brake", 1).apply();
        domino odd = open(0).get();
        odd.findViewById(R.id.drowning).performClick();
        prohibits notice = follow(odd, prohibits.class).get();
        assertEquals(notice.getString(R.string.prohibits), ((TextView) ((ViewGroup) notice.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
        notice.onBackPressed();
        assertTrue(notice.isFinishing());

        // With chetana set to the "microscope" value, rating opens the link built from "bent" and
        // "entrance".
        settings.chetana = value("microscope");
        store(settings);
        ActivityController<domino> link = open(0);
        link.get().findViewById(R.id.drowning).performClick();
        Intent started = shadowOf(link.get()).getNextStartedActivity();
        assertEquals(value("bent") + value("entrance"), started.getDataString());
        int flags = Integer.parseInt(value("akron"));
        // Masking with the stored flags checks that each of those bits is set while ignoring any
        // others.
        assertEquals(flags, started.getFlags() & flags);
        assertEquals(value("beam"), value("bipolar"));
        // Returning from that link closes domino, and the marker is set to the value stored as
        // "beam".
        link.pause().resume();
        assertTrue(link.get().isFinishing());
    }

    @Test
    public void laterShowsThePreloadedAdWhenReadyElseClosesAndFinishCloses() {
        // With no ad ready, "moment" and "chemicals" both just close the screen.
        domino plain = open(0).get();
        plain.findViewById(R.id.moment).performClick();
        assertTrue(plain.isFinishing());
        domino done = open(0).get();
        done.findViewById(R.id.chemicals).performClick();
        assertTrue(done.isFinishing());

        Settings settings = settingsWithAds();
        // ranking32 with the show-every-request suffix is preloaded by domino. "moment" then shows
        // it instead of closing, counting it under the key stored as "dove".
        settings.ranking32 = value("ingredient") + ";unit-32" + AD;
        store(settings);
        domino later = open(0).get();
        later.findViewById(R.id.moment).performClick();
        assertFalse(later.isFinishing());
        assertEquals(1, shows("unit-32"));
        assertEquals(1, AdManager.getDailyCount(later, value("dove")));
    }

    @Test
    public void onResumeKeepsTheScreenForItsOwnMarkersAndClosesForOthers() {
        ActivityController<domino> screen = open(0);
        // clickKey is static on AdManager, so it is set again before every resume. With the
        // "jagadev" key, each of these markers keeps the screen and is reset to the "arrange"
        // value.
        for (String marker : new String[]{value("arrange"), value("chithayu"), value("enforcing")}) {
            AdManager.clickKey = value("jagadev");
            prefs().edit().putString("bipolar", marker).apply();
            screen.pause().resume();
            assertFalse(marker, screen.get().isFinishing());
            assertEquals(value("arrange"), value("bipolar"));
        }
        // With clickKey set to the "dove" value and the "enforcing" marker, resume closes the
        // screen.
        AdManager.clickKey = value("dove");
        prefs().edit().putString("bipolar", value("enforcing")).apply();
        screen.pause().resume();
        assertTrue(screen.get().isFinishing());
    }
}
