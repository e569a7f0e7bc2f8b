/*
 * Lets the user pick an interface language from a grid of language codes with their flags. A tap
 * stores the chosen code in Languages.currentLanguage, applies it through AppUtils.setLanguage,
 * adds one to the interstitial frame counter and closes the screen. At start it compares the
 * running package name with a value decoded from a Base64 constant and ends the process if they
 * differ. Rate, share and more-apps menu items go to DialogHelper, and the home button behaves
 * like back.
 */
package com.video.kidvideo.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.video.kidvideo.R;
import com.video.kidvideo.util.AppUtils;
import com.video.kidvideo.util.DialogHelper;
import com.video.kidvideo.util.Languages;
import com.video.kidvideo.util.PrefsManager;

public class Choose_language_activity extends Activity {

	GridView gridView;
	ChooseLanguageAdapter adapter;
	
	Context context;
	
	public void onBackPressed() {
		super.onBackPressed();
		// Leaving by back adds to the interstitial counter just as picking a language does, so
		// both ways out are counted alike.
		PrefsManager.getInstance().incrementInterstitialFrameCounter();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_language_layout);
		
		ActionBar mActionBar = getActionBar();
		mActionBar.setHomeButtonEnabled(true);
		
		//Check anti hack
		try {
			String currentPkgName = this.getApplicationContext().getPackageName();
			String cleanPkgName = "Y29tLnZpZGVvLmtpZHZpZGVv";		
			String truePkgName = AppUtils.decodeBase64(cleanPkgName);
			
			// On a mismatch the activity and the whole process end; any exception thrown while
			// decoding or comparing is swallowed, and the screen then opens normally.
			if (!currentPkgName.equals(truePkgName)) {
				AppUtils.logDebug(" "+"@@@@ anti hack: wrong when check package Name");
				super.finish();
				System.exit(0);
				System.gc();
			}	
		} catch (Exception e) {
		}			
				
		// The code and flag arrays are passed side by side, so grid position n maps to
		// LANGUAGE_CODES[n] in the click handler; both arrays must keep the same length and order.
		adapter = new ChooseLanguageAdapter(this, Languages.LANGUAGE_CODES, Languages.FLAG_DRAWABLES);
		gridView = findViewById(R.id.grid_view);
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String language = Languages.currentLanguage = Languages.LANGUAGE_CODES[position];
				AppUtils.setLanguage(Choose_language_activity.this, language);
				PrefsManager.getInstance().incrementInterstitialFrameCounter();
				Choose_language_activity.this.finish();
			}
		});
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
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
			// The home button first runs onBackPressed, which finishes the screen and bumps the
			// counter, then falls through to the default handling.
			return super.onOptionsItemSelected(item);
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}
}
