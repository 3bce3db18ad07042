/*
 * Drives the conversation screens and the SongDAO queries behind them. The screen tests go from
 * home to a level's topic list and on to its lessons, tap rows and checkboxes, then read the
 * favourite and finished marks back through a new SongDAO, so each check sees what reached the
 * database rather than what the views hold. The query tests add rows straight into preparation.db
 * and then check which topics and audio URLs each level returns.
 */
package education.englishforeveryone.preparation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import education.englishforeveryone.preparation.DAO.SongDAO;
import education.englishforeveryone.preparation.DTO.LessonDTO;
import education.englishforeveryone.preparation.DTO.TopicDTO;

public class ConversationTest extends AppTestBase {

	@Test
	public void levelTopicsShowTheirLessonCountAndMarksAndTheFavouriteIsSaved() {
		// the topics, restored first after their process ended, open the preferences before home
		targetNougat();
		Robolectric.buildActivity(TopicConversationActivity.class, new Intent().putExtra("type", 1)).setup();
		Activity topics = tap(launchHome(), R.id.simpe_conver_btt);

		assertEquals("BEGINNING CONVERSATION",
				((TextView) topics.findViewById(R.id.title_topic_conversation)).getText().toString());
		ListView list = (ListView) topics.findViewById(R.id.topic_list_conversation);
		// Level 1 has two topics with lessons; each row shows the topic's name, its lesson count
		// and an unticked finish box.
		assertEquals(2, list.getCount());
		View row = list.getChildAt(0);
		assertEquals("Greetings", text(row, R.id.conversation_name));
		assertEquals("2 lessons", text(row, R.id.conversation_count));
		assertFalse(((CheckBox) row.findViewById(R.id.conversation_finish)).isChecked());
		// The favourite tap writes at once: it is read back through a new DAO with no idle in
		// between.
		row.findViewById(R.id.conversation_favourite).performClick();

		assertEquals(1, dao().getListTopicByLevel(1).get(0).getFavourite());
		// A second screen built from the same intent has no views in common with the first, so its
		// ticked box can only come from the stored favourite.
		Activity again = Robolectric.buildActivity(TopicConversationActivity.class, topics.getIntent()).setup().get();
		idle();
		View rowAgain = ((ListView) again.findViewById(R.id.topic_list_conversation)).getChildAt(0);
		assertTrue(((CheckBox) rowAgain.findViewById(R.id.conversation_favourite)).isChecked());
	}

	@Test
	public void lessonShowsItsConversationPlaysItsAudioAndIsSavedFinished() {
		Activity topics = tap(launchHome(), R.id.advance_conver_btt);
		// Row 1 of the level 2 list is the topic with id 4, the same id that finished(4) queries
		// below.
		Activity lessons = tapRow(topics, R.id.topic_list_conversation, 1);
		ListView list = (ListView) lessons.findViewById(R.id.lesson_list);

		assertEquals(2, list.getCount());
		assertEquals("Booking a hotel", text(list.getChildAt(0), R.id.conversation_name));
		// One tap on a lesson shows its conversation text, plays its mp3 from the level's folder
		// and marks that lesson finished.
		shadowOf(list).performItemClick(0);
		idle();
		assertTrue(text(lessons.getWindow().getDecorView(), R.id.conversation_text)
				.startsWith("A: I would like a double room for three nights."));
		assertEquals(new File(storage, "advance/travel_plans_1.mp3").getPath(), played.get(played.size() - 1));
		assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.conversation_finish)).isChecked());
		// Only the first lesson is done, so the marks read [1, 0], and the topic's own finish flag
		// stays 0.
		assertEquals(Arrays.asList(1, 0), finished(4));
		assertEquals(0, dao().getListTopicByLevel(2).get(1).getFinish());

		shadowOf(list).performItemClick(1);
		idle();
		// With both lessons finished the marks read [1, 1] and the topic's flag becomes 1.
		assertEquals(Arrays.asList(1, 1), finished(4));
		assertEquals(1, dao().getListTopicByLevel(2).get(1).getFinish());

		// The favourite tap on the second lesson sets only that lesson; the first stays 0.
		list.getChildAt(1).findViewById(R.id.conversation_favourite).performClick();
		assertEquals(1, dao().getListLessonByTopicId(4).get(1).getFavourite());
		assertEquals(0, dao().getListLessonByTopicId(4).get(0).getFavourite());
	}

	@Test
	public void topicWithoutLessonsIsLeftOut() {
		ContentValues topic = new ContentValues();
		topic.put("TOPIC_ID", 7);
		topic.put("TOPIC_NAME", "Empty");
		topic.put("LEVEL", 1);
		// Topic 7 is given no lessons, so level 1 still lists just its two topics with lessons.
		insert("Topic", topic);

		assertEquals(Arrays.asList("Greetings", "Shopping"), names(dao().getListTopicByLevel(1)));
	}

	@Test
	public void listUrlGivesOneUrlPerLessonOfItsLevel() {
		ContentValues conversation = new ContentValues();
		conversation.put("TOPIC_ID", 1);
		conversation.put("LESSON_ID", 1);
		conversation.put("CONTENT", "A second part");
		conversation.put("URL", "greetings_1b.mp3");
		// This adds a second conversation row to lesson 1 of topic 1, and with it the level 1 list
		// comes to four URLs.
		insert("Conversations", conversation);

		assertEquals(4, dao().getListUrl(1).size());
		// Level 3 URLs come in topic order and, within a topic, in lesson order.
		assertEquals(Arrays.asList("science_news_1.mp3", "science_news_2.mp3", "health_report_1.mp3",
				"health_report_2.mp3"), dao().getListUrl(3));
	}

	@Test
	public void eachLevelSeesOnlyItsOwnTopics() {
		assertEquals(Arrays.asList("Job interview", "Travel plans"), names(dao().getListTopicByLevel(2)));
		assertEquals(Arrays.asList("Science news", "Health report"), names(dao().getListTopicByLevel(3)));
	}

	/**
	 * A new DAO on each call, so no check reuses an earlier instance.
	 */
	private static SongDAO dao() {
		return new SongDAO(RuntimeEnvironment.getApplication());
	}

	private static void insert(String table, ContentValues values) {
		// The DAO is built before the file is opened; OPEN_READWRITE without the create flag
		// cannot open a database file that is not there yet.
		dao();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("preparation.db").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		db.insert(table, null, values);
		db.close();
	}

	/**
	 * The finish flag of each lesson of the topic, in the order the DAO returns the lessons.
	 */
	private static List<Integer> finished(int topicId) {
		List<Integer> marks = new ArrayList<Integer>();
		for (LessonDTO lesson : dao().getListLessonByTopicId(topicId)) {
			marks.add(lesson.getFinish());
		}
		return marks;
	}

	private static List<String> names(List<TopicDTO> topics) {
		List<String> names = new ArrayList<String>();
		for (TopicDTO topic : topics) {
			names.add(topic.getTopicName());
		}
		return names;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
