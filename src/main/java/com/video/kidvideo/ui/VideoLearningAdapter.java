/*
 * Binds Album objects to grid cells that show the album name, its video count and a thumbnail
 * loaded with Picasso. The constructor computes the thumbnail size once from the display width,
 * and every request uses it. Each cell hides its text block while its image loads, and Picasso's
 * callback shows it again, either on success or after starting the fallback image.
 */
package com.video.kidvideo.ui;

import android.content.Context;
import android.content.res.Resources;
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
import com.video.kidvideo.model.Album;
import com.video.kidvideo.util.AppUtils;

import java.util.ArrayList;

public class VideoLearningAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	ArrayList<Album> albums;
	
	int thumbWidth;
	int thumbHeight;
	
	public VideoLearningAdapter(Context context, ArrayList<Album> albums) {
		this.albums = albums;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Integer division truncates before the multiply: a 1080-pixel-wide display gives 108 * 4
		// = 432 wide and 432 * 3/4 = 324 high, a 4:3 box. Resources.getSystem() reports the whole
		// display, not the activity window.
		int scr_width = (Resources.getSystem().getDisplayMetrics().widthPixels / 10) * 4;
		int scr_height = scr_width * 3/4;
		thumbWidth = scr_width;
		thumbHeight = scr_height;
		
		AppUtils.logDebug("scr_width " + scr_width);
		AppUtils.logDebug("scr_height " + scr_height);
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int index) {
		return albums.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		View grid = convertView;
		if (convertView == null) {
			grid = inflater.inflate(R.layout.video_learning_row_v2, null);
		}

		final RelativeLayout contentLayout = grid.findViewById(R.id.contentLayout);
		final TextView tv_title = grid.findViewById(R.id.title);
		final TextView tv_numberVideo = grid.findViewById(R.id.numberVideo);
		final ImageView iv_thumb = grid.findViewById(R.id.list_image);

		
		// Kept hidden until the image request settles, so the title and count appear together with
		// a thumbnail or the fallback.
		contentLayout.setVisibility(View.GONE);

		tv_title.setText(albums.get(index).getName());
		// getSize is shown as a plain decimal number.
		tv_numberVideo.setText(Integer.toString(albums.get(index).getSize()));
		
		RequestCreator rq = Picasso.get().load(albums.get(index).getIcon());
		// rq.resize is called with the computed thumbnail size before the request is started.
		rq.resize(thumbWidth, thumbHeight);

		rq.into(iv_thumb, new Callback() {
			@Override
			public void onSuccess() {
				contentLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onError(Exception err) {
				// On failure a second request loads a fixed fallback address at the same size, and
				// Picasso shows the no_video drawable if that fails too. The text block becomes
				// visible at once, without waiting for the fallback.
				RequestCreator rq = Picasso.get().load("https://media.example/thumb/404error.jpg");
				rq.resize(thumbWidth, thumbHeight);
				rq.error(R.drawable.no_video);
				rq.into(iv_thumb);
				contentLayout.setVisibility(View.VISIBLE);
			}
		});

		return grid;
	}
}
