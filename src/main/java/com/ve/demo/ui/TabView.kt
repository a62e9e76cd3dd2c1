/*
 * Lays out a tab vertically and centred: it inflates tab_view_layout into itself, takes the title
 * text and an optional text size from the demo_tab_view attributes, and keeps the indicator view
 * hidden except while the tab is selected.
 */
package com.ve.demo.ui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ve.demo.R

/**
 * A tab: its title (demo_tab_view.demo_text, size textSize) over an indicator line that shows
 * while the tab is selected.
 */
class TabView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val titleView: TextView
    private val indicator: View

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        View.inflate(context, R.layout.tab_view_layout, this)
        titleView = findViewById<TextView>(R.id.name)
        indicator = findViewById<View>(R.id.icon)
        val a = context.obtainStyledAttributes(attrs, R.styleable.demo_tab_view)
        titleView.text = a.getString(R.styleable.demo_tab_view_demo_text)
        if (a.hasValue(R.styleable.demo_tab_view_textSize)) {
            // getDimension returns pixels, so the size is set in px; the title's current size is
            // only the fallback.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                a.getDimension(R.styleable.demo_tab_view_textSize, titleView.textSize))
        }
        a.recycle()
        // INVISIBLE rather than GONE keeps the line's space, so selecting a tab does not move its
        // title.
        indicator.visibility = INVISIBLE
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        indicator.visibility = if (selected) VISIBLE else INVISIBLE
    }
}
