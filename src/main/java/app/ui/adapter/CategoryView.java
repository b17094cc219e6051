/*
 * View callback that receives the fetched Category list, on top of RequestView.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.training.Category;

import java.util.List;

public interface CategoryView extends RequestView {
    void onGetCategories(List<Category> categoryList);
}
