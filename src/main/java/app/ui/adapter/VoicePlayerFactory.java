/*
 * Picks the Chinese count player when the default language is CHS and the English one otherwise,
 * creating a new player on each call.
 */
package app.ui.adapter;

import android.content.Context;

import com.obmevia.virgosdk.utils.LangHelper;

public class VoicePlayerFactory {
    public synchronized static BasePromptPlayer create(Context context) {
        if (LangHelper.getDefaultLangType().equals(LangHelper.LANG_TYPE.CHS)) {
            return new ChineseCountVoicePlayer(context);
        } else {
            return new EnglishCountVoicePlayer(context);
        }
    }
}
