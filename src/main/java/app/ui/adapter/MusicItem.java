/*
 * Plain holder for a downloaded track's display name, local file path and position in its list.
 */
package app.ui.adapter;

public class MusicItem {
	private String name;
	private String path;
	private long index;

	public void setIndex(long index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
