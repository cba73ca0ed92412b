// Small replacement for the older helper's Callback (package okhttp): like com.zhy's, without the id.
package okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Unlike com.zhy's Callback, this one has no onBefore, onAfter or inProgress hooks.
 */
public abstract class Callback<T> {
    /** Runs on the worker thread; onError and onResponse run on the main thread. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
