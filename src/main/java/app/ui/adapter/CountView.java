package app.ui.adapter;

/**
 * Loads one page of device products or of course products.
 */
public interface CountView {
    void loadDeviceProducts(int page);

    void loadCourseProducts(int page);
}
