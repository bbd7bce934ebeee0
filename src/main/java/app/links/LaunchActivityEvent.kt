/*
 * Bundles a MainActivity, a nullable intent array and a request code into a transition listener
 * object.
 */
package app.links

import android.content.Intent
import app.animation.TransitionListenerAdapter
import com.prilarix.bank_demo.main.MainActivity

class LaunchActivityEvent(@JvmField val activity: MainActivity, @JvmField val intents: Array<Intent?>, @JvmField val requestCode: Int) : TransitionListenerAdapter() {}
