/*
 * Returns the Chinese count player when LangHelper reports the CHS language type, and the English
 * player for any other type.
 */
package app.ui.adapter;

import android.content.Context;

import com.obmevia.virgosdk.utils.LangHelper;

public class PlayerFactory {
  public static BaseCountPlayer create(Context context){
    if (LangHelper.getDefaultLangType().equals(LangHelper.LANG_TYPE.CHS))
      return new ChineseCountPlayer(context);
    else {
      return new EnglishCountPlayer(context);
    }
  }
}
