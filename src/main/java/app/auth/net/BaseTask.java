package app.auth.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

/**
 * Serial request queue: one task runs at a time, in the order the requests were queued. Nothing
 * runs before launch; the next request starts on the main thread once the current one has
 * delivered its result.
 */
public abstract class BaseTask {
    public boolean started;
    public Object worker;
    public BaseTaskCallback currentTask;
    public final LinkedList<RequestSpec> queue = new LinkedList<>();

    public abstract BaseTaskCallback newTask(RequestSpec spec);

    public void launch() {
        worker = new Handler(Looper.getMainLooper());
        schedule();
    }

    /**
     * Queues a request (POST unless the caller changes its method before it starts). kv holds
     * name, value pairs.
     */
    public RequestSpec sendRequest(ResponseListener listener, String action, String responseAction, String... kv) {
        RequestSpec spec = new RequestSpec();
        spec.listener = listener;
        spec.action = action;
        spec.responseAction = responseAction;
        for (int i = 0; i + 1 < kv.length; i += 2) {
            spec.params.put(kv[i], kv[i + 1]);
        }
        queue.add(spec);
        schedule();
        return spec;
    }

    // Started later on the main thread, so the caller can still set the method.
    private void schedule() {
        if (worker != null && currentTask == null) {
            ((Handler) worker).post(new Runnable() {
                @Override
                public void run() {
                    if (currentTask == null) {
                        runNext();
                    }
                }
            });
        }
    }

    public void runNext() {
        currentTask = null;
        RequestSpec next = queue.poll();
        if (next != null) {
            currentTask = newTask(next);
            currentTask.execute();
        }
    }

    /**
     * A queued request is dropped; the running one is cancelled (no listener is called), its
     * connection closed off the main thread, and the next one started on the main thread (when the
     * cancelled one was delivering its result, that delivery starts it first).
     */
    public void cancelRequest(RequestSpec request) {
        if (queue.remove(request)) {
            return;
        }
        BaseTaskCallback task = currentTask;
        if (task != null && task.spec == request) {
            task.cancel(false);
            if (task instanceof CommService.RequestTask) {
                new Thread(((CommService.RequestTask) task).new DisconnectRunnable()).start();
            }
            currentTask = null;
            schedule();
        }
    }

    /**
     * Reads the body as UTF-8; len is the declared length or -1 when unknown.
     */
    public static String readStream(InputStream input, long len) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(len > 0 ? (int) len : 1024);
        byte[] buffer = new byte[4096];
        int n;
        while ((n = input.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
