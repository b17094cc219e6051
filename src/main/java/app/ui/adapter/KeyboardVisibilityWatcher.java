/*
 * Infers soft keyboard visibility from layout changes of a root view. The constructor registers
 * the watcher as a global layout listener, and each layout compares the root view's height with
 * the window's visible frame. Crossing the 100-pixel threshold flips the shown state and notifies
 * listeners once per transition, passing the height difference on opening.
 */
package app.ui.adapter;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class KeyboardVisibilityWatcher implements ViewTreeObserver.OnGlobalLayoutListener{
	
	private final View rootView;
	private final List<SoftKeyboardListener> listeners = new LinkedList<SoftKeyboardListener>();
	
	
	private boolean keyboardShown;
	
	private int keyboardHeight;
	
	public KeyboardVisibilityWatcher(View rootView) {
		this(rootView, false);
	}
	
	/**
	 * shown sets the starting state, so a watcher created while the keyboard is up reports the
	 * next close rather than an open.
	 */
	public KeyboardVisibilityWatcher(View rootView, boolean shown) {
		this.rootView = rootView;
		this.keyboardShown = shown;
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}
	
	public void onGlobalLayout() {
		Rect r = new Rect();

		rootView.getWindowVisibleDisplayFrame(r);

		// For a root 1920 pixels high with a visible frame from 63 to 1100: 1920 - 1037 = 883,
		// which exceeds 100 and is reported as an open of height 883.
		int heightDiff = rootView.getRootView().getHeight()  - (r.bottom - r.top);

		if (!keyboardShown && heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
			keyboardShown = true;
			notifyOpened(heightDiff);
		}else if(keyboardShown && heightDiff < 100){
			keyboardShown = false;
			notifyClosed();
		}
		
	}

	public void addListener(SoftKeyboardListener listener){
		this.listeners.add(listener);
	}
	
	private void notifyOpened(int heightDiff){
		this.keyboardHeight = heightDiff;
		for(SoftKeyboardListener listener : listeners){
			// Null entries added through addListener are skipped.
			if(listener != null){
				listener.onSoftKeyboardOpened(heightDiff);
			}
		}
	}
	
	private void notifyClosed(){
		for(SoftKeyboardListener listener : listeners){
			if(listener != null){
				listener.onSoftKeyboardClosed();
			}
		}
	}
	
	
	public interface SoftKeyboardListener {
		public void onSoftKeyboardOpened(int keyboardHeight);

		public void onSoftKeyboardClosed();
	}

}
