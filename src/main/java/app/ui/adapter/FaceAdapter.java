/*
 * List adapter that binds each Faceicon to a chat_item_face cell. One shared ImageLoader displays
 * the icon's path in the cell's itemImage view, and the immediate flag is not used here.
 */
package app.ui.adapter;

import android.widget.AbsListView;
import android.widget.ImageView;

import com.obmevia.imsdk.bean.Faceicon;

import java.util.Collection;
import com.obmevia.virgo.R;

public class FaceAdapter extends BaseListAdapter<Faceicon>
{
	
	private ImageLoader imageLoader = new ImageLoader();
	
	public FaceAdapter(final AbsListView listView, final Collection<Faceicon> imageItems)
	{
		super(listView, imageItems, R.layout.chat_item_face);
	}
	
	@Override
	public void bindView(final ListViewHolder holder, final Faceicon item, final boolean immediate)
	{
		
		final ImageView imageView = (ImageView) holder.getView(R.id.itemImage);
		imageLoader.display(imageView, item.getPath());
	}
	
}
