/*
 * Part of the platform server stand-in: the help center's article feedback (likes, dislikes and
 * contact-GM requests, counted per article).
 */
package platformserver;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

class HelperEndpoints {
    static final List<String> TYPES = Arrays.asList("desc_like", "desc_dislike", "desc_GM");

    static void register(PlatformServer server) {
        Map<String, Integer> counts = new ConcurrentHashMap<>();
        server.on("apis/sdk/send_helper", request -> {
            String type = request.get("type");
            if (!TYPES.contains(type)) {
                throw new PlatformServer.ApiError(2, "unknown type " + type);
            }
            int articleId = Integer.parseInt(request.get("article_id"));
            int count = counts.merge(articleId + " " + type, 1, Integer::sum);
            return new JSONObject().put("article_id", articleId).put("type", type).put("count", count);
        });
    }
}
