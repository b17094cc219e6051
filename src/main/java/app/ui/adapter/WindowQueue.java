package app.ui.adapter;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * Keeps the last windowSize values offered, oldest first: offering to a full window drops the
 * oldest value. Not synchronized.
 */
public class WindowQueue<E> implements Iterable<E> {
    private final ArrayDeque<E> queue = new ArrayDeque<>();
    private int windowSize;

    public WindowQueue(int windowSize) {
        this.windowSize = windowSize;
    }

    public void offer(E value) {
        queue.offerLast(value);
        trim();
    }

    /** A smaller window drops the oldest values at once. */
    public void setWindowSize(int windowSize) {
        this.windowSize = windowSize;
        trim();
    }

    private void trim() {
        while (queue.size() > Math.max(windowSize, 0)) {
            queue.pollFirst();
        }
    }

    public boolean isFull() {
        return queue.size() >= windowSize;
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    public int size() {
        return queue.size();
    }

    public void clear() {
        queue.clear();
    }

    @Override
    public Iterator<E> iterator() {
        return queue.iterator();
    }
}
