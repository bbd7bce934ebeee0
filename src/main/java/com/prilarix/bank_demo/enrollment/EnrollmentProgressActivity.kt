package com.prilarix.bank_demo.enrollment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.theme.ThemeManager
import app.ui.activity.BaseUisdkActivity
import com.prilarix.android3.R

/**
 * Shown after the device setup until the server has confirmed the enrollment (the
 * set_enrollment_status interaction, fetched by the transaction polling of this screen).
 */
class EnrollmentProgressActivity : BaseUisdkActivity() {
    val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(ThemeManager.getInstance().getWhiteBackgroundTheme(this))
        setContentView(R.layout.activity_enrollment_progress)
        handler.postDelayed(EnrollmentRunnable(this), 1000L)
    }

    // The user waits here: back does nothing.
    override fun onBackPressed() {
    }
}
