/*
 * log4j appender that writes each logging event to Android logcat. One layout formats the message,
 * by default "%m%n". A second layout formats the logcat tag, by default "%c", the logger's
 * category name. append() picks the logcat call from the event level and adds the throwable when
 * the event has one. requiresLayout() returns true, so log4j configuration should supply a layout.
 */
package app.ui.adapter;

import android.util.Log;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;

public class LogcatAppender extends AppenderSkeleton {
	protected Layout tagLayout;;
	
	public LogcatAppender(Layout layout, Layout tagLayout) {
		super();
		this.tagLayout = tagLayout;
		setLayout(layout);
	}

	public LogcatAppender(Layout layout) {
		this(layout, new PatternLayout("%c"));
	}
	
	public LogcatAppender() {
		this(new PatternLayout("%m%n"));
	}
	
	@Override
	protected void append(LoggingEvent event) {
		// DEBUG, INFO, WARN, ERROR, FATAL and TRACE map to d, i, w, e, wtf and v. Any other level
		// value matches no case and is dropped.
		switch(event.getLevel().toInt()){
			case Priority.DEBUG_INT:
				if (event.getThrowableInformation() != null) {
					// Both layouts format the same event, so the tag and message come from one
					// logging call.
					Log.d(getTagLayout().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
				}else{
					Log.d(getTagLayout().format(event), getLayout().format(event));
				}
				break;
			case Priority.INFO_INT:
				if (event.getThrowableInformation() != null) {
					Log.i(getTagLayout().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
				}else{
					Log.i(getTagLayout().format(event), getLayout().format(event));
				}
				break;
			case Priority.WARN_INT:
				if (event.getThrowableInformation() != null) {
					Log.w(getTagLayout().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
				}else{
					Log.w(getTagLayout().format(event), getLayout().format(event));
				}
				break;
			case Priority.ERROR_INT:
				if (event.getThrowableInformation() != null) {
					Log.e(getTagLayout().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
				}else{
					Log.e(getTagLayout().format(event), getLayout().format(event));
				}
				break;
			case Priority.FATAL_INT:
				if (event.getThrowableInformation() != null) {
					// FATAL goes to Log.wtf, which Android treats as a failure that should never
					// happen, and its handling can depend on the platform's settings.
					Log.wtf(getTagLayout().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
				}else{
					Log.wtf(getTagLayout().format(event), getLayout().format(event));
				}
				break;
			// TRACE comes from Level because the Priority class used for the other cases has no
			// TRACE constant.
			case Level.TRACE_INT:
				if (event.getThrowableInformation() != null) {
					Log.v(getTagLayout().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
				}else{
					Log.v(getTagLayout().format(event), getLayout().format(event));
				}
				break;
		}
	}

	/**
	 * Logcat needs nothing released, so closing is empty.
	 */
	@Override
	public void close() {
	}

	@Override
	public boolean requiresLayout() {
		return true;
	}

	public Layout getTagLayout() {
		return tagLayout;
	}
}
