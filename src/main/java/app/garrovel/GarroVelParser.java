package app.garrovel;

import org.json.JSONException;
import org.json.JSONObject;

public final class GarroVelParser implements ResponseParser {
    public String sessionInfo;

    @Override
    public final ResponseParser parse(String json) throws SessionException {
        try {
            JSONObject root = new JSONObject(json);
            JSONObject sessionInfoObj = root.optJSONObject("garroVelInfo");
            // Without a garroVelInfo object, sessionInfo keeps whatever an earlier parse left.
            if (sessionInfoObj != null) {
                // optString yields an empty string, not null, when the key is absent.
                String temp = sessionInfoObj.optString("sessionInfo");
                int i = Constants.flags;
                // An empty session info is stored as null
                if (temp == null || temp.isEmpty()) {
                    temp = null;
                }
                this.sessionInfo = temp;
            }
            return this;
        } catch (JSONException | NullPointerException e) {
            // JSON syntax errors and a null input string both become one SessionException,
            // carrying the raw input so the failure can be traced.
            throw SessionExceptionFactory.create(e, "cf", json);
        }
    }
}
