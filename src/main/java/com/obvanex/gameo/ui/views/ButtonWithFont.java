/*
 * A Button that passes its XML attributes to FontUtil.applyFont to set its font. Only the
 * XML-inflation constructor exists.
 */
package com.obvanex.gameo.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.obvanex.gameo.utils.FontUtil;

public class ButtonWithFont extends Button {

    public ButtonWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontUtil.applyFont(context, attrs, this);
    }

}
