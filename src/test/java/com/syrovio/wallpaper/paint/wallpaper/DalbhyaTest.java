/*
 * Tests dalbhya, the screen survive starts when the remote settings set centro to 1. They cover
 * its button labels, the ad it prepares from ranking11, its share and rate buttons, and when a
 * resume closes it.
 */
package com.syrovio.wallpaper.paint.wallpaper;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DalbhyaTest extends AppTest {

    @Test
    public void opensWithItsAdSharesRatesAndClosesOnReturnWithoutOne() {
        // The first launch fills the stored strings and the settings record that settingsWithAds
        // and value() read.
        launch();
        Settings settings = settingsWithAds();
        settings.centro = 1;
        settings.ranking11 = value("heroic") + ";game#p11" + AD;
        remote(settings, 1);
        // The second launch picks up the remote record and starts dalbhya, which follow() then
        // opens.
        ActivityController<dalbhya> controller = follow(launch(), dalbhya.class);
        dalbhya screen = controller.get();

        assertEquals(value("belgrade"), ((Button) screen.findViewById(R.id.yuan)).getText().toString());
        assertEquals(value("avril"), ((Button) screen.findViewById(R.id.unpaid)).getText().toString());
        assertEquals(value("textiles"), ((Button) screen.findViewById(R.id.tommy)).getText().toString());
        assertEquals(1, shows("p11"));
        // ranking11 uses the '#'-split network, so the ad counts as a prepare under the key stored
        // as "inherently".
        assertEquals(1, AdManager.getDailyPrepareCount(screen, value("inherently")));
        // A pause and resume before any button is used keeps the screen open.
        controller.pause().resume();
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.unpaid).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("=" + screen.getPackageName()));

        screen.findViewById(R.id.tommy).performClick();
        // Without a store app, rating opens the web store page. Once one is installed, the intent
        // goes to that app's package.
        assertEquals(value("densities") + screen.getPackageName(), shadowOf(screen).getNextStartedActivity().getDataString());
        installStoreApp(screen);
        screen.findViewById(R.id.tommy).performClick();
        assertEquals(value("interact"), shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());

        // After the buttons have started other screens, the next resume finishes dalbhya and sets
        // the marker to the value stored as "avoidance".
        controller.pause().resume();
        assertTrue(screen.isFinishing());
        assertEquals(value("avoidance"), value("bipolar"));

        // With no stored settings, the yuan button just closes the screen.
        prefs().edit().remove("composites").apply();
        dalbhya closing = Robolectric.buildActivity(dalbhya.class).setup().get();
        closing.findViewById(R.id.yuan).performClick();
        assertTrue(closing.isFinishing());
    }
}
