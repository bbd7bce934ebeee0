/*
 * Runs the main screen of the app. Each of the four MainButtons has a MainButtonClickListener that
 * calls the static handleMainButtonClick. That method checks the network, builds the target
 * intents and slides the button container away, handing the intents and the chosen index to a
 * LaunchActivityEvent. onResume sends unregistered devices to enrollment and posts a DelayedAction
 * that shows the buttons again. It also listens for connectivity changes until onPause, and on the
 * first resume hands the Firebase token to the presenter. onCreate must run first because it
 * builds the presenter and the layout that the view cache reads.
 */
package com.prilarix.bank_demo.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.TextView
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager
import app.ui.activity.BaseUisdkActivity
import app.ids.ResourceIds
import app.links.ConnectionMonitor
import app.links.LaunchActivityEvent
import app.links.Presenter
import app.links.ViewCallbacks
import app.event.PinAttemptState
import app.net.connectivity.ConnectivityHolder
import app.net.connectivity.NetworkMonitor
import app.auth.net.AuthenticatorSdk
import app.links.IgnoringIntCallback
import app.token.ConnectivityAwareTokenRefresher
import app.token.NullSafeTokenStore
import app.token.TokenRefresher
import app.token.registration.PreferencesTokenStore
import app.token.registration.GcmTokenRefresher
import android.widget.Toast
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.obmelia.uisdk.connect_to_service.UISDKConnectToServiceActivity
import com.obmelia.uisdk.messages.UISDKMessagesActivity
import com.obmelia.uisdk.settings.UISDKGeneralSettingsActivity
import com.obmelia.uisdk.settings.UISDKSettingsOptions
import com.obmelia.uisdk.totp.UISDKOfflinePasscodeActivity
import com.prilarix.android3.R
import com.prilarix.bank_demo.widget.MainButton
import connect.scan.ScanFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import util.PreferencesManager
import java.util.HashMap

