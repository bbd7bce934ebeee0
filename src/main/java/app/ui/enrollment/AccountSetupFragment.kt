/*
 * Shows the account setup layout and keeps its step progress bar in sync with ProgressChangeEvent
 * posts on the default EventBus. The fragment is subscribed only between onStart and onStop, so
 * events posted while it is stopped never reach the bar.
 */
package app.ui.enrollment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import app.event.ProgressChangeEvent
import app.ui.fragment.ConnectivityFragment
import app.ids.ResourceIds
import com.prilarix.android3.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A simple [Fragment] subclass.
 *
 */
class AccountSetupFragment : ConnectivityFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_account_setup, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProgressChanged(progressChangeEvent: ProgressChangeEvent) {
        // Progress is read as a fraction and scaled to percent, e.g. 0.37 gives 37; toInt
        // truncates, so 0.999 gives 99.
        requireView().findViewById<ProgressBar>(ResourceIds.progressSteps).progress = (100.0 * progressChangeEvent.progress).toInt()
    }

    override fun onStart() {
        // onStop runs before onDestroyView, so the handler's requireView call always finds a view.
        EventBus.getDefault().register(this)
        super.onStart()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }
}
