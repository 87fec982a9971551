/*
 * Stand-in for SwipeMenuCreator of the swipe-menu list view library (com.baoyz.swipemenulistview):
 * fills the menu shown for a row.
 */
package com.baoyz.swipemenulistview

fun interface SwipeMenuCreator {
    fun create(menu: SwipeMenu)
}
