/*
 * Stand-in for SmartRefreshLayout 1.x, under its old package name: the served SmartRefreshLayout
 * (io.github.scwang90 refresh-layout-kernel 3.0.0-alpha, its first AndroidX build: 2.0.6 and 2.1.0
 * are built on the old support library) does the work. The listener setters also take the 1.x
 * listener types, so the app's Java lambdas over the old RefreshLayout compile. As 1.x had a header and footer built in and
 * the kernel has none, it shows the served ClassicsHeader unless given another, and a load-more
 * listener brings the ClassicsFooter when none was set.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements RefreshLayout {
    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        if (getRefreshHeader() == null) {
            setRefreshHeader(new ClassicsHeader(getContext()));
        }
        super.onAttachedToWindow();
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        return this;
    }

    @Override
    public com.scwang.smart.refresh.layout.api.RefreshLayout setOnLoadMoreListener(
            com.scwang.smart.refresh.layout.listener.OnLoadMoreListener listener) {
        if (getRefreshFooter() == null) {
            setRefreshFooter(new ClassicsFooter(getContext()));
        }
        return super.setOnLoadMoreListener(listener);
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        setOnLoadMoreListener((com.scwang.smart.refresh.layout.listener.OnLoadMoreListener) listener);
        return this;
    }
}
