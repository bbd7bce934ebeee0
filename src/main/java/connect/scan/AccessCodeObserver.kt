/*
 * Reacts to a barcode found by the scan by hiding the camera preview and, for a long enough code,
 * starting an AuthRequest on the fragment's presenter.
 */
package connect.scan

import android.view.View
import androidx.lifecycle.Observer
import app.auth.net.AuthRequest
import com.prilarix.android3.R
import com.prilarix.bank_demo.connect_to_service.scan.camera.CameraSourcePreview
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode

class AccessCodeObserver(private val fragment: ScanFragment) :
    Observer<FirebaseVisionBarcode> {
    override fun onChanged(accessCodeResult: FirebaseVisionBarcode?) {

        accessCodeResult?.let {
            // Only the first nine characters count: 123456789012 becomes 123456789, while a
            // seven-character code fails the check below and starts nothing.
            val code = accessCodeResult.rawValue!!.toString().take(9)
            fragment.requireView().findViewById<CameraSourcePreview>(R.id.cameraPreview).visibility = View.GONE
            if (code.length == 9){
                val presenter = fragment.mConnectPresenter
                val request = AuthRequest(presenter)
                // Kept on the presenter so onActivityResult can answer this request later.
                presenter.connection = request
                request.start(code)
            }
        }
    }
}
