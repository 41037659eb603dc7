/*
 * Supplies ViewPager pages, each with a title, a description and an image taken from three
 * parallel arrays at the same index. The page count comes from the title array. instantiateItem
 * inflates a page, fills it and adds it to the pager, then returns the view itself as the page
 * key. isViewFromObject and destroyItem use that same object to match and remove the page.
 */
package com.velvotor.minda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velvotor.minda.R;

public class ViewPagerAdapter extends PagerAdapter {

    Context context;
    /**
     * The arrays are indexed by page position, and title's length sets the page count, so desc and
     * images must be at least as long or instantiateItem throws ArrayIndexOutOfBoundsException.
     */
    String title[], desc[];
    int images[];
    LayoutInflater inflater;

    public ViewPagerAdapter(Context context, String title[], String desc[], int images[]) {
        this.context = context;
        this.title = title;
        this.desc = desc;
        this.images = images;
    }

    @Override
    public int getCount() {
        return title.length;
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        // The page key is the inflated view itself, so an identity comparison is enough. The cast
        // assumes pager_item's root is a LinearLayout.
        return v == ((LinearLayout) obj);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is fetched on every page creation rather than once in the constructor.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.pager_item, container, false);

        // Locate the TextViews in pager_item.xml
        TextView txttitle = (TextView) itemView.findViewById(R.id.tvTitle);
        TextView txtdesc = (TextView) itemView.findViewById(R.id.tvDesc);

        // Locate the ImageView in pager_item.xml
        ImageView imgcountry = (ImageView) itemView.findViewById(R.id.ivPager);

        // Capture position and set to the TextViews
        txttitle.setText(title[position]);
        txtdesc.setText(desc[position]);

        // Capture position and set to the ImageView
        imgcountry.setImageResource(images[position]);

        // Add pager_item.xml to ViewPager
        ((ViewPager) container).addView(itemView);

        // The returned view becomes the key that is later handed to isViewFromObject and
        // destroyItem.
        return itemView;
    }

    /**
     * Removes the page by its key view. The LinearLayout cast requires pager_item's root to be a
     * LinearLayout, and throws ClassCastException otherwise.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        // Remove pager_item.xml from ViewPager
        ((ViewPager) container).removeView((LinearLayout) obj);

    }
}
