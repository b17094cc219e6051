/*
 * Supplies the seven pages of a swipeable how-to-use walkthrough. Pages 0 to 5 are
 * DeviceUsageFragment instances, each built from a HowToUse holding a localized title, one to
 * three localized description lines, a media address passed through ApiConfig.host, and whether
 * that media is an image or a video. Page 6 is a CompleteOobFragment given only an image address.
 * FragmentStatePagerAdapter calls getItem only when a page has to be created or re-created, so
 * each call builds a new fragment and keeps no state between calls.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.oob.HowToUse;
import com.obmevia.virgo.ui.fragment.oob.CompleteOobFragment;
import com.obmevia.virgo.ui.fragment.oob.DeviceUsageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Page content is fixed in code and chosen only by position, so the order of the cases is the
 * order the user swipes through.
 */
public class HowToUsePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Kept only so getItem can read string resources, which means it must stay usable for as long
     * as the pager may still create pages.
     */
    private Context context;

    public HowToUsePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Resources resources = context.getResources();
        // Stays null for any position without a case, and getItem then returns that null.
        Fragment fragment = null;
        List<String> descList;
        switch (position) {
            case 0:
                // Each case builds its own new list, so no page shares a description list with
                // another page.
                descList = new ArrayList<>();
                descList.add(resources.getString(R.string.how_to_left_right_handles_desc));
                // The first two pages pass the IMAGE type and the next four pass VIDEO, and
                // DeviceUsageFragment is handed that type together with the address.
                fragment = DeviceUsageFragment.newInstance(
                        new HowToUse(
                                resources.getString(R.string.how_to_left_right_handles_title),
                                descList,
                                ApiConfig.host("http://cdn.example/howto_handle_lr.png"),
                                HowToUse.HowToUseUrlType.IMAGE
                        )
                );
                break;

            case 1:
                descList = new ArrayList<>();
                descList.add(resources.getString(R.string.how_to_use_handles_desc_1));
                descList.add(resources.getString(R.string.how_to_use_handles_desc_2));
                fragment = DeviceUsageFragment.newInstance(
                        new HowToUse(
                                resources.getString(R.string.how_to_use_handles_title),
                                descList,
                                ApiConfig.host("http://cdn.example/howto_handle.png"),
                                HowToUse.HowToUseUrlType.IMAGE
                        )
                );
                break;

            case 2:
                descList = new ArrayList<>();
                descList.add(resources.getString(R.string.how_to_use_pushup_desc_1));
                descList.add(resources.getString(R.string.how_to_use_pushup_desc_2));
                // Three description lines here, against one or two on the other pages, so the
                // description list has no fixed length.
                descList.add(resources.getString(R.string.how_to_use_pushup_desc_3));
                fragment = DeviceUsageFragment.newInstance(
                        new HowToUse(
                                resources.getString(R.string.how_to_use_pushup_title),
                                descList,
                                ApiConfig.host("https://cdn.example/tips_pu_720p.mp4"),
                                HowToUse.HowToUseUrlType.VIDEO
                        )
                );

                break;

            case 3:
                descList = new ArrayList<>();
                descList.add(resources.getString(R.string.how_to_use_abwheel_desc_1));
                descList.add(resources.getString(R.string.how_to_use_abwheel_desc_2));
                fragment = DeviceUsageFragment.newInstance(
                        new HowToUse(
                                resources.getString(R.string.how_to_use_abwheel_title),
                                descList,
                                ApiConfig.host("https://cdn.example/tips_aw_720p.mp4"),
                                HowToUse.HowToUseUrlType.VIDEO
                        )
                );
                break;

            case 4:
                descList = new ArrayList<>();
                descList.add(resources.getString(R.string.how_to_use_band_desc_1));
                descList.add(resources.getString(R.string.how_to_use_band_desc_2));
                fragment = DeviceUsageFragment.newInstance(
                        new HowToUse(
                                resources.getString(R.string.how_to_use_band_title),
                                descList,
                                ApiConfig.host("https://cdn.example/tips_rb_720p.mp4"),
                                HowToUse.HowToUseUrlType.VIDEO
                        )
                );
                break;

            case 5:
                descList = new ArrayList<>();
                descList.add(resources.getString(R.string.how_to_use_jumprope_desc));
                fragment = DeviceUsageFragment.newInstance(
                        new HowToUse(
                                resources.getString(R.string.how_to_use_jumprope_title),
                                descList,
                                ApiConfig.host("https://cdn.example/tips_jr_720.mp4"),
                                HowToUse.HowToUseUrlType.VIDEO
                        )
                );
                break;

            case 6:
                // The closing page takes no HowToUse, only the image address, so it is built
                // differently from every page before it.
                fragment = CompleteOobFragment.newInstance(ApiConfig.host("http://cdn.example/howto_pro.png"));
                break;

            default:
                break;
        }

        return fragment;
    }


    @Override
    public int getCount() {
        // Must match the number of cases in getItem: a larger count would make the pager ask for a
        // position that gets null back, and a smaller one would hide the last pages.
        return 7;
    }
}
