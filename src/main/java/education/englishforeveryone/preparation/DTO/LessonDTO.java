/*
 * Holds one row of Lesson for the lesson list. Favourite and finish are ints where 1 means set,
 * which is how bindRow ticks the marks. LessonAudioActivity changes them through the setters and
 * then saves the lesson through SongDAO.
 */
package education.englishforeveryone.preparation.DTO;

/**
 * A lesson of a conversation topic, a row of Lesson.
 */
public class LessonDTO {
	private int topicId;
	private int lessonId;
	private String lessonName;
	private int favourite;
	private int finish;

	public LessonDTO(int topicId, int lessonId, String lessonName, int favourite, int finish) {
		this.topicId = topicId;
		this.lessonId = lessonId;
		this.lessonName = lessonName;
		this.favourite = favourite;
		this.finish = finish;
	}

	public int getTopicId() {
		return topicId;
	}

	public int getLessonId() {
		return lessonId;
	}

	public String getLessonName() {
		return lessonName;
	}

	public int getFavourite() {
		return favourite;
	}

	public void setFavourite(int favourite) {
		this.favourite = favourite;
	}

	public int getFinish() {
		return finish;
	}

	public void setFinish(int finish) {
		this.finish = finish;
	}
}
