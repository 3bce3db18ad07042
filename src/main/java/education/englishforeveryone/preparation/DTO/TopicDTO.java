/*
 * Holds one conversation topic for TopicConversationAdapter, whose rows show numberLesson as "N
 * lessons" and tick favourite and finish when they equal 1. LessonAudioActivity also builds one
 * with a null name and finish 1, only to save a finished topic.
 */
package education.englishforeveryone.preparation.DTO;

/**
 * A conversation topic: a row of Topic with the number of its lessons.
 */
public class TopicDTO {
	private int topicId;
	private String topicName;
	private int level;
	private int favourite;
	private int finish;
	private int numberLesson;

	public TopicDTO(int topicId, String topicName, int level, int favourite, int finish, int numberLesson) {
		this.topicId = topicId;
		this.topicName = topicName;
		this.level = level;
		this.favourite = favourite;
		this.finish = finish;
		this.numberLesson = numberLesson;
	}

	public int getTopicId() {
		return topicId;
	}

	public String getTopicName() {
		return topicName;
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

	public int getNumberLesson() {
		return numberLesson;
	}
}