class MainActivity : BaseUisdkActivity(), ViewCallbacks {
    companion object {
        /**
         * The button is told apart only by comparing view.id with the ids of the cached buttons,
         * so the index held by MainButtonClickListener plays no part here.
         */
        @JvmStatic
        fun handleMainButtonClick(activity: MainActivity, view: View) {
            val id = view.id
            // Each cast throws if the id is not in the current layout, so this method needs the
            // layout set in onCreate.
            val connectButton = activity.findCachedViewById(ResourceIds.mainConnect) as MainButton
            val connectId = connectButton.id
            // inboxIndex has two uses: the network check compares the selection against it, and it
            // is the slot that receives the messages intent.
            val inboxGet = a.b.get(5)
            val inboxIndex = if (inboxGet >= 0) (if (inboxGet != 0) 175 else 152) else 2

            // Index of the tapped button: connect, offline, inbox or settings
            val selected = if (id == connectId) {
                // Connect always maps to 0 and offline to 1, and these values index intents
                // directly; the inbox value and the value for any other id come from a.b.
                0
            } else {
                val offlineButton = activity.findCachedViewById(ResourceIds.mainOffline) as MainButton
                if (id == offlineButton.id) {
                    1
                } else {
                    val inboxButton = activity.findCachedViewById(ResourceIds.mainInbox) as MainButton
                    if (id == inboxButton.id) {
                        val get1 = a.b.get(6)
                        if (get1 >= 0) (if (get1 != 0) 870 else 2) else -171
                    } else {
                        val get1 = a.b.get(7)
                        if (get1 >= 0) (if (get1 != 0) 117 else -217) else 3
                    }
                }
            }

            // Connecting and the inbox need a network connection
            if (selected == 0 || selected == inboxIndex) {
                // It returns before the container is touched, so with no network the buttons stay
                // visible and enabled.
                val networkMonitor = NetworkMonitor.getInstance(activity.applicationContext)
                if (!networkMonitor.isConnected()) {
                    activity.showNoInternetConnectionDialog()
                    return
                }
            }

            // The settings intent is built on every click, whichever button was tapped.
            val settingsIntent = UISDKGeneralSettingsActivity.newIntent(activity,
                UISDKSettingsOptions.Builder().showViewProtection(false).showTransactionOptions(true)
                    .showDevices(true).showRecoveryCode(true).showNickname(true).itemsInAllCaps(true, true)
                    .itemsInBold(true, false).showRecoverAccount(true).setAppVersion(a.b.get("8")).build())

            // Slots that are not assigned below stay null, and each index written below must be
            // less than size, because these writes come before the range check.
            val sizeGet = a.b.get(8)
            val size = if (sizeGet >= 0) (if (sizeGet != 0) 22 else 4) else 95
            val intents = arrayOfNulls<Intent>(size)
            intents[0] = UISDKConnectToServiceActivity.getStartIntent(activity, ScanFragment::class.java)
            intents[1] = Intent(activity, UISDKOfflinePasscodeActivity::class.java)
            intents[inboxIndex] = Intent(activity, UISDKMessagesActivity::class.java)
            val settingsGet = a.b.get(9)
            intents[if (settingsGet >= 0) (if (settingsGet != 0) 3 else 218) else 255] = settingsIntent

            // A selection outside 0 until size does nothing, so no transition starts and no screen
            // opens.
            if (selected < size && selected >= 0) {
                val buttonContainer = activity.findCachedViewById(ResourceIds.buttonContainer) as LinearLayout
                // The container stays disabled until DelayedAction enables it again on the next
                // onResume.
                buttonContainer.isEnabled = false
                val slideGet = a.b.get(10)
                val transition: Transition = Slide(if (slideGet >= 0) (if (slideGet != 0) 80 else 1169318716) else 208)
                // The chosen screen is launched once the buttons have slid away
                transition.addListener(LaunchActivityEvent(activity, intents, selected))
                // beginDelayedTransition records the current state, so the visibility change below
                // must come after this call for the change to animate.
                TransitionManager.beginDelayedTransition(
                    activity.findCachedViewById(ResourceIds.buttonContainer) as LinearLayout, transition)
                val hiddenContainer = activity.findCachedViewById(ResourceIds.buttonContainer) as LinearLayout
                val visibilityGet = a.b.get(11)
                hiddenContainer.visibility = if (visibilityGet >= 0) (if (visibilityGet != 0) -202 else 254) else 8
            }
        }
    }

    /**
     * This is null until onCreate assigns it, and the token listener in onResume dereferences it
     * with !!.
     */
    var presenter: Presenter? = null
    var bottomNavVisible: Boolean = false

    /**
     * The cache is created lazily and is filled by findCachedViewById.
     */
    var viewCache: HashMap<Int, View>? = null
    val titleText: String = a.b.get("3")
    /**
     * This makes the token upload happen only on the first onResume of this instance.
     */
    var firstStart: Boolean = true

    /**
     * This is registered in onResume and unregistered in onPause, so ConnectionCallback only fires
     * while the screen is in the foreground.
     */
    val connectionMonitor = ConnectionMonitor()
    val serverPort: Int = run {
        val get = a.b.get(4)
        if (get >= 0) (if (get != 0) 9000 else 9069) else 9044
    }

