package com.ve.demo.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ve.demo.R

/**
 * One menu button: an icon above its label (menu_view_layout). The label and icon come from the
 * XML attributes demo_menuView.name / background, or from text and setDrawables.
 */
class MenuView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val iconView: ImageView
    private val nameView: TextView

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        View.inflate(context, R.layout.menu_view_layout, this)
        iconView = findViewById<ImageView>(R.id.icon)
        nameView = findViewById<TextView>(R.id.name)
        val a = context.obtainStyledAttributes(attrs, R.styleable.demo_menuView)
        a.getDrawable(R.styleable.demo_menuView_background)?.let { iconView.setImageDrawable(it) }
        a.getString(R.styleable.demo_menuView_name)?.let { nameView.text = it }
        a.recycle()
    }

    /** The label shown under the icon. */
    var text: CharSequence?
        get() = nameView.text
        set(value) {
            nameView.text = value
        }

    /** The label, as the menu reports it on a click. */
    val name: String
        get() = nameView.text.toString()

    fun setDrawables(resId: Int) {
        iconView.setImageResource(resId)
    }
}
