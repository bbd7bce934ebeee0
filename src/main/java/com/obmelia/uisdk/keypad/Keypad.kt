/*
 * Holds typed digits in a buffer and writes them to a caller-supplied TextView, optionally
 * inserting a symbol after every loop digits. The group size, the number of groups and the derived
 * length limit come from layout attributes at construction. Key buttons call back into this view
 * only after setEditableView registers it. Digit and delete clicks rebuild the buffer and redraw
 * the display, and touches briefly flash the background.
 */
package com.obmelia.uisdk.keypad

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.keypad.KeypadListener
import app.res.R
import java.util.Timer
import java.util.TimerTask

class Keypad @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?

) : ConstraintLayout(context, attrs, 0), KeypadListener {
    private var loop = 0
    private var repeatCount = 0
    private var maxDigits = 0
    private var displayView: TextView? = null
    private var digits = StringBuilder()
    private var symbol: String? = null

    override fun onKeyTouch(event: MotionEvent?) {
        if (event!!.action == MotionEvent.ACTION_DOWN) {
            setBackgroundColor(resources.getColor(R.color.uisdk_pin_gray))
            // Each press shows gray for 200 ms. The timer thread cannot touch views, so the reset
            // is posted to the UI thread, which needs the context to be an Activity.
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    (context as Activity).runOnUiThread { setBackgroundColor(resources.getColor(R.color.uisdk_keypad_background)) }
                }
            }, 200)
        }
    }

    override fun onKeyClick() {
        // Grouping example with loop 2 and symbol "-": "12345" shows as "12-34-5" and "1234" as
        // "12-34", because the lookahead stops a separator at the end.
        val formatted = digits.toString().replace(("(.{" + loop + "})(?!$)").toRegex(), "$1" + symbol)
        // The formatted text is empty only when the buffer is, so this branch takes any non-empty
        // buffer with a symbol set. An empty buffer changes nothing.
        if (formatted.isNotEmpty() && symbol != null) {
            digits = StringBuilder(digits.toString().substring(0, digits.length - 1))
            displayView?.text = digits.toString().replace(("(.{" + loop + "})(?!$)").toRegex(), "$1" + symbol)
        } else if (digits.isNotEmpty()) {
            digits = StringBuilder(digits.toString().substring(0, digits.length - 1))
            showDigits(digits.toString())
        }
    }

    override fun onDigitClick(digit: String?) {
        val formatted = digits.toString().replace(("(.{" + loop + "})(?!$)").toRegex(), "$1" + symbol)
        // The limit is checked against the formatted length, separators included. With loop 4 and
        // repeatCount 3, eleven digits are 13 characters, so a twelfth is still accepted. Without a
        // symbol there are no separators, so loop * repeatCount digits fit.
        if (formatted.length < maxDigits  && maxDigits > 0 && symbol != null) {
            digits.append(digit)
            displayView?.text = digits.toString().replace(("(.{" + loop + "})(?!$)").toRegex(), "$1" + symbol)
        }else if(maxDigits < 0 || (symbol == null && digits.length < loop * repeatCount)){
            digits.append(digit)
            showDigits(digits.toString())
        }
    }

    /**
     * Only the buffer is emptied; the display keeps its text until showDigits or the next key
     * updates it.
     */
    fun clearDigits() {
        digits.setLength(0)
    }

    fun showDigits(digits: String?) {
        displayView?.text = digits
    }

    fun setEditableView(editableView: TextView?) {
        // The keys are wired to this view's callbacks only here, along with the target view.
        findViewById<KeypadButton>(R.id.key0).setKeyClickListener(this)
        findViewById<KeypadButton>(R.id.key1).setKeyClickListener(this)
        findViewById<KeypadButton>(R.id.key2).setKeyClickListener(this)
        findViewById<KeypadButton>(R.id.key3).setKeyClickListener(this)
        findViewById<KeypadButton>(R.id.key4).setKeyClickListener(this)
        findViewById<KeypadButton>(R.id.key5).setKeyClickListener(this)
        findViewById<KeypadButton>(R.id.key6).setKeyClickListener(this)
        findViewById<KeypadButton>(R.id.key7).setKeyClickListener(this)
        findViewById<KeypadButton>(R.id.key8).setKeyClickListener(this)
        findViewById<KeypadButton>(R.id.key9).setKeyClickListener(this)
        findViewById<KeypadDeleteButton>(R.id.keyDelete).setKeyClickListener(this)
        displayView = editableView
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.uisdk_keypad, this, true)

        val attributes = context.obtainStyledAttributes(attrs, R.styleable.Keypad, 0, 0)
        symbol = attributes.getString(R.styleable.Keypad_symbol)
        loop = attributes.getInt(R.styleable.Keypad_loop, 0)
        repeatCount = attributes.getInt(R.styleable.Keypad_repeat_count, 0)
        // Room for loop * repeatCount digits plus one separator between neighbouring groups: loop
        // 4 and repeatCount 3 give 12 + 2 = 14.
        maxDigits = repeatCount -1 + (loop * repeatCount)
        attributes.recycle()
    }
}
