/*
 * Wires the MonthPicker's annotated view fields to views in an inflated layout and clears them
 * again. bind creates a ViewUnbinder, whose constructor looks up each view by id in the source and
 * assigns it to the target. unbind later nulls the same fields and drops the target, so it must
 * run at most once per bind.
 */
package com.obmevia.virgo.ui.widget.date;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;

/**
 * 设置控件与实体类成员间的绑定关系
 * 实现了ViewBinder接口
 *
 * @param <T> the picker type
 */
public class MonthPicker$$ViewBinder<T extends com.obmevia.virgo.ui.widget.date.MonthPicker> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new MonthPicker$$ViewBinder.ViewUnbinder<>(target, finder, source);//ViewUnbinder继承与Unbinder
    }

    public static class ViewUnbinder<T extends com.obmevia.virgo.ui.widget.date.MonthPicker> implements Unbinder {
        protected T target;//用于保存声明的注解对应的实体类成员

        /**
         * Each lookup is a required one, so a layout missing any of the five ids fails here
         * instead of leaving a null field. The ok button is looked up without a type because its
         * field is a plain View.
         */
        protected ViewUnbinder(final T target, Finder finder, Object source) {
            this.target = target;
            target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'",RecyclerView.class);
            target.mDecreaseBtn = finder.findRequiredViewAsType(source, R.id.decrease_btn, "field 'mDecreaseBtn'",TextView.class);
            target.mYearView = finder.findRequiredViewAsType(source, R.id.year, "field 'mYearView'",TextView.class);
            target.mIncreaseBtn = finder.findRequiredViewAsType(source, R.id.increase_btn, "field 'mIncreaseBtn'",TextView.class);
            target.mOkBtn =  finder.findRequiredView(source, R.id.ok_btn, "field 'mOkBtn'");
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            //拆除注解在MonthPicker声明的成员的绑定关系
            target.mRecyclerView = null;
            target.mDecreaseBtn = null;
            target.mYearView = null;
            target.mIncreaseBtn = null;
            target.mOkBtn = null;
            this.target = null;
        }
    }
}
