/*
 * Supplies the rows of a MaterialDialog list, reading the items, list type, selection and colours
 * from the dialog and its builder by reflection. getView inflates or reuses a row and sets its
 * radio button or check box from the current selection. It then sets the title's text, colour and
 * font, and swaps the row's two children when the item gravity and the layout direction disagree.
 * Only the gravity is copied at construction, so each getView reflects the selection at that
 * moment and notifyDataSetChanged is enough to refresh the checks.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obmevia.virgo.R;

public class DialogItemAdapter extends BaseAdapter {
    /**
     * Builder and dialog state are read from this on every bind.
     */
    private final MaterialDialog dialog;
    private final int layoutId;
    private final GravityEnum gravity;

    public DialogItemAdapter(MaterialDialog dialog, int layoutId) {
        this.dialog = dialog;
        this.layoutId = layoutId;
        // Read once here, so row alignment never follows later changes to the builder's itemsGravity.
        this.gravity = field(MaterialDialog.Builder.class, dialog.getBuilder(), "itemsGravity");
    }

    @Override
    public boolean hasStableIds() {
        // Ids are row positions, so they stay stable only while the builder's items are not replaced.
        return true;
    }

    @Override
    public int getCount() {
        // Null items give an empty list rather than an exception.
        return items() != null ? items().length : 0;
    }

    @Override
    public Object getItem(int i) {
        // No bounds or null check here: a position outside items, or null items, throws, and
        // getCount keeps list positions in range.
        return items()[i];
    }

    @Override
    public long getItemId(int i) {
        // The row position is used as its id.
        return i;
    }

    @SuppressLint("WrongViewCast")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        if (convertView == null) {
            // parent is passed only for layout params and the view is not attached, as an adapter
            // row must be.
            itemView = LayoutInflater.from(dialog.getContext()).inflate(layoutId, parent, false);
        } else {
            itemView = convertView;
        }
        // The layout must contain R.id.title. For SINGLE or MULTI it must also
        // contain R.id.control of the matching type. Any other case leaves the
        // control untouched.
        TextView titleView = (TextView) itemView.findViewById(R.id.title);
        // listType is read as a plain Enum and matched by constant name; a null listType would
        // throw NullPointerException here.
        switch (((Enum<?>) field(MaterialDialog.class, dialog, "listType")).name()) {
            case "SINGLE": {
                RadioButton button = (RadioButton) itemView.findViewById(R.id.control);
                // selectedIndex is unboxed and compared with this row, so at most one radio button
                // is checked; an index matching no row leaves all of them unchecked.
                boolean isChecked = (Integer) field(MaterialDialog.Builder.class, dialog.getBuilder(), "selectedIndex") == position;
                // The tint is applied on every bind, so a reused row also takes the builder's
                // current widgetColor.
                TintHelper.tintRadioButton(button, (Integer) field(MaterialDialog.Builder.class, dialog.getBuilder(), "widgetColor"));
                button.setChecked(isChecked);
                break;
            }
            case "MULTI": {
                CheckBox box = (CheckBox) itemView.findViewById(R.id.control);
                // contains boxes position and compares by value, so each row whose index is in the
                // selected list is checked.
                boolean isSelected = ((java.util.List<Integer>) field(MaterialDialog.class, dialog, "selectedIndicesList")).contains(position);
                TintHelper.tintCheckBox(box, (Integer) field(MaterialDialog.Builder.class, dialog.getBuilder(), "widgetColor"));
                box.setChecked(isSelected);
                break;
            }
        }

        titleView.setText(items()[position]);
        titleView.setTextColor(dialog.getBuilder().getItemColor());
        dialog.setTypeface(titleView, dialog.getBuilder().getRegularFont());
        // The tag joins position and item text with a colon, for example "2:Blue" for row 2
        // showing Blue.
        itemView.setTag(position + ":" + items()[position]);
        // arrangeCheckable casts the row to LinearLayout, so the layout's root must be one.
        arrangeCheckable((ViewGroup) itemView);

        // Optional per-row view ids: with 3 ids, rows 0 to 2 get them and row 3 gets View.NO_ID;
        // when the array is null the id stays as inflated or as the reused view had it.
        int[] itemIds = field(MaterialDialog.Builder.class, dialog.getBuilder(), "itemIds");
        if (itemIds != null) {
            if (position < itemIds.length) {
                itemView.setId(itemIds[position]);
            } else {
                itemView.setId(View.NO_ID);
            }
        }

        // On API 21 and later, the compound button of a two-child row loses its background; the
        // first child is tested before the second, so at most one is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup itemGroup = (ViewGroup) itemView;
            if (itemGroup.getChildCount() == 2) {
                if (itemGroup.getChildAt(0) instanceof CompoundButton) {
                    itemGroup.getChildAt(0).setBackground(null);
                } else if (itemGroup.getChildAt(1) instanceof CompoundButton) {
                    itemGroup.getChildAt(1).setBackground(null);
                }
            }
        }

        return itemView;
    }

    @TargetApi(17)
    private void arrangeCheckable(ViewGroup parent) {
        ((LinearLayout) parent).setGravity(gravity.getGravityInt() | Gravity.CENTER_VERTICAL);
        if (parent.getChildCount() == 2) {
            CompoundButton checkable;
            TextView title;
            // For end-aligned items in a left-to-right layout with the control first, both views
            // are removed and re-added title first, and the title's left and right padding are
            // swapped to match.
            if (gravity == GravityEnum.END && !isRtl() && parent.getChildAt(0) instanceof CompoundButton) {
                checkable = (CompoundButton) parent.getChildAt(0);
                parent.removeView(checkable);
                title = (TextView) parent.getChildAt(0);
                parent.removeView(title);
                title.setPadding(title.getPaddingRight(), title.getPaddingTop(), title.getPaddingLeft(), title.getPaddingBottom());
                parent.addView(title);
                parent.addView(checkable);
            } else if (gravity == GravityEnum.START && isRtl() && parent.getChildAt(1) instanceof CompoundButton) {
                checkable = (CompoundButton) parent.getChildAt(1);
                parent.removeView(checkable);
                title = (TextView) parent.getChildAt(0);
                parent.removeView(title);
                title.setPadding(title.getPaddingRight(), title.getPaddingTop(), title.getPaddingRight(), title.getPaddingBottom());
                parent.addView(checkable);
                parent.addView(title);
            }
        }
    }

    @TargetApi(17)
    private boolean isRtl() {
        // Always false below API 17, where layout direction is not available; otherwise reads the
        // builder context's configuration.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && this.dialog.getBuilder().getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    private CharSequence[] items() {
        // Read fresh on every call, so the adapter follows whatever items array the builder holds
        // now.
        return field(MaterialDialog.Builder.class, dialog.getBuilder(), "items");
    }

    /** The library keeps the list state in protected fields; they are read here by name. */
    @SuppressWarnings("unchecked")
    private static <T> T field(Class<?> type, Object owner, String name) {
        try {
            // getDeclaredField finds only fields declared on type itself, so the class passed must
            // be the one that declares name, not a subclass.
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field becomes an unchecked IllegalStateException, so
            // callers need no try block, but a renamed field fails when the row is drawn.
            throw new IllegalStateException(e);
        }
    }
}
