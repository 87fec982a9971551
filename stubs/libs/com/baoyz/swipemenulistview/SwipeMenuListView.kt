/*
 * Stand-in for SwipeMenuListView of the swipe-menu list view library (com.baoyz.swipemenulistview):
 * a ListView that, when a row is swiped in the swipe direction or long-pressed, shows the buttons the
 * SwipeMenuCreator makes for it at the row's end, and passes a button tap (row position, menu,
 * button index) to the OnMenuItemClickListener.
 */
package com.baoyz.swipemenulistview

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import kotlin.math.abs

class SwipeMenuListView(context: Context, attrs: AttributeSet?) : ListView(context, attrs) {

    fun interface OnMenuItemClickListener {
        fun onMenuItemClick(position: Int, menu: SwipeMenu, index: Int): Boolean
    }

    var menuCreator: SwipeMenuCreator? = null
    var onMenuItemClickListener: OnMenuItemClickListener? = null
    var swipeDirection = DIRECTION_LEFT

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (e1 == null || abs(velocityX) < abs(velocityY) || velocityX * swipeDirection > 0) return false
            showMenu(pointToPosition(e1.x.toInt(), e1.y.toInt()))
            return true
        }
    })

    init {
        setOnItemLongClickListener { _, _, position, _ -> showMenu(position); true }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // A swipe that opened the menu ends as a cancel for the list, so the row is not also clicked.
        if (gestures.onTouchEvent(ev)) ev.action = MotionEvent.ACTION_CANCEL
        return super.onTouchEvent(ev)
    }

    private fun showMenu(position: Int) {
        val row = getChildAt(position - firstVisiblePosition) ?: return
        val menu = SwipeMenu()
        menuCreator?.create(menu)
        val bar = LinearLayout(context)
        val popup = PopupWindow(bar, WRAP_CONTENT, row.height, true)
        menu.menuItems.forEachIndexed { index, item ->
            bar.addView(ImageView(context).apply {
                background = item.background
                setImageResource(item.icon)
                scaleType = ImageView.ScaleType.CENTER
                setOnClickListener {
                    popup.dismiss()
                    onMenuItemClickListener?.onMenuItemClick(position, menu, index)
                }
            }, LinearLayout.LayoutParams(item.width, MATCH_PARENT))
        }
        popup.showAsDropDown(row, row.width - menu.menuItems.sumOf { it.width }, -row.height)
    }

    companion object {
        /** Swipe towards the left: the menu is at the row's right end. */
        const val DIRECTION_LEFT = 1
    }
}
