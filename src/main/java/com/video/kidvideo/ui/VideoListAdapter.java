/*
 * Builds rows for a video list from string maps holding "title" and "thumb_url", plus a videoUrls
 * array whose entry at each position decides whether a play-button mark is shown. Thumbnails are
 * fetched with Picasso at a size computed once from the display width. Each row's info block stays
 * hidden until the fetch succeeds or the fallback path runs. Any exception while a row is bound is
 * printed, and the row is returned as far as it was filled.
 */
package com.video.kidvideo.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.video.kidvideo.R;
import com.video.kidvideo.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> entries;
	private LayoutInflater inflater = null;
	/**
	 * Read by row position, in step with entries; the array itself may be null.
	 */
	private String[] videoUrls = null;
	
	int thumbWidth;
	int thumbHeight;
	
	public VideoListAdapter(Activity activity, ArrayList<HashMap<String, String>> entries, String[] videoUrls) {
		this.activity = activity;
		this.entries = entries;
		this.videoUrls = videoUrls;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		int scr_width = (Resources.getSystem().getDisplayMetrics().widthPixels / 10) * 4;
		// A 1080-pixel display gives 432 wide and 432 * 9/16 = 243 high, a 16:9 box.
		int scr_height = scr_width * 9/16;
		thumbWidth = scr_width;
		thumbHeight = scr_height;
		
		AppUtils.logDebug("scr_width " + scr_width);
		AppUtils.logDebug("scr_height " + scr_height);
	}
	
	public void refresh() {
	
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the map; the entry is read from the list passed to the
		// constructor.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is not used, so no view state
		// carries over between positions.
		View row = inflater.inflate(R.layout.video_list_row, null);
		
		final RelativeLayout contentLayout = row.findViewById(R.id.video_info_row_layout);
		
		final ImageView iv_tickMark = row.findViewById(R.id.tick);
		final TextView tv_title = row.findViewById(R.id.title);
		final ImageView iv_thumb = row.findViewById(R.id.list_image);

		HashMap<String, String> video = entries.get(position);
		
		try {
			// A missing title turns the text red and leaves the title empty.
			if(video.get("title") == null) {
				tv_title.setTextColor(Color.RED);
				iv_tickMark.setVisibility(View.GONE);
			}
			
			try {
				// Row n uses videoUrls[n], its own played flag.
				if(videoUrls == null || videoUrls[position] == null || videoUrls[position].trim().isEmpty()) {
					// Example: a null array, a null entry or a blank string such as "  " each show
					// the play_button image; any non-blank string hides the mark.
					iv_tickMark.setVisibility(View.VISIBLE);
					iv_tickMark.setImageResource(R.drawable.play_button);
				} else {
					iv_tickMark.setVisibility(View.GONE);
				}
			} catch(Exception e) {
				// An index past the end of videoUrls throws ArrayIndexOutOfBoundsException, which
				// is caught here so the title and thumbnail are still bound.
				e.printStackTrace();
			}
			
			tv_title.setText(video.get("title"));
			contentLayout.setVisibility(View.GONE);
			
			String thumbUrl = video.get("thumb_url");
			
			RequestCreator rq = Picasso.get().load(thumbUrl);
			rq.resize(thumbWidth, thumbHeight);

			rq.into(iv_thumb, new Callback() {
				@Override
				public void onSuccess() {
					contentLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onError(Exception err) {
					// The fallback loads a fixed address at the same size, with no_video as the
					// final error image, and the info block is shown without waiting for it.
					RequestCreator rq = Picasso.get().load("https://media.example/thumb/404error.jpg");
					rq.resize(thumbWidth, thumbHeight);
					rq.error(R.drawable.no_video);
					rq.into(iv_thumb);
					contentLayout.setVisibility(View.VISIBLE);
				}
			});
			
		} catch (Exception e) {
			// Catches failures from the outer block, such as Picasso rejecting an empty thumb_url,
			// so getView still returns the row.
			e.printStackTrace();
		}
		
		return row;
	}
}
