/*
 * Reads a nickname, rejects blank input, checks connectivity, and on success posts a
 * ValidNicknameEvent on the default EventBus. The enroll button's click handler drives this flow:
 * it sets TransactionHandler.state, hides the keyboard, then shows either the error text or the
 * welcome text, never both. onCreateView creates keyboardHelper, which the handler later uses.
 */
package app.ui.enrollment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.event.ValidNicknameEvent
import app.ui.fragment.ConnectivityFragment
import transaction.TransactionHandler
import util.KeyboardHelper
import app.ids.ResourceIds
import com.prilarix.android3.R
import org.greenrobot.eventbus.EventBus

/**
 * A simple [Fragment] subclass.
 *
 */
class EnrollmentFragment : ConnectivityFragment() {

    var rootView: View? = null

    private var keyboardHelper: KeyboardHelper? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_enrollment, container, false)
        rootView = v
        keyboardHelper = KeyboardHelper(activity)
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When enroll button is pressed, register user
        requireView().findViewById<Button>(ResourceIds.buttonEnroll).setOnClickListener {

            // State is set before any check, so it changes even when the nickname is rejected or
            // the device is offline.
            TransactionHandler.state = 1

            keyboardHelper?.hideKeyboard()

            val editText = requireView().findViewById<EditText>(ResourceIds.editNickname)

            // Trimming characters up to ' ' also removes tabs and other control characters, so
            // input of only spaces or tabs counts as empty.
            if (editText.text.toString().trim { it <= ' ' }.isEmpty()) {

                val nicknameErrorMsg = getString(R.string.str_nickname_error)

                var textView = requireView().findViewById<TextView>(ResourceIds.errorText)
                textView.text = nicknameErrorMsg
                textView.visibility = View.VISIBLE

                textView = requireView().findViewById(ResourceIds.welcomeText)
                textView.visibility = View.GONE
            }
            else {

                // mConnectionDetector comes from ConnectivityFragment; when offline only the
                // dialog appears, no event is posted and both texts keep their visibility.
                if (!mConnectionDetector.isConnected) {
                    showNoInternetConnectionDialog()
                } else {

                    // Post nickname event.
                    var textView = requireView().findViewById<TextView>(ResourceIds.welcomeText)
                    textView.visibility = View.VISIBLE
                    textView = requireView().findViewById(ResourceIds.errorText)
                    textView.visibility = View.GONE

                    // The untrimmed text is posted, so leading or trailing spaces reach
                    // subscribers.
                    EventBus.getDefault().post(ValidNicknameEvent(editText.text.toString(), false))
                }
            }
        }
    }

}
