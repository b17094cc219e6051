/*
 * Keeps one shared list of shop contacts for a RecyclerView and tracks their check boxes in one of
 * two modes. In NORMAL mode at most one contact is selected, held as a SelectionState with its id
 * and the check box last bound for it. In MANAGER mode any number of contacts can be checked,
 * recorded per contact id in checkedStates. The check box listeners set during binding update that
 * state; callers read it back through getSelectedContactId or getCheckedIds, whose comma-separated
 * output removeContactsByIds accepts.
 */
package com.obmevia.virgo.ui.adapter.shop;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.shop.OrderContact;
import com.obmevia.virgo.ui.activity.shop.AddressEditActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.ui.adapter.JsonUtils;

public class ShopAddressAdapter extends RecyclerView.Adapter<ShopAddressAdapter.ContactViewHolder> {

    /**
     * Keeping the check box lets a new selection uncheck the previous box directly, without
     * rebinding its row.
     */
    class SelectionState {
        int contactId;
        CheckBox checkBox;
    }

    public enum MODE {
        NORMAL, MANAGER
    }

    private List<OrderContact> contacts;
    private SelectionState selection;
    private MODE mode;
    private Context context;

    /**
     * Keyed by contact id. A false value stays in the map after unchecking, so the map's size is
     * not the checked count.
     */
    private Map<Integer, Boolean> checkedStates;

    /**
     * One adapter per process: contacts, selection and mode persist for every caller of
     * getInstance.
     */
    private static ShopAddressAdapter instance = null;

