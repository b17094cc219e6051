/*
 * Generic page holder: total counts all items across pages, while list holds only this page, so
 * list.size() can be smaller than total.
 */
package com.obmevia.virgo.net;

import java.util.List;

/**
 * One page of a paged list reply, e.g. CommonResponse&lt;CommonPage&lt;UserInfo&gt;&gt;: the items
 * of the page and the total number of items.
 */
public class CommonPage<T> {
    private int total;
    private List<T> list;

    public int getTotal() {
        return total;
    }

    public List<T> getList() {
        return list;
    }
}
