package com.prilarix.bank_demo.enrollment

import android.os.Bundle
import app.ui.activity.BaseUisdkActivity

class EnrollmentProgressActivity : BaseUisdkActivity() {
    companion object {
        /**
         * Loaded before the first instance, since onCreate and onBackPressed have no Kotlin body.
         */
        init { System.loadLibrary("mfjava") }
    }

    external override fun onCreate(savedInstanceState: Bundle?)
    external override fun onBackPressed()
}
