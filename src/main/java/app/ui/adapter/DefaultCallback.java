/*
 * Empty class with no members that implements the Marker interface.
 */
package app.ui.adapter;

public class DefaultCallback implements Marker {
}
