/* Stand-in for RichText's OnUrlClickListener: a link was tapped; true if the app handled it. */
package com.zzhoujay.richtext.callback;

public interface OnUrlClickListener {
    boolean urlClicked(String url);
}
