/*
 * A search box that builds its one text field in code and passes the trimmed keyword to a
 * listener. All three constructors run init, so the box works the same from layout XML or from
 * code. A search goes out from the keyboard's search action or from a hardware enter key press.
 */
package com.obmevia.virgo.ui.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Search box: one text field; the search key (or enter) hands the trimmed keyword to the listener.
 * Focus requested on the box goes to the field.
 */
public class SearchView extends LinearLayout {

    public interface SearchViewListener {
        void onSearch(String keyword);
    }

    /**
     * Created in init rather than inflated from a layout.
     */
    private EditText mEditText;
    private SearchViewListener mListener;

    public SearchView(Context context) {
        super(context);
        init(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for most soft-keyboard actions; only the key-down of enter counts,
                // so one press searches once.
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                    search();
                    // Returning true consumes the action, so the keyboard does not run a default
                    // action as well.
                    return true;
                }
                return false;
            }
        });
        // Zero width with weight 1 lets the field take all the free width of the row.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    private void search() {
        String keyword = mEditText.getText().toString().trim();
        // Blank input and a missing listener do nothing, so the listener never gets an empty
        // keyword.
        if (mListener != null && !keyword.isEmpty()) {
            mListener.onSearch(keyword);
        }
    }

    public void setSearchViewListener(SearchViewListener listener) {
        mListener = listener;
    }
}
