package app.ui.adapter;

/**
 * The parsed outcome of a request, handed to ResponseDispatcher.finishRequest.
 */
public class ParsedResult {
}
