/*
 * Lists entries given as string maps, each row showing the map's "title" text and an image that
 * Picasso loads from its "thumb_url" value. getItem returns the position itself rather than the
 * map, so the entry is read from the list passed to the constructor.
 */
package com.video.kidvideo.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.video.kidvideo.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreAppsAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<HashMap<String, String>> entries;
	private LayoutInflater inflater = null;

	public MoreAppsAdapter(Activity activity, ArrayList<HashMap<String, String>> entries) {
		this.activity = activity;
		this.entries = entries;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A row is inflated only when there is no view to recycle; the title and image are set on
		// every call, so a reused row shows the new entry.
		if (convertView == null) {
			row = inflater.inflate(R.layout.more_app_row, null);
		}
		TextView tv_title = row.findViewById(R.id.title);
		ImageView iv_thumb = row.findViewById(R.id.list_image);

		HashMap<String, String> app = entries.get(position);

		// Setting all values in listview
		tv_title.setText(app.get("title"));
		// Picasso loads the image asynchronously and sets it into iv_thumb when ready; a later
		// request into the same ImageView replaces the earlier one for that view.
		Picasso.get().load(app.get("thumb_url")).into(iv_thumb);
		return row;
	}
}
