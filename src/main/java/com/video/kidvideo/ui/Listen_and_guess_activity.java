/*
 * A listening game of 16 rounds: each round plays a word's sound and shows four picture choices,
 * one of which matches it. LoadQuestionsTask fills the shared AppSession.topicContents from the
 * database when it is empty, then resetGame builds every round at once. The rounds go into the
 * flat choices list, four entries per round, with the answer placed at a random slot recorded in
 * correctIndexes. showQuestion cuts one round's four items into questions, shows them and plays
 * the sound; a grid tap records the slot in userAnswers and moves on. After the last round a score
 * dialog sets finished, which turns on back and next browsing for review.
 */
package com.video.kidvideo.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.video.kidvideo.R;
import com.video.kidvideo.model.TopicContent;
import com.video.kidvideo.util.AdManager;
import com.video.kidvideo.util.AppSession;
import com.video.kidvideo.util.AppUtils;
import com.video.kidvideo.util.DatabaseHelper;
import com.video.kidvideo.util.DialogHelper;
import com.video.kidvideo.util.PrefsManager;

import java.util.ArrayList;

public class Listen_and_guess_activity extends Activity {


    GridView gridView;
    ListenAndGuessAdapter adapter;
    ImageView speakerButton;

    TextView questionText;
    ImageView nextButton;
    ImageView backButton;

    Context context;

    private ProgressBar progressBar;

    AdManager adHelper;

    /**
     * choices holds every round's options back to back, so round i occupies indices i*4 through
     * i*4+3. questions holds only the four items of the round on screen.
     */
    ArrayList<TopicContent> choices = new ArrayList<TopicContent>();
    ArrayList<TopicContent> questions = new ArrayList<TopicContent>();

    /**
     * These sizes set the array lengths and the slice offsets. generateQuestions needs at least
     * TOTAL_QUESTION topic items, and fillChoices needs enough distinct titles, because both keep
     * retrying random picks until they succeed.
     */
    int TOTAL_QUESTION = 16;
    int CHOICES_PER_QUESTION = 4;

    /**
     * correctIndexes[i] is the slot 0 to 3 of the right answer in round i. pickedIds holds the
     * topic indexes already used as answers, and userAnswers holds the tapped slot, or -1 when
     * unanswered.
     */
    int[] correctIndexes = new int[TOTAL_QUESTION];
    int[] pickedIds = new int[TOTAL_QUESTION];
    int[] userAnswers = new int[TOTAL_QUESTION];

    int currentIndex = 0;
    boolean finished = false;

    private class LoadQuestionsTask extends AsyncTask<String, String, String> {

        /**
         * Shows the progress bar before loading
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // show loading progress bar
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Loads all questions from the database if they are not loaded yet
         */
        protected String doInBackground(String... args) {
            long start = System.currentTimeMillis();
            // The database is read only when the shared cache is null or empty; later visits reuse
            // AppSession.topicContents.
            if (AppSession.topicContents == null || AppSession.topicContents.size() == 0) {
                DatabaseHelper db = new DatabaseHelper(getApplicationContext());
                AppSession.topicContents =  db.getTopicContents();
            }

            AppUtils.logDebug(" === duration getDB " + (System.currentTimeMillis() - start));
            return null;
        }

        /**
         * Starts a new game and hides the progress bar
         * **/
        protected void onPostExecute(String result) {
            Listen_and_guess_activity.this.runOnUiThread(new Runnable() {
                public void run() {
                    resetGame();
                }
            });

            // hide loading progress bar after loading is done
            progressBar.setVisibility(View.GONE);

        }
    }

    /**
     * Review mode goes back to round 1 and keeps the answers and finished, so the adapter still
     * receives the results and the arrows are shown.
     */
    private void restart() {
        currentIndex = 0;
        showQuestion(currentIndex);
    }

