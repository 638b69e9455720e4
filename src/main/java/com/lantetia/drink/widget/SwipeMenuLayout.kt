/*
 * The menu is shown by scrolling the whole group, with scrollX kept between 0 and the summed menu
 * widths. A drag is taken from the children only after it passes the touch slop, then follows the
 * finger and snaps open or shut on release; smoothScrollTo keeps at most one animator running.
 */
package com.lantetia.drink.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import kotlin.math.abs

/**
 * A row whose first child is its content and whose other children are a menu laid out past its right edge:
 * smoothExpand() slides the menu in, smoothClose() slides it out, and a horizontal swipe does either.
 */
class SwipeMenuLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var lastX = 0f
    private var dragging = false
    private var animator: ValueAnimator? = null

    /**
     * Read afresh from measured widths each time, so it is 0 before the first measure or with no
     * menu child.
     */
    private val menuWidth: Int
        get() = (1 until childCount).sumOf { getChildAt(it).measuredWidth }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val content = getChildAt(0)
        measureChild(content, widthMeasureSpec, heightMeasureSpec)
        val height = content.measuredHeight
        for (i in 1 until childCount) {
            val menu = getChildAt(i)
            // Menus keep their own width request but are forced to the content's height.
            menu.measure(
                getChildMeasureSpec(widthMeasureSpec, 0, menu.layoutParams.width),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
        }
        // Only the content's width is reported; the menus lie beyond the right edge and are
        // reached by scrolling.
        setMeasuredDimension(resolveSize(content.measuredWidth, widthMeasureSpec), height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = 0
        for (i in 0 until childCount) {
            val child: View = getChildAt(i)
            child.layout(left, 0, left + child.measuredWidth, child.measuredHeight)
            // Each child starts where the last ended, so a 300px content puts the first menu at x
            // 300.
            left += child.measuredWidth
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                lastX = ev.x
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (abs(ev.x - downX) > touchSlop) {
                dragging = true
                // Keeps an enclosing list from taking the rest of the gesture once it is a
                // horizontal drag.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                lastX = ev.x
            }
            MotionEvent.ACTION_MOVE -> {
                // A finger moving left raises scrollX: from 0, with lastX 300 and x 250, it
                // becomes 50, clamped to the menu width.
                scrollTo((scrollX + lastX - ev.x).toInt().coerceIn(0, menuWidth), 0)
                lastX = ev.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                // Snaps by half: with a 200px menu, releasing at 101 opens and at 100 closes.
                if (scrollX > menuWidth / 2) smoothExpand() else smoothClose()
            }
        }
        return true
    }

    fun smoothExpand() = smoothScrollTo(menuWidth)

    fun smoothClose() = smoothScrollTo(0)

    private fun smoothScrollTo(x: Int) {
        // Stops a running animation so two animators never write scrollX at once.
        animator?.cancel()
        animator = ValueAnimator.ofInt(scrollX, x).setDuration(200L).apply {
            addUpdateListener { scrollTo(it.animatedValue as Int, 0) }
            start()
        }
    }
}
