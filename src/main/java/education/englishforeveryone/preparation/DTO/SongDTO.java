package education.englishforeveryone.preparation.DTO;

/**
 * A row of song: either a topic (number and name) or a song of a topic.
 */
public class SongDTO {
	private int topicNumber;
	private String topicName;
	private int idSong;
	private String imageName;
	private String youtubeCode;
	private int isFinish;

	public SongDTO(int topicNumber, String topicName) {
		this.topicNumber = topicNumber;
		this.topicName = topicName;
	}

	public SongDTO(int idSong, String imageName, String youtubeCode, int isFinish) {
		this.idSong = idSong;
		this.imageName = imageName;
		this.youtubeCode = youtubeCode;
		this.isFinish = isFinish;
	}

	public int getIdSong() {
		return idSong;
	}

	public int getIsFinish() {
		return isFinish;
	}
}
