package com.prilarix.bank_demo.enrollment

import app.auth.net.AuthenticatorSdk

class EnrollmentRunnable(val activity: EnrollmentProgressActivity) : Runnable {
    /**
     * Enrollment status (local count): 2 pending, 3 confirmed, 4 failed. Waits while pending; a
     * confirmed device goes to the main screen, any other back to enrollment.
     */
    override fun run() {
        if (activity.isFinishing) {
            return
        }
        val status = if (AuthenticatorSdk.isRegistered()) AuthenticatorSdk.getEnrollmentStatus() else 0
        if (status == 2) {
            activity.handler.postDelayed(this, 1000L)
            return
        }
        if (status == 3) {
            activity.startMainActivity()
        } else {
            activity.startActivity(activity.enrollmentActivityIntent)
        }
        activity.finish()
    }
}
