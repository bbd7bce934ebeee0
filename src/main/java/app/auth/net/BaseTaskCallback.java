package app.auth.net;

import android.os.AsyncTask;

/**
 * The background task that runs one RequestSpec of a BaseTask queue.
 */
public abstract class BaseTaskCallback extends AsyncTask<Object, Object, Object> {
    public final RequestSpec spec;

    public BaseTaskCallback(RequestSpec spec) {
        this.spec = spec;
    }
}
