/*
 * Declares the callbacks the two gym controllers make on their screen. The abstract methods are
 * the screen's own handlers, and the default methods map each controller's button names onto them.
 * An implementer writes only the abstract methods; overriding a default changes only that one
 * controller button's route. getFirstCounter and getSecondCounter give the controllers the
 * screen's count displays.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.training.Category;

/**
 * What the gym room controllers (portrait and landscape) ask of their screen. The controllers
 * report button taps under their own names (onStartClick/onStartClicked, ...); those go to the
 * screen's handler of the same action.
 */
public interface GymControllerListener {
    /** Connect the grip again. */
    void onReconnectRequested();

    void onCategorySelected(Category category);

    void onCourseIdSelected(int courseId);

    void onFinishClicked();

    void onMusicToggled();

    /** Turn the screen to landscape. */
    void onLandscapeClicked();

    /** Turn the screen to portrait. */
    void onPortraitClicked();

    void onBandLevelClicked();

    void onShowBandSelect();

    void onHideBandSelect();

    CountDisplay getFirstCounter();

    CountDisplay getSecondCounter();

    /**
     * Start buttons reconnect the grip: both spellings lead to onReconnectRequested.
     */
    default void onStartClick() {
        onReconnectRequested();
    }

    default void onStartClicked() {
        onReconnectRequested();
    }

    default void onCloseClick() {
        onFinishClicked();
    }

    default void onCloseClicked() {
        onFinishClicked();
    }

    default void onMusicClick() {
        onMusicToggled();
    }

    default void onMusicClicked() {
        onMusicToggled();
    }

    default void onLevelClick() {
        onBandLevelClicked();
    }

    default void onLevelClicked() {
        onBandLevelClicked();
    }

    /** The screen button of the portrait controller. */
    default void onScreenClick() {
        onLandscapeClicked();
    }

    /** The screen button of the landscape controller. */
    default void onScreenClicked() {
        onPortraitClicked();
    }

    /**
     * Choosing a device is handled the same way as choosing its category.
     */
    default void onDeviceSelected(Category category) {
        onCategorySelected(category);
    }

    /** The landscape controller's report of a counted action: its course id. */
    default void onCalorieUpdated(int courseId) {
        onCourseIdSelected(courseId);
    }

    /** The portrait controller's report of a counted action: its course id. */
    default void onSecondsChanged(int courseId) {
        onCourseIdSelected(courseId);
    }
}
