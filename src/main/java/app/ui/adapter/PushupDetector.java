/*
 * Runs a two-state machine over grip readings. At rest it tracks a resting level; a reading more
 * than START_DELTA above that level opens a cycle, and the first reading back within START_DELTA
 * closes it. Closing classifies the cycle by amplitude, readings near the peak, rest time before
 * it, and fall and rise lengths. report then hands the listener a copy of the cycle's readings and
 * their min, max and mean. The state fields are plain and unsynchronized, so onSample expects
 * readings one at a time in order.
 */
package app.ui.adapter;

import com.obmevia.virgo.ui.activity.lab.Pushup.PushupType;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Finds push-ups in a stream of grip readings. A reading well above the resting level means the
 * body is down; a push-up is one rise from rest and the fall back to it. Each finished push-up is
 * classified by how fast it went down and up and where it was held, and reported as counted or,
 * when it was too shallow or never came back up, as cheated, with the readings it consisted of.
 */
public class PushupDetector {

    public interface PushupListener {
        void onPushupCounted(PushupType pushupType, ConcurrentLinkedQueue<PushupSample> forGraph);

        void onPushupCheated(PushupType pushupType, ConcurrentLinkedQueue<PushupSample> forGraph);

        void showStats(int min, int max, int avg);
    }

    /** Rise over the resting level that starts a push-up. */
    static final int START_DELTA = 200;
    /** Smallest rise of a real push-up. */
    static final int MIN_AMPLITUDE = 600;
    /** Phases this short (in readings) are quick, this long are slow. */
    static final int QUICK_SAMPLES = 10;
    static final int SLOW_SAMPLES = 40;
    /** Readings held near the top, or at rest before a push-up, that count as a hold. */
    static final int HOLD_SAMPLES = 20;
    /** A push-up that has not come back up after this many readings is given up. */
    static final int MAX_SAMPLES = 400;

    private final PushupListener listener;
    /**
     * Readings of the current cycle; cleared when a cycle opens and after every report.
     */
    private final ConcurrentLinkedQueue<PushupSample> cycle = new ConcurrentLinkedQueue<>();

    private boolean inCycle;
    /**
     * Resting level; MIN_VALUE marks that no reading has been seen yet.
     */
    private int rest = Integer.MIN_VALUE;
    /**
     * Readings spent at rest since the last cycle opened; copied to restBeforeCycle when the next
     * one opens.
     */
    private int restSamples;
    private int restBeforeCycle;
    private int peak;
    /**
     * Position of the highest reading within the cycle, counted from 0.
     */
    private int peakIndex;
    /**
     * Number of readings in the current cycle so far.
     */
    private int index;

    public PushupDetector(PushupListener listener) {
        this.listener = listener;
    }

    public void onSample(PushupSample sample) {
        int value = sample.value;
        if (!inCycle) {
            // A lower reading moves the resting level down at once, while the drift below raises
            // it only slowly.
            if (rest == Integer.MIN_VALUE || value < rest) {
                rest = value;
            }
            // Example: rest 1000, reading 1160 is within 200, so rest becomes 1000 + 160 / 8 =
            // 1020.
            if (value - rest <= START_DELTA) {
                // drift the resting level slowly towards the current reading
                rest += (value - rest) / 8;
                restSamples++;
                return;
            }
            // Example: rest 1000, reading 1250 opens a cycle, and that reading becomes the cycle's
            // first, at index 0.
            inCycle = true;
            restBeforeCycle = restSamples;
            restSamples = 0;
            cycle.clear();
            index = 0;
            peak = value;
            peakIndex = 0;
        }

        cycle.add(sample);
        if (value > peak) {
            peak = value;
            peakIndex = index;
        }
        index++;

        // The closing reading is already in the cycle, so it counts towards the rise and the
        // statistics.
        if (value - rest <= START_DELTA) {
            finishCycle();
        } else if (index >= MAX_SAMPLES) {
            report(PushupType.CHEAT_NOT_UP, false);
            inCycle = false;
        }
    }

    private void finishCycle() {
        inCycle = false;
        // rest never changes while in a cycle, so the amplitude is measured against the level at
        // the cycle's start.
        int amplitude = peak - rest;
        if (amplitude < MIN_AMPLITUDE) {
            report(PushupType.CHEAT_LOW_PRESSURE, false);
            return;
        }
        // Example: 30 readings with the peak at index 12 give down 12 and up 18; the peak reading
        // itself counts as up.
        int down = peakIndex;
        int up = index - peakIndex;
        int held = 0;
        for (PushupSample s : cycle) {
            // Readings in the top tenth of the amplitude count as held. Example: rest 1000, peak
            // 1800, amplitude 800, threshold 720, so readings of 1720 or more.
            if (s.value - rest >= amplitude * 9 / 10) {
                held++;
            }
        }
        PushupType type;
        // The checks run in this order: a hold near the top wins over a long rest before the
        // cycle, and both win over the speed cases.
        if (held >= HOLD_SAMPLES) {
            type = PushupType.HOLD_DOWN_THEN_UP;
        } else if (restBeforeCycle >= HOLD_SAMPLES * 5) {
            type = PushupType.HOLD_UP_THEN_DOWN;
        } else if (down <= QUICK_SAMPLES && up <= QUICK_SAMPLES) {
            type = PushupType.QUICK_UP_QUICK_DOWN;
        } else if (down >= SLOW_SAMPLES && up >= SLOW_SAMPLES) {
            type = PushupType.SLOW_UP_SLOW_DOWN;
        } else {
            type = PushupType.NORMAL;
        }
        report(type, true);
    }

    private void report(PushupType type, boolean counted) {
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        // Summed in a long so many large readings cannot overflow before the mean is taken.
        long sum = 0;
        for (PushupSample s : cycle) {
            min = Math.min(min, s.value);
            max = Math.max(max, s.value);
            sum += s.value;
        }
        // The listener gets a copy, so clearing the cycle below does not empty what it was handed.
        ConcurrentLinkedQueue<PushupSample> forGraph = new ConcurrentLinkedQueue<>(cycle);
        if (counted) {
            listener.onPushupCounted(type, forGraph);
        } else {
            listener.onPushupCheated(type, forGraph);
        }
        // This guard keeps the mean from dividing by zero.
        if (!forGraph.isEmpty()) {
            listener.showStats(min, max, (int) (sum / forGraph.size()));
        }
        cycle.clear();
    }
}
