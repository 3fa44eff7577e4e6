/* Stand-in for the Facebook SDK (stubs/): the answer of a Graph request. */
package com.facebook;

import org.json.JSONObject;

/**
 * Unlike the SDK's class, this carries no error; a failure shows only as a null object.
 */
public class GraphResponse {
    private final JSONObject object;

    GraphResponse(JSONObject object) {
        this.object = object;
    }

    public JSONObject getJSONObject() {
        return object;
    }
}
