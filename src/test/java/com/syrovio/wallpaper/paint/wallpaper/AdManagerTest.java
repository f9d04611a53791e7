/*
 * Tests of AdManager, each run against an app started through launch(). They check the cadence and
 * per-key counter of shouldShowAd, that loadAd and preloadAd show through each of three networks
 * chosen by setAdNetwork and raise the daily counters, that a preloaded ad is tied to the screen
 * that loaded it and dropped by destroy, that an unknown network or a malformed id only raises a
 * toast, and that the reward screen decides whether the pending ad shows. A show is detected by
 * counting "show <id>" log lines through shows().
 */
package com.syrovio.wallpaper.paint.wallpaper;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AdManagerTest extends AppTest {

    @Test
    public void shouldShowAdCountsEveryRequestAndShowsOnTheCadenceUntilTheLast() {
        survive activity = launch();
        StringBuilder due = new StringBuilder();
        // With first 3, interval 2 and last 1000, the first three requests are skipped, and from
        // the fourth on every second request is due. Over eight requests that gives shows at the
        // 4th, 6th and 8th.
        for (int i = 0; i < 8; i++) due.append(AdManager.shouldShowAd(activity, "cadence", 3L, 2L, 1000L) ? 'x' : '.');
        assertEquals("...x.x.x", due.toString());
        // The counter under "thermal" plus the key counts every request, shown or not, so it
        // reaches 8 even though only three were due.
        assertEquals(8, prefs().getLong("thermalcadence", 0));

        // The value under "worksheets" plus the key is compared with last: at 5, a last of 5
        // refuses the request and a last of 6 allows it. First 0 and interval 1 put no other limit
        // on it.
        prefs().edit().putLong("worksheetslast", 5).apply();
        assertFalse(AdManager.shouldShowAd(activity, "last", 0L, 1L, 5L));
        assertTrue(AdManager.shouldShowAd(activity, "last", 0L, 1L, 6L));
    }

    @Test
    public void loadAdShowsTheLoadedAdOnEachNetwork() {
        survive activity = launch();
        // Network names are read from the stored strings through value() rather than written as
        // literals, so the test follows whatever the app stored at launch.
        AdManager.setAdNetwork(value("ingredient"));
        AdManager.loadAd("unit-a", activity, 0L, "ida");
        assertEquals(1, shows("unit-a"));
        // One load raises two daily counters: the one under the given id and the one under the key
        // stored as "isar".
        assertEquals(1, AdManager.getDailyCount(activity, "ida"));
        assertEquals(1, AdManager.getDailyCount(activity, value("isar")));
        // After a show, the marker "bipolar" holds the value stored as "enforcing".
        assertEquals(value("enforcing"), value("bipolar"));

        AdManager.setAdNetwork(value("imaginary"));
        AdManager.loadAd("fb-a", activity, 0L, "idb");
        assertEquals(1, shows("fb-a"));

        AdManager.setAdNetwork(value("heroic"));
        // On this network the id has two parts split at '#'. Only the part after it appears in the
        // show log, and the prepare counter rises instead of the daily count.
        AdManager.loadAd("game#pa", activity, 0L, "idc");
        assertEquals(1, shows("pa"));
        assertEquals(1, AdManager.getDailyPrepareCount(activity, "idc"));
    }

    @Test
    public void aPreloadedAdShowsOnClickOnlyForTheScreenThatLoadedItUntilDestroyed() {
        survive activity = launch();
        prefs().edit().putBoolean("vincent", true).apply();
        AdManager.setAdNetwork(value("imaginary"));
        AdManager.preloadAd("fb-p", activity, "idp");
        assertTrue(AdManager.isAdReady(activity));

        prohibits other = Robolectric.buildActivity(prohibits.class).setup().get();
        // Readiness is kept per activity, so a screen that did not preload reports no ad.
        assertFalse(AdManager.isAdReady(other));
        // On the wrong screen, a click only raises the toast stored as "evolved" and shows
        // nothing.
        AdManager.showAdOnClick(other, 0, "idp");
        assertEquals(value("evolved"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, shows("fb-p"));

        AdManager.showAdOnClick(activity, 0, "idp");
        assertEquals(1, shows("fb-p"));
        assertEquals(1, AdManager.getDailyCount(activity, "idp"));
        // destroy clears the preload, so the loading screen no longer reports it ready.
        AdManager.destroy(activity);
        assertFalse(AdManager.isAdReady(activity));

        AdManager.setAdNetwork(value("heroic"));
        AdManager.preloadAd("game#pb", activity, "idg");
        AdManager.showAdOnClick(activity, 0, "idg");
        assertEquals(1, shows("pb"));
        assertEquals(1, AdManager.getDailyPrepareCount(activity, "idg"));
    }

    @Test
    public void anUnknownNetworkOrAUnityIdWithoutOneHashShowsComet() {
        survive activity = launch();
        prefs().edit().putBoolean("vincent", true).apply();
        // A network name the manager does not know gives the "comet" toast instead of an ad.
        AdManager.setAdNetwork("nowhere");
        AdManager.preloadAd("x", activity, "idx");
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(value("comet"), ShadowToast.getTextOfLatestToast());

        AdManager.setAdNetwork(value("heroic"));
        // An id with no '#' on the '#'-split network fails the same way, which makes it the second
        // toast.
        AdManager.loadAd("game-without-placement", activity, 0L, "idu");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(value("comet"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRewardScreenShowsThePendingAdOnlyWhenConfirmed() {
        survive activity = launch();
        AdManager.setAdNetwork(value("ingredient"));
        AdManager.preloadAd("unit-r", activity, "idr");

        // A nonzero reward, here 5, does not show the ad at once. It starts woodlands for a
        // result, with the reward under "chirag" and the text stored as "pathogens".
        AdManager.showAdOnClick(activity, 5, "idr");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(5, request.intent.getLongExtra("chirag", 0));
        assertEquals(value("pathogens"), request.intent.getStringExtra("roanoke"));
        woodlands reward = Robolectric.buildActivity(woodlands.class, request.intent).setup().get();
        // The content view's first child is the vertical layout built by woodlands. Its child at
        // index 1 is the confirm button.
        ViewGroup layout = (ViewGroup) ((ViewGroup) reward.findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(reward).getResultCode());
        // The ad shows only once the reward screen's result is handed back to the activity that
        // requested it.
        shadowOf(activity).receiveResult(request.intent, shadowOf(reward).getResultCode(), null);
        assertEquals(1, shows("unit-r"));

        AdManager.showAdOnClick(activity, 5, "idr");
        request = shadowOf(activity).getNextStartedActivityForResult();
        woodlands back = Robolectric.buildActivity(woodlands.class, request.intent).setup().get();
        // Backing out leaves no RESULT_OK, so the pending ad is not shown and the count stays at
        // 1.
        back.onBackPressed();
        shadowOf(activity).receiveResult(request.intent, shadowOf(back).getResultCode(), null);
        assertEquals(1, shows("unit-r"));
    }
}
