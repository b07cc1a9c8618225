package com.obvanex.gameo.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvanex.gameo.utils.FontUtil;

/**
 * Drop in replacement for TextView that applies a custom font from its attributes.
 */
public class TextViewWithFont extends TextView {

    public TextViewWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontUtil.applyFont(context, attrs, this);
    }

}
