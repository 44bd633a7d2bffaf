/*
 * Part of the platform server stand-in: the SDK's log, error-report and tracking endpoints.
 */
package platformserver;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class SdkEndpoints {
    /** Devices whose SDK log the platform asks for (the server's log config). */
    static final Set<String> logDevices = Collections.synchronizedSet(new HashSet<>());

    static void register(PlatformServer server) {
        String devices = System.getProperty("platform.logDevices", "");
        for (String device : devices.split(",")) {
            if (!device.isEmpty()) {
                logDevices.add(device);
            }
        }
        server.on("apis/sdk/get_sdk_log_config", request ->
                new JSONObject().put("is_white_device", logDevices.contains(request.get("device_id"))));
        server.on("apis/sdk/del_sdk_log_config_device_id", request ->
                new JSONObject().put("deleted", logDevices.remove(request.get("device_id"))));
        server.on("apis/sdk/upload_sdk_logs_new", request -> {
            byte[] log = request.files.get("log_file");
            if (log == null) {
                throw new PlatformServer.ApiError(2, "log_file missing");
            }
            return new JSONObject().put("size", log.length);
        });
        server.on("apis/sdk/receive_sdk_error_info_new", request -> {
            JSONArray records = new JSONArray(request.get("data"));
            return new JSONObject().put("type", request.get("type")).put("count", records.length());
        });
        server.on("apis/sdk/track_event", request ->
                new JSONObject().put("event_id", Integer.parseInt(request.get("event_id"))));
    }
}
