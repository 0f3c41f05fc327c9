/* Stand-in for SmartRefreshLayout 1.x's ClassicsFooter, under its old package name: the served ClassicsFooter
 * (io.github.scwang90:refresh-footer-classics 3.0.0-alpha). */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;

public class ClassicsFooter extends com.scwang.smart.refresh.footer.ClassicsFooter {
    public ClassicsFooter(Context context) {
        super(context);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
