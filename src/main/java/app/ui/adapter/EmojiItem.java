/*
 * Emoji held as raw bytes. getText decodes them with the platform default charset on each call and
 * returns null when no data is set.
 */
package app.ui.adapter;

public class EmojiItem {

	private String name;
	private byte[] data;

	public void setName(String name)
	{
		this.name = name;
	}

	public byte[] getData()
	{
		return data;
	}

	public void setData(byte[] data)
	{
		this.data = data;
	}
	
	public String getText(){
		return data == null ? null : new String(data);
	}
}
