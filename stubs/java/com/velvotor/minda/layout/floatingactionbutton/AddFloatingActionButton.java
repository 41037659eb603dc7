/*
 * Replacement for the floating action button library the code was written against (not served for this
 * build): the "+" button, a FloatingActionButton with a plus icon.
 */
package com.velvotor.minda.layout.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;

public class AddFloatingActionButton extends FloatingActionButton {

    public AddFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIcon(android.R.drawable.ic_input_add);
    }
}
