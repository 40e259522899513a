/*
 * Feeds a ViewPager the seven onboarding pages by position, each inflated on demand and removed
 * when the pager drops it. The page view itself serves as the pager's key object.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.onboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;

/**
 * The seven onboarding pages, each a title and a picture. Page 0 lies on the dark background that
 * MainActivity sets, the others on white.
 */
public class OnBoardViewPagerAdapter extends PagerAdapter {
    /**
     * The order of this array sets the page order, and its length sets the page count.
     */
    private static final int[] PICTURES = {R.drawable.onboard_page_0, R.drawable.onboard_page_1,
            R.drawable.onboard_page_2, R.drawable.onboard_page_3, R.drawable.onboard_page_4,
            R.drawable.onboard_page_5, R.drawable.onboard_page_6};

    private final Context context;
    private final String[] titles;

    public OnBoardViewPagerAdapter(Context context) {
        this.context = context;
        // The titles are read once. The array needs at least as many entries as PICTURES, because
        // instantiateItem indexes it by page position.
        this.titles = context.getResources().getStringArray(R.array.onboard_titles);
    }

    @Override
    public int getCount() {
        return PICTURES.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This matches because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without a parent and added to the container by hand below, as PagerAdapter
        // requires.
        View page = View.inflate(context, R.layout.onboard_page, null);
        ((ImageView) page.findViewById(R.id.onboard_page_imageview)).setImageResource(PICTURES[position]);
        TextView titleTextView = page.findViewById(R.id.onboard_page_title_textview);
        titleTextView.setText(titles[position]);
        // Page 0 gets white text for its dark background; every other page uses hs_100.
        titleTextView.setTextColor(context.getResources().getColor(position == 0 ? R.color.white : R.color.hs_100));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view that instantiateItem returned, so removing it detaches that exact
        // page.
        container.removeView((View) object);
    }
}