    private ShopAddressAdapter() {
        contacts = new ArrayList<>();
        selection = null;
        checkedStates = new HashMap<>();
        mode = MODE.NORMAL;
        // The application context is kept rather than an activity, which is why the edit button
        // adds FLAG_ACTIVITY_NEW_TASK.
        context = VirgoApp.getInstance().getApplicationContext();
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.shop_address_item_view, parent, false);
        ContactViewHolder viewHolder = new ContactViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder holder, int position) {
        // The listener is attached before setChecked below, so restoring the box state during
        // binding also runs it for this contact.
        final OrderContact contact = getContact(position);

        holder.nameView.setText(contact.getName());
        holder.countryView.setText(contact.getCountry());
        holder.phoneView.setText(contact.getPhone());
        holder.addressView.setText(contact.getAddress());

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(mode.equals(MODE.NORMAL)) {
                    // In NORMAL mode unchecking is not recorded; the selection changes only when
                    // another box is checked. The old box is unchecked unless it belongs to the
                    // same contact or is this very view, which happens when a recycled holder is
                    // rebound.
                    if(isChecked) {
                        if(selection != null && selection.checkBox != null) {
                            if(selection.contactId != contact.getContactId()
                                    && selection.checkBox != buttonView)
                                selection.checkBox.setChecked(false);
                        }
                        if(selection == null) {
                            selection = new SelectionState();
                        }
                        selection.contactId = contact.getContactId();
                        selection.checkBox = holder.checkBox;
                    }
                } else {
                    checkedStates.put(contact.getContactId(), isChecked);
                }
            }
        });

        // The box is set from stored state rather than left as the recycled view had it. In
        // MANAGER mode a missing entry and a false entry both mean unchecked.
        if(mode.equals(MODE.NORMAL)) {
            holder.checkBox.setChecked(selection != null && selection.contactId == contact.getContactId());
        } else {
            if(checkedStates.containsKey(contact.getContactId()) && checkedStates.get(contact.getContactId())) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddressEditActivity.class);
                intent.putExtra("order_contact_key", JsonUtils.toJson(contact));
                // Starting an activity from a non-activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the box, rather than the state, routes a row click through the same
                // check listener.
                holder.checkBox.toggle();
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public OrderContact getContact(int position) {
        // Returns null for any position outside 0 to size-1, including every position when the
        // list is empty.
        if(position >= 0 && position <= contacts.size() - 1) {
            return contacts.get(position);
        }
        return null;
    }

    public static synchronized ShopAddressAdapter getInstance() {
        if(instance == null) {
            instance = new ShopAddressAdapter();
        }
        return instance;
    }

    /**
     * Switching back to NORMAL discards all MANAGER checks, while the single selection is kept
     * across both modes. Only an actual change rebinds the rows.
     */
    public void setMode(MODE toMode) {
        if(!mode.equals(toMode)) {
            mode = toMode;
            if(mode.equals(MODE.NORMAL)) {
                checkedStates.clear();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Null or empty input is ignored, and each contact is merged by id through addContact. Neither
     * method notifies the adapter, so callers must refresh the view themselves.
     */
    public void addContacts(List<OrderContact> contacts) {
        if(contacts == null || contacts.isEmpty()) {
            return;
        }
        for (OrderContact contact : contacts) {
            addContact(contact);
        }
    }

    /**
     * An entry with the same id is updated in place through copyValue, so the list keeps its
     * original object and position. For example, adding id 7 twice leaves one entry for id 7, at
     * the position of the first add.
     */
    public void addContact(OrderContact orderContact) {
        boolean isAdd = false;
        for(OrderContact item : contacts) {
            if(item.getContactId() == orderContact.getContactId()) {
                isAdd = true;
                if(!item.equals(orderContact)) {
                    item.copyValue(orderContact);
                }
                break;
            }
        }
        if(!isAdd) {
            contacts.add(orderContact);
        }
    }

    public int getCheckedCount() {
        int count = 0;
        if(!checkedStates.isEmpty()) {
            for(Boolean isChecked : checkedStates.values()) {
                if(isChecked) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Joins the ids whose value is true with commas, in HashMap iteration order. A comma follows
     * an id only while fewer than checkedCount ids have been written, so none trails: {3:true,
     * 7:false, 9:true} gives 3 and 9 joined by one comma. Returns null when the map is empty, but
     * an empty string when every entry is false.
     */
    public String getCheckedIds() {
        if(checkedStates.isEmpty()) {
            return null;
        }

        Iterator<Map.Entry<Integer, Boolean>> entryIterator = checkedStates.entrySet().iterator();
        int checkedCount = getCheckedCount();
        int entryCount = 0;
        StringBuilder checkedIds = new StringBuilder();

        while(entryIterator.hasNext()) {
            Map.Entry<Integer, Boolean> entry = entryIterator.next();
            if(entry.getValue()) {
                checkedIds.append(entry.getKey());
                if(++entryCount < checkedCount)
                    checkedIds.append(",");
            }
        }
        return checkedIds.toString();
    }

    /**
     * Takes comma-separated ids such as those from getCheckedIds. Each piece goes through
     * Integer.parseInt, which throws NumberFormatException on non-numeric text. Each id is dropped
     * from checkedStates and from the contacts, and a single selection with that id is cleared.
     */
    public void removeContactsByIds(String ids) {
        if(TextUtils.isEmpty(ids)) {
            return ;
        }

        String[] id = ids.split(",");
        for(String idStr : id) {
            int contactId = Integer.parseInt(idStr);
            if(checkedStates.containsKey(contactId)) {
                checkedStates.remove(contactId);
            }

            removeContact(contactId);
        }
        notifyDataSetChanged();
    }

    private void removeContact(int contactId) {
        Iterator<OrderContact> iterator = contacts.iterator();
        while (iterator.hasNext()) {
            OrderContact contact = iterator.next();
            if(contact.getContactId() == contactId) {
                iterator.remove();
                break;
            }
        }
        if(selection != null && selection.contactId == contactId) {
            selection = null;
        }
    }

    public int getSelectedContactId() {
        // -1 stands for no selection.
        return selection == null ? -1 : selection.contactId;
    }

    /**
     * Returns null for a negative id or for an id not in the list.
     */
    public OrderContact getContactById(int contactId) {
        if(contactId >= 0) {
            for (OrderContact contact : contacts) {
                if(contact.getContactId() == contactId) {
                    return contact;
                }
            }
        }
        return null;
    }

    /**
     * Negative ids are ignored. Only the id is stored, and the check box is set when that
     * contact's row is next bound.
     */
    public void setSelectedContactId(int contactId) {
        if(contactId >= 0) {
            if(selection == null) {
                selection = new SelectionState();
            }
            selection.contactId = contactId;
        }
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView nameView;
        TextView phoneView;
        TextView countryView;
        TextView addressView;
        View editButton;

        public ContactViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
            nameView = (TextView) itemView.findViewById(R.id.addressee);
            phoneView = (TextView) itemView.findViewById(R.id.phoneNum);
            countryView = (TextView) itemView.findViewById(R.id.country);
            addressView = (TextView) itemView.findViewById(R.id.address);
            editButton = itemView.findViewById(R.id.edit);
        }
    }
}
