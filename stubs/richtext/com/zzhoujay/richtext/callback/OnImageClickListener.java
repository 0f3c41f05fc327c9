/* Stand-in for RichText's OnImageClickListener: an image was tapped, given all the text's image URLs and its index. */
package com.zzhoujay.richtext.callback;

import java.util.List;

public interface OnImageClickListener {
    void imageClicked(List<String> imageUrls, int position);
}