    private void showResultDialog() {
        // Marking finished first makes grid taps ignored from here on. Only an exact slot match
        // scores, and -1 never matches, so 12 matching rounds give a message ending in "12/16".
        adHelper.loadInterstitial();

        finished = true;
        int correctAnswers = 0;
        for (int i = 0; i < userAnswers.length; i ++) {
            if (userAnswers[i] == correctIndexes[i]) {
                correctAnswers ++;
            }
        }

        String message = getString(R.string.finish_question_message) + correctAnswers + "/" + userAnswers.length;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.create();
        builder.setTitle(R.string.finish_question_tittle).setMessage(message)
                .setPositiveButton(R.string.review_answer, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        restart();

                    }
                })
                .setNegativeButton(R.string.new_game, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        resetGame();
                        PrefsManager.getInstance().incrementInterstitialFrameCounter();
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            event.getAction();
                        }
                        return true;
                    }
                })
                .setCancelable(false);

        builder.show();
    }

    /**
     * Appends maxNumberOfChoices - 1 distractors right after the answer, which the caller has
     * already added at firstPos - 1. Each random pick from the list returned by excludeAnswer is
     * compared by title with the answer and with the distractors already added for this round; the
     * inner while retries until choices grows by one. For example, with firstPos 5 and i = 2,
     * titles at 4 and 5 are compared, and countUnique starts at 4 and must reach 6 for the pick to
     * be kept.
     */
    private void fillChoices(ArrayList<TopicContent> all, ArrayList<TopicContent> choices, String word, int maxNumberOfChoices) {
    	int firstPos = choices.size();
    	int lastSize = choices.size();
    	
    	ArrayList<TopicContent> allQuestion = AppSession.excludeAnswer(all, word);
    	
    	for (int i = 1; i < maxNumberOfChoices; i ++) {
    		while (lastSize == choices.size()) {
    			int index  =  AppUtils.randomInt(0, allQuestion.size() - 1);
                int countUnique = firstPos - 1;
                for (int j = firstPos - 1; j < firstPos - 1 + i; j ++) {
                    if (!allQuestion.get(index).getTitle().equals(choices.get(j).getTitle())) {
                    	countUnique ++;
                    }
                }
                if (countUnique == firstPos - 1 + i) {
                    choices.add(allQuestion.get(index));
                }
            }

    		lastSize = choices.size();
    	}
    	
    }
    
    private void resetGame() {
        finished = false;
        currentIndex = 0;

        // Both lists are replaced because generateQuestions appends to choices; leftover entries
        // would shift every round's i*4 offset.
        choices = new ArrayList<TopicContent>();
        questions = new ArrayList<TopicContent>();

        for (int i = 0; i < userAnswers.length; i ++) {
            userAnswers[i] = -1;// no answer yet
        }

        generateQuestions();
        showQuestion(currentIndex);
    }

    private void setListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // After the game ends, taps are ignored so review cannot change answers; any
                    // exception in this handler is swallowed.
                    if (finished) return;

                    recordAnswer(position);

                    // The counter moves before the check, so the 16th answer takes it from 15 to
                    // 16 and opens the score dialog instead of another round.
                    currentIndex ++;
                    if (currentIndex >= TOTAL_QUESTION) {
                        showResultDialog();
                    } else {
                        showQuestion(currentIndex);
                    }

                    adHelper.showInterstitial();
                } catch (Exception e) {
                }

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Next wraps from the last round to the first, and back wraps from the first to
                // the last. showQuestion hides these buttons until the game is finished and at the
                // two ends.
                currentIndex ++;
                if (currentIndex >= TOTAL_QUESTION) {
                    currentIndex = 0;
                }

                showQuestion(currentIndex);

                adHelper.showInterstitial();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentIndex --;
                if (currentIndex < 0) {
                    currentIndex = TOTAL_QUESTION - 1;
                }

                showQuestion(currentIndex);
                adHelper.showInterstitial();
            }
        });

        speakerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // nothing to play while the questions are still loading
                if (questions.isEmpty()) {
                    return;
                }
                // The sound played is the correct slot's item from the current round's four, not
                // an index into choices.
                playAudio(correctIndexes[currentIndex]);
            }
        });
    }

    /**
     * correctIndexes is filled first, then each round picks a topic index not yet in pickedIds,
     * found by checking earlier entries and retrying on a repeat. The picked item is added at slot
     * 0, followed by its distractors, and then moved to its target slot.
     */
    private void generateQuestions() {
        for (int i = 0; i < correctIndexes.length; i ++) {
            correctIndexes[i] = AppUtils.randomInt(0, 3);
        }

        for (int i = 0; i < pickedIds.length; i ++) {
            pickedIds[i] = -1;
        }


        for (int i = 0; i < TOTAL_QUESTION; i ++) {
            boolean isRepeat = true;
            int index = 0;
            // pick a question that was not picked before
            while (isRepeat) {
                isRepeat = false;
                index = AppUtils.randomInt(0, AppSession.topicContents.size() - 1);
                if (i != 0) {
                    for (int j = 0; j < i; j ++) {
                        if (index == pickedIds[j]) {
                            isRepeat = true;
                            break;
                        }
                    }
                }
            }

            pickedIds[i] = index;
            TopicContent question = AppSession.topicContents.get(index);
            choices.add(question);

            String word = question.getTitle();

            fillChoices(AppSession.topicContents, choices, word, CHOICES_PER_QUESTION);


            // answer
            int correctIndex = 0;
            // fillChoices always leaves the answer at slot 0, so a swap is needed only when the
            // target slot differs. For example, correctIndexes[2] = 3 swaps choices entries 8 and
            // 11.
            if (correctIndexes[i] != correctIndex) {
                TopicContent q1 = choices.get(i * CHOICES_PER_QUESTION + correctIndex);
                TopicContent q2 = choices.get(i * CHOICES_PER_QUESTION + correctIndexes[i]);
                //swap
                choices.set(i * CHOICES_PER_QUESTION + correctIndexes[i], q1);
                choices.set(i * CHOICES_PER_QUESTION + correctIndex, q2);
            }
        }
    }

    private void playAudio(int index) {
        // index is a position within questions, so this must run after showQuestion has refreshed
        // questions for the round. The file played is the item's sound name plus ".mp3" from the
        // "audiodata" asset folder.
        TopicContent question = questions.get(index);
        String audio = question.getSound();
        audio += ".mp3";

        AppUtils.playAudioAsset(this, "audiodata", audio);
    }

    private void showQuestion(int questionIndex) {
        // Takes the CHOICES_PER_QUESTION items for this round out of choices; the grid, the sound
        // and the speaker button all read this slice.
        questions = AppSession.getPageItems(choices, CHOICES_PER_QUESTION, questionIndex);


        // The adapter is rebuilt for each round and receives the correct slot, the user's answer
        // and finished.
        adapter = new ListenAndGuessAdapter(this, questions, correctIndexes[questionIndex], userAnswers[questionIndex], finished);
        gridView.setAdapter(adapter);

        TopicContent question  = questions.get(correctIndexes[questionIndex]);

        String text = getString(R.string.current_question);
        questionText.setText(text + (questionIndex + 1) + "/" + TOTAL_QUESTION);

        // Arrows appear only once the game is finished; even then, back is hidden on round 1 and
        // next on round 16.
        if (finished) {
            backButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
        }
        if (questionIndex == 0) {
            backButton.setVisibility(View.INVISIBLE);
        } else if (questionIndex == TOTAL_QUESTION - 1) {
            nextButton.setVisibility(View.INVISIBLE);
        }

        // Each round plays its sound automatically when it is shown, and the speaker button
        // replays it.
        playAudio(correctIndexes[questionIndex]);
    }

    private void recordAnswer(int position) {
        // Stores the tapped grid position against the round being shown, so it must run before
        // currentIndex advances.
        userAnswers[currentIndex] = position;
    }

    public void onBackPressed() {
        super.onBackPressed();
        PrefsManager.getInstance().incrementInterstitialFrameCounter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);

        ActionBar mActionBar = getActionBar();
        mActionBar.setHomeButtonEnabled(true);
        setContentView(R.layout.listen_and_guess);
        String title = getIntent().getStringExtra("KEY_ACTIVITY_TITLE");
        setTitle(title);

        //Check anti hack
        try {
            String currentPkgName = this.getApplicationContext().getPackageName();
            String cleanPkgName = "Y29tLnZpZGVvLmtpZHZpZGVv";
            String truePkgName = AppUtils.decodeBase64(cleanPkgName);

            if (!currentPkgName.equals(truePkgName)) {
                AppUtils.logDebug(" "+"@@@@ anti hack: wrong when check package Name");
                super.finish();
                System.exit(0);
                System.gc();
            }
        } catch (Exception e) {
        }


        gridView = findViewById(R.id.grid_view);

        progressBar = findViewById(R.id.progressBar);
        speakerButton = findViewById(R.id.speaker_image);

        nextButton = findViewById(R.id.btnNext);
        backButton = findViewById(R.id.btnBack);
        questionText = findViewById(R.id.current_question_text);

        // Loading runs in the background while the listeners are attached. Until resetGame runs,
        // questions is empty, which the speaker guard handles.
        new LoadQuestionsTask().execute();
        setListeners();

        RelativeLayout bannerContainerLayout = findViewById(R.id.banner_container);
        // This AdManager shows the banner and serves the interstitials requested by taps and by
        // the result dialog.
        adHelper = new  AdManager(this);
        adHelper.showBanner(bannerContainerLayout);

    }
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        switch (item.getItemId()) {

            case R.id.rateButton:
                DialogHelper.openPlayStorePage(context);
                return true;
            case R.id.shareButton:
                DialogHelper.shareApp(context);
                return true;
            case R.id.moreAppButton:
                DialogHelper.openMoreApps(context);
                return true;
            case android.R.id.home:
                onBackPressed();
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads an interstitial every time the screen returns to view.
        adHelper.loadInterstitial();
    }
}
