/*
 * Adds two buttons to the rows that TopicTestingAdapter already fills with icon and name. Tapping
 * a button starts one of the two given intents with the topic's id and name as extras. The same
 * two Intent objects serve every row, so each tap overwrites the extras before starting.
 */
package education.englishforeveryone.preparation.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.view.View;
import android.view.ViewGroup;

import education.englishforeveryone.preparation.R;
import education.englishforeveryone.preparation.entity.Topic;

import java.util.List;

/**
 * Topic rows of the learning list, each with a button for its word list and one for its slide
 * show.
 */
public class TopicAdapter extends TopicTestingAdapter {
	private Intent intent;
	private Intent intentSliceShow;
	private Activity activity;

	public TopicAdapter(Context context, int layoutId, List<Topic> topics, AssetManager assetManager,
			Intent intent, Intent intentSliceShow, Activity activity) {
		super(context, layoutId, topics, assetManager);
		this.intent = intent;
		this.intentSliceShow = intentSliceShow;
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		final Topic topic = getItem(position);
		// Listeners are set again on every call, because a recycled row still holds the listeners
		// of the topic it showed before.
		row.findViewById(R.id.topic_words_btt).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				open(intent, topic);
			}
		});
		row.findViewById(R.id.topic_slide_show_btt).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				open(intentSliceShow, topic);
			}
		});
		return row;
	}

	/**
	 * The id is sent as a string, so the screen that opens reads it with getStringExtra. For
	 * example, topic 3 sends "3".
	 */
	private void open(Intent target, Topic topic) {
		target.putExtra("id_lession", topic.getId() + "");
		target.putExtra("title_lession", topic.getName());
		activity.startActivity(target);
	}
}
