/*
 * Lists a topic's lessons, read through SongDAO, and saves each row's favourite mark when it is
 * tapped. Tapping a row calls openLesson, which loads the conversation, shows its text and plays
 * its audio from the level's folder. It then saves the lesson as finished and, when every listed
 * lesson is finished, saves the topic too. One MediaPlayer is reused for every lesson and released
 * in onDestroy.
 */
package education.englishforeveryone.preparation;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import education.englishforeveryone.preparation.DAO.SongDAO;
import education.englishforeveryone.preparation.DTO.ConversationDTO;
import education.englishforeveryone.preparation.DTO.LessonDTO;
import education.englishforeveryone.preparation.DTO.TopicDTO;
import education.englishforeveryone.preparation.adapter.TopicConversationAdapter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The lessons of a conversation topic. Tapping one shows its conversation and plays its audio,
 * which the home screen downloaded into the level's folder; the lesson is then finished, and the
 * topic too once all its lessons are.
 */
public class LessonAudioActivity extends Activity {
	// audio folders of levels 1, 2 and 3
	private static final String[] LEVEL_FOLDERS = { "simple", "advance", "voa" };

	private SongDAO songDAO;
	private ArrayList<LessonDTO> listLesson;
	private ArrayAdapter<LessonDTO> lessonAdapter;
	private TextView conversationText;
	private MediaPlayer media;
	private int level;
	private int topicId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lesson_audio);

		// Level picks the audio folder as LEVEL_FOLDERS[level - 1], so it must be 1 to 3, and a
		// missing extra counts as level 1.
		level = getIntent().getIntExtra("level", 1);
		topicId = getIntent().getIntExtra("topicId", 0);
		songDAO = new SongDAO(getApplicationContext());
		listLesson = songDAO.getListLessonByTopicId(topicId);
		media = new MediaPlayer();
		conversationText = (TextView) findViewById(R.id.conversation_text);

		// The resource 0 is never inflated, because getView builds each row through bindRow.
		// Lessons pass an empty count, since only topic rows show one.
		lessonAdapter = new ArrayAdapter<LessonDTO>(this, 0, listLesson) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final LessonDTO lesson = getItem(position);
				View row = TopicConversationAdapter.bindRow(convertView, parent, lesson.getLessonName(), "",
						lesson.getFavourite(), lesson.getFinish());
				final CheckBox favourite = (CheckBox) row.findViewById(R.id.conversation_favourite);
				// Rows are recycled, so the listener is set again on every getView to point at
				// this row's lesson. A click listener, unlike a check listener, is not fired by
				// the setChecked call in bindRow.
				favourite.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						lesson.setFavourite(favourite.isChecked() ? 1 : 0);
						songDAO.updateFavouriteLesson(lesson);
					}
				});
				return row;
			}
		};
		ListView listView = (ListView) findViewById(R.id.lesson_list);
		listView.setAdapter(lessonAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openLesson(listLesson.get(position));
			}
		});
	}

	private void openLesson(LessonDTO lesson) {
		ConversationDTO conversation = songDAO.getConversation(lesson);
		// With no conversation the lesson is left unfinished and nothing plays.
		if (conversation == null) {
			return;
		}
		conversationText.setText(conversation.getContent());
		// For example, level 2 and a url of "a.mp3" give the external storage directory followed
		// by "/EnglishByImage2/advance/a.mp3".
		playSoundFromSdcard(Environment.getExternalStorageDirectory() + "/EnglishByImage2/"
				+ LEVEL_FOLDERS[level - 1] + "/" + conversation.getUrl());

		lesson.setFinish(1);
		songDAO.updateFinishLesson(lesson);
		// The lesson was just set to 1, so the topic is finished only if every other listed lesson
		// already is. A playback failure does not stop this, because playSoundFromSdcard catches
		// it.
		boolean topicFinished = true;
		for (LessonDTO each : listLesson) {
			topicFinished &= each.getFinish() == 1;
		}
		if (topicFinished) {
			// Only the id, level, finish value of 1 and lesson count are filled in, and the name
			// stays null.
			songDAO.updateFinishTopic(new TopicDTO(topicId, null, level, 0, 1, listLesson.size()));
		}
		// Redraws the rows so the finished mark just set shows at once.
		lessonAdapter.notifyDataSetChanged();
	}

	private void playSoundFromSdcard(String path) {
		try {
			// The player is reused, so reset brings it back to the idle state that setDataSource
			// needs, stopping any sound still playing. A path that cannot be played is logged, and
			// the screen stays silent.
			media.reset();
			media.setDataSource(path);
			media.prepare();
			media.start();
		} catch (IOException e) {
			Log.e("LessonAudio", "cannot play " + path, e);
		}
	}

	@Override
	protected void onDestroy() {
		media.release();
		super.onDestroy();
	}
}
