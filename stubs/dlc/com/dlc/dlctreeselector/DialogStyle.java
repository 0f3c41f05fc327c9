/* Stand-in for the maker's DialogStyle (com.dlc.dlctreeselector): where SelectDialog shows. */
package com.dlc.dlctreeselector;

public enum DialogStyle {
    /** A sheet along the bottom of the screen. */
    BOTTOM,
    /** A dialog in the middle of the screen. */
    SHOW
}
