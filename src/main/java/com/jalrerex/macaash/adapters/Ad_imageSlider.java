/*
 * Makes one centred ImageView per photo when the pager asks for a page and drops it when the page
 * leaves, with Picasso fetching each photo in the background.
 */
package com.jalrerex.macaash.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrerex.macaash.adapters.Items.I_photos;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Photo slider of the item details: one page a photo, loaded with Picasso. It reads the caller's
 * list, so photos added later show after notifyDataSetChanged.
 */
public class Ad_imageSlider extends PagerAdapter {
    ArrayList<I_photos> photosList;
    Context context;

    public Ad_imageSlider(ArrayList<I_photos> photos, Context context) {
        photosList = photos;
        this.context = context;
    }

    @Override
    public int getCount() {
        return photosList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page key is the ImageView itself, as returned by instantiateItem, so identity is the
        // whole test.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The view is returned before the image arrives and Picasso fills it later, so a page can
        // show empty at first.
        Picasso.with(context).load(photosList.get(position).getPhoto()).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The pager does not detach pages itself, so the view must be removed here or it stays in
        // the container.
        container.removeView((View) object);
    }
}
