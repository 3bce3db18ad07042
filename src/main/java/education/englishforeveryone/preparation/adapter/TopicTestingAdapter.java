/*
 * Makes vocabulary topic rows from the given layout, showing each topic's name and an icon read
 * from the assets. Icons are decoded once per asset path and kept in a map. closeResource recycles
 * them and empties the map, so any later row loads its icon again.
 */
package education.englishforeveryone.preparation.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import education.englishforeveryone.preparation.R;
import education.englishforeveryone.preparation.entity.Topic;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Vocabulary topic rows: the topic's icon from the assets and its name.
 */
public class TopicTestingAdapter extends ArrayAdapter<Topic> {
	private int layoutId;
	private AssetManager assetManager;
	/**
	 * Maps each icon's asset path to its decoded bitmap, or to null when the asset could not be
	 * read.
	 */
	private Map<String, Bitmap> icons = new HashMap<String, Bitmap>();

	public TopicTestingAdapter(Context context, int layoutId, List<Topic> topics, AssetManager assetManager) {
		super(context, layoutId, topics);
		this.layoutId = layoutId;
		this.assetManager = assetManager;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
		}
		Topic topic = getItem(position);
		((TextView) row.findViewById(R.id.topic_name)).setText(topic.getName());
		((ImageView) row.findViewById(R.id.topic_icon)).setImageBitmap(getIcon(topic.getIcon()));
		return row;
	}

	private Bitmap getIcon(String path) {
		// Uses containsKey rather than a null check, so a path that failed before is not tried
		// again.
		if (!icons.containsKey(path)) {
			try {
				InputStream in = assetManager.open(path);
				icons.put(path, BitmapFactory.decodeStream(in));
				in.close();
			} catch (IOException e) {
				// Stores null, and the row then shows no icon.
				icons.put(path, null);
			}
		}
		return icons.get(path);
	}

	// frees the icons' bitmaps
	public void closeResource() {
		// Skips the null entries left by failed reads. After clear, getIcon decodes again.
		for (Bitmap icon : icons.values()) {
			if (icon != null) {
				icon.recycle();
			}
		}
		icons.clear();
	}
}
