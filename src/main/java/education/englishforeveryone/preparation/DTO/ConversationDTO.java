package education.englishforeveryone.preparation.DTO;

/**
 * A lesson's conversation: its text and the file name of its audio.
 */
public class ConversationDTO {
	private int topicId;
	private int lessonId;
	private String content;
	private String url;

	public ConversationDTO(int topicId, int lessonId, String content, String url) {
		this.topicId = topicId;
		this.lessonId = lessonId;
		this.content = content;
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}
}
