package com.prilarix.bank_demo.enrollment

class EnrollmentRunnable(pActivity: EnrollmentProgressActivity) : Runnable {
    companion object {
        /**
         * Loaded on first use of the class, because run has no Kotlin body.
         */
        init { System.loadLibrary("mfjava") }
    }

    val activity: EnrollmentProgressActivity = pActivity

    external override fun run(): Unit
}
