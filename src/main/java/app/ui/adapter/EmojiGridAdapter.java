/*
 * Grid adapter that shows each EmojiItem's text in a chat_item_emoji cell. It reuses recycled
 * cells through a ViewHolder stored as the view's tag, and treats a null list as empty.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import com.obmevia.virgo.R;

public class EmojiGridAdapter extends BaseAdapter{

	List<EmojiItem> items;
	Context context;
	
	@Override
	public Object getItem(int position)
	{
		return this.getItemAt(position);
	}
	
	public EmojiGridAdapter(Context context, List<EmojiItem> items){
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount()
	{
		return items == null ? 0 : items.size();
	}

	public EmojiItem getItemAt(int index){
		// With a non-null list, an index outside it throws from List.get.
		return items == null ? null : items.get(index);
	}
	
	@Override
	public long getItemId(int position)
	{
		// Every item reports id 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if(convertView == null){
			// Inflating with a null parent means the layout root's own layout params are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_emoji, null);
			holder = new ViewHolder();
			holder.emojiText = (TextView)convertView.findViewById(R.id.itemEmoji);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		EmojiItem item = getItemAt(position);
		
		holder.emojiText.setText(item.getText());
		
		return convertView;
	}
	
	class ViewHolder{
		TextView emojiText;
	}


}
