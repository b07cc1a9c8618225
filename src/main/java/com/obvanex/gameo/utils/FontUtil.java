package com.obvanex.gameo.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Applies the font a view names in its layout attribute "font", a file under assets/fonts, for
 * example app:font="Roboto-Medium.ttf". Each font file is loaded once.
 */
public class FontUtil {

    private static final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

    /**
     * A view without the attribute keeps its font.
     */
    public static void applyFont(Context context, AttributeSet attrs, TextView view) {
        String fontName = null;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("font".equals(attrs.getAttributeName(i))) {
                fontName = attrs.getAttributeValue(i);
            }
        }
        if (fontName != null) {
            view.setTypeface(getTypeface(context, fontName));
        }
    }

    private static synchronized Typeface getTypeface(Context context, String fontName) {
        Typeface typeface = typefaces.get(fontName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
            typefaces.put(fontName, typeface);
        }
        return typeface;
    }
}
