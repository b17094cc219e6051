/*
 * Closes a stream when it is not null, holding the class lock so that closes are serialized. Any
 * IOException goes back to the caller.
 */
package app.ui.adapter;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {
    public static final void closeStream(Closeable closeable) throws IOException {
        if (closeable != null) {
            synchronized (StreamUtils.class) {
                closeable.close();
            }
        }
    }
}
