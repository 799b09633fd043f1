/*
 * Registers two handlers that decrypt a JSON request, walk the videos array from videos.json
 * keeping those with the requested tagId or, when isTrending is true, only trending ones, and
 * return an encrypted page of them, where the 1-based pageStart and pageSize pick matches by their
 * running count; every video gets the same fixed video and thumbnail URLs.
 */
package com.peltevex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Videos (data/videos.json, played from the feed's media/video.mp4 and media/thumb.png, users from
 * feed.json): getVideo pages one common video tag's videos, Info pages all or the trending ones.
 */
public class VideoEndpoints {

    private final ReplacementServer server;

    public VideoEndpoints(ReplacementServer server) {
        this.server = server;
        server.register("v4/generalInfo/video", r -> ReplacementServer.Response.encrypted(byTag(body(r)).toString()));
        server.register("v1/videos/find", r -> ReplacementServer.Response.encrypted(find(body(r)).toString()));
    }

    private JsonObject body(ReplacementServer.Request r) throws Exception {
        return JsonParser.parseString(server.crypto.decrypt(r.text())).getAsJsonObject();
    }

    private JsonArray videos() {
        return server.store.get("videos.json").getAsJsonObject().getAsJsonArray("videos");
    }

    private static boolean onPage(JsonObject q, int index) {
        int size = q.get("pageSize").getAsInt();
        int start = (q.get("pageStart").getAsInt() - 1) * size;
        return index >= start && index < start + size;
    }

    private JsonObject byTag(JsonObject q) {
        int tagId = q.get("tagId").getAsInt();
        JsonArray page = new JsonArray();
        int n = 0;
        for (JsonElement e : videos()) {
            JsonObject v = e.getAsJsonObject();
            boolean tagged = false;
            for (JsonElement t : v.getAsJsonArray("tagIds")) tagged |= t.getAsInt() == tagId;
            if (!tagged) continue;
            if (onPage(q, n++)) {
                JsonObject user = user(v.get("uploadedBy").getAsInt());
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "likes", "comments", "uploadedBy", "height", "width", "caption"}) o.add(k, v.get(k));
                o.addProperty("isComment", true);
                o.addProperty("isLike", false);
                o.addProperty("videoUrl", server.baseUrl() + "media/video.mp4");
                o.addProperty("thumbUrl", server.baseUrl() + "media/thumb.png");
                o.addProperty("userName", user.get("name").getAsString());
                o.addProperty("userImage", server.baseUrl() + user.get("image").getAsString());
                o.addProperty("blurImage", "");
                page.add(o);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", true);
        out.add("videos", page);
        return out;
    }

    private JsonObject find(JsonObject q) {
        boolean trending = q.get("isTrending").getAsBoolean();
        JsonArray page = new JsonArray();
        int n = 0;
        for (JsonElement e : videos()) {
            JsonObject v = e.getAsJsonObject();
            if (trending && !v.get("isTrending").getAsBoolean()) continue;
            if (onPage(q, n++)) {
                JsonObject o = new JsonObject();
                o.add("id", v.get("id"));
                o.addProperty("videoUrl", server.baseUrl() + "media/video.mp4");
                o.addProperty("videoThumb", server.baseUrl() + "media/thumb.png");
                o.add("isLandscape", v.get("isLandscape"));
                page.add(o);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", true);
        out.addProperty("message", page.size() == 0 ? "No videos" : "");
        out.add("videos", page);
        return out;
    }

    private JsonObject user(int id) {
        for (JsonElement u : server.store.get("feed.json").getAsJsonObject().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("id").getAsInt() == id) return u.getAsJsonObject();
        }
        throw new IllegalArgumentException("no user " + id);
    }
}
