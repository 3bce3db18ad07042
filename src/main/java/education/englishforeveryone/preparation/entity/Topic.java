package education.englishforeveryone.preparation.entity;

/**
 * A vocabulary topic: its lesson id, its name and its icon's asset path.
 */
public class Topic {
	private int id;
	private String name;
	private String icon;

	public Topic(int id, String name, String icon) {
		this.id = id;
		this.name = name;
		this.icon = icon;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}
}
