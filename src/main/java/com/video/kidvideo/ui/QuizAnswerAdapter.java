/*
 * Shows a word one character per cell and hides the text of cells whose character is the mask '@'.
 * setWord swaps the word and calls notifyDataSetChanged, so the attached grid rebuilds with the
 * new length and letters.
 */
package com.video.kidvideo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.video.kidvideo.R;

public class QuizAnswerAdapter extends BaseAdapter {
	String word;
	/**
	 * Characters equal to this mask count as unrevealed, and their cells show no text.
	 */
	final Character maskChar = '@';

	private LayoutInflater inflater = null;

	public void setWord(String word) {
		this.word = word;
		notifyDataSetChanged();
	}

	public QuizAnswerAdapter(Context context, String word) {
		this.word = word;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// There is one cell per character, masked ones included; a null word throws
		// NullPointerException here.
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
			row = inflater.inflate(R.layout.quiz_row_answer, null);
		}

		TextView tv_answer = row.findViewById(R.id.grid_text);
		Character letter = this.word.charAt(position);
		tv_answer.setText(letter.toString());
		
		// A reused cell that once held '@' is shown again for a letter.
		if(letter.compareTo(maskChar) == 0) {
			// Example: the word "c@t" gives three cells, and the text view of the middle one is
			// GONE.
			tv_answer.setVisibility(View.GONE);
		} else {
			tv_answer.setVisibility(View.VISIBLE);
		}
		return row;
	}
}
