/*
 * Builds a vertical layout that holds one TitleBar, styled with a white bold title, a white back
 * arrow and an orange background. Three custom attributes can set the title, set the right-side
 * text or hide the back arrow. Tapping the left view finishes the host when the context is an
 * Activity. setTitle passes new text to the bar after construction.
 */
package com.lantetia.drink.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import com.hjq.bar.TitleBar
import com.lantetia.drink.R

class TitleBarLayout : LinearLayout {
    /**
     * Every constructor calls init, which assigns this, so it is non-null after construction.
     */
    var titleBar: TitleBar? = null
    constructor(context: Context) : super(context) {
        init(context, null)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        init(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        init(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes){
        init(context, attrs)
    }
    private fun init(context: Context, attrs: AttributeSet?) {
        orientation = LinearLayout.VERTICAL

        // The layout's own attrs go to TitleBar as well, so the bar reads its own attributes from
        // the same XML tag.
        titleBar = TitleBar(context, attrs)
        titleBar?.setBackgroundColor(Color.TRANSPARENT)
        titleBar?.titleView?.textSize = 19f
        titleBar?.setRightSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        titleBar?.setRightColor(Color.WHITE)
        titleBar?.titleView?.typeface = Typeface.DEFAULT_BOLD
        titleBar?.titleView?.setTextColor(Color.WHITE)
        titleBar?.setLeftIcon(R.drawable.bar_arrows_left_white)
        titleBar?.lineView?.visibility = View.INVISIBLE
        // Any context that is not an Activity makes this tap do nothing.
        titleBar?.leftView?.setOnClickListener { if (context is Activity) context.finish() }
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBarLayout)
        // 设置标题
        if (typedArray.hasValue(R.styleable.TitleBarLayout_titleText)) {
            titleBar?.title = typedArray.getString(R.styleable.TitleBarLayout_titleText)
        }
        // 设置右侧标题
        if (typedArray.hasValue(R.styleable.TitleBarLayout_rightText)) {
            titleBar?.rightTitle = typedArray.getString(R.styleable.TitleBarLayout_rightText)
        }
        // 是否强制不显示返回按钮
        if (typedArray.hasValue(R.styleable.TitleBarLayout_hideBackButton)) {
            val hideBackButton = typedArray.getBoolean(R.styleable.TitleBarLayout_hideBackButton, false)
            // A false value leaves the left view visible, and GONE also removes the space it
            // takes.
            if (hideBackButton) titleBar?.leftView?.visibility = View.GONE
        }
        // This replaces the transparent background set earlier, so the bar ends up orange.
        titleBar?.setBackgroundColor(Color.parseColor("#ffa238"))
        titleBar?.titleView?.setBackgroundColor(Color.parseColor("#ffa238"))
        addView(titleBar)
        // Recycled only after every read, because a TypedArray cannot be used once recycled.
        typedArray.recycle()
    }
    fun setTitle( title: String) {
        titleBar?.title = title
    }
}
