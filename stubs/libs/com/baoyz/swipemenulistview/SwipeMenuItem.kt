/*
 * Stand-in for SwipeMenuItem of the swipe-menu list view library (com.baoyz.swipemenulistview):
 * one button of a row's menu, with its background, icon and width in pixels.
 */
package com.baoyz.swipemenulistview

import android.content.Context
import android.graphics.drawable.Drawable

class SwipeMenuItem(val context: Context) {
    var background: Drawable? = null
    var icon: Int = 0
    var width: Int = 0
}
