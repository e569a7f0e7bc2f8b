/*
 * Drives the three game screens from their home tiles in Robolectric and checks whole rounds: each
 * game is opened while its questions load, played by tapping grid cells, and then its result
 * dialog, review pass and restart are checked. Pictures and cells are identified by the resource
 * entry name of the drawable they were created from, so expected answers come from the app's own
 * asset names. The quiz tests type each answer letter by letter into the input grid. They count
 * the right-answer and winner sounds through AppTestSupport's play log, which keeps growing across
 * the games of one test.
 */
package com.video.kidvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.kidvideo.ui.Listen_and_guess_activity;
import com.video.kidvideo.ui.Look_and_choose_activity;
import com.video.kidvideo.ui.QuizAnswerAdapter;
import com.video.kidvideo.ui.Quiz_activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** Jobs 10, 11 and 12: the three games, each opened from its home tile. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest extends AppTestSupport {

    /**
     * Reads the shadow's created-from resource id and turns it into its entry name, for example
     * "green_tick", so it only works for images that were set from a drawable resource.
     */
    private static String name(Activity a, ImageView view) {
        return a.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    /**
     * The question counter as shown, for example "Question 3/16".
     */
    private static String question(Activity a) {
        return ((TextView) a.findViewById(R.id.current_question_text)).getText().toString();
    }

    private static void tap(GridView grid, int position) {
        // The position is passed as both position and item id, then settle runs what the tap
        // posted, such as the next question or the result dialog, before the caller asserts.
        grid.performItemClick(grid.getChildAt(position), position, position);
        settle();
    }

    /** The words shown in Look and choose, or the pictures' names in Listen and guess. */
    private static String choice(Activity a, GridView grid, int position) {
        // Cells with a text label are Look and choose words; spaces become underscores to match
        // resource entry names, so "teddy bear" compares equal to a picture named "teddy_bear".
        View cell = grid.getChildAt(position);
        TextView label = cell.findViewById(R.id.grid_text);
        return label != null ? label.getText().toString().replace(' ', '_')
                : name(a, cell.findViewById(R.id.button_selection));
    }

    /**
     * Answers all sixteen questions with the first choice, each question showing four distinct
     * choices (in Look and choose, the picture's word among them); then the result gives as many
     * right answers as the review shows green ticks, and New game starts over.
     */
    private void playReviewAndStartOver(Activity game) throws Exception {
        GridView grid = game.findViewById(R.id.grid_view);
        for (int q = 1; q <= 16; q++) {
            // The counter must advance by exactly one per tap, from 1/16 to 16/16.
            assertEquals("Question " + q + "/16", question(game));
            // Four strings collapse into a set, so a size of four proves the four choices differ.
            Set<String> choices = new HashSet<>();
            for (int i = 0; i < 4; i++) {
                choices.add(choice(game, grid, i));
            }
            assertEquals(4, choices.size());
            // Only Look and choose shows a question picture; its name must be one of the words, or
            // the question could not be answered.
            if (game instanceof Look_and_choose_activity) {
                assertTrue(choices.contains(name(game, game.findViewById(R.id.question_image))));
            }
            // The first cell is always chosen, so the score depends only on where each right
            // answer was placed.
            tap(grid, 0);
        }
        // After the sixteenth tap the result dialog is the latest one; its positive button starts
        // the review at question 1.
        AlertDialog result = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Counts the green ticks seen during review, to compare with the score in the dialog
        // message once review ends.
        int right = 0;
        for (int q = 1; q <= 16; q++) {
            assertEquals("Question " + q + "/16", question(game));
            // The tick on cell 0, the cell that was tapped, must be shown on every reviewed
            // question; a green tick means that first choice was right.
            ImageView tick = grid.getChildAt(0).findViewById(R.id.tick);
            assertEquals(View.VISIBLE, tick.getVisibility());
            right += name(game, tick).equals("green_tick") ? 1 : 0;
            if (q == 1 && game instanceof Listen_and_guess_activity) {
                // The review marks the right picture green; the speaker plays its word.
                String sound = null;
                for (int i = 0; i < 4; i++) {
                    View button = grid.getChildAt(i).findViewById(R.id.button_selection);
                    // The right picture is found by its green background, and its name gives the
                    // asset path, for example "audiodata/cat.mp3".
                    if (shadowOf(button.getBackground()).getCreatedFromResId() == R.drawable.button_green) {
                        sound = "audiodata/" + choice(game, grid, i) + ".mp3";
                    }
                }
                // The count is taken before the tap, so one speaker tap must raise it by exactly
                // one.
                int plays = plays(sound);
                game.findViewById(R.id.speaker_image).performClick();
                assertEquals(plays + 1, plays(sound));
            }
            game.findViewById(R.id.btnNext).performClick();
            settle();
        }
        // With five green ticks seen, the message must end in ": 5/16".
        assertTrue(shadowOf(result).getMessage().toString().endsWith(": " + right + "/16"));

        // The negative button starts a new game: back to question 1 with the ticks hidden again.
        result.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("Question 1/16", question(game));
        assertEquals(View.GONE, ((View) grid.getChildAt(0).findViewById(R.id.tick)).getVisibility());
    }

    /** Opens the game from its tile; while its questions load, the given buttons are not shown. */
    private static <T extends Activity> ActivityController<T> openLoading(int tile, Class<T> cls, int... hidden)
            throws Exception {
        // The home screen is launched as on a device and the tile is tapped, but the game is built
        // by hand from the started intent.
        Activity home = launch();
        home.findViewById(tile).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Built with loading, so what the question loading posts has not run yet and the screen is
        // checked in its empty state.
        ActivityController<T> game = loading(cls, intent);
        for (int id : hidden) {
            // Hidden here means GONE or INVISIBLE; only VISIBLE fails.
            assertNotEquals(View.VISIBLE, game.get().findViewById(id).getVisibility());
        }
        return game;
    }

    @Test
    public void lookAndChoosePlaysSixteenQuestionsThenReviewAndNewGame() throws Exception {
        Activity game = openLoading(R.id.mm_look_choose, Look_and_choose_activity.class, R.id.btnNext, R.id.btnBack)
                .visible().get();
        // Settling after visible lets the loaded questions fill the grid.
        settle();
        assertEquals("Look and choose", game.getTitle());
        playReviewAndStartOver(game);
    }

    @Test
    public void listenAndGuessPlaysSixteenQuestionsThenReviewAndNewGame() throws Exception {
        ActivityController<Listen_and_guess_activity> loading =
                openLoading(R.id.mm_listen, Listen_and_guess_activity.class, R.id.btnNext, R.id.btnBack);
        // The speaker is tapped before any question exists; the test fails if that throws.
        loading.get().findViewById(R.id.speaker_image).performClick();
        Activity game = loading.visible().get();
        settle();
        assertEquals("Listen and guess", game.getTitle());
        playReviewAndStartOver(game);
    }

    /**
     * Builds one string from the cells, with "_" for a hidden cell, so cells "C", "A", hidden, "T"
     * read "CA_T"; every child is cast to TextView.
     */
    private static String cells(GridView grid) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView cell = (TextView) grid.getChildAt(i);
            shown.append(cell.getVisibility() == View.VISIBLE ? cell.getText() : "_");
        }
        return shown.toString();
    }

    /** Taps the first shown input cell that holds this letter. */
    private static void type(GridView input, char letter) {
        for (int i = 0; i < input.getChildCount(); i++) {
            TextView cell = (TextView) input.getChildAt(i);
            // Only shown cells count, because a typed letter hides its input cell until it is
            // given back.
            if (cell.getVisibility() == View.VISIBLE && cell.getText().charAt(0) == letter) {
                tap(input, i);
                return;
            }
        }
        // The message lists the input row as cells reads it, to show which letters were left.
        throw new AssertionError("no input cell " + letter + " in " + cells(input));
    }

    @Test
    public void quizTenWordsInBothLayoutsThenCongratulationAndNewGame() throws Exception {
        // The hint and clear buttons must stay hidden until the questions are loaded.
        ActivityController<Quiz_activity> loading =
                openLoading(R.id.mm_quiz, Quiz_activity.class, R.id.imgHint, R.id.imgClearText);
        // The question picture is tapped before loading ends; the test fails if that throws.
        loading.get().findViewById(R.id.imgCurrentQuestion).performClick();
        Quiz_activity quiz = loading.visible().get();
        settle();
        GridView input = quiz.findViewById(R.id.gridIput);
        GridView row1 = quiz.findViewById(R.id.gridCurrentAnwer1);
        GridView row2 = quiz.findViewById(R.id.gridCurrentAnwer2);
        TextView next = quiz.findViewById(R.id.txtNextQuiz);
        // oneRow records a multi-word answer laid out in a single row, and twoRows records an
        // answer long enough for two rows; games repeat, at most twelve, until both have been
        // seen.
        boolean oneRow = false;
        boolean twoRows = false;
        for (int game = 0; game < 12 && !(oneRow && twoRows); game++) {
            // The ten answers of one game must all differ, checked after the tenth question.
            Set<String> answers = new HashSet<>();
            for (int q = 1; q <= 10; q++) {
                assertEquals(q + "/10", ((TextView) quiz.findViewById(R.id.textViewCurrentQuestion)).getText());
                // The answer comes from the picture's name, so "teddy_bear" gives "TEDDY BEAR".
                String answer = name(quiz, quiz.findViewById(R.id.imgCurrentQuestion))
                        .replace('_', ' ').toUpperCase();
                answers.add(answer);
                String letters = answer.replace(" ", "");
                // More than ten letters needs two rows: the input grid then has 20 cells and the
                // second answer row is shown; otherwise it has 10 cells and the second row is
                // GONE.
                boolean twoRow = letters.length() > 10;
                assertEquals(twoRow ? 20 : 10, input.getChildCount());
                assertEquals(twoRow ? View.VISIBLE : View.GONE, row2.getVisibility());
                oneRow |= !twoRow && answer.contains(" ");
                twoRows |= twoRow;
                if (answer.contains(" ") && !twoRow) {
                    // The gap between the words takes no letter.
                    tap(row1, answer.indexOf(' '));
                }
                for (char c : letters.toCharArray()) {
                    // Next must stay hidden until the last letter is typed.
                    assertEquals(View.GONE, next.getVisibility());
                    type(input, c);
                }
                // Two rows hold no gap cell, so their cells together read the letters alone.
                assertEquals(answer.replace(" ", twoRow ? "" : "_"), cells(row1) + (twoRow ? cells(row2) : ""));
                assertEquals(View.VISIBLE, next.getVisibility());
                assertEquals(View.GONE, input.getVisibility());
                // The tenth question is not left through Next; after the winner dialog the same
                // button reads "New game".
                if (q < 10) {
                    assertEquals("Next", next.getText());
                    next.performClick();
                    settle();
                }
            }
            assertEquals(10, answers.size());
            // The right sound plays on questions 1 to 9 and the winner sound on the tenth, so
            // after game index 2 the log holds 27 and 3.
            assertEquals(9 * (game + 1), plays("gameSounds/right_answer.mp3"));
            assertEquals(game + 1, plays("gameSounds/games_winer.mp3"));
            assertTrue(texts(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView())
                    .contains(quiz.getString(R.string.finish_quiz_message)));
            assertEquals("New game", next.getText());
            next.performClick();
            settle();
            // A new game starts again at 1/10.
            assertEquals("1/10", ((TextView) quiz.findViewById(R.id.textViewCurrentQuestion)).getText());
        }
        assertTrue(oneRow && twoRows);
    }

    @Test
    public void quizCellsGiveLettersBackWrongAnswerStaysOpenClearAndHint() throws Exception {
        // Opened through open, so the first question is already loaded and settled.
        Quiz_activity quiz = open(launch(), R.id.mm_quiz, Quiz_activity.class);
        GridView input = quiz.findViewById(R.id.gridIput);
        GridView row1 = quiz.findViewById(R.id.gridCurrentAnwer1);
        TextView next = quiz.findViewById(R.id.txtNextQuiz);
        // The answer's letters without the gap, for example "TEDDYBEAR".
        String letters = name(quiz, quiz.findViewById(R.id.imgCurrentQuestion)).replace("_", "").toUpperCase();
        // The input row as first shown, to prove that giving a letter back restores it exactly.
        String shownInput = cells(input);

        type(input, letters.charAt(0));
        // The typed letter lands in the first answer cell and its input cell is hidden.
        assertEquals(letters.charAt(0), ((TextView) row1.getChildAt(0)).getText().charAt(0));
        assertNotEquals(shownInput, cells(input));
        // Tapping a filled answer cell blanks it to " " and shows its letter in the input row
        // again.
        tap(row1, 0);
        assertEquals(" ", ((TextView) row1.getChildAt(0)).getText());
        assertEquals(shownInput, cells(input));
        // A cell that hid a gap shows the letter it is reused for.
        QuizAnswerAdapter answerCells = new QuizAnswerAdapter(quiz, "A@B");
        // The view built for position 1 is passed back as the recycled view for position 0, which
        // must come out shown.
        assertEquals(View.VISIBLE, answerCells.getView(0, answerCells.getView(1, null, row1), row1).getVisibility());

        // A full wrong answer (the letters backwards) is not taken.
        for (int i = letters.length() - 1; i >= 0; i--) {
            type(input, letters.charAt(i));
        }
        // A full answer in the wrong order leaves Next hidden and the input row shown.
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.VISIBLE, input.getVisibility());
        // Exactly one wrong sound for the one full wrong answer.
        assertEquals(1, plays("gameSounds/wrong_answer.mp3"));
        quiz.findViewById(R.id.imgClearText).performClick();
        settle();
        // The snapshot has one character per cell, so the counts match only when every input cell
        // is shown again after clearing.
        assertEquals(shownInput.length(), cells(input).replace("_", "").length());
        assertEquals(" ", ((TextView) row1.getChildAt(0)).getText());

        // The hint shows the answer, at most once in two seconds.
        quiz.findViewById(R.id.imgHint).performClick();
        // The first tap shows one toast whose text, spaces removed, is the answer's letters.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(letters, ShadowToast.getTextOfLatestToast().replace(" ", ""));
        quiz.findViewById(R.id.imgHint).performClick();
        // A second tap right away adds no toast.
        assertEquals(1, ShadowToast.shownToastCount());
        // A real wait of just over two seconds, after which the hint works again.
        Thread.sleep(2100);
        quiz.findViewById(R.id.imgHint).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
