package support;

/**
 * Posted when the grip answers the wakeup command: it is awake and ready, so the wakeup writes
 * stop.
 */
public class GripCanBeUsedEvent {
}
