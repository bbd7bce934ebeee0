/*
 * Provides a drawing layer that holds a list of Graphic objects and draws each one in onDraw. The
 * list is guarded by lock, so it can be changed while a draw is running. setCameraInfo stores the
 * preview size in view orientation, and onDraw turns that size into widthScale and heightScale,
 * which give view pixels per preview pixel.
 */
package com.prilarix.bank_demo.connect_to_service.scan.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.common.images.Size;
import util.SdkHelpers;

import java.util.ArrayList;
import java.util.List;

public class GraphicOverlay extends View {
  public final Object lock = new Object();
  public int previewWidth;
  /**
   * Both scales stay 1 until a positive preview size is known.
   */
  public float widthScale = 1.0F;
  public int previewHeight;
  public float heightScale = 1.0F;
  public final List<GraphicOverlay.Graphic> graphics = new ArrayList<>();

  public GraphicOverlay(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void clearGraphics() {
    synchronized(this.lock) {
      this.graphics.clear();
    }

    this.postInvalidate();
  }

  /**
   * Unlike clearGraphics, this does not invalidate, so the new graphic appears on the next draw.
   */
  public void addGraphic(GraphicOverlay.Graphic graphic) {
    synchronized(this.lock) {
      this.graphics.add(graphic);
    }
  }

  public void setCameraInfo(CameraSource camera) {
    Size size = camera.previewSize;
    if (SdkHelpers.isPortrait(this.getContext())) {
      this.previewWidth = size.getHeight();
      this.previewHeight = size.getWidth();
    } else {
      this.previewWidth = size.getWidth();
      this.previewHeight = size.getHeight();
    }
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (this.previewWidth > 0 && this.previewHeight > 0) {
      // For example, a view 1080 wide over a preview width of 480 gives a widthScale of 2.25.
      this.widthScale = (float)this.getWidth() / this.previewWidth;
      this.heightScale = (float)this.getHeight() / this.previewHeight;
    }

    synchronized(this.lock) {
      for (Graphic graphic : this.graphics) {
        graphic.draw(canvas);
      }
    }

  }

  /**
   * Each graphic keeps its overlay so that draw can read the current scales.
   */
  public abstract static class Graphic {
    public final GraphicOverlay overlay;
    public final Context context;
    public abstract void draw(Canvas canvas);

    public Graphic(GraphicOverlay overlay) {
      this.overlay = overlay;
      this.context = overlay.getContext();
    }
  }
}
