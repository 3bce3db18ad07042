package education.englishforeveryone.preparation.adapter;

import android.content.Context;
import android.content.res.AssetManager;

import education.englishforeveryone.preparation.entity.Topic;

import java.util.List;

/**
 * Topic rows of the game's topic list, shown as the quiz's are.
 */
public class TopicPlayingGameAdapter extends TopicTestingAdapter {

	public TopicPlayingGameAdapter(Context context, int layoutId, List<Topic> topics, AssetManager assetManager) {
		super(context, layoutId, topics, assetManager);
	}
}
