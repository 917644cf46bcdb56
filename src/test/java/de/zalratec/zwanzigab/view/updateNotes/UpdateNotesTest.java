/*
 * Launches Start under Robolectric, where each test begins as a fresh install, and checks what the
 * main menu opens on top of itself. launch builds the menu and runs the main looper so dialogs
 * shown while starting are attached; launchFirstTime also takes the first-run screen off the
 * queue, so later checks see only the update notes, the rate dialog or the share screen.
 */
package de.zalratec.zwanzigab.view.updateNotes;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.view.dialog.RateAppDialog;
import de.zalratec.zwanzigab.view.screen.FirstTimeUsage;
import de.zalratec.zwanzigab.view.screen.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main menu's side screens: the update notes after a version change, the rate dialog and the
 * share screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateNotesTest {

    @Test
    public void updateNotesOpenOnceAfterAVersionChange() {
        launchFirstTime();
        // A second launch at the same version opens nothing.
        assertNull(shadowOf(launch()).getNextStartedActivity());

        Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Raising the installed version code by one is read on the next launch as an update.
        installed.setLongVersionCode(installed.getLongVersionCode() + 1);
        Intent notes = shadowOf(launch()).getNextStartedActivity();
        assertEquals(UpdateBalance.class.getName(), notes.getComponent().getClassName());

        UpdateBalance balance = Robolectric.buildActivity(UpdateBalance.class, notes).setup().get();
        balance.findViewById(R.id.play_balance_now).performClick();
        Intent store = shadowOf(balance).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The button leads to the store page of another app and closes the notes at once.
        assertEquals("market://details?id=de.zalratec.balance", store.getDataString());
        assertTrue(balance.isFinishing());
        // The notes are shown once per version: the launch after them opens nothing.
        assertNull(shadowOf(launch()).getNextStartedActivity());
    }

    @Test
    public void rateDialogOpensTheStorePageAtMostOncePerPeriod() {
        // The first launch has no rate dialog; the second, below, does.
        assertNull(launchFirstTime().getFragmentManager().findFragmentByTag(RateAppDialog.TAG));

        Start start = launch();
        RateAppDialog rate = (RateAppDialog) start.getFragmentManager().findFragmentByTag(RateAppDialog.TAG);
        // Four stars lead to the app's own store page.
        rate.getDialog().findViewById(R.id.star4).performClick();
        Intent store = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + start.getPackageName(), store.getDataString());
        // Runs the queued dismissal so the dialog is removed before isAdded is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(rate.isAdded());

        // After one rating the next launch shows no dialog.
        assertNull(launch().getFragmentManager().findFragmentByTag(RateAppDialog.TAG));
    }

    @Test
    public void shareScreenSendsTheRecommendation() {
        Start start = launchFirstTime();
        start.findViewById(R.id.share).performClick();
        Intent share = shadowOf(start).getNextStartedActivity();
        assertEquals(UpdateFacebookLike.class.getName(), share.getComponent().getClassName());

        UpdateFacebookLike like = Robolectric.buildActivity(UpdateFacebookLike.class, share).setup().get();
        like.findViewById(R.id.button_share_app).performClick();
        Intent chooser = shadowOf(like).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(like.getString(R.string.recommend_share_text), send.getStringExtra(Intent.EXTRA_TEXT));
        like.findViewById(R.id.button_ok).performClick();
        assertTrue(like.isFinishing());
    }

    /**
     * The first launch: the first-run screen opens on top and is left.
     */
    private static Start launchFirstTime() {
        Start start = launch();
        // Taking the first-run intent here keeps it out of the checks that follow.
        Intent firstRun = shadowOf(start).getNextStartedActivity();
        assertEquals(FirstTimeUsage.class.getName(), firstRun.getComponent().getClassName());
        Robolectric.buildActivity(FirstTimeUsage.class, firstRun).setup().pause();
        return start;
    }

    private static Start launch() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // Fragment transactions such as showing a dialog are committed later on the main thread;
        // idling here lets findFragmentByTag see them.
        ShadowLooper.idleMainLooper();
        return start;
    }
}
