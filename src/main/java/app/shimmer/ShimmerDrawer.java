/*
 * Paints a moving highlight over a view's text by giving the view's Paint a linear gradient
 * shader. The owning view forwards size changes, draws and the animated gradientX value. The first
 * size change builds the gradient and runs the setup callback. After that, each gradientX update
 * shifts the gradient and triggers a redraw.
 */
package app.shimmer;

import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import app.sdk.ui.R;

public final class ShimmerDrawer {

    public interface AnimationSetupCallback {}

    public int baseColor;
    public LinearGradient gradient;
    public Matrix gradientMatrix;
    public float gradientPosition;
    public int reflectionColor;
    public Paint paint;
    /**
     * Set on the first size change. Before that the width is unknown, so base color changes do not
     * rebuild the gradient.
     */
    public boolean initialized;
    public AnimationSetupCallback setupCallback;
    public View view;
    /**
     * Read by onDraw: the gradient is applied only while this is true.
     */
    public boolean enabled;

    public ShimmerDrawer(final View view, final Paint paint, final AttributeSet attrs) {
        this.view = view;
        this.paint = paint;
        // -1 is opaque white. It stays when no attributes are given or the attribute cannot be
        // read.
        this.reflectionColor = -1;
        TypedArray arr;
        if (attrs != null && (arr = view.getContext().obtainStyledAttributes(attrs, R.styleable.ShimmerView, 0, 0)) != null) {
            try {
                this.reflectionColor = arr.getColor(R.styleable.ShimmerView_reflectionColor, -1);
            }
            catch (Exception ex) {}
            finally {
                // Recycled in finally so the TypedArray is returned even when reading the color
                // throws.
                arr.recycle();
            }
        }
        this.gradientMatrix = new Matrix();
    }

    public final void buildGradient() {
        // The gradient spans one view width just left of the view, going base, reflection, base.
        // CLAMP paints base color beyond that band, so without a translation the view shows only
        // base color.
        this.gradient = new LinearGradient(-this.view.getWidth(), 0.0f, 0.0f, 0.0f, new int[] { this.baseColor, this.reflectionColor, this.baseColor }, new float[] { 0.0f, 0.5f, 1.0f }, Shader.TileMode.CLAMP);
        this.paint.setShader(this.gradient);
    }

    /**
     * The first size (and every later one) builds the gradient; the first also runs the setup
     * callback, which starts the animation.
     */
    public final void onSizeChanged() {
        this.buildGradient();
        if (!this.initialized) {
            this.initialized = true;
            if (this.setupCallback != null) {
                ((RunnableCallback) this.setupCallback).runnable.run();
            }
        }
    }

    /**
     * Before the text is drawn: while shimmering the highlight sits at gradientPosition, else the
     * plain text color is used.
     */
    public final void onDraw() {
        if (this.enabled && this.gradient != null) {
            // An earlier disabled draw may have cleared the shader, so it is put back here.
            if (this.paint.getShader() == null) {
                this.paint.setShader(this.gradient);
            }
            // With a width of 100 and gradientX 50, the band moves from -100..0 to 0..100, putting
            // the brightest point at 50. At gradientX 100 it sits at 100..200, past the right
            // edge.
            this.gradientMatrix.setTranslate(2.0f * this.gradientPosition, 0.0f);
            this.gradient.setLocalMatrix(this.gradientMatrix);
        } else {
            this.paint.setShader(null);
        }
    }

    public final void setGradientX(final float gradientX) {
        this.gradientPosition = gradientX;
        // Each animated value forces a redraw so that onDraw applies the new position.
        this.view.invalidate();
    }

    public final void setBaseColor(final int baseColor) {
        this.baseColor = baseColor;
        if (this.initialized) {
            this.buildGradient();
        }
    }
}
