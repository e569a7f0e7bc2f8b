package com.video.kidvideo.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.video.kidvideo.R;
import com.video.kidvideo.util.Languages;

/**
 * Grid of language flags; the item whose name equals Languages.currentLanguage gets a cyan
 * background.
 */
public class ChooseLanguageAdapter extends BaseAdapter {
	Activity activity;
	String[] languages;
	int[] flags;
	/**
	 * The inflater of the activity that built this adapter.
	 */
	private LayoutInflater inflater=null;
	
	public ChooseLanguageAdapter(Activity activity, String[] languages, int[] flags) {
		this.activity = activity;
		// languages and flags are indexed together, so flags must be at least as long as
		// languages.
		this.languages = languages;
		this.flags = flags;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return languages.length;
	}

	@Override
	public Object getItem(int position) {
		return languages[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View grid;
        if(convertView == null) {
        	grid = inflater.inflate(R.layout.choose_language_row, null);
        } else {
            grid = convertView;
        }
        
        ImageView imageView = grid.findViewById(R.id.grid_image);
        imageView.setImageResource(flags[position]);
        
        // A recycled row may hold the cyan background of an earlier selected position, so the
        // other rows clear it.
        if(languages[position].equals(Languages.currentLanguage)) {
        	imageView.setBackgroundResource(R.drawable.button_cyan);
        } else {
        	imageView.setBackgroundResource(0);
        }
        return grid;
	}
}
