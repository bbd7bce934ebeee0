/*
 * Turns each ScanState posted to the view model into a start or stop of the fragment's camera
 * preview, ignoring null and any state equal to the one the fragment last handled.
 */
package connect.scan

import androidx.lifecycle.Observer
import com.prilarix.bank_demo.connect_to_service.scan.camera.ScanViewModel.ScanState

class ScanStateObserver(private val fragment: ScanFragment) :
    Observer<ScanState?> {
    override fun onChanged(scanState: ScanState?) {
        if (scanState == null) {
            return
        }
        // For example, DETECTING twice starts the camera once; after onPause resets the fragment
        // to NOT_STARTED, DETECTING starts it again.
        if (fragment.scanState != scanState) {
            fragment.scanState = scanState
            when (scanState) {
                ScanState.DETECTING, ScanState.CONFIRMING -> {
                    fragment.startCameraPreview()
                }
                ScanState.DETECTED, ScanState.SEARCHING, ScanState.SEARCHED -> {
                    fragment.stopCameraPreview()
                }
                // The other states leave the preview as it is.
                else -> {}
            }
        }
    }
}
