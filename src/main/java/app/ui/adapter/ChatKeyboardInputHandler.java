/*
 * Partial ChatInputListener bound to one chat keyboard. Emoji clicks append the emoji's text to
 * the keyboard's edit box, and emoji deletes call DisplayRules.backspace on that box. Face clicks
 * are ignored, and subclasses must supply onTextInput and onFunctionClick.
 */
package app.ui.adapter;

import com.obmevia.imsdk.bean.Faceicon;
import com.obmevia.imsdk.util.DisplayRules;
import com.obmevia.imsdk.widget.EptChatKeyboard;

public abstract class ChatKeyboardInputHandler implements ChatInputListener{

	private EptChatKeyboard keyboard;
	
	public ChatKeyboardInputHandler(EptChatKeyboard keyboard) {
		this.keyboard = keyboard;
	}
	
	@Override
	public void onFaceClick(Faceicon face)
	{
	}

	@Override
	public void onEmojiClick(EmojiItem emoji)
	{
		keyboard.getEditTextBox().append(emoji.getText());
	}

	@Override
	public void onEmojiDelete(EmojiItem emoji)
	{
		DisplayRules.backspace(keyboard.getEditTextBox());
	}

	
}
