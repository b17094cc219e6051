package app.ui.adapter;

import android.content.Context;

/**
 * Alias and tag operations for a push backend. Alias calls take a Context, tag calls do not.
 */
public interface PushOperations {

    void setAlias(Context context, String alias);

    void setTag(String tag);

    void unsetAlias(Context context, String alias);

    void removeTag(String tag);

}
