package com.obvanex.gameo;

import com.selnetec.gemezone.R;

/**
 * Attribute sets of the app's own views, declared in res/values/attrs.xml.
 */
public class AppStyleables {

    public static class Styleable {
        public static final int[] SubscribeButtonView = R.styleable.SubscribeButtonView;
        public static final int[] LoadMoreListView = R.styleable.LoadMoreListView;
    }
}