    /**
     * The first lookup of an id calls findViewById and stores the result, and later calls return
     * the stored view. The views belong to the layout from setContentView, so this must not be
     * called before that.
     */
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun showMessage(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun getStatus(): Int = 0

    // Called from Presenter's constructor, before presenter is assigned: nothing to do here.
    override fun showResult(result: Any?) {}

    override fun dismiss() {}

    /**
     * This reports false once the activity is finishing.
     */
    override fun isActive(): Boolean = !isFinishing

    override fun onResume() {
        super.onResume()
        // Every screen comes back here (also after an unregister or reset): a device that is not
        // registered is set up first.
        if (!AuthenticatorSdk.isRegistered()) {
            startActivity(enrollmentActivityIntent)
            // Finishing here keeps the main screen from staying under the enrollment screen.
            finish()
            return
        }
        // The buttons were hidden by handleMainButtonClick when a screen was opened from here.
        findCachedViewById(ResourceIds.buttonContainer)!!.post(DelayedAction(0, this))
        // A new ConnectionCallback is registered on each resume, which matches the unregister in
        // onPause.
        connectionMonitor.register(this, ConnectionCallback(this))
        if (firstStart) {
            firstStart = false
            // Sends the push token to the server (set_gcm_registration_id); without a configured
            // Firebase app there is no token.
            if (FirebaseApp.getApps(this).isNotEmpty()) {
                // The token arrives asynchronously. Only on success is it passed to refreshToken,
                // whose TokenCallback then forwards it to presenter.onResult.
                FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
                    presenter!!.tokenRefresher.refreshToken(token, TokenRefresher.TokenCallback { presenter!!.onResult(token, null) },
                        IgnoringIntCallback.INSTANCE)
                }
            }
        }
    }

    override fun onPause() {
        // The monitor is unregistered before super.onPause.
        connectionMonitor.unregister()
        super.onPause()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A stored theme of 1 picks NewTheme and any other value picks AppThemeMain. The theme is
        // set before setContentView so that the layout inflates with it.
        if (PreferencesManager.getInstance(applicationContext).getInt("theme", 0) == 1) {
            setTheme(R.style.NewTheme)
        } else {
            setTheme(R.style.AppThemeMain)
        }
        setContentView(R.layout.activity_main)
        val buttonContainer = findCachedViewById(ResourceIds.buttonContainer) as LinearLayout
        buttonContainer.isEnabled = true
        // Status text blinks endlessly
        val animation = AlphaAnimation(0.0f, 1.0f)
        animation.duration = 2000L
        // The text fades in over 2 s, fades out over 2 s, and repeats.
        animation.repeatMode = Animation.REVERSE
        animation.repeatCount = Animation.INFINITE
        (findCachedViewById(ResourceIds.statusText) as TextView).startAnimation(animation)
        val appContext: Context = applicationContext
        // This is double-checked locking: the outer check skips the lock once the holder exists,
        // and the inner check stops two threads from both creating one.
        if (ConnectivityHolder.instance == null) {
            synchronized(ConnectivityHolder::class.java) {
                if (ConnectivityHolder.instance == null) {
                    ConnectivityHolder.instance = ConnectivityHolder(appContext)
                }
            }
        }
        val connectivityHolder = ConnectivityHolder.instance
        // The GCM refresher is wrapped in a connectivity-aware refresher, the preferences token
        // store is wrapped in NullSafeTokenStore, and both go to the Presenter with this activity
        // as its ViewCallbacks.
        val registrationStore = GcmTokenRefresher()
        val tokenStore = ConnectivityAwareTokenRefresher(connectivityHolder, registrationStore)
        val preferences = PreferencesManager.getInstance(applicationContext)
        val prefsTokenStore = PreferencesTokenStore(preferences)
        val delegate = NullSafeTokenStore(prefsTokenStore)
        presenter = Presenter(delegate, tokenStore, this)
        (findCachedViewById(ResourceIds.mainConnect) as MainButton).setOnClickListener(MainButtonClickListener(0, this))
        (findCachedViewById(ResourceIds.mainOffline) as MainButton).setOnClickListener(MainButtonClickListener(1, this))
        (findCachedViewById(ResourceIds.mainInbox) as MainButton).setOnClickListener(MainButtonClickListener(2, this))
        (findCachedViewById(ResourceIds.mainSettings) as MainButton).setOnClickListener(MainButtonClickListener(3, this))
    }

    /**
     * Because the subscription is sticky, an event posted before subscription is still delivered,
     * and it is delivered on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEnrollmentEvent(event: PinAttemptState) {
        // Consumed once, or it is delivered again on every resume.
        EventBus.getDefault().removeStickyEvent(event)
        showMessage(getString(R.string.str_enrollment_done))
    }
}
