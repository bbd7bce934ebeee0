/*
 * Base for the scanner reticles. It fills the whole canvas with the background colour, clears a
 * rounded box out of it and strokes that box's border. Subclasses call draw first and then add
 * their own outline path with outlinePaint. The box, paints and corner radius are created once in
 * the constructor from the overlay's context resources and SdkHelpers.reticleRect.
 */
package app.camera.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.prilarix.android3.R;
import com.prilarix.bank_demo.connect_to_service.scan.camera.GraphicOverlay;

import androidx.core.content.ContextCompat;

import util.SdkHelpers;

/**
 * A basic reticle that will be drawn in the camera preview, with a semi-transparent
 * background
 */
public abstract class ReticleGraphic extends GraphicOverlay.Graphic {
    public final RectF boxRect;

    public final Paint strokePaint = new Paint();
    public final Paint backgroundPaint;
    public final Paint clearPaint;
    public final int cornerRadius;

    public final Paint outlinePaint;
    public ReticleGraphic(GraphicOverlay overlay) {
        super(overlay);

        strokePaint.setColor(ContextCompat.getColor(context, R.color.barcode_reticle_stroke));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(context.getResources().getDimensionPixelOffset(R.dimen.barcode_reticle_stroke_width));

        backgroundPaint = new Paint();
        backgroundPaint.setColor(ContextCompat.getColor(context, R.color.barcode_reticle_background));

        clearPaint = new Paint();
        // The clear paint gets the border's stroke width, so its stroke pass also clears under the
        // half of the border line that lies outside boxRect.
        clearPaint.setStrokeWidth(strokePaint.getStrokeWidth());
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        cornerRadius = context.getResources().getDimensionPixelOffset(R.dimen.barcode_reticle_corner_radius);

        outlinePaint = new Paint();
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(strokePaint.getStrokeWidth());
        // Subclass outline paths get rounded corners with the same radius as the cleared box.
        outlinePaint.setPathEffect(new CornerPathEffect(cornerRadius));

        boxRect = SdkHelpers.reticleRect(overlay);

    }

    @Override
    public void draw(Canvas canvas) {

        // Fill in darkened background around QR-code.
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), backgroundPaint);

        // CLEAR makes the pixels fully transparent. The fill pass clears inside the box and the
        // stroke pass clears under the border, so the border below is drawn over cleared pixels
        // rather than over the background. The style is switched back and forth on every draw, so
        // the order matters.
        clearPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(boxRect, cornerRadius, cornerRadius, clearPaint);
        clearPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(boxRect, cornerRadius, cornerRadius, clearPaint);

        canvas.drawRoundRect(boxRect, cornerRadius, cornerRadius, strokePaint);

    }

}
