/*
 * Shows a swipeable intro where page i pairs title i, description i and image i, with a dot
 * indicator bound to the pager.
 */
package com.velvotor.minda.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velvotor.minda.R;
import com.velvotor.minda.adapter.ViewPagerAdapter;
import com.velvotor.minda.layout.viewpagerindicator.CirclePageIndicator;

public class AppDemoActivity extends Activity {
    PagerAdapter adapter;
    String[] titles;
    String[] desc;
    int images[];
    ViewPager viewPager;
    CirclePageIndicator mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_demo);

        titles = getResources().getStringArray(R.array.pager_titles);
        desc = getResources().getStringArray(R.array.pager_titles_desc);

        // Six images listed in the same order as the title and description arrays they are passed
        // alongside.
        images = new int[]{R.drawable.summry, R.drawable.customer, R.drawable.visit, R.drawable.product,
                R.drawable.cart, R.drawable.price_list};

        viewPager = (ViewPager) findViewById(R.id.pager);
        adapter = new ViewPagerAdapter(this, titles, desc, images);
        viewPager.setAdapter(adapter);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // Binding the indicator to the pager makes its dots follow the pager's pages.
        mIndicator.setViewPager(viewPager);

    }
}
