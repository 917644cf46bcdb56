/*
 * Runs the premium gate and the statistics export in one flow. Store.install sets up billing, and
 * a stored match gives the statistics something to show. The analysis button on the main menu is
 * pressed twice: before the premium purchase it opens the premium screen, after it the statistics.
 * Once the bars load, a probe view is added to the window and the export item is triggered; the
 * test then waits for the share chooser, checks the send intent and decodes the PNG behind its
 * content URI. Native graphics mode renders views into real bitmaps, which the decoded screenshot
 * depends on.
 */
package de.zalratec.zwanzigab.view.screen.analysis;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.StoreBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.Store;
import de.zalratec.zwanzigab.StoredMatches;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.screen.Start;
import de.zalratec.zwanzigab.view.screen.analysis.holoGraph.BarGraph;
import de.zalratec.zwanzigab.view.screen.premium.PremiumActivation;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Statistics from the main menu: without premium the button opens the premium screen; after a
 * purchase of premium the statistics open, and their export writes a PNG that is offered to share
 * through the app's file provider.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatisticsExportTest {

    /**
     * Product id that markOwned registers as owned, so the purchase on the premium screen
     * succeeds.
     */
    private static final String PREMIUM_SKU = "ew8fzsdfzj2342kj3452jlxdke";

    @Test
    public void statisticsOpenAfterPremiumIsBoughtAndExportSharesAPng() throws Exception {
        Store.install();
        StoredMatches stored = new StoredMatches("Lena");
        stored.endedMatch(stored.human, 30, 20, 10);
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // Consumes the first-run intent so the next read returns the one fired by the analysis
        // button.
        shadowOf(start).getNextStartedActivity(); // the first run's screen

        // Unpaid: the premium screen opens on the statistics.
        start.findViewById(R.id.analysis).performClick();
        Intent premium = shadowOf(start).getNextStartedActivity();
        assertEquals(PremiumActivation.class.getName(), premium.getComponent().getClassName());
        // The premium screen is told through FEATURE_INTENT_ID which feature sent the user there.
        assertEquals(PremiumActivation.ANALYSIS, premium.getStringExtra(PremiumActivation.FEATURE_INTENT_ID));

        // Premium owned in the store: buying activates it.
        StoreBillingService.markOwned(PREMIUM_SKU);
        PremiumActivation activation = Robolectric.buildActivity(PremiumActivation.class, premium).setup().get();
        // Lets the billing work started during setup finish before the button is pressed.
        ShadowLooper.idleMainLooper();
        activation.findViewById(R.id.activate_premium_button).performClick();
        // The purchase closes the premium screen and stores the premium flag that the second tap
        // on analysis depends on.
        assertTrue(activation.isFinishing());
        assertTrue(new Preferences(start).isPremiumActivated());

        start.findViewById(R.id.analysis).performClick();
        Intent statistics = shadowOf(start).getNextStartedActivity();
        assertEquals(AnalysisOverall.class.getName(), statistics.getComponent().getClassName());
        final AnalysisOverall analysis = Robolectric.buildActivity(AnalysisOverall.class, statistics).setup().get();
        final BarGraph barGraph = (BarGraph) analysis.findViewById(R.id.barGraph);
        // Waits for all four bars, one per seat, before the menu is inspected.
        StoredMatches.waitFor(() -> barGraph.getChildCount() == 4);

        // Export: the menu item is there once the bars are shown.
        ShadowLooper.idleMainLooper();
        assertTrue(analysis.exportMenuItem.isVisible());
        // A view that notes a drawing off the UI thread, where the screenshot must not be drawn.
        final boolean[] drawnOffUiThread = new boolean[1];
        ((ViewGroup) analysis.getWindow().getDecorView()).addView(new View(analysis) {
            @Override
            protected void onDraw(Canvas canvas) {
                // Trips the flag if any draw pass runs on a thread other than the main one; the |=
                // keeps it set once tripped.
                drawnOffUiThread[0] |= Looper.myLooper() != Looper.getMainLooper();
            }
        }, new ViewGroup.LayoutParams(10, 10));
        ShadowLooper.idleMainLooper();
        // Calls the handler directly with the item, skipping a menu click.
        analysis.onOptionsItemSelected(analysis.exportMenuItem);
        // It asks for the storage permission and goes ahead without waiting for the answer.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(analysis).getNextStartedActivity().getAction());
        // The one-element array lets the lambda keep the intent it polled, since
        // getNextStartedActivity consumes each intent and a second read would miss it.
        final Intent[] chooser = new Intent[1];
        StoredMatches.waitFor(() -> (chooser[0] = shadowOf(analysis).getNextStartedActivity()) != null);

        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        // Any drawing for the screenshot must have stayed on the main thread.
        assertFalse(drawnOffUiThread[0]);
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // Without this grant the receiving app could not read the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", png.getScheme());
        // The expected authority repeats the package name before ".provider"; a URI with any other
        // authority would not reach the app's file provider.
        assertEquals("de.zalratec.zwanzigab.de.zalratec.zwanzigab.provider", png.getAuthority());
        // The stream is left open: closing its file descriptor under Java 17 needs java.io opened
        // to Robolectric, which this build does not do.
        InputStream in = analysis.getContentResolver().openInputStream(png);
        // Decoding through the app's content resolver shows the file exists and holds an image.
        Bitmap screen = BitmapFactory.decodeStream(in);
        assertNotNull(screen);
        // Equal widths show the screenshot covers the whole window, not only the graph.
        assertEquals(analysis.getWindow().getDecorView().getWidth(), screen.getWidth());
    }
}
