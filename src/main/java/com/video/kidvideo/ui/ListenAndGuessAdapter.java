/*
 * Binds TopicContent items to image buttons for a guessing round, finding each item's icon among
 * the app's drawables by name. Three values set in the constructor drive every row: whether
 * results are shown, the index of the correct item and the index the player picked. Before
 * results, only the picked row gets a tick. In result mode the picked row gets a green or red
 * tick, and each button background is green for the correct index and cyan for the rest.
 */
package com.video.kidvideo.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.video.kidvideo.R;
import com.video.kidvideo.model.TopicContent;

import java.util.ArrayList;

public class ListenAndGuessAdapter extends BaseAdapter {

	Activity activity;
	ArrayList<TopicContent> items;
	boolean showTicks = false;
	int correctIndex = 0;
	/**
	 * -1 matches no position, so no tick is drawn until a choice is given.
	 */
	int chosenIndex = -1;
	
	public ListenAndGuessAdapter(Activity activity, ArrayList<TopicContent> items, int correctIndex, int chosenIndex, boolean showTicks) {
		this.activity = activity;
		this.correctIndex = correctIndex;
		this.showTicks = showTicks;
		this.chosenIndex = chosenIndex;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListenAndGuessViewHolder holder = null;
		
		// A newly inflated row stores its two image views in a holder set as the view's tag, so
		// recycled rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.listen_and_guess_row, null);
			holder = new ListenAndGuessViewHolder();
			holder.buttonView = convertView.findViewById(R.id.button_selection);
			holder.tickView = convertView.findViewById(R.id.tick);
			convertView.setTag(holder);
		} else {
			holder = (ListenAndGuessViewHolder) convertView.getTag();
		}

		TopicContent item = items.get(position);
		
		// The tick is hidden first because a recycled row may still show the tick of another
		// position; only the branches below make it visible again.
		holder.tickView.setVisibility(View.GONE);
		
		// getIdentifier looks up a drawable named exactly as item.getIcon() in the given package
		// and returns 0 when none exists.
		int id = activity.getResources().getIdentifier(item.getIcon(), "drawable", "com.video.kidvideo");
		holder.buttonView.setImageResource(id);
		
		if(showTicks){ //showing result
			if(position == chosenIndex) {
				holder.tickView.setVisibility(View.VISIBLE);
				// Example: chosenIndex 2 and correctIndex 0 put a red mark on row 2, while row 0
				// gets the green background below.
				if(chosenIndex != correctIndex) { //wrong choice
					holder.tickView.setImageResource(R.drawable.red_stick);
				} else { //right choice
					holder.tickView.setImageResource(R.drawable.green_tick);
				}
			}
			
			// Both branches set a background, so in result mode a recycled row cannot keep the
			// colour of its earlier position.
			if(position == correctIndex) {
				holder.buttonView.setBackgroundResource(R.drawable.button_green);
			} else {
				holder.buttonView.setBackgroundResource(R.drawable.button_cyan);
			}
		} else { //start playing
			// Before the result, the chosen answer is marked with a black tick, and the button
			// backgrounds stay unchanged.
			if(position == chosenIndex) {
				holder.tickView.setVisibility(View.VISIBLE);
				holder.tickView.setImageResource(R.drawable.black_tick);
			}
		}
		
		
		return convertView;
	}

	/**
	 * Inner class holding a row's views; one is created only when a row is inflated.
	 */
	public class ListenAndGuessViewHolder {
		ImageView tickView;
		ImageView buttonView;
	}
}
