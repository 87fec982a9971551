/*
 * Stand-in for SwipeMenu of the swipe-menu list view library (com.baoyz.swipemenulistview): the
 * buttons a SwipeMenuCreator adds for one row.
 */
package com.baoyz.swipemenulistview

class SwipeMenu {
    val menuItems = ArrayList<SwipeMenuItem>()

    fun addMenuItem(item: SwipeMenuItem) {
        menuItems.add(item)
    }
}
