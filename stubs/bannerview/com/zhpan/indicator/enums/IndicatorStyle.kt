/* Stand-in for the banner indicator's IndicatorStyle: the slider shapes BannerViewPager.setIndicatorStyle takes. */
package com.zhpan.indicator.enums

/**
 * Lacks the library's CIRCLE and DASH styles.
 */
object IndicatorStyle {
    /** Sliders drawn as rounded rectangles, the selected one wider; any other style draws circles. */
    const val ROUND_RECT = 4
}
