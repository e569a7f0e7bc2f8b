package com.video.kidvideo.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

public class Look_and_choose_activity extends Activity {
	// DATA view
	Context context;
	LookAndChooseAdapter adapter;
	GridView gridView;
	ImageView questionImage;
	ImageView nextButton, backButton;
	TextView questionText;
	// LOAD DATA Thread
	private ProgressBar progressBar;
	private AdManager adHelper;

	// DATA Mode:
	ArrayList<TopicContent> selectedCards = new ArrayList<TopicContent>();
	ArrayList<TopicContent> questionCards = new ArrayList<TopicContent>();
	// tat ca deu la gia tri can thiet
	int questionCount = 16;
	int optionsPerQuestion = 4;
	/**
	 * These arrays are sized from questionCount when the field is initialised, so changing
	 * questionCount later does not resize them.
	 */
	int correctAnswers[] = new int[questionCount];
	// luu lai cac gia tri da chon de khong bi trung
	int pickedIndices[] = new int[questionCount];
	// dap an cua nguoi choi cho moi cau hoi
	int userAnswers[] = new int[questionCount];
	// cau hoi hien tai
	int currentIndex = 0;
	// ket thuc chua
	boolean finished = false;

	// Setting Listeners
	private void setListeners() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Once finished, taps on options are ignored and the grid is only for review.
					if (finished == false) {
						recordAnswer(position);
						// next
						currentIndex++;
						// After the last answer currentIndex equals questionCount. The result
						// dialog is shown instead of calling showQuestion with that index.
						if (currentIndex >= questionCount) {
							// tat ca cau hoi da xong hien thi ket qua - > thoat
							// choi
							showResultDialog();
						} else {
							showQuestion(currentIndex);
						}
						adHelper.showInterstitial();
					}
				} catch (Exception e) {
				}
			}
		});
		// Next wraps from the last question to the first, and back wraps the other way.
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentIndex++;
				if (currentIndex >= questionCount) {
					currentIndex = 0;
				}
				showQuestion(currentIndex);
				adHelper.showInterstitial();
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentIndex--;
				if (currentIndex < 0) {
					currentIndex = questionCount - 1;
				}
				showQuestion(currentIndex);
				adHelper.showInterstitial();
			}
		});
	}

	// Neu tat ca cac cau da xong. Hien thi ket qua
	private void showResultDialog() {
		adHelper.loadInterstitial();
		int totalRight = 0;
		// Set first so grid taps stop and showQuestion shows the navigation buttons during review.
		finished = true;
		for (int i = 0; i < userAnswers.length; i++) {
			if (userAnswers[i] == correctAnswers[i]) {
				totalRight++;
			}
		}
		// For example, 12 right out of 16 appends "12/16" to the message.
		String message = getString(R.string.finish_question_message)
				+ totalRight + "/" + userAnswers.length;

		AlertDialog.Builder builder = new AlertDialog.Builder(
				Look_and_choose_activity.this);
		builder.create();

		builder.setTitle(R.string.finish_question_tittle);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.review_answer,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Review keeps userAnswers and finished, so the adapter can show the
						// player's choices.
						showFirstQuestion();
					}
				});
		builder.setNegativeButton(R.string.new_game, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				resetGame();
				PrefsManager.getInstance().incrementInterstitialFrameCounter();
			}
		});
		DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// every key is consumed, so the dialog can only be closed by its buttons
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					return true;
				} else {
					return true;
				}
			}
		};
		// Not cancelable, and the key listener consumes every key, so only the two buttons close
		// the dialog.
		builder.setOnKeyListener(onKeyListener).setCancelable(false);
		builder.show();
	}

	private void resetGame() {
		// reset GUI
		finished = false;
		currentIndex = 0;

		// DATA Mode:
		selectedCards = new ArrayList<TopicContent>();
		// selectedCards must start empty because generateQuestions appends. Question i is read at
		// offset optionsPerQuestion * i, so leftover cards would shift every block.
		questionCards = new ArrayList<TopicContent>();
		for (int i = 0; i < userAnswers.length; i++) {
			// -1 marks an unanswered question. It never equals a correct answer, which is always 0
			// to optionsPerQuestion - 1.
			userAnswers[i] = -1;
		}
		// start
		generateQuestions();
		showQuestion(currentIndex);
	}

	// tao cac options cho cau hoi boi 1 mang goc chua tat ca da questions Co
	// dap an Tạo bằng hàm khác
	// Tool: opFrom chua day du questions
	// Tool: ( opFrom, selectedCards, category, 4)
	// check trung lap
	private void fillOptions(ArrayList<TopicContent> opFrom,
			ArrayList<TopicContent> opTo, String category, int numberOfOptions) {
		// Appends numberOfOptions - 1 cards of the same category after the card already at the end
		// of opTo. No card in one question may repeat an id. endIndexOfSelectedCards - 1 is that
		// first card. For example, with the card at index 4, the second extra card (i = 2) is
		// compared with indices 4 and 5.
		int endIndexOfSelectedCards = opTo.size();
		// so sanh neu khong bang nhau la moi moi
		int opToSize = opTo.size();
		ArrayList<TopicContent> filteredList = AppSession.filterByKey(opFrom,
				category);
		// insert
		for (int i = 1; i < numberOfOptions; i++) {
			int questionIndex = -1;
			// Keeps drawing until one card is added. The category must therefore hold at least
			// numberOfOptions distinct ids, or this loop keeps drawing.
			while (opToSize == opTo.size()) {
				questionIndex = AppUtils.randomInt(0,
						filteredList.size() - 1);
				// neu khong giong voi cac gia tri phia truoc moi add vao
				int countUnique = endIndexOfSelectedCards - 1;
				// trung voi index truoc thi bai
				for (int j = endIndexOfSelectedCards - 1; j < endIndexOfSelectedCards
						+ i - 1; j++) {
					// neu k bang voi index den j thi la moi
					if (!filteredList.get(questionIndex).getTitle()
							.equals(opTo.get(j).getTitle())) {
						// them `uniqueid
						countUnique++;
					}
				}
				// all is uniqueIndex -> add
				// +len -1 tong so gia so phia truocs
				if (countUnique == endIndexOfSelectedCards + i - 1) {
					opTo.add(filteredList.get(questionIndex));
				}
			}// end while
			opToSize = opTo.size();
		}
	}

	/**
	 * Picks questionCount distinct indices from AppSession.topicContents. That list must hold at least
	 * questionCount entries, otherwise the redraw loop never ends.
	 */
	private void generateQuestions() {
		// correct answers (random from 0 to optionsPerQuestion-1)
		for (int i = 0; i < correctAnswers.length; i++) {
			correctAnswers[i] = AppUtils.randomInt(0,
					optionsPerQuestion - 1);
			pickedIndices[i] = -1;
			// Random choice so khong trung voi cac gia tri phia truoc
			boolean isReRandom = true;
			int questionRandomIndex = 0;
			while (isReRandom) {
				questionRandomIndex = AppUtils.randomInt(0,
						AppSession.topicContents.size() - 1);
				// The first question has no earlier picks to compare with.
				if (i == 0) {
					break;
				}
				// neu gia tri saugkhong trung voi cac gia tri phia truoc lay ra
				// cho 1 card
				for (int j = 0; j < i; j++) {
					// A match breaks out to redraw. Reaching j == i - 1 without a match means the
					// index is new and ends the loop.
					if (questionRandomIndex == pickedIndices[j]) {
						break;
					} else if (j == i - 1) {
						isReRandom = false;
					}
				}
			}
			pickedIndices[i] = questionRandomIndex;
			// array gop 4 array cua topic
			TopicContent selectedQuestion = AppSession.topicContents
					.get(questionRandomIndex);
			// The drawn card goes first in its block of optionsPerQuestion cards, and fillOptions
			// adds the distractors after it. It is then swapped to offset correctAnswers[i]. For
			// example, with i = 2 and answer 3, index 8 swaps with index 11.
			selectedCards.add(selectedQuestion);
			// 4 options -> them 4 options khac ngau nhien (dang thu tu)
			fillOptions(AppSession.topicContents, selectedCards,
					selectedQuestion.getKey(), optionsPerQuestion);
			// chon ra 1 phan tu va gan no ve vi tri correct answer
			// selectedCards -> problemCard
			if (correctAnswers[i] != 0) {
				// chon phan tu
				TopicContent card = selectedCards.get(optionsPerQuestion * i);
				// dang la correct
				TopicContent card2 = selectedCards.get(optionsPerQuestion * i
						+ correctAnswers[i]);
				// phan tu dua ve vi tri cua chu
				selectedCards.set(optionsPerQuestion * i + correctAnswers[i],
						card);
				// chu dang o vi tri random thi dua tam qua de bien card
				selectedCards.set(optionsPerQuestion * i, card2);
			}
		}// for
	}

	// start with the first
	private void showFirstQuestion() {
		currentIndex = 0;
		showQuestion(currentIndex);
	}

	// parameter => index in this problem card
	private void showQuestion(int index) {
		// show 4 options of current question
		questionCards = AppSession.getPageItems(selectedCards,
				optionsPerQuestion, index);
		adapter = new LookAndChooseAdapter(Look_and_choose_activity.this,
				questionCards, correctAnswers[index], userAnswers[index],
				finished);
		gridView.setAdapter(adapter);
		// update image
		TopicContent answer = questionCards.get(correctAnswers[index]);
		int id = getResources().getIdentifier(answer.getIcon(), "drawable",
				"com.video.kidvideo");
		questionImage.setImageResource(id);
		String questionStatus = getString(R.string.current_question);
		questionText.setText(questionStatus + (index + 1) + "/"
				+ questionCount);

		if (finished == true) {
			backButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		} else {
			backButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
		}

		// This overrides the visibility set above: back is hidden on the first question and next
		// on the last.
		if (index == 0) {
			backButton.setVisibility(View.INVISIBLE);
		} else if (index == questionCount - 1) {
			nextButton.setVisibility(View.INVISIBLE);
		}
	}

	private void recordAnswer(int index) {
		// Stores the tapped grid position for the current question, which is compared with
		// correctAnswers.
		userAnswers[currentIndex] = index;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		PrefsManager.getInstance().incrementInterstitialFrameCounter();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look_and_choose);
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		// Get title from intent
		Intent intent = getIntent();
		String title = intent.getStringExtra("KEY_ACTIVITY_TITLE");
		setTitle(title);
		try {
			// Compares the package name with a decoded constant and ends the process on mismatch.
			// Any exception is swallowed.
			if (!getApplicationContext().getPackageName().equals(
					AppUtils.decodeBase64("Y29tLnZpZGVvLmtpZHZpZGVv"))) {
				AppUtils.logDebug(" @@@@ anti hack: wrong when check package Name");
				super.finish();
				System.exit(0);
				System.gc();
			}
		} catch (Exception e) {
		}
		gridView = findViewById(R.id.grid_view);
		progressBar = findViewById(R.id.progressBar);
		questionImage = findViewById(R.id.question_image);
		nextButton = findViewById(R.id.btnNext);
		backButton = findViewById(R.id.btnBack);
		questionText = findViewById(R.id.current_question_text);
		new LoadDataTask().execute();
		// set listeners
		setListeners();
		RelativeLayout bannerLayout = findViewById(R.id.banner_container);
		// Created after the listeners are set. The listeners only use it when the user taps.
		adHelper = new AdManager(this);
		adHelper.showBanner(bannerLayout);
	}// end onCreate

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.onBackPressed();
			return super.onOptionsItemSelected(item);
		case R.id.moreAppButton:
			DialogHelper.openMoreApps(context);
			return true;
		case R.id.rateButton:
			DialogHelper.openPlayStorePage(context);
			return true;
		case R.id.shareButton:
			DialogHelper.shareApp(context);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private class LoadDataTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			long start = System.currentTimeMillis();
			// Questions are loaded once into AppSession and reused by later screens.
			if (AppSession.topicContents == null
					|| AppSession.topicContents.size() == 0) {
				DatabaseHelper db = new DatabaseHelper(getApplicationContext());
				AppSession.topicContents = db.getTopicContents();
			}
			AppUtils.logDebug(" === duration getDB "
					+ (System.currentTimeMillis() - start));
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// onPostExecute already runs on the UI thread, so runOnUiThread runs resetGame
			// immediately.
			runOnUiThread(new Runnable() {
				public void run() {
					resetGame();
				}
			});

			progressBar.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		adHelper.loadInterstitial();
	}
}
