/*
 * Shows the camera preview on an internal SurfaceView. The camera starts only when camera
 * permission is granted, a start has been requested through startRequested, and the surface is
 * ready. startPreview runs from both the surface-created callback and every layout, so whichever
 * of these comes last starts the camera. Layout gives each child the largest box inside the view
 * that keeps the preview's aspect ratio. After a start, the overlay found at inflation receives
 * the camera's preview size and has its graphics cleared.
 */
package com.prilarix.bank_demo.connect_to_service.scan.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.prilarix.android3.R;

import com.google.android.gms.common.images.Size;
import util.SdkHelpers;

import java.io.IOException;

public class CameraSourcePreview extends FrameLayout {
  public final SurfaceView surfaceView;
  /**
   * Set from outside when the camera should start. startPreview clears it only after a successful
   * start, so each request starts the preview at most once.
   */
  public boolean startRequested;
  /**
   * True between surfaceCreated and surfaceDestroyed, because the preview cannot be attached to
   * the holder before its surface exists.
   */
  public boolean surfaceReady;

  /**
   * The last preview size the camera source reported. It is kept when the source later reports
   * null, so layout keeps using the earlier ratio.
   */
  public Size previewSize;
  public GraphicOverlay overlay;
  /**
   * This is never assigned in this class. It must be set before startRequested is, because
   * startPreview locks on it.
   */
  public CameraSource cameraSource;

  public CameraSourcePreview(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    this.startRequested = false;
    this.surfaceReady = false;

    this.surfaceView = new SurfaceView(context);
    this.surfaceView.getHolder().addCallback(new SurfaceCallback());

    this.addView(this.surfaceView);
  }

  public final void startPreview() throws IOException {
    // Only PERMISSION_GRANTED counts as permission; any other value leaves the camera untouched.
    boolean hasPermission = ContextCompat.checkSelfPermission(
        this.getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    if (hasPermission && this.startRequested && this.surfaceReady) {
      CameraSource cameraSource = this.cameraSource;

      SurfaceHolder holder = this.surfaceView.getHolder();
      // The lock and the null check mean a second call, such as onLayout right after
      // surfaceCreated, leaves an already open camera alone.
      synchronized(cameraSource) {
        if (cameraSource.camera == null) {
          cameraSource.camera = cameraSource.createCamera();
          try {
            cameraSource.camera.setPreviewDisplay(holder);
            cameraSource.camera.startPreview();
          } catch (IOException e) {
            // The camera opened above is released and cleared, so a later start opens it again.
            cameraSource.stop();
            throw e;
          }
          // The frame thread is created only once the preview has started. An IOException rethrows
          // before this point, so no thread is created.
          cameraSource.processingThread = new Thread(cameraSource.processingRunnable);

          CameraSource.FrameProcessingRunnable runnable = cameraSource.processingRunnable;
          // Running is set under the runnable's lock before the thread starts, and notifyAll
          // wakes anything waiting on that lock.
          synchronized (runnable.lock) {
            runnable.running = true;
            runnable.lock.notifyAll();
          }

          cameraSource.processingThread.start();
        }
      }

      // Requests a new layout so onLayout can pick up the preview size the source now reports.
      this.requestLayout();
      if (this.overlay != null) {
        this.overlay.setCameraInfo(this.cameraSource);
        this.overlay.clearGraphics();
      }
      // Also cleared when the camera was already open, so later layouts do not reach the overlay
      // steps again.
      this.startRequested = false;
    }
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    // Stays null when no descendant has this id, and then the overlay steps in startPreview are
    // skipped.
    this.overlay = findViewById(R.id.cameraPreviewGraphicOverlay);
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    int viewWidth = right - left;
    int viewHeight = bottom - top;
    CameraSource source = this.cameraSource;
    if (source != null) {
      Size size = source.previewSize;
      if (size != null) {
        this.previewSize = size;
      }
    }

    float width = viewWidth;
    float height = viewHeight;
    float aspectRatio = width / height;
    if (this.previewSize != null) {
      // When SdkHelpers.isPortrait holds, the dimensions are swapped, the same way GraphicOverlay.setCameraInfo
      // swaps them. For 640x480 this gives 0.75 when swapped and 1.333 otherwise.
      if (SdkHelpers.isPortrait(this.getContext())) {
        aspectRatio = (float) this.previewSize.getHeight() / this.previewSize.getWidth();
      } else {
        aspectRatio = (float) this.previewSize.getWidth() / this.previewSize.getHeight();
      }
    }

    // Fit the children into the view while keeping the preview's aspect ratio
    int childHeight = (int) (width / aspectRatio);
    if (childHeight > viewHeight) {
      viewWidth = (int) (height * aspectRatio);
    } else {
      viewHeight = childHeight;
    }

    for(int index = 0; index < this.getChildCount(); ++index) {
      this.getChildAt(index).layout(0, 0, viewWidth, viewHeight);
    }

    try {
      // A failed start is ignored here. startRequested stays true, so the next layout or surface
      // creation tries again.
      this.startPreview();
    } catch (IOException ignoredEx) { }

  }

  public class SurfaceCallback implements SurfaceHolder.Callback {
    @Override
    public void surfaceCreated(SurfaceHolder surface) {
      CameraSourcePreview.this.surfaceReady = true;
      try {
        CameraSourcePreview.this.startPreview();
      } catch (IOException ignoredEx) {
      }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surface) {
      // Only the flag is cleared here; the camera is not stopped.
      CameraSourcePreview.this.surfaceReady = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }
  }
}
