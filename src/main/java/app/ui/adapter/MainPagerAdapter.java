/*
 * Backs a three-page pager: pages 0, 1 and 2 show the first three fragments of the supplied list,
 * titled featured, following and recent in upper case.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obmevia.virgo.R;

import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<Fragment> fragments;

    /**
     * Fixed page count. The fragments list must hold at least three entries, and any entries after
     * the third are never shown.
     */
    private final int pageCount = 3;

    public MainPagerAdapter(FragmentManager fragmentManager, Context context, List<Fragment> fragments) {
        super(fragmentManager);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        final Fragment fragment;

        // For positions 0 to 2 the modulo returns the position itself, so the default branch is
        // reached only by a negative position, which also maps to the third fragment.
        switch (position % pageCount) {
            case 0:
                fragment = fragments.get(0);
                break;
            case 1:
                fragment = fragments.get(1);
                break;
            case 2:
                fragment = fragments.get(2);
                break;
            default:
                fragment = fragments.get(2);
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        switch (position % pageCount) {
            case 0:
                // toUpperCase without arguments uses the device's default locale.
                title = context.getResources().getString(R.string.featured).toUpperCase();
                break;
            case 1:
                title = context.getResources().getString(R.string.following).toUpperCase();
                break;
            case 2:
                title = context.getResources().getString(R.string.recent).toUpperCase();
                break;
            default:
                title = context.getResources().getString(R.string.recent).toUpperCase();
                break;
        }

        return title;
    }
}
