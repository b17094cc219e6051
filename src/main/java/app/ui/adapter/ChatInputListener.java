/*
 * Callbacks from the chat input panel: typed text, emoji picks and deletes, face picks, and
 * function buttons identified by an int.
 */
package app.ui.adapter;

import com.obmevia.imsdk.bean.Faceicon;

public interface ChatInputListener{

	void onTextInput(String text);
	
	void onEmojiClick(EmojiItem emoji);
	
	void onEmojiDelete(EmojiItem emoji);
	
	void onFaceClick(Faceicon face);
	
	void onFunctionClick(int functionType);
}
