/*
 * Checks the search screen under Robolectric: it is built from an explicit intent, a query is
 * typed, editor actions are fired at the search box, and the spinner's visibility and animation
 * are checked before the cancel button ends the screen with a cancelled result.
 */
package com.example.animated.text.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.appphysique.animated.text.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search screen, reached by intent. */
@RunWith(RobolectricTestRunner.class)
public class TextVideoMessengerSearchActivityTest {
    /**
     * JUnit makes a fresh test instance for each test, so each test gets its own intent aimed at
     * the search activity.
     */
    private final Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextVideoMessengerSearchActivity.class);

    @Test
    public void searchActionShowsTheSpinnerAndCancelReturnsCanceled() {
        Activity search = Robolectric.buildActivity(TextVideoMessengerSearchActivity.class, intent).setup().get();
        EditText box = search.findViewById(R.id.etSearch);
        View spinner = search.findViewById(android.R.id.progress);
        box.setText("cats");
        // Done is not the search action, so the spinner must stay hidden here; only the search
        // action below shows it.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(View.GONE, spinner.getVisibility());
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertNotNull(spinner.getAnimation());
        search.findViewById(R.id.btCancel).performClick();
        assertTrue(search.isFinishing());
        // Cancel must finish the activity and leave RESULT_CANCELED for the caller.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());
    }
}
