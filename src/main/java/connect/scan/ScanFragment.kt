/*
 * Scans the camera for an access code and runs the connection that follows. onViewCreated builds
 * the CameraSource and observes the ScanViewModel's state and access-code LiveData. onResume
 * installs a fresh FrameProcessor and sets the state to DETECTING, which ScanStateObserver turns
 * into startCameraPreview. A detected code reaches AccessCodeObserver, which starts an AuthRequest
 * on mConnectPresenter. The presenter answers through the ConnectView methods here, either with an
 * error dialog that returns to DETECTING or with the confirmation activity, whose result goes to
 * the connection's confirm.
 */
package connect.scan

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import app.camera.overlay.FrameProcessor
import app.connect.ConnectPresenter
import app.connect.ConnectView
import app.ui.fragment.ConnectivityFragment
import app.dialog.AccessCodeErrorDialog
import app.dialog.ServerErrorDialog
import app.connect.model.ConnectResult
import com.obmelia.uisdk.connect_to_service.confirm.UISDKAccessCodeConfirmActivity
import com.prilarix.android3.R
import com.prilarix.bank_demo.connect_to_service.scan.camera.CameraSource
import com.prilarix.bank_demo.connect_to_service.scan.camera.CameraSourcePreview
import com.prilarix.bank_demo.connect_to_service.scan.camera.GraphicOverlay
import com.prilarix.bank_demo.connect_to_service.scan.camera.ScanViewModel
import com.prilarix.bank_demo.connect_to_service.scan.camera.ScanViewModel.ScanState
import com.prilarix.bank_demo.connect_to_service.scan.settings.SettingsActivity
import util.SdkHelpers
import java.io.IOException

class ScanFragment : ConnectivityFragment(), ConnectView, View.OnClickListener {
    /**
     * Created in onViewCreated, released in onDestroy and set to null after a failed start;
     * onResume and onClick treat null as no camera.
     */
    private var cameraSource: CameraSource? = null

    private var scanViewModel : ScanViewModel? = null

    /**
     * The last state ScanStateObserver acted on, which it compares new states against; it is reset
     * to NOT_STARTED so the DETECTING posted in onResume counts as a change.
     */
    var scanState: ScanState? = ScanState.NOT_STARTED

    /**
     * Made in onCreateView; AccessCodeObserver stores each new AuthRequest in its connection.
     */
    lateinit var mConnectPresenter: ConnectPresenter

    /**
     * Hands the source to the preview and starts it, unless the view model already records the
     * camera as started or no source exists. It needs scanViewModel, so it can run only after
     * onViewCreated.
     */
    fun startCameraPreview() {
        val viewModel = scanViewModel!!
        val cameraSource = cameraSource
        if (!viewModel.cameraStarted && cameraSource != null) {
            try {
                viewModel.cameraStarted = true
                val preview = requireView().findViewById<CameraSourcePreview>(R.id.cameraPreview)
                preview.cameraSource = cameraSource
                preview.startRequested = true
                preview.startPreview()
            } catch (e: IOException) {
                // The field, not the local copy, is released and cleared, so onResume returns
                // early until onViewCreated makes a new source.
                this.cameraSource!!.release()
                this.cameraSource = null
            }
        }
    }

    override fun onConnectRejected() {
        ServerErrorDialog(requireContext()).apply {
            setPositiveButton(
                    "Ok", DialogInterface.OnClickListener { dialog, which ->
                run {
                    // The preview comes back after the dialog, because AccessCodeObserver hid it,
                    // and scanning starts again (DETECTED stopped the camera).
                    requireView().findViewById<CameraSourcePreview>(R.id.cameraPreview).visibility = View.VISIBLE
                    scanViewModel!!.stateLiveData.value = ScanState.DETECTING
                }
            })
        }.show()
    }

    override fun showConnectResult(connectResult: ConnectResult) {
        // The ConnectResult reaches the confirmation screen under the extra key CONNECT-RESULT;
        // while that screen is open the fragment pauses and onPause stops the preview.
        val intent = Intent(requireActivity(), UISDKAccessCodeConfirmActivity::class.java).apply {
            putExtra("CONNECT-RESULT",connectResult)
        }
        startActivityForResult(intent,1)
    }

    override fun onConnectFailed() {
        AccessCodeErrorDialog(requireContext()).apply {
            setPositiveButton(
                "Ok", DialogInterface.OnClickListener { dialog, which ->
                run {
                    // The preview comes back after the dialog, because AccessCodeObserver hid it,
                    // and scanning starts again (DETECTED stopped the camera).
                    requireView().findViewById<CameraSourcePreview>(R.id.cameraPreview).visibility = View.VISIBLE
                    scanViewModel!!.stateLiveData.value = ScanState.DETECTING
                }
            })
        }.show()
    }

