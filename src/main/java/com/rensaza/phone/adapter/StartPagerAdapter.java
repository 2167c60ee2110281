/*
 * Supplies the three introductory pages of a ViewPager, each an inflated layout with an image, a
 * title and body text. instantiateItem inflates a page, adds it to the container and caches it by
 * position; destroyItem removes it from both, so getPageView returns only pages currently
 * attached. clearViews drops the cache entirely, after which getPageView returns null.
 */
package com.rensaza.phone.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensaza.callerid.R;

public class StartPagerAdapter extends PagerAdapter {

    /**
     * Attached page views keyed by position, sized for the three pages.
     */
    private SparseArray<View> pageViews;
    private LayoutInflater inflater;
    private Context context;

    public StartPagerAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        pageViews = new SparseArray<>(3);
    }

    public View getPageView(int position) {
        return pageViews != null ? pageViews.get(position) : null;
    }

    /**
     * Sets the map to null rather than only emptying it, so getPageView returns null for every
     * position afterwards.
     */
    public void clearViews() {
        if (pageViews != null) {
            pageViews.clear();
            pageViews = null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        pageViews.remove(position);
    }

    @Override
    public int getCount() {
        // Fixed at three, so the pager asks instantiateItem for positions 0 to 2.
        return 3;
    }

    @Override
    public int getItemPosition(Object object) {
        // Defers to PagerAdapter, which keeps existing pages at their positions on
        // notifyDataSetChanged.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        // Page 0 has its own start_page1 layout; pages 1 and 2 share start_page and differ only in
        // image and strings.
        if (position == 0) {
            view = inflater.inflate(R.layout.start_page1, container, false);
            ImageView img = (ImageView) view.findViewById(R.id.start_img);
            TextView titleView = (TextView) view.findViewById(R.id.bottom_title);
            TextView contentView = (TextView) view.findViewById(R.id.bottom_content);
            img.setImageResource(R.drawable.page_one_img);
            titleView.setText(R.string.start_title_one);
            contentView.setText(R.string.start_content_one);
        } else if (position == 1) {
            view = inflater.inflate(R.layout.start_page, container, false);
            ImageView img = (ImageView) view.findViewById(R.id.start_img);
            TextView titleView = (TextView) view.findViewById(R.id.bottom_title);
            TextView contentView = (TextView) view.findViewById(R.id.bottom_content);
            img.setImageResource(R.drawable.page_two_img);
            titleView.setText(R.string.start_title_two);
            contentView.setText(R.string.start_content_two);
        } else if (position == 2) {
            view = inflater.inflate(R.layout.start_page, container, false);
            ImageView img = (ImageView) view.findViewById(R.id.start_img);
            TextView titleView = (TextView) view.findViewById(R.id.bottom_title);
            TextView contentView = (TextView) view.findViewById(R.id.bottom_content);
            img.setImageResource(R.drawable.page_three_img);
            titleView.setText(R.string.start_title_three);
            contentView.setText(R.string.start_content_three);
        } else if (position == 3) {
            view = null;
            view.setVisibility(View.INVISIBLE);
        }
        // The view is both the page content and the key object, which isViewFromObject matches by
        // identity.
        container.addView(view);
        pageViews.put(position, view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
