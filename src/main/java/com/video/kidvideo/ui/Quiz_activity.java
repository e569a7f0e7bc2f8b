/*
 * Runs a ten-question spelling quiz: each question shows a picture, and the player rebuilds its
 * title by tapping letters from a shuffled grid into one or two answer rows. LoadDataTask fills
 * AppSession.topicContents off the UI thread, then pickQuestions draws ten questions with distinct
 * titles and loadQuestion lays out the answer and input grids for the current index. The click
 * handlers share a set of strings: answer holds the target with '@' at word gaps, answerPart1 and
 * answerPart2 hold the shown rows where a space is an empty cell, and inputAdapter.word mirrors
 * the input grid with a space for each used letter. A correct fill locks the board through
 * showAnswerResult until the next-question text is tapped.
 */
package com.video.kidvideo.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class Quiz_activity extends Activity {
	/**
	 * Ten questions for the current round, rebuilt by pickQuestions and indexed by questionIndex.
	 */
	ArrayList<TopicContent> questions = new ArrayList<TopicContent>();
	/**
	 * Position in questions, 0 to 9; the next-question handler wraps it back to 0 after the tenth.
	 */
	int questionIndex = 0;
	/**
	 * One entry per question in the round: both answer rows trimmed and joined, compared with
	 * answer to detect a finished or wrong fill.
	 */
	String[] userAnswers = new String[10];
	/**
	 * Target spelling in upper case with '@' in word gaps; for a title split over two rows, the
	 * split space is dropped, so no '@' stands there.
	 */
	String answer = "";
	/**
	 * Shown first answer row: a space is an empty cell, '@' a gap, and any other char a placed
	 * letter.
	 */
	String answerPart1 = "";
	String answerPart2 = "";
	ImageView questionImage;
	ImageView clearImage;
	ImageView hintImage;
	ImageView backImage;
	GridView inputGrid;
	GridView answerGrid1;
	GridView answerGrid2;
	QuizAnswerAdapter answerAdapter1;
	QuizAnswerAdapter answerAdapter2;
	QuizInputAdapter inputAdapter;
	private ProgressBar progressBar;
	TextView questionText;
	TextView nextText;
	/**
	 * Letters offered in the input grid: the answer's letters plus random padding, shuffled. It
	 * stays fixed while inputAdapter.word marks used cells with spaces, so index i in both refers
	 * to the same cell.
	 */
	String inputLetters = "";
	/**
	 * Set once the answer is correct; it blocks answer-row taps and the picture sound until
	 * loadQuestion clears it.
	 */
	boolean locked = false;
	/**
	 * Marks word-gap cells in the answer rows; such cells cannot be tapped or filled.
	 */
	final Character blankChar = '@';
	
	Context context;
	/**
	 * Time of the last hint tap in milliseconds, used to space out hints.
	 */
	private long lastHintTime;
	AdManager adHelper;
	LinearLayout topLayout;

	
	/**
	 * Called when the fill matches answer: it hides the input controls and shows the next text.
	 * Index 9 is the last question, so it plays the winning sound, shows the congratulation dialog
	 * and relabels the text to start a new round.
	 */
	private void showAnswerResult(){
		locked = true;
		inputGrid.setVisibility(View.GONE);
		clearImage.setVisibility(View.GONE);
		hintImage.setVisibility(View.GONE);
		nextText.setVisibility(View.VISIBLE);
		if (questionIndex < 9) {
			
			AppUtils.playAudioAsset(this, "gameSounds", "right_answer.mp3");

			nextText.setText(R.string.next_quiz);
		} else {
			AppUtils.playAudioAsset(this, "gameSounds", "games_winer.mp3");

			DialogHelper.showConfirmDialog(this,
					R.drawable.ic_congratulation, R.drawable.bg_congratulation,
					R.string.finish_quiz_message);
			nextText.setText(R.string.new_game);
		}
	}

	private void setListeners() {
		nextText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks the ad helper to prepare an interstitial before moving to the next
				// question.
				adHelper.loadInterstitial();
				adHelper.loadInterstitial();
				// After question 9 the index reaches 10 and a fresh set of ten is drawn;
				// pickQuestions also sets the index to 0.
				questionIndex = questionIndex + 1;
				if (questionIndex >= 10) {
					// loop again
					questionIndex = 0;
					pickQuestions();
				}
				loadQuestion(questionIndex);
			}
		});
		questionImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The size check guards against taps before the data task has filled questions;
				// once solved, the picture plays no sound.
				if (questionIndex < questions.size() && !locked) {
					// The sound name plus '.mp3' is passed with the 'audiodata' asset folder.
					String mp3_file_name = questions.get(questionIndex)
							.getSound() + ".mp3";

					AppUtils.playAudioAsset(Quiz_activity.this,
							"audiodata", mp3_file_name);
				}
			}
		});
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		clearImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing reloads the same question, which empties the rows and rebuilds the
				// input grid with new random letters and a new shuffle.
				loadQuestion(questionIndex);
			}
		});
		hintImage.setOnClickListener(new View.OnClickListener()
        {
		    @Override
		    public void onClick(View v)
		    {
		    	// ignore repeated clicks within 2 seconds
		    	if (lastHintTime + 2000L > System.currentTimeMillis()) {
		    		// A tap inside the window still moves lastHintTime, so rapid taps keep
		    		// extending the quiet period; e.g. taps at t, t+1500 and t+3000 ms show only
		    		// the first hint.
		    		lastHintTime = System.currentTimeMillis();
		    	}
		    	else {
		    		lastHintTime = System.currentTimeMillis();
		    		
			        // The hint shows the full title in upper case as a centered toast.
			        String answer = questions.get(questionIndex).getTitle();
			        answer = answer.toUpperCase();

					AppUtils.showCenteredToast(Quiz_activity.this, answer);
			        
		    	}
			    
		    }
		});
		inputGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				TextView textViewInput = v
						.findViewById(R.id.grid_text);
				String strText = textViewInput.getText().toString();
				// Each input cell holds one char; a space marks a letter already moved into the
				// answer rows.
				Character charText = strText.charAt(0);

				if (charText.compareTo(' ') == 0) {
					return;
				}
				int posSpaceChar;
				if ((userAnswers[questionIndex].length() >= answer.length())
						&& (userAnswers[questionIndex].indexOf(' ') < 0)) {
					// answer is full: nothing more to fill in
					if (userAnswers[questionIndex].contentEquals(answer)) {
						AppUtils.logDebug("dung11 finish question: "
								+ questionIndex);
						return;
					} else if(userAnswers[questionIndex].length() == answer.length()){
						// this is wrong answer
						AppUtils.logDebug("dung11 failed question: "
								+ questionIndex);
						// A full but wrong fill plays a sound and places nothing; the player must
						// tap answer cells to free them first.
						AppUtils.playAudioAsset(Quiz_activity.this,
								"gameSounds",
								"wrong.mp3");
						return;
					}
				} else {
					// hide the current text
					textViewInput.setVisibility(View.INVISIBLE);
					// Marks this input cell as used in the adapter's word, so a second tap returns
					// early and a letter taken back from the answer can find it.
					String currentQuestionIput = inputAdapter.word;
					currentQuestionIput = AppUtils.replaceCharAt(currentQuestionIput, ' ', position);
					inputAdapter.setWord(currentQuestionIput);
					// the first space char in the answer is replaced by the input text
					posSpaceChar = answerPart1.indexOf(" ");
					// Letters go into the first empty cell of row one, then of row two; e.g. row '
					// @    ' takes its first letter at index 0, and gaps are skipped since only
					// spaces are searched.
					if (posSpaceChar >= 0) {
						answerPart1 = AppUtils.replaceCharAt(answerPart1, charText,
								posSpaceChar);
						answerAdapter1.setWord(answerPart1);
					} else {
						posSpaceChar = answerPart2.indexOf(" ");
						if (posSpaceChar >= 0) {
							answerPart2 = AppUtils.replaceCharAt(answerPart2, charText,
									posSpaceChar);
							answerAdapter2.setWord(answerPart2);
						}

					}

					// Trimming drops empty cells at the ends of each row, so this string is
					// shorter than answer while either row has an empty first or last cell.
					userAnswers[questionIndex] = answerPart1.trim()
							+ answerPart2.trim();
					AppUtils.logDebug("dung11 user_answers: "
							+ userAnswers[questionIndex]);
					AppUtils.logDebug("dung11 currentQuestion1: "
							+ answerPart1);
					AppUtils.logDebug("dung11 currentQuestion2: "
							+ answerPart2);
					AppUtils.logDebug("dung11 posSpaceChar: " + posSpaceChar);

					if (userAnswers[questionIndex].contentEquals(answer)) {
						AppUtils.logDebug("dung11 finish question: "
								+ questionIndex);
						showAnswerResult();
					} else if (userAnswers[questionIndex].length() == answer.length()){
						AppUtils.playAudioAsset(Quiz_activity.this,
								"gameSounds",
								"wrong_answer.mp3");
					}
				}

			}
		});
		answerGrid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Once solved, the answer rows no longer respond.
				if (locked)
					return;
				// get char from grid
				TextView textView = v.findViewById(R.id.grid_text);
				String strChar = textView.getText().toString();
				Character charUserSelected = strChar.charAt(0); 
				// a gap between words takes no letter
				if (charUserSelected.compareTo(blankChar) == 0)
					return;
				// replace the current char by empty space char (" ")
				answerPart1 = AppUtils.replaceCharAt(answerPart1, ' ',position);
				answerAdapter1.setWord(answerPart1);
				// Recomputed after freeing the cell; a tap on an already empty cell reads ' ',
				// which matches no input letter, so the loop below changes nothing.
				userAnswers[questionIndex] = answerPart1.trim()
						+ answerPart2.trim();
				// make the current input text visibile
				for (int posInput = 0; posInput < inputLetters.length(); posInput++) {
					Character charInput = inputLetters.charAt(posInput);
					Character charTextViewInput = inputAdapter.word.charAt(posInput);
					// The letter returns to the first input cell that originally held it and is
					// now used; with two used 'A's, the lower index is restored.
					if ((charInput.compareTo(charUserSelected) == 0)
							&& (charTextViewInput.compareTo(' ') == 0)) {
						String currentQuestionIput = inputAdapter.word;
						
						
						AppUtils.logDebug("dung22 posTextViewInput: " + posInput);
						// getGridChild gives the on-screen view for this position, or a new
						// adapter view when it is out of sight.
						TextView textViewInput = getGridChild(
								posInput, inputGrid).findViewById(R.id.grid_text);
						if (textViewInput.getVisibility() == View.INVISIBLE) {
							// 2nd: make the position in input grid string at
							// the posInput = strChar
							textViewInput.setVisibility(View.VISIBLE);
							String nextQuestionInput = AppUtils.replaceCharAt(
									currentQuestionIput, charUserSelected,
									posInput);
							inputAdapter.setWord(nextQuestionInput);
							// Only one input cell is restored per removed letter.
							break;
						}
					}
				}
				AppUtils.logDebug("dung22 user_answers: "
						+ userAnswers[questionIndex]);
				AppUtils.logDebug("dung22 currentQuestion1: " + answerPart1);
				AppUtils.logDebug("dung22 currentQuestion2: " + answerPart2);
			}
		});
		answerGrid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				if (locked)
					return;
				// get char from grid
				TextView textView = v.findViewById(R.id.grid_text);
				String strChar = textView.getText().toString();
				Character charUserSelected = strChar.charAt(0); 
				// a gap between words takes no letter
				if (charUserSelected.compareTo(blankChar) == 0)
					return;
				// replace the current char by empty space char (" ")
				answerPart2 = AppUtils.replaceCharAt(answerPart2, ' ',position);
				answerAdapter2.setWord(answerPart2);
				// Same flow as the first row, applied to answerPart2; here the loop leaves with
				// return since nothing follows it.
				userAnswers[questionIndex] = answerPart1.trim()
						+ answerPart2.trim();
				// make the current input text visibile
				for (int posInput = 0; posInput < inputLetters.length(); posInput++) {
					Character charInput = inputLetters.charAt(posInput);
					Character charTextViewInput = inputAdapter.word.charAt(posInput);
					if ((charInput.compareTo(charUserSelected) == 0)
							&& (charTextViewInput.compareTo(' ') == 0)) {
						String currentQuestionIput = inputAdapter.word;
						
						
						AppUtils.logDebug("dung22 posTextViewInput: " + posInput);
						TextView textViewInput = getGridChild(
								posInput, inputGrid).findViewById(R.id.grid_text);
						if (textViewInput.getVisibility() == View.INVISIBLE) {
							// 2nd: make the position in input grid string at
							// the posInput = strChar
							textViewInput.setVisibility(View.VISIBLE);
							String nextQuestionInput = AppUtils.replaceCharAt(
									currentQuestionIput, charUserSelected,
									posInput);
							inputAdapter.setWord(nextQuestionInput);
							return;
						}
					}
				}
			}
		});
	}

	/**
	 * Picks ten questions with different answers by drawing at random and rejecting repeats.
	 * AppSession.topicContents must hold at least ten distinct answers, or this loop never ends. It
	 * also resets all ten user answers.
	 */
	private void pickQuestions() {

		questionIndex = 0;
		boolean chooseOK = false;
		questions = new ArrayList<TopicContent>();
		int random_index = 0;
		for (int i = 0; i < 10; i++) {
			userAnswers[i] = "";
			chooseOK = false;
			// The size check keeps at most ten picks; each pass of the outer loop adds exactly
			// one.
			while ((questions.size() < 10) && !chooseOK) {
				random_index = AppUtils.randomInt(0,
						AppSession.topicContents.size() - 1);
				TopicContent question = AppSession.topicContents.get(random_index);

				// Counts earlier picks whose title differs; with i = 3 and one matching title,
				// checkExist is 2 and the draw repeats.
				int checkExist = 0;

				for (int j = 0; j < i; j++) {
					if (!questions.get(j).getTitle()
							.equals(question.getTitle())) {
						checkExist += 1;
					}
				}
				if ((i == 0) || (checkExist == i)) {
					questions.add(question);
					chooseOK = true;
				}
			}

		}
	}

	private void findViews() {
		topLayout = findViewById(R.id.top_button);
		answerGrid1 = findViewById(R.id.gridCurrentAnwer1);
		answerGrid2 = findViewById(R.id.gridCurrentAnwer2);
		inputGrid = findViewById(R.id.gridIput);
		progressBar = findViewById(R.id.progressBar);
		questionImage = findViewById(R.id.imgCurrentQuestion);
		clearImage = findViewById(R.id.imgClearText);
		hintImage = findViewById(R.id.imgHint);
		backImage = findViewById(R.id.imgBack);
		
		questionText = findViewById(R.id.textViewCurrentQuestion);
		nextText = findViewById(R.id.txtNextQuiz);
		
		
	}

	/**
	 * Returns one upper-case Latin letter, drawn uniformly, used to pad the input grid.
	 */
	private char randomLetter() {
		Random r = new Random();
		AppUtils.logDebug("RandomChar" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(r.nextInt("ABCDEFGHIJKLMNOPQRSTUVWXYZ".length())));
		return "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(r.nextInt("ABCDEFGHIJKLMNOPQRSTUVWXYZ".length()));
	}

	/**
	 * Resets per-question state and rebuilds all three grids for qIndex; questions must hold more
	 * than qIndex entries, which pickQuestions gives for 0 to 9.
	 */
	private void loadQuestion(int qIndex) {
		userAnswers[qIndex] = "";
		answer = "";
		answerPart1 = "";
		answerPart2 = "";
		inputLetters = "";
		locked = false;
		nextText.setVisibility(View.GONE);
		inputGrid.setVisibility(View.VISIBLE);
		clearImage.setVisibility(View.VISIBLE);
		hintImage.setVisibility(View.VISIBLE);
		
		// The icon string names a drawable in the app package; getIdentifier returns 0 when no
		// such drawable exists.
		int id = getResources().getIdentifier(
				questions.get(qIndex).getIcon(), "drawable",
				"com.video.kidvideo");
		questionImage.setImageResource(id);

		// Progress label, e.g. qIndex 2 shows '3/10'.
		questionText.setText((qIndex + 1) + "/" + 10);
		answer = questions.get(qIndex).getTitle();

		answer = answer.toUpperCase().trim();

		// Up to ten chars fit one row: 'POLAR BEAR' becomes answer 'POLAR@BEAR' and row '     @
		// ', with the second row hidden.
		if (answer.length() <= 10) {
			answer = answer.replace(' ', blankChar);
			for (int i = 0; i < answer.length(); i++) {
				if (Character.valueOf(answer.charAt(i)).compareTo(blankChar) == 0) {
					answerPart1 += blankChar;
				}
				else {
					answerPart1 += " ";
				}
				
			}
			answerPart2 = "";

			answerAdapter1 = new QuizAnswerAdapter(this, answerPart1);
			answerGrid1.setAdapter(answerAdapter1);

			answerGrid2.setVisibility(View.GONE);

		} else {
			// Longer titles split at the last space if it falls within the first ten chars,
			// otherwise at char 10; e.g. 'ELEPHANT SEAL' splits at 8 into 'ELEPHANT' and 'SEAL'.
			int posSpaceChar = answer.lastIndexOf(" ");
			if ((posSpaceChar != -1) && (posSpaceChar <= 10)) {
				answerPart1 = answer.substring(0, posSpaceChar).trim();
				answerPart2 = answer.substring(posSpaceChar).trim();
			} else {
				answerPart1 = answer.substring(0, 10).trim();
				answerPart2 = answer.substring(10).trim();
			}
			// The split space itself is trimmed away, so 'ELEPHANT SEAL' gives answer
			// 'ELEPHANTSEAL', the same form the click handlers build by joining the trimmed rows.
			answer = (answerPart1 + answerPart2).replace(' ', blankChar);

			// spaces become blank cells, letters become empty cells
			for (int i = 0; i < answerPart1.length(); i++) {
				if (Character.valueOf(answerPart1.charAt(i)).compareTo(' ') == 0) {
					answerPart1 = AppUtils.replaceCharAt(answerPart1, blankChar, i);
				}
				else {
					answerPart1 = AppUtils.replaceCharAt(answerPart1, ' ', i);
				}
				
			}
			
			for (int i = 0; i < answerPart2.length(); i++) {
				if (Character.valueOf(answerPart2.charAt(i)).compareTo(' ') == 0) {
					answerPart2 = AppUtils.replaceCharAt(answerPart2, blankChar, i);
				}
				else {
					answerPart2 = AppUtils.replaceCharAt(answerPart2, ' ', i);
				}
				
			}
			
			
			answerAdapter1 = new QuizAnswerAdapter(this, answerPart1);
			answerAdapter2 = new QuizAnswerAdapter(this, answerPart2);
			answerGrid1.setAdapter(answerAdapter1);
			answerGrid2.setAdapter(answerAdapter2);

			answerGrid2.setVisibility(View.VISIBLE);

		}

		// generate input letters
		inputLetters = answer.replace(blankChar.toString(), "");

		// Ten input cells for up to ten letters, twenty otherwise, with random letters filling the
		// rest; 'ELEPHANTSEAL' has 12 letters and gets 8 random ones.
		int totalCell = 0;
		if (inputLetters.length() > 10) {
			totalCell = 20;
		} else {
			totalCell = 10;
		}
		int numberRandom = totalCell - inputLetters.length();

		for (int i = 0; i < numberRandom; i++) {
			inputLetters += randomLetter();

		}

		AppUtils.logDebug("dung11 currentQuestion " + answer);
		AppUtils.logDebug("dung11 currentQuestion1 " + answerPart1);
		AppUtils.logDebug("dung11 currentQuestion2 " + answerPart2);
		// Shuffling mixes answer letters with padding, so cell order gives no clue.
		inputLetters = shuffleString(inputLetters);
		AppUtils.logDebug("dung11 currentQuestionIput " + inputLetters);
		inputAdapter = new QuizInputAdapter(this, inputLetters);
		inputGrid.setAdapter(inputAdapter);

		// grid config
		// numCol = 10 in MAX: two rows
		
		DisplayMetrics metrics = new DisplayMetrics();
		// Each cell is dimen40 wide with a spacing of one scaled pixel, and a left padding of half
		// the spare width centers a row.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		double mItemWidth = getResources().getDimensionPixelSize(
				R.dimen.dimen40);
		// only answer
		int mSizePx = (int) Math.floor(mItemWidth);
		int mSpacingPx = (int) Math.floor(1 * metrics.scaledDensity);
		int numberColumn = answerAdapter1.getCount();
		// E.g. 100 px cells, 2 px spacing and 8 columns give 800 + 14 = 814; on a 1080 px screen
		// slack is 266 and the padding 133.
		int contentWidth =  (mSizePx * numberColumn) + (mSpacingPx * (numberColumn - 1));
		int slack = metrics.widthPixels - contentWidth;
		answerGrid1.setPadding(slack / 2, 0, 0, 0);
		
		AppUtils.logDebug("dung33 metrics.scaledDensity " + metrics.scaledDensity);
		AppUtils.logDebug("dung33 metrics.widthPixels " + metrics.widthPixels);
		AppUtils.logDebug("dung33 numberColumn " + numberColumn);
		AppUtils.logDebug("dung33 mSpacingPx " + mSpacingPx);
		AppUtils.logDebug("dung33 contentWidth " + contentWidth);
		AppUtils.logDebug("dung33 mSizePx " + mSizePx);
		AppUtils.logDebug("dung33 slack " + slack);
		

		if (!answerPart2.isEmpty()) {
			numberColumn = answerAdapter2.getCount();
			slack = metrics.widthPixels
					- ((mSizePx * numberColumn) + (mSpacingPx * (numberColumn - 1)));

			answerGrid2.setPadding(slack / 2, 0, 0, 0);

		}

		// input grid
		contentWidth =  (mSizePx * 10) + (mSpacingPx * (10 - 1));
		
		// The input grid is centered as ten columns wide whether it has 10 or 20 cells; with the
		// sizes above, 1018 px gives padding 31.
		slack = metrics.widthPixels - contentWidth;
		inputGrid.setPadding(slack / 2, 0, 0, 0);

		AppUtils.logDebug("dung11 metrics.widthPixels " + metrics.widthPixels);
		AppUtils.logDebug("dung11 numberColumn " + 10);
		AppUtils.logDebug("dung11 mSpacingPx " + mSpacingPx);
		AppUtils.logDebug("dung11 contentWidth " + contentWidth);
		AppUtils.logDebug("dung11 mSizePx " + mSizePx);

		// remove bottom space
		int contentHeigth = (int) (Math.floor(getResources().getDimensionPixelSize(R.dimen.dimen250)));
		AppUtils.logDebug("dung44 contentHeigth " + contentHeigth);
		//adjust small plus more text
		contentHeigth += Math.floor(getResources().getDimensionPixelSize(R.dimen.dimen10)) + Math.floor(getResources().getDimensionPixelSize(R.dimen.dimen40));

		AppUtils.logDebug("dung44 contentHeigth " + contentHeigth);
		
		// A second answer row adds one more cell height.
		if (!answerPart2.isEmpty()) {
			contentHeigth += Math.floor(getResources().getDimensionPixelSize(R.dimen.dimen40));
		}
		AppUtils.logDebug("dung44 contentHeigth " + contentHeigth);
		// Input rows count as count / 10 + 1, i.e. 2 for ten cells and 3 for twenty, each dimen40
		// tall, plus dimen60.
		int additionBottomSpace = (int) (Math.floor(getResources().getDimensionPixelSize(R.dimen.dimen60)) + (Math.floor(getResources().getDimensionPixelSize(R.dimen.dimen40)) * ((inputAdapter.getCount() / 10) + 1)));
		contentHeigth += additionBottomSpace; 
		int additionTopSpace = (int) (Math.floor(getResources().getDimensionPixelSize(R.dimen.dimen44)) + Math.floor(getResources().getDimensionPixelSize(R.dimen.dimen5)) + Math.floor(getResources().getDimensionPixelSize(R.dimen.dimen2)));
		// The height left after the content and twice the top allowance is halved and used as the
		// top padding of topLayout, moving the board toward the vertical center.
		int slackHeigth = (metrics.heightPixels - contentHeigth) - (additionTopSpace * 2);
		topLayout.setPadding(0, slackHeigth / 2, 0, 0);
		
		AppUtils.logDebug("dung44 metrics.heightPixels " + metrics.heightPixels);
		AppUtils.logDebug("dung44 contentHeigth " + contentHeigth);
		AppUtils.logDebug("dung44 slack " + slackHeigth);

	}

	
	/**
	 * Splits the string into one-char strings, shuffles them in the array-backed list, and joins
	 * them; length and letter counts stay the same.
	 */
	public static String shuffleString(String input) {
		String result = "";
		List<String> letters = Arrays.asList(input.split(""));
		Collections.shuffle(letters);
		Iterator<String> it = letters.iterator();
		while (it.hasNext()) {
			result = result + it.next();
		}
		return result;
	}

	/**
	 * Positions from the first visible one to the last child map to the grid's child at x minus
	 * offset; any other position gets a new view built by the adapter, not attached to the grid.
	 */
	public View getGridChild(int x, GridView gridView) {

		final int offset = gridView.getFirstVisiblePosition();

		final int last = gridView.getChildCount() + offset - 1;
		return x > last || x < offset ? gridView.getAdapter().getView(x, null,
				gridView) /* Didn't find on screen */
		: gridView.getChildAt(x - offset);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Each back exit raises the interstitial counter kept in PrefsManager.
		PrefsManager.getInstance().incrementInterstitialFrameCounter();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Kept for the menu handlers, which need a Context.
		context = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz);

		// anti hack: quit when the package name does not match
		try {
			String packagename = getApplicationContext().getPackageName();
			// Compares the package name with a constant passed through decodeBase64 and ends the
			// process when they differ; any exception during the check is ignored.
			if (!packagename.equals(AppUtils.decodeBase64("Y29tLnZpZGVvLmtpZHZpZGVv"))) {
				AppUtils.logDebug(" @@@@ anti hack: wrong when check package Name");
				super.finish();
				System.exit(0);
				System.gc();
			}
		} catch (Exception e) {
		}
		// Views must be found before setListeners attaches handlers to them.
		findViews();
		setListeners();

		// The first question is loaded only after the data task finishes, because it needs
		// AppSession.topicContents.
		new LoadDataTask().execute();
		
		
		// advertisement
		
		RelativeLayout bannerContainer = findViewById(R.id.banner_container);
		// Created here so onResume, which runs after onCreate, and the next-question handler can
		// use it.
		adHelper = new AdManager(this);
		adHelper.showBanner(bannerContainer);
		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.shareButton: {
			DialogHelper.shareApp(context);
			return true;
		}
		case R.id.rateButton: {
			DialogHelper.openPlayStorePage(context);
			return true;
		}
		case R.id.moreAppButton: {
			DialogHelper.openMoreApps(context);
			return true;
		}

		// The home button goes through onBackPressed, so it also raises the interstitial counter.
		case android.R.id.home:
			onBackPressed();
			return super.onOptionsItemSelected(item);
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Reuses AppSession.topicContents when it already holds entries; only a null or empty list
	 * makes the background step query the database.
	 */
	private class LoadDataTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			long startTime = System.currentTimeMillis();
			if ((AppSession.topicContents == null) || (AppSession.topicContents.size() == 0)) {
				DatabaseHelper db = new DatabaseHelper(getApplicationContext());
				AppSession.topicContents = db.getTopicContents(); 
			}
			
			long duration = System.currentTimeMillis() - startTime;
			AppUtils.logDebug(" === duration getDB " + duration);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// pickQuestions needs the loaded list and loadQuestion needs the picked questions, so
			// they run in this order once loading is done.
			runOnUiThread(new Runnable() {
				public void run() {
					pickQuestions();
					loadQuestion(questionIndex);
				}
			});
			progressBar.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Shows the spinner while loading; onPostExecute hides it.
			progressBar.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Prepares an interstitial each time the screen comes back to the foreground.
		adHelper.loadInterstitial();
	}
	

}
