package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the backend stand-in: the online config (init/resource) that the launch reads. The
 * launcher ads are kept in the store under "launcher_config" and set with the admin action
 * admin/launcher_config (image_url, target_url, start_time, end_time; an empty call clears them).
 */
class ConfigEndpoints {

    static void register(Backend backend) {
        backend.store.put("launcher_config", new JSONArray());
        backend.register("init/resource", request -> {
            JSONArray data = new JSONArray();
            data.put(new JSONObject().put("key", "launcher_config").put("value", backend.store.get("launcher_config")));
            return Backend.ok(data);
        });
        backend.register("admin/launcher_config", request -> {
            JSONArray ads = new JSONArray();
            if (request.get("image_url") != null) {
                ads.put(new JSONObject().put("image_url", request.get("image_url"))
                        .put("target_url", request.get("target_url", ""))
                        .put("start_time", request.get("start_time"))
                        .put("end_time", request.get("end_time")));
            }
            backend.store.put("launcher_config", ads);
            return Backend.ok(ads);
        });
    }
}
