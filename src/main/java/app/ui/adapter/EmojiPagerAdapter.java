/*
 * Supplies the pages of the chat panel's pager. With pageType 1 it shows an emoji page first, then
 * one face page per folder path, and each face tab's icon is an image from that folder. Any other
 * pageType gives a single function page. setListener and setFolderPaths should be called before
 * pages are created, because each new fragment takes the listener current at that moment.
 */
package app.ui.adapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.widget.ImageView;

import com.obmevia.imsdk.fragment.ChatFunctionFragment;
import com.obmevia.imsdk.fragment.EmojiPageFragment;
import com.obmevia.imsdk.fragment.FacePageFragment;
import com.obmevia.imsdk.widget.PagerSlidingTabStrip;

import java.io.File;
import java.util.List;
import com.obmevia.virgo.R;

public class EmojiPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.TabIconProvider {
	
	private final int pageType;
	private       List<String> folderPaths;
	private ChatInputListener listener;
	public EmojiPagerAdapter(FragmentManager fm, int pageType) {
		super(fm);
		this.pageType = pageType;
	}
	
	@Override
	public void setTabIcon(int index, ImageView imageView) {
		// Index 0 is the emoji page, so folder indexes are shifted by one: tab 2 shows
		// folderPaths.get(1).
		if (index == 0) {
			imageView.setImageResource(R.drawable.icon_face_normal);
		} else {
			File dir = new File(folderPaths.get(index - 1));
			String picName = null;
			// Stops at the first png, jpg or jpeg name. If none matches, picName keeps the last
			// name listed, and an empty folder leaves it null.
			for (int i = 0; i < dir.list().length; i++) {
				picName = dir.list()[i];
				if (picName.endsWith(".png") || picName.endsWith(".jpg") || picName.endsWith(".jpeg")) {
					break;
				}
			}
			// Decoded sampled toward 40x40, which is enough for a tab icon.
			Bitmap bitmap = BitmapSampler.decodeSampledBitmap(dir.getAbsolutePath() + "/" + picName, 40, 40);
			imageView.setImageBitmap(bitmap);
			
		}
		
	}
	
	@Override
	public int getCount() {
		// With pageType 1 and no folders set, only the emoji page is counted.
		return pageType == 1 ? (folderPaths == null ? 1 : folderPaths.size() + 1) : 1;
	}
	
	@Override
	public Fragment getItem(int position) {
		if (pageType == 1) {
			Fragment f;
			if (position == 0) {
				f = new EmojiPageFragment();
				((EmojiPageFragment) f).setListener(listener);
			} else {
				f = new FacePageFragment();
				((FacePageFragment) f).setListener(listener);
				Bundle bundle = new Bundle();
				// The face page reads its folder from the face_folder_path argument.
				bundle.putString("face_folder_path", folderPaths.get(position - 1));
				f.setArguments(bundle);
			}
			return f;
		} else {
			ChatFunctionFragment chatFunctionFragment = new ChatFunctionFragment();
			chatFunctionFragment.setListener(listener);
			return chatFunctionFragment;
		}
	}
	
	public void setListener(ChatInputListener listener) {
		this.listener = listener;
	}
	
	public void setFolderPaths(List<String> folderPaths) {
		this.folderPaths = folderPaths;
		// Makes the pager recount its pages for the new folder list.
		notifyDataSetChanged();
	}
	
}
