/*
 * Binds TopicContent items to rows that show each item's title as text alongside an image button.
 * The constructor fixes result mode, the correct index and the picked index, and getView reads
 * them for every row. Before results, only the picked row shows a black tick. In result mode the
 * picked row shows a green tick when it matches the correct index and a red mark otherwise, and
 * each button image is green for the correct row and cyan for the rest.
 */
package com.video.kidvideo.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.kidvideo.R;
import com.video.kidvideo.model.TopicContent;

import java.util.ArrayList;

public class LookAndChooseAdapter extends BaseAdapter {

	Activity activity;
	ArrayList<TopicContent> items;
	boolean showTicks = false;
	int correctIndex = 0;
	int chosenIndex = -1;

	/**
	 * correctIndex defaults to 0, so in result mode the first row counts as right unless the caller
	 * passes another index.
	 */
	public LookAndChooseAdapter(Activity activity, ArrayList<TopicContent> items, int correctIndex, int chosenIndex, boolean showTicks) {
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
		LookAndChooseViewHolder holder = null;
		
		// Views are looked up once, when a row is inflated, and kept in a holder on the view's tag
		// for later reuse.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.look_and_choose_row, null);
			holder = new LookAndChooseViewHolder();
			holder.buttonView = convertView.findViewById(R.id.button_selection);
			holder.tickView = convertView.findViewById(R.id.tick);
			holder.label = convertView.findViewById(R.id.grid_text);
			convertView.setTag(holder);
		} else {
			holder = (LookAndChooseViewHolder) convertView.getTag();
		}

		TopicContent item = items.get(position);
		
		// Reset on every bind because a recycled row may carry the tick of its earlier position.
		holder.tickView.setVisibility(View.GONE);
		
		holder.label.setText(item.getTitle());
		
		if(showTicks){ //showing result
			if(position == chosenIndex) {
				holder.tickView.setVisibility(View.VISIBLE);
				// Example: chosenIndex 1 with correctIndex 1 draws a green tick on row 1, and row
				// 1 also gets the green button.
				if(chosenIndex != correctIndex) { //wrong choice
					holder.tickView.setImageResource(R.drawable.red_stick);
				} else { //right choice
					holder.tickView.setImageResource(R.drawable.green_tick);
				}
			}
			
			// Here the colour is set as the button's image, not its background; both branches set
			// it, so in result mode a recycled row loses its earlier colour.
			if(position == correctIndex) {
				holder.buttonView.setImageResource(R.drawable.button_green);
			} else {
				holder.buttonView.setImageResource(R.drawable.button_cyan);
			}
		} else { //start playing
			if(position == chosenIndex) {
				holder.tickView.setVisibility(View.VISIBLE);
				holder.tickView.setImageResource(R.drawable.black_tick);
			}
		}

		return convertView;
	}

	/**
	 * Inner class holding the label, tick and button views of one row.
	 */
	public class LookAndChooseViewHolder {
		TextView label;
		ImageView tickView;
		ImageView buttonView;
	}
}
