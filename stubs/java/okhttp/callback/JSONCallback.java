// Small replacement for the older helper's JSONCallback (package okhttp): the body parsed as a JSONObject.
package okhttp.callback;

import okhttp3.Response;
import org.json.JSONObject;

public abstract class JSONCallback extends Callback<JSONObject> {
    @Override
    public JSONObject parseNetworkResponse(Response response) throws Exception { return new JSONObject(response.body().string()); }
}
