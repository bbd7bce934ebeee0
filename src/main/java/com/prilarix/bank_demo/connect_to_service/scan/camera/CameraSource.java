package com.prilarix.bank_demo.connect_to_service.scan.camera;

import android.content.Context;
import android.hardware.Camera;

import com.google.android.gms.common.images.Size;
import com.prilarix.android3.R;

import app.camera.overlay.FrameProcessor;

import java.io.IOException;
import java.util.List;

/**
 * The rear camera of the scan screen. CameraSourcePreview opens it (createCamera) and starts the
 * processing thread; preview frames go to that thread, which hands each to frameProcessor.
 */
public class CameraSource {
    public Camera camera;
    public Size previewSize;
    public Thread processingThread;
    public final FrameProcessingRunnable processingRunnable = new FrameProcessingRunnable();
    public final Object processorLock = new Object();
    public FrameProcessor frameProcessor;
    public final GraphicOverlay graphicOverlay;

    public CameraSource(GraphicOverlay graphicOverlay) {
        this.graphicOverlay = graphicOverlay;
    }

    /**
     * Opens the rear camera with the preview size of the scanner settings: among the preview sizes
     * with the aspect ratio of the saved picture size (any, if none is saved), the one nearest
     * 640x480.
     */
    public Camera createCamera() throws IOException {
        Camera camera = Camera.open();
        if (camera == null) {
            throw new IOException("No rear camera");
        }
        Camera.Parameters parameters = camera.getParameters();
        Context context = graphicOverlay.getContext();
        String saved = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_key_rear_camera_picture_size), null);
        Size picture = null;
        if (saved != null) {
            try {
                picture = Size.parseSize(saved);
            } catch (NumberFormatException e) {
                picture = null;
            }
        }
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            best = null;
            for (Camera.Size size : sizes) {
                if (picture != null && Math.abs((float) size.width / size.height
                        - (float) picture.getWidth() / picture.getHeight()) > 0.01f) {
                    continue;
                }
                if (best == null || Math.abs(size.width - 640) + Math.abs(size.height - 480)
                        < Math.abs(best.width - 640) + Math.abs(best.height - 480)) {
                    best = size;
                }
            }
            if (best == null) {
                best = sizes.get(0);
            }
        }
        previewSize = new Size(best.width, best.height);
        parameters.setPreviewSize(best.width, best.height);
        if (picture != null) {
            parameters.setPictureSize(picture.getWidth(), picture.getHeight());
        }
        camera.setParameters(parameters);
        camera.setPreviewCallbackWithBuffer((data, cam) -> processingRunnable.setNextFrame(data, cam));
        // Two buffers of an NV21 frame (12 bits a pixel): one is filled while the other is decoded.
        for (int i = 0; i < 2; i++) {
            camera.addCallbackBuffer(new byte[best.width * best.height * 3 / 2]);
        }
        return camera;
    }

    /** Stops the processing thread and the preview and releases the camera. */
    public void stop() {
        synchronized (processingRunnable.lock) {
            processingRunnable.running = false;
            processingRunnable.pendingFrame = null;
            processingRunnable.lock.notifyAll();
        }
        if (processingThread != null) {
            try {
                processingThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            processingThread = null;
        }
        synchronized (this) {
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallbackWithBuffer(null);
                camera.release();
                camera = null;
            }
        }
    }

    public void release() {
        graphicOverlay.clearGraphics();
        stop();
        synchronized (processorLock) {
            if (frameProcessor != null) {
                frameProcessor.stop();
                frameProcessor = null;
            }
        }
    }

    /** Runs on processingThread: waits for the latest preview frame and hands it on. */
    public class FrameProcessingRunnable implements Runnable {
        public final Object lock = new Object();
        public boolean running;
        public byte[] pendingFrame;

        public void setNextFrame(byte[] data, Camera camera) {
            synchronized (lock) {
                // An older frame not yet taken is dropped and its buffer goes back to the camera.
                if (pendingFrame != null) {
                    camera.addCallbackBuffer(pendingFrame);
                }
                pendingFrame = data;
                lock.notifyAll();
            }
        }

        @Override
        public void run() {
            while (true) {
                byte[] data;
                synchronized (lock) {
                    while (running && pendingFrame == null) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    if (!running) {
                        return;
                    }
                    data = pendingFrame;
                    pendingFrame = null;
                }
                synchronized (processorLock) {
                    if (frameProcessor != null) {
                        frameProcessor.process(data, previewSize.getWidth(), previewSize.getHeight());
                    }
                }
                Camera current = camera;
                if (current != null) {
                    current.addCallbackBuffer(data);
                }
            }
        }
    }
}
