/*
 * Flattens a URL into a file name (':' becomes '@', '/' becomes '#') and extracts the last
 * segment's name without its extension.
 */
package app.ui.adapter;

public class FileNameUtils {
	public static String encodeName(String name) {
		String encode_name = name.replaceAll(":", "@");
		encode_name = encode_name.replaceAll("/", "#");
		return encode_name;
	}

	public static String getBaseName(String filename) {
		String base_name = filename.substring(filename.lastIndexOf("#")+1);
		return base_name.substring(0, base_name.lastIndexOf("."));
	}

}
