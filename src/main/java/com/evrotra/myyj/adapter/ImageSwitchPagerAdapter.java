/*
 * Gives a ViewPager one ImageView per URL, created when the pager asks for a page and removed when
 * the pager drops it. The page view itself serves as the page's key object, so isViewFromObject
 * compares by identity.
 */
package com.evrotra.myyj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.evrotra.myyj.common.ShopHelper;

import java.util.ArrayList;

/**
 * 商品图片轮播: one page per picture URL.
 */
public class ImageSwitchPagerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * The caller's list, held as given; the page count follows its size.
     */
    private final ArrayList<String> urls;

    public ImageSwitchPagerAdapter(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page gets a new ImageView; CENTER_CROP below fills the page and cuts off whatever
        // overflows.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ShopHelper.loadImage(imageView, urls.get(position));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiateItem added, since that view was returned as the
        // key.
        container.removeView((View) object);
    }
}