    /**
     * Stops the camera without releasing it, so startCameraPreview can hand the same source to the
     * preview again. The flash button is deselected because onClick reads that state to choose
     * between torch on and off.
     */
    fun stopCameraPreview() {
        val viewModel = scanViewModel!!
        if (viewModel.cameraStarted) {
            viewModel.cameraStarted = false
            requireView().findViewById<ImageView>(R.id.flashButton).isSelected = false
            val preview = requireView().findViewById<CameraSourcePreview>(R.id.cameraPreview)
            val previewSource = preview.cameraSource
            if (previewSource != null) {
                previewSource.stop()
                // Detaching the source and clearing startRequested keeps startPreview from
                // restarting it.
                preview.cameraSource = null
                preview.startRequested = false
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code matches startActivityForResult in showConnectResult. RESULT_OK
        // confirms; any other result, including back, declines. Either way the activity finishes.
        // A fragment made anew while the confirmation screen was open has no connection to answer.
        if (requestCode == 1 && mConnectPresenter.connection != null){
            if (resultCode == Activity.RESULT_OK){
                mConnectPresenter.connection.confirm(true)
            }
            else{
                mConnectPresenter.connection.confirm(false)
            }
            requireActivity().finish()
        }
    }

    /**
     * The flash button's selected state stands for the torch: tapping a selected button turns it
     * off, tapping an unselected one turns it on. With no open camera only the button state
     * changes.
     */
    override fun onClick(view: View) {
        when(view.id){
            R.id.flashButton ->{
                requireView().findViewById<ImageView>(R.id.flashButton).apply {
                    if (isSelected){
                        isSelected = false

                        val camera = cameraSource?.camera
                        if (camera != null) {
                            // Camera parameters take effect only when written back through the
                            // setter, so the fetched copy is changed and then assigned.
                            val parameter: Camera.Parameters = camera.parameters
                            parameter.flashMode = Camera.Parameters.FLASH_MODE_OFF
                            camera.parameters = parameter
                        }
                    }
                    else{
                        isSelected = true
                        val camera = cameraSource?.camera
                        if (camera != null) {
                            val parameter: Camera.Parameters = camera.parameters
                            parameter.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                            camera.parameters = parameter
                        }
                    }
                }
            }
            R.id.settingsButton ->{
               requireView().findViewById<ImageView>(R.id.settingsButton).apply {
                   // Disabled so repeated taps open only one SettingsActivity; onResume enables it
                   // again when the fragment returns.
                   isEnabled = false
                   val intent = Intent(requireContext(), SettingsActivity::class.java)
                   startActivity(intent)
               }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The presenter exists before the view and its observers, so it is ready for any code they
        // deliver.
        mConnectPresenter = ConnectPresenter(this)
        val context = requireContext()
        if (!SdkHelpers.requestedPermissions(context).all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }){
            val activity = requireActivity()
            // Only the permissions not granted yet are requested
            val missingPermissions = SdkHelpers.requestedPermissions(activity).filter {
                ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
            }
            if (missingPermissions.isNotEmpty()) {
                // Request code 0; the answer goes to the activity, and the view is inflated below
                // without waiting for it.
                ActivityCompat.requestPermissions(activity, missingPermissions.toTypedArray(), 0)
            }
        }
        return inflater.inflate(R.layout.fragment_connect_scan, container,false)
    }

    /**
     * Releases the camera only when the fragment itself is destroyed; a view destroyed alone keeps
     * the source until onViewCreated replaces it.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraSource?.apply {
            release()
            cameraSource = null
        }
    }

    override fun onPause() {
        super.onPause()
        // With the state at NOT_STARTED, the next DETECTING, posted in onResume, is seen as a
        // change.
        scanState = ScanState.NOT_STARTED
        stopCameraPreview()
    }

    override fun onResume() {
        super.onResume()
        // The view model outlives the view, so its flag may still read started for a view made
        // again; it is cleared so the DETECTING below can start the camera.
        scanViewModel!!.cameraStarted = false
        requireView().findViewById<ImageView>(R.id.settingsButton).isEnabled = true
        scanState = ScanState.NOT_STARTED
        // The camera source is created in onViewCreated, which runs before onResume. A failed
        // start has dropped it (startCameraPreview), and then there is nothing to resume.
        val cameraSource = cameraSource ?: return
        // Each resume builds a new processor bound to the current overlay and view model.
        val frameProcessor = FrameProcessor(requireView().findViewById<GraphicOverlay>(R.id.cameraPreviewGraphicOverlay), scanViewModel)
        cameraSource.graphicOverlay.clearGraphics()
        // Replaces the running processor, stopping the previous one
        synchronized(cameraSource.processorLock) {
            cameraSource.frameProcessor?.stop()
            cameraSource.frameProcessor = frameProcessor
        }
        // Since scanState was just reset, ScanStateObserver sees this as a change and calls
        // startCameraPreview.
        scanViewModel!!.stateLiveData.value = ScanState.DETECTING
    }

    /**
     * Runs for every new view, making the camera source for this view's overlay and binding both
     * observers to the view's lifecycle.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Monitors click event on graphicOverlay
        requireView().findViewById<GraphicOverlay>(R.id.cameraPreviewGraphicOverlay).setOnClickListener(this)
        // A view made again (the fragment kept) replaces the source of the view before it.
        cameraSource?.release()
        cameraSource = CameraSource(requireView().findViewById<GraphicOverlay>(R.id.cameraPreviewGraphicOverlay))

        requireView().findViewById<ImageView>(R.id.flashButton).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.settingsButton).setOnClickListener(this)

        // ViewModelProviders.of(this) scopes the view model to the fragment, so it and its
        // cameraStarted flag outlive a single view.
        scanViewModel = ViewModelProviders.of(this).get(ScanViewModel::class.java)
        // The view is the lifecycle owner, so updates arrive only while it is started, and a view
        // made again does not add a second pair of observers.
        scanViewModel!!.stateLiveData.observe(
            viewLifecycleOwner,
            ScanStateObserver(
                this
            )
        )
        // Each access code posted to the view model goes to AccessCodeObserver, which starts the
        // connection.
        scanViewModel!!.accessCodeLiveData.observe(
            viewLifecycleOwner,
            AccessCodeObserver(this)
        )

    }

}
