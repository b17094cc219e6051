package app.ui.adapter;

/**
 * Gives access to a first and a second count display.
 */
public interface CountHolder {
    CountDisplay getFirstCounter();
    CountDisplay getSecondCounter();
}
