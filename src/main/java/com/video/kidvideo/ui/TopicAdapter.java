/*
 * Fills a grid with topics, each cell showing the topic's title and an icon looked up by name
 * among the app's drawable resources. A cell is reused when the grid passes a convertView, and
 * both the title and the image are set on every call, so a reused cell always shows its new topic.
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

import com.video.kidvideo.R;
import com.video.kidvideo.model.Topic;

import java.util.ArrayList;

public class TopicAdapter extends BaseAdapter {
	Activity activity;
	ArrayList<Topic> topics;
	/**
	 * The inflater of the activity that built this adapter.
	 */
	private LayoutInflater inflater = null;
	
	public TopicAdapter(Activity activity, ArrayList<Topic> topics) {
		this.activity = activity;
		this.topics = topics;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Topic object itself, unlike adapters in this package whose getItem returns
		// only the position.
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View grid;
        // A cell is inflated only when the grid has none to recycle.
        if(convertView == null) {
        	grid = inflater.inflate(R.layout.topic_row, null);
        } else {
            grid = convertView;
        }
        Topic topic = topics.get(position);
        
        
        TextView title = grid.findViewById(R.id.grid_text);
        ImageView imageView = grid.findViewById(R.id.grid_image);
        
        title.setText(topic.getTitle());
        
        // The name lookup runs on every bind in the fixed package given as the third argument, and
        // returns 0 when no drawable has that name.
        int id = activity.getResources().getIdentifier(topic.getIcon(), "drawable", "com.video.kidvideo");
        imageView.setImageResource(id);
        
        return grid;
	}
}
