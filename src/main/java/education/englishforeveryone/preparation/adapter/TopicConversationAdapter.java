package education.englishforeveryone.preparation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import education.englishforeveryone.preparation.DAO.SongDAO;
import education.englishforeveryone.preparation.DTO.TopicDTO;
import education.englishforeveryone.preparation.R;

import java.util.List;

/**
 * Conversation topic rows: name, number of lessons, a favourite mark that the user toggles and
 * that is saved, and the finished mark.
 */
public class TopicConversationAdapter extends ArrayAdapter<TopicDTO> {
	private SongDAO songDAO;

	public TopicConversationAdapter(Context context, int resource, List<TopicDTO> topics, SongDAO songDAO) {
		super(context, resource, topics);
		this.songDAO = songDAO;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(
					R.layout.activity_topics_conversation_item_adapter, parent, false);
		}
		final TopicDTO topic = getItem(position);
		((TextView) row.findViewById(R.id.conversation_name)).setText(topic.getTopicName());
		((TextView) row.findViewById(R.id.conversation_count)).setText(topic.getNumberLesson() + " lessons");
		((CheckBox) row.findViewById(R.id.conversation_finish)).setChecked(topic.getFinish() == 1);
		final CheckBox favourite = (CheckBox) row.findViewById(R.id.conversation_favourite);
		favourite.setChecked(topic.getFavourite() == 1);
		favourite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				topic.setFavourite(favourite.isChecked() ? 1 : 0);
				songDAO.updateFavouriteTopic(topic);
			}
		});
		return row;
	}
}
