package app.camera.overlay;

import android.graphics.Canvas;
import android.graphics.Path;

import com.prilarix.bank_demo.connect_to_service.scan.camera.GraphicOverlay;

import util.SdkHelpers;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode;

/**
 * A reticle whose outline grows from two opposite corners as progress approaches 1.0, at which
 * time the whole box is outlined.
 */
public class ProgressReticle extends ReticleGraphic {
    public final FirebaseVisionBarcode barcode;

    public ProgressReticle(GraphicOverlay overlay, FirebaseVisionBarcode barcode) {
        super(overlay);
        this.barcode = barcode;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // A fresh path is built each frame, since progress changes between draws.
        Path mPath = new Path();

        float mFillPatternProgress = SdkHelpers.barcodeProgress(overlay, barcode);
        if (mFillPatternProgress > 0.95f) {
            // if we've almost reached the end, just outline the whole rect
            mPath.moveTo(boxRect.left, boxRect.top);
            mPath.lineTo(boxRect.right, boxRect.top);
            mPath.lineTo(boxRect.right, boxRect.bottom);
            mPath.lineTo(boxRect.left, boxRect.bottom);
            mPath.close();
        } else {
            // Draw the top-left and bottom-right corners, growing as progress approaches 1
            mPath.moveTo(boxRect.left,
                    boxRect.top + (boxRect.height() * mFillPatternProgress));

            mPath.lineTo(boxRect.left,
                    boxRect.top);

            // Each arm covers the progress fraction of its edge. For example, at 0.5 on a 200 x
            // 100 box, each horizontal arm is 100 px and each vertical arm is 50 px.
            mPath.lineTo(boxRect.left + (boxRect.width() * mFillPatternProgress),
                    boxRect.top);

            // The second arm starts a new subpath, so the two corners are not joined.
            mPath.moveTo(boxRect.right,
                    boxRect.bottom - (boxRect.height() * mFillPatternProgress));

            mPath.lineTo(boxRect.right,
                    boxRect.bottom);

            mPath.lineTo(boxRect.right - (boxRect.width() * mFillPatternProgress),
                    boxRect.bottom);
        }

        canvas.drawPath(mPath, outlinePaint);
    }
}
