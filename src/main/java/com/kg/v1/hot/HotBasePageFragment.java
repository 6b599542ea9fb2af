package com.kg.v1.hot;

import android.os.Bundle;

import com.kg.v1.index.base.BasePageFragmentV2;

/**
 * A category page of the hot-spot home: a home category page whose refresh keeps its cards when
 * the server has nothing new, and whose end of list shows the server's own tip.
 */
public class HotBasePageFragment extends BasePageFragmentV2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHotSpotPage(true);
    }
}
