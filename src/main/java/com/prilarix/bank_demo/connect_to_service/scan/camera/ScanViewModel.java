package com.prilarix.bank_demo.connect_to_service.scan.camera;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode;

/**
 * State of the scan screen: the scan state that drives the camera preview (ScanStateObserver) and
 * the detected code (AccessCodeObserver).
 */
public class ScanViewModel extends ViewModel {
    public boolean cameraStarted;
    public final MutableLiveData<ScanState> stateLiveData = new MutableLiveData<>();
    public final MutableLiveData<FirebaseVisionBarcode> accessCodeLiveData = new MutableLiveData<>();

    /**
     * ScanStateObserver starts the preview for DETECTING and CONFIRMING and stops it for DETECTED,
     * SEARCHING and SEARCHED.
     */
    public enum ScanState {
        NOT_STARTED,
        DETECTING,
        DETECTED,
        CONFIRMING,
        CONFIRMED,
        SEARCHING,
        SEARCHED
    }
}
