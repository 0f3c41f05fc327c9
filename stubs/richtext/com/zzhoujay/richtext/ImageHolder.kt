/* Stand-in for RichText's ImageHolder, for its ScaleType: how an image fills a fixed size. */
package com.zzhoujay.richtext

class ImageHolder private constructor() {
    enum class ScaleType { center_crop }
}
