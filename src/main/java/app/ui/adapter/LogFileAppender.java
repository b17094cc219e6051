/*
 * Rolling log4j file appender. Its layout is PatternLayout's default pattern until setPattern
 * replaces it.
 */
package app.ui.adapter;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * log4j appender that writes to a file and rolls it over at a maximum size, keeping a number of
 * backups; the line format is a log4j pattern.
 */
public class LogFileAppender extends RollingFileAppender {

    public LogFileAppender() {
        setLayout(new PatternLayout());
    }

    /** Roll over once the file reaches this many bytes. */
    public void setMaxFileSize(long maxBytes) {
        // Delegates to RollingFileAppender's byte limit.
        setMaximumFileSize(maxBytes);
    }

    /** log4j PatternLayout pattern of each line. */
    public void setPattern(String pattern) {
        setLayout(new PatternLayout(pattern));
    }
}
