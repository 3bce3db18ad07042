package education.englishforeveryone.preparation.entity;

/**
 * One word of a lesson: its text, and the paths of its picture and audio on external storage.
 */
public class Lession {
	private String meaning;
	private String image;
	private String audio;

	public Lession(String meaning, String image, String audio) {
		this.meaning = meaning;
		this.image = image;
		this.audio = audio;
	}

	public String getMeaning() {
		return meaning;
	}

	public String getImage() {
		return image;
	}

	public String getAudio() {
		return audio;
	}
}
