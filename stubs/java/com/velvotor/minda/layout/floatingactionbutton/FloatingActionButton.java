/*
 * Replacement for the floating action button library the code was written against (not served for this
 * build): the served com.getbase button, plus the attachToListView the code calls, which hides the button
 * while the list scrolls down and shows it again when it scrolls up.
 */
package com.velvotor.minda.layout.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

public class FloatingActionButton extends com.getbase.floatingactionbutton.FloatingActionButton {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachToListView(AbsListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastFirstVisible;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
                if (firstVisible != lastFirstVisible) {
                    setVisibility(firstVisible > lastFirstVisible ? View.INVISIBLE : View.VISIBLE);
                    lastFirstVisible = firstVisible;
                }
            }
        });
    }
}
