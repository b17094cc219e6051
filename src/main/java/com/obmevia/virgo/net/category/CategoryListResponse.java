/*
 * Adds one list field, data, to the reply envelope. It reads null when the reply omits it, so
 * check errCode and null before use.
 */
package com.obmevia.virgo.net.category;

import com.obmevia.virgo.model.db.training.Category;
import com.obmevia.virgo.net.BaseResponse;

import java.util.List;

/**
 * Reply of CategoryListRequest: the quick-start device categories.
 */
public class CategoryListResponse extends BaseResponse {
    private List<Category> data;

    public List<Category> getData() {
        return data;
    }
}
