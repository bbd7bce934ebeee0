package com.prilarix.bank_demo.recover_account

import android.os.Bundle
import app.recovery.RecoverStatusHandler
import app.recovery.RecoverView
import app.ui.activity.BaseUisdkActivity
import util.KeyboardHelper
import java.util.HashMap

/**
 * Every lifecycle method and RecoverView callback here has no Kotlin body. The library loaded
 * below must be present before the class is first used.
 */
class RecoverActivity : BaseUisdkActivity(), RecoverView {
    companion object {
        init { System.loadLibrary("mfjava") }
    }

    var recoverPresenter: RecoverStatusHandler? = null
    var prefs: KeyboardHelper? = null
    var viewCache: HashMap<Int, android.view.View>? = null

    external override fun b(message: String?)
    external override fun g()
    external override fun k(message: String?)
    external override fun m(message: String?)

    external override fun onBackPressed()
    external override fun onCreate(savedInstanceState: Bundle?)
}
