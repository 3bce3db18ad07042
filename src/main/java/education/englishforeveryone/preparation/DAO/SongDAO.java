/*
 * Reads and updates lesson content in the copied SQLite database: songs, topics by level, lessons
 * of a topic, and conversations. Each public method opens a handle through DbHelper and runs one
 * raw query or update built from its integer arguments. It then turns the cursor rows into DTOs
 * and closes the helper, so no connection is held between calls. On an exception, query methods
 * return what was collected so far (an empty list, or null for getConversation), and update
 * methods print the trace.
 */
package education.englishforeveryone.preparation.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import education.englishforeveryone.preparation.DTO.ConversationDTO;
import education.englishforeveryone.preparation.DTO.LessonDTO;
import education.englishforeveryone.preparation.DTO.SongDTO;
import education.englishforeveryone.preparation.DTO.TopicDTO;

import java.util.ArrayList;

public class SongDAO {
	public static int TotalAppear = 20;
	Context context;
	private SQLiteDatabase sqlData;
	private DbHelper dbHelper;

	public SongDAO(Context context1) {
		// Building the DbHelper copies the asset database if it is missing, so the first SongDAO
		// created does file I/O on the calling thread.
		dbHelper = new DbHelper(context1, DBConfig.getInstance(context1).getDBName(),DBConfig.getInstance(context1).getVersion());
		this.context = context1;
	}
	/**
	 * If getWritableDatabase fails, sqlData keeps its previous value (null on first use), and the
	 * following query throws into the caller's catch.
	 */
	private void open() {
		try {
			sqlData = dbHelper.getWritableDatabase();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void close() {
		try {
			dbHelper.close();
		} catch (Exception e) {

		}
	}
	/**
	 * 
	 * @param level
	 * @return list of conversation urls by level
	 */
	public ArrayList<String> getListUrl(int level){
		ArrayList<String> result = new ArrayList<String>();
		try {
			open();
			// Joins conversations to their topic, keeps the given level and groups by topic and
			// lesson, so each lesson yields one URL, ordered by topic id; SQLite takes the URL
			// from one row of each group.
			String query = " SELECT URL FROM"
					+ " Conversations con, Topic top "
					+ " where top.TOPIC_ID=con.TOPIC_ID and top.LEVEL="+level
					+ " group by con.TOPIC_ID,con.LESSON_ID order by con.TOPIC_ID";
			Cursor cursor = sqlData.rawQuery(query, null);
			String url = null;
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// never runs and an empty list is returned.
			for (cursor.moveToFirst(); !cursor.isAfterLast();) {
				url = cursor.getString(0);
				result.add(url);
				cursor.moveToNext();
			}
			cursor.close();
			close();
			return result;			
		} catch (Exception ex) {

		}
		return result;
	}
	public ArrayList<SongDTO> getListSong() {
		ArrayList<SongDTO> result = new ArrayList<SongDTO>();
		try {
			open();
			// distinct gives one SongDTO per topic number and name pair, carrying only those two
			// values.
			String query = " select distinct TOPIC_NUMBER, TOPIC_NAME from song " + 
					" order by TOPIC_NUMBER ";
			Cursor cursor = sqlData.rawQuery(query, null);
			SongDTO temp;
			for (cursor.moveToFirst(); !cursor.isAfterLast();) {
				temp = new SongDTO(cursor.getInt(0), cursor.getString(1));
				result.add(temp);
				cursor.moveToNext();
			}
			cursor.close();
			close();
			return result;			
		} catch (Exception ex) {

		}
		return result;
	}
	
	public ArrayList<SongDTO> getListSongByTopic(int topic_id) {
		ArrayList<SongDTO> result = new ArrayList<SongDTO>();
		try {
			open();
			String query = " select ID_SONG, IMAGE_NAME, YOUTUBE_CODE, FINISH from song " +
					" where TOPIC_NUMBER ="+topic_id + " order by ID_SONG ";
			Cursor cursor = sqlData.rawQuery(query, null);
			SongDTO temp;
			for (cursor.moveToFirst(); !cursor.isAfterLast();) {
				temp = new SongDTO(cursor.getInt(0), cursor.getString(1),cursor.getString(2),cursor.getInt(3));
				result.add(temp);
				cursor.moveToNext();
			}
			cursor.close();
			close();
			return result;	
		} catch (Exception ex) {

		}
		return result;
	}
	
	//topic
	public ArrayList<TopicDTO> getListTopicByLevel(int level) {
		ArrayList<TopicDTO> result = new ArrayList<TopicDTO>();
		try {
			open();
			// The inner join with Lesson makes the sixth value the number of lesson rows per
			// topic, for example 4 for a topic with four rows. Topics with no lessons are left
			// out.
			String query = " select top.TOPIC_ID,top.TOPIC_NAME,top.Level, top.FAVOURITE, top.FINISH, count(top.TOPIC_ID) "+
					" from Topic top, Lesson les "+
					" where top.Level = "+level+" and top.TOPIC_ID = les.TOPIC_ID"+ 
					" group by top.TOPIC_ID,top.TOPIC_NAME,top.Level order by top.TOPIC_ID ";
			Cursor cursor = sqlData.rawQuery(query, null);
			TopicDTO temp;
			for (cursor.moveToFirst(); !cursor.isAfterLast();) {
				temp = new TopicDTO(cursor.getInt(0), cursor.getString(1),cursor.getInt(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5));
				result.add(temp);
				cursor.moveToNext();
			}
			cursor.close();
			close();
			return result;	
		} catch (Exception ex) {

		}
		return result;
	}
	
	//lesson
	public ArrayList<LessonDTO> getListLessonByTopicId(int topic_id) {
		ArrayList<LessonDTO> result = new ArrayList<LessonDTO>();
		try {
			open();
			// select * relies on Lesson's column order, because columns 0 to 4 are read by
			// position into LessonDTO. Grouping by LESSON_ID keeps one row per lesson id.
			String query = " select * from Lesson " +
					" where TOPIC_ID="+topic_id + " group by LESSON_ID order by LESSON_ID ";
			Cursor cursor = sqlData.rawQuery(query, null);
			LessonDTO temp;
			for (cursor.moveToFirst(); !cursor.isAfterLast();) {
				temp = new LessonDTO(cursor.getInt(0),cursor.getInt(1), cursor.getString(2),cursor.getInt(3), cursor.getInt(4));
				result.add(temp);
				cursor.moveToNext();
			}
			cursor.close();
			close();
			return result;	
		} catch (Exception ex) {

		}
		return result;
	}
	
	public ConversationDTO getConversation(LessonDTO lessonDTO){
		ConversationDTO result = null;
		try {
			open();
			// Columns are read by position; if several rows survived, the loop would keep the
			// last, and null is returned when nothing matches.
			String query = " SELECT * FROM Conversations "+
						" Where TOPIC_ID="+lessonDTO.getTopicId()+ " and LESSON_ID="+lessonDTO.getLessonId()+
						" group by TOPIC_ID,LESSON_ID";
			Cursor cursor = sqlData.rawQuery(query, null);
			for (cursor.moveToFirst(); !cursor.isAfterLast();) {
				result = new ConversationDTO(cursor.getInt(0),cursor.getInt(1), cursor.getString(2), cursor.getString(3));
				cursor.moveToNext();
			}
			cursor.close();
			close();
			return result;
		} catch (Exception ex) {

		}
		return result;
	}
	
	
	/**
	 * Writes FINISH to the row with this ID_SONG; if no row matches, update changes nothing and no
	 * error is raised.
	 */
	public void updateIsFinishSong(SongDTO songTO){
		try {
			open();
			ContentValues contentValue = new ContentValues();
			contentValue.put("FINISH", songTO.getIsFinish());
			sqlData.update("song", contentValue, "ID_SONG=" + songTO.getIdSong(),null);
			close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void updateFavouriteTopic(TopicDTO topicTO){
		try {
			open();
			ContentValues contentValue = new ContentValues();
			contentValue.put("FAVOURITE", topicTO.getFavourite());
			sqlData.update("Topic", contentValue, "TOPIC_ID=" + topicTO.getTopicId(),null);
			close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void updateFinishTopic(TopicDTO topicTO){
		try {
			open();
			ContentValues contentValue = new ContentValues();
			contentValue.put("FINISH", topicTO.getFinish());
			sqlData.update("Topic", contentValue, "TOPIC_ID=" + topicTO.getTopicId(),null);
			close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void updateFavouriteLesson(LessonDTO lessonDTO){
		try {
			open();
			ContentValues contentValue = new ContentValues();
			contentValue.put("FAVOURITE", lessonDTO.getFavourite());
			// Lessons are keyed by topic and lesson id together, so both must match for the value
			// to be stored.
			sqlData.update("Lesson", contentValue, "TOPIC_ID=" + lessonDTO.getTopicId()+" and LESSON_ID="+lessonDTO.getLessonId(),null);
			close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void updateFinishLesson(LessonDTO lessonDTO){
		try {
			open();
			ContentValues contentValue = new ContentValues();
			contentValue.put("FINISH", lessonDTO.getFinish());
			sqlData.update("Lesson", contentValue, "TOPIC_ID=" + lessonDTO.getTopicId()+" and LESSON_ID="+lessonDTO.getLessonId(),null);
			close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
