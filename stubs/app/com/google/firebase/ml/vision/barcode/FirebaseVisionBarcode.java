package com.google.firebase.ml.vision.barcode;

import android.graphics.Rect;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * STAND-IN for Firebase ML Vision's barcode (com.google.firebase:firebase-ml-vision), which is not
 * served. It keeps the two getters the app reads and, in place of the library's detector, hands a
 * camera frame to ZXing core for QR decoding.
 */
public class FirebaseVisionBarcode {
    private final String rawValue;
    private final Rect boundingBox;

    public FirebaseVisionBarcode(String rawValue, Rect boundingBox) {
        this.rawValue = rawValue;
        this.boundingBox = boundingBox;
    }

    public String getRawValue() {
        return rawValue;
    }

    /** Box around the code in frame pixels (the span of ZXing's result points). */
    public Rect getBoundingBox() {
        return boundingBox;
    }

    /** Decodes a QR code in an NV21 frame (its luminance plane); null when there is none. */
    public static FirebaseVisionBarcode detect(byte[] nv21, int width, int height) {
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false)));
        Result result;
        try {
            result = new QRCodeReader().decode(bitmap);
        } catch (ReaderException e) {
            return null;
        }
        Rect box = null;
        for (ResultPoint p : result.getResultPoints()) {
            if (box == null) {
                box = new Rect((int) p.getX(), (int) p.getY(), (int) p.getX(), (int) p.getY());
            }
            box.union((int) p.getX(), (int) p.getY());
        }
        return new FirebaseVisionBarcode(result.getText(), box);
    }
}
