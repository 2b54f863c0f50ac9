package com.gd.browser.Custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping between pages can be turned off, so that pages change only through
 * the tabs.
 */
public class CustomviewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public CustomviewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void SetPagingState(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }
}
