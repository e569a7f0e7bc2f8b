/*
 * Shows each character of a word in its own grid cell, with no masking. setWord replaces the word
 * and calls notifyDataSetChanged, so attached grids redraw with the new count and letters.
 */
package com.video.kidvideo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.video.kidvideo.R;

public class QuizInputAdapter extends BaseAdapter {
	String word;
	private LayoutInflater inflater = null;

	public void setWord(String word) {
		this.word = word;
		notifyDataSetChanged();
	}

	public QuizInputAdapter(Context context, String word) {
		this.word = word;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// An empty word gives zero cells; a null word throws NullPointerException.
		return word.length();
	}

	@Override
	public Object getItem(int position) {
		return word.charAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		if (row == null) {
			row = inflater.inflate(R.layout.quiz_row_input, null);
		}

		TextView tv = row.findViewById(R.id.grid_text);

		// Concatenating with "" turns the char into a one-letter String for setText; a recycled
		// cell's old letter is overwritten on every call.
		tv.setText("" + this.word.charAt(position));
		return row;
	}
}
