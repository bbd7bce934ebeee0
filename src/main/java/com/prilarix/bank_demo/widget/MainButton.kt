/*
 * Compound button view that inflates main_button into itself. It copies android:text and
 * android:src from its XML attributes into the mainText label and the mainIcon image, then tints
 * both with the main_icon_colors state list so icon and text change color together.
 */
package com.prilarix.bank_demo.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.prilarix.android3.R

class MainButton (context: Context, attrs: AttributeSet?)
    : ConstraintLayout(context, attrs, 0) {
    init {
        LayoutInflater.from(context).inflate(R.layout.main_button,this,true)
        background = resources.getDrawable(R.drawable.main_button_background)
        val layoutAttribute = context.obtainStyledAttributes(attrs,R.styleable.MainButton,0,0)
        findViewById<TextView>(R.id.mainText).text = layoutAttribute.getString(R.styleable.MainButton_android_text)
        findViewById<AppCompatImageView>(R.id.mainIcon).setImageDrawable(layoutAttribute.getDrawable(R.styleable.MainButton_android_src))
        // The TypedArray is recycled only after both values have been read, since it must not be
        // read after recycling.
        layoutAttribute.recycle()
        val foregroundSelector = ContextCompat.getColorStateList(context, R.color.main_icon_colors)
        findViewById<AppCompatImageView>(R.id.mainIcon).imageTintList = foregroundSelector
        findViewById<TextView>(R.id.mainText).setTextColor(foregroundSelector)
    }
}
