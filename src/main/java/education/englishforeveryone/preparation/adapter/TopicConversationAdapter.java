/*
 * Makes the rows of conversation topics and, through the static bindRow, of lessons as well. The
 * name, count and two check marks are filled from ints where 1 means ticked. Tapping the favourite
 * mark stores 1 or 0 on the topic and saves it through the given SongDAO.
 */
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
		final TopicDTO topic = getItem(position);
		View row = bindRow(convertView, parent, topic.getTopicName(), topic.getNumberLesson() + " lessons",
				topic.getFavourite(), topic.getFinish());
		final CheckBox favourite = (CheckBox) row.findViewById(R.id.conversation_favourite);
		// A click listener is used because it fires only when the user taps. The setChecked in
		// bindRow does not fire it, so showing a row never saves anything.
		favourite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				topic.setFavourite(favourite.isChecked() ? 1 : 0);
				songDAO.updateFavouriteTopic(topic);
			}
		});
		return row;
	}

	// a conversation row, topic's or lesson's, with its name, count and marks
	public static View bindRow(View convertView, ViewGroup parent, String name, String count, int favourite,
			int finish) {
		View row = convertView;
		if (row == null) {
			// Inflates the conversation row layout with the parent's context, so callers need no
			// adapter context. A recycled row is refilled in full.
			row = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.activity_topics_conversation_item_adapter, parent, false);
		}
		((TextView) row.findViewById(R.id.conversation_name)).setText(name);
		((TextView) row.findViewById(R.id.conversation_count)).setText(count);
		((CheckBox) row.findViewById(R.id.conversation_favourite)).setChecked(favourite == 1);
		((CheckBox) row.findViewById(R.id.conversation_finish)).setChecked(finish == 1);
		return row;
	}
}
