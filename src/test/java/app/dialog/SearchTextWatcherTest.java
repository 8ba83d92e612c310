/*
 * Tests that changing the SearchView's query text updates the visibility of its submit, voice and
 * close buttons and of the submit area. Each check sets the text and reads the visibilities at
 * once, with no looper step between.
 */
package app.dialog;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;

import androidx.appcompat.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchTextWatcherTest {
    // Submit, voice, close buttons and the submit area.
    private static void assertButtons(SearchView view, int submit, int voice, int close, int area) {
        assertEquals(submit, view.goButton.getVisibility());
        assertEquals(voice, view.voiceButton.getVisibility());
        assertEquals(close, view.closeButton.getVisibility());
        assertEquals(area, view.submitArea.getVisibility());
    }

    @Test
    public void typingAndClearingUpdateButtons() {
        SearchView view = new SearchView(RuntimeEnvironment.getApplication());
        // Any text shows submit, close and the submit area, and hides voice.
        view.searchText.setText("abc");
        assertButtons(view, VISIBLE, GONE, VISIBLE, VISIBLE);
        // Empty text with voice disabled hides all four.
        view.searchText.setText("");
        assertButtons(view, GONE, GONE, GONE, GONE);
    }

    @Test
    public void voiceButtonShowsOnlyWhenEnabledNotIconifiedAndEmpty() {
        SearchView view = new SearchView(RuntimeEnvironment.getApplication());
        // Voice enabled and empty text: only voice and the submit area show.
        view.voiceButtonEnabled = true;
        view.searchText.setText("");
        assertButtons(view, GONE, VISIBLE, GONE, VISIBLE);
        // Iconified hides all four even with voice enabled; setting the same empty text again
        // makes the view update.
        view.iconified = true;
        view.searchText.setText("");
        assertButtons(view, GONE, GONE, GONE, GONE);
    }
}
