/*
 * Tests the rating prompt of SessionTracker, which counts starts and screens. Each visit builds a
 * new home screen and opens the editor from its START page. The prompt must appear on the fifth
 * visit and not before. Rating opens the store page and no-thanks opens nothing, and both stop
 * further prompts. Later and cancel make the count begin again.
 */
package com.example.animated.text.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.example.animated.text.ui.activities.TextMainActivity;
import com.example.animated.text.ui.activities.TextMainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rating prompt, counted from the editor's starts and screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SessionTrackerTest {
    /**
     * Application id that the store URI must name; it differs from the Java package of these
     * tests.
     */
    private static final String PACKAGE = "com.appphysique.animated.text";

    /** Opens the editor from the START page of a new home screen, as a user does on each visit. */
    private static TextMainActivity openEditor() {
        TextMainActivity editor = Robolectric.buildActivity(TextMainActivity.class, TextMainActivityTest.tapStartPage())
                .setup().get();
        // Runs queued main-thread work so that a prompt posted during the visit is already showing
        // when checked.
        ShadowLooper.idleMainLooper();
        return editor;
    }

    /**
     * Returns the latest dialog only while it is showing, so one that was dismissed counts as no
     * prompt.
     */
    private static AlertDialog prompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** Each editor visit counts one start and one screen: the fifth visit is the first to ask. */
    private static AlertDialog visitUntilPrompt() {
        // Asserts there is no prompt on visits 1 to 4 and a prompt on visit 5.
        for (int visit = 1; visit <= 5; visit++) {
            openEditor();
            assertEquals(visit == 5, prompt() != null);
        }
        return prompt();
    }

    @Test
    public void rateOpensTheStorePageAndStopsAsking() {
        visitUntilPrompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("market://details?id=" + PACKAGE), opened.getData());
        openEditor();
        assertNull(prompt());
    }

    @Test
    public void noThanksStopsAskingWithoutOpeningAnything() {
        visitUntilPrompt().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        openEditor();
        assertNull(prompt());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void laterAndCancelAskAgainOnlyAfterNewCounts() {
        visitUntilPrompt().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        // Each call again needs five visits with no earlier prompt. That proves both later and
        // cancel reset the counts instead of asking on the next visit.
        visitUntilPrompt().cancel();
        ShadowLooper.idleMainLooper();
        visitUntilPrompt();
    }

    /**
     * After one visit, six more screens and then two starts bring no prompt, so adding starts does
     * not ask by itself. The next trackScreen shows the prompt.
     */
    @Test
    public void onlyAScreenAsksAndOnlyOnceBothCountsAreReached() {
        TextMainActivity editor = openEditor();
        for (int screen = 0; screen < 6; screen++) {
            SessionTracker.trackScreen(editor);
        }
        SessionTracker.start(editor);
        SessionTracker.start(editor);
        assertNull(prompt());
        SessionTracker.trackScreen(editor);
        assertTrue(prompt() != null);
    }
}
