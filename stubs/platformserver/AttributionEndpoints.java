/*
 * Part of the platform server stand-in: device attribution. update_device_info merges the
 * attribution an SDK found (aj_data, JSON) into what this server keeps for the device and answers
 * the device's record as it now stands.
 */
package platformserver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

class AttributionEndpoints {
    static void register(PlatformServer server) {
        Map<String, JSONObject> devices = new HashMap<>();
        server.on("apis/sdk/update_device_info", request -> {
            if (request.get("aj_data").isEmpty()) {
                throw new PlatformServer.ApiError(2, "aj_data missing");
            }
            JSONObject data = new JSONObject(request.get("aj_data"));
            synchronized (devices) {
                JSONObject device = devices.computeIfAbsent(request.get("device_id"), id -> new JSONObject());
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    device.put(key, data.get(key));
                }
                return new JSONObject().put("device_id", request.get("device_id")).put("aj_data", new JSONObject(device.toString()));
            }
        });
    }
}
