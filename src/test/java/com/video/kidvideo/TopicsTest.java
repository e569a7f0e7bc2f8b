/*
 * Robolectric tests that go from the home screen to the topic grid, then into one topic's word
 * cards, checking titles, labels, icons, sound plays, wraparound paging and swipes. The helpers
 * chain together: openTopics opens Topic_activity from the home screen's mm_start view, openCards
 * taps a grid cell and drives the started card activity from loading to visible, and card reads
 * the two labels the assertions compare. A separate test builds the database helper directly and
 * checks the copied file and its decoded rows.
 */
package com.video.kidvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.kidvideo.model.TopicContent;
import com.video.kidvideo.ui.Topic_activity;
import com.video.kidvideo.ui.Topic_detail_activity;
import com.video.kidvideo.util.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 5 and 6: the topics from the database asset, and a topic's cards. */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest extends AppTestSupport {

    private static Activity openTopics() throws Exception {
        return open(launch(), R.id.mm_start, Topic_activity.class);
    }

    private static Activity openCards(Activity topics, int position) {
        GridView grid = topics.findViewById(R.id.grid_view);
        // The id argument is the position too; Robolectric records the started intent instead of
        // launching it, so the next line reads it back.
        grid.performItemClick(grid.getChildAt(position), position, position);
        Intent intent = shadowOf(topics).getNextStartedActivity();
        assertEquals(Topic_detail_activity.class.getName(), intent.getComponent().getClassName());
        ActivityController<Topic_detail_activity> loading = loading(Topic_detail_activity.class, intent);
        // A tap or a swipe on the picture while the words still load is taken quietly.
        View picture = loading.get().findViewById(R.id.current_item_image);
        picture.performClick();
        swipe(picture, 400, 220);
        Activity cards = loading.visible().get();
        settle();
        return cards;
    }

    private static String card(Activity cards) {
        // Joins the word label and the position label with a space, so the first Fruits card reads
        // "apple" plus "1/5", giving "apple 1/5".
        return ((TextView) cards.findViewById(R.id.current_item_name)).getText() + " "
                + ((TextView) cards.findViewById(R.id.current_item_id)).getText();
    }

    @Test
    public void startTileShowsTheTopicsAndATapOpensOne() throws Exception {
        Activity topics = openTopics();

        assertEquals("Start", topics.getTitle());
        GridView grid = topics.findViewById(R.id.grid_view);
        assertEquals(4, grid.getChildCount());
        assertEquals(Arrays.asList("Animals", "Fruits", "Food", "Colors"), texts(grid));
        ImageView icon = grid.getChildAt(1).findViewById(R.id.grid_image);
        assertEquals(R.drawable.topic_fruit, shadowOf(icon.getDrawable()).getCreatedFromResId());

        Activity cards = openCards(topics, 1);
        assertEquals("Fruits", cards.getTitle());
        assertEquals("apple 1/5", card(cards));
    }

    @Test
    public void cardsShowTheTopicsWordsAndWrapRound() throws Exception {
        // Position 2 is Food, whose five words run bread, ice cream, peanut butter, cheese, egg in
        // that order.
        Activity cards = openCards(openTopics(), 2);
        ImageView picture = cards.findViewById(R.id.current_item_image);
        assertEquals("bread 1/5", card(cards));
        assertEquals(R.drawable.bread, shadowOf(picture.getDrawable()).getCreatedFromResId());
        // The count is taken after the card opened, so the later check isolates the one extra play
        // that a tap on the picture adds.
        int plays = plays("audiodata/bread.mp3");
        assertTrue(plays > 0);
        picture.performClick();
        assertEquals(plays + 1, plays("audiodata/bread.mp3"));

        // Back from card 1 wraps to card 5, and next from card 5 wraps to card 1.
        cards.findViewById(R.id.btnBack).performClick();
        assertEquals("egg 5/5", card(cards));
        cards.findViewById(R.id.btnNext).performClick();
        assertEquals("bread 1/5", card(cards));

        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            cards.findViewById(R.id.btnNext).performClick();
            seen.add(card(cards));
        }
        assertEquals(Arrays.asList("ice cream 2/5", "peanut butter 3/5", "cheese 4/5", "egg 5/5",
                "bread 1/5"), seen);
        assertEquals(R.drawable.bread, shadowOf(picture.getDrawable()).getCreatedFromResId());

        // A quick swipe left moves on, one right moves back; a short drag does nothing.
        swipe(picture, 400, 220);
        assertEquals("ice cream 2/5", card(cards));
        swipe(picture, 220, 400);
        assertEquals("bread 1/5", card(cards));
        // A 180 px move turns the card while this 100 px one must not, so the test expects the
        // swipe threshold to lie between those distances.
        swipe(picture, 400, 300);
        assertEquals("bread 1/5", card(cards));
    }

    private static void swipe(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        // Only a down and an up event are sent, 100 ms apart at the same height, with no move
        // events between them.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 50, 0));
    }

    @Test
    public void databaseIsCopiedFromTheAssetAndDecoded() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Only the helper's constructor runs before this check, so the file must exist as soon as
        // it returns.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("kidenglishv470.sqlite").exists());

        assertEquals(4, db.getTopics().size());
        assertEquals("topic_animal", db.getTopics().get(0).getIcon());
        ArrayList<TopicContent> words = db.getTopicContents();
        // Four topics with five words each give 20 rows; index 12 is the third Food word, peanut
        // butter, with a lowercase topic key and underscored icon and sound names.
        assertEquals(20, words.size());
        TopicContent peanut = words.get(12);
        assertEquals(Arrays.asList("food", "peanut butter", "peanut_butter", "peanut_butter"),
                Arrays.asList(peanut.getKey(), peanut.getTitle(), peanut.getIcon(), peanut.getSound()));
    }
}
