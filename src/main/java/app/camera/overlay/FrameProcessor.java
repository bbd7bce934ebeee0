package app.camera.overlay;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode;
import com.prilarix.bank_demo.connect_to_service.scan.camera.GraphicOverlay;
import com.prilarix.bank_demo.connect_to_service.scan.camera.ScanViewModel;
import com.prilarix.bank_demo.connect_to_service.scan.camera.ScanViewModel.ScanState;

import util.SdkHelpers;

/**
 * Looks for a QR code in each preview frame and reports it on the main thread: no code draws the
 * plain reticle (DETECTING), a code too small for the reticle draws the progress reticle
 * (CONFIRMING), a code big enough is DETECTED and handed to accessCodeLiveData.
 */
public class FrameProcessor {
    public final GraphicOverlay graphicOverlay;
    public final ScanViewModel scanViewModel;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public volatile boolean stopped;

    public FrameProcessor(GraphicOverlay graphicOverlay, ScanViewModel scanViewModel) {
        this.graphicOverlay = graphicOverlay;
        this.scanViewModel = scanViewModel;
    }

    /** Called on the camera's processing thread with an NV21 frame. */
    public void process(byte[] frame, int width, int height) {
        final FirebaseVisionBarcode barcode = FirebaseVisionBarcode.detect(frame, width, height);
        mainHandler.post(() -> onResult(barcode));
    }

    public void onResult(FirebaseVisionBarcode barcode) {
        // Results still queued when the preview has stopped (a code was detected) are dropped.
        if (stopped || scanViewModel == null || !scanViewModel.cameraStarted) {
            return;
        }
        graphicOverlay.clearGraphics();
        if (barcode == null) {
            graphicOverlay.addGraphic(new ReticleGraphic(graphicOverlay) { });
            scanViewModel.stateLiveData.setValue(ScanState.DETECTING);
        } else if (SdkHelpers.barcodeProgress(graphicOverlay, barcode) < 1f) {
            graphicOverlay.addGraphic(new ProgressReticle(graphicOverlay, barcode));
            scanViewModel.stateLiveData.setValue(ScanState.CONFIRMING);
        } else {
            scanViewModel.stateLiveData.setValue(ScanState.DETECTED);
            scanViewModel.accessCodeLiveData.setValue(barcode);
        }
        graphicOverlay.invalidate();
    }

    public void stop() {
        stopped = true;
    }
}
