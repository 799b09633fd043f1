package com.peltevex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The popular feed (LokpriyaPost: paged posts of text, image, video and GIF with their users, and
 * the trending tags counted over the posts), likes kept per user (likeByUser toggles), and the
 * posts' comments (commentList pages them, commentByUser adds one), reports of posts (spam, one a
 * user and post) and the posts' media files, from data/feed.json and data/media.
 */
public class FeedEndpoints {

    private final ReplacementServer server;
    /** Reports received: "postId/regId" -> subject and comment. */
    private final Map<String, String> reports = new HashMap<>();
    /** Post id -> the regIds that like it. */
    private final Map<Integer, Set<Integer>> likes = new HashMap<>();

    public FeedEndpoints(ReplacementServer server) {
        this.server = server;
        server.register("v4/generalInfo/home", r -> ReplacementServer.Response.encrypted(home(body(r)).toString()));
        server.register("v1/generalInfo/likeByUser", r -> ReplacementServer.Response.encrypted(like(body(r)).toString()));
        server.register("v1/generalInfo/comment", r -> ReplacementServer.Response.encrypted(comments(body(r)).toString()));
        server.register("v1/generalInfo/commentByUser", r -> ReplacementServer.Response.encrypted(comment(body(r)).toString()));
        server.register("v1/report/spam", r -> ReplacementServer.Response.encrypted(report(body(r)).toString()));
        for (String name : new String[]{"image.png", "user.png", "thumb.png", "anim.gif", "video.mp4"}) {
            server.register("media/" + name, r -> ReplacementServer.Response.bytes(200, null,
                    Files.readAllBytes(Paths.get(System.getProperty("peltevex.server.data", "stubs/server/data"), "media", name))));
        }
    }

    private JsonObject body(ReplacementServer.Request r) throws Exception {
        return JsonParser.parseString(server.crypto.decrypt(r.text())).getAsJsonObject();
    }

    JsonObject feed() {
        return server.store.get("feed.json").getAsJsonObject();
    }

    private synchronized JsonObject home(JsonObject q) {
        int regId = q.has("regId") ? q.get("regId").getAsInt() : 0;
        int size = q.get("pageSize").getAsInt();
        int start = (q.get("pageStart").getAsInt() - 1) * size;
        JsonArray posts = feed().getAsJsonArray("posts");
        JsonArray page = new JsonArray();
        for (int i = Math.max(start, 0); i < posts.size() && i < start + size; i++) {
            page.add(item(posts.get(i).getAsJsonObject(), regId));
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", true);
        out.add("generalInformations", page);
        out.add("trendingCategories", trending(posts));
        return out;
    }

    JsonObject item(JsonObject p, int regId) {
        int id = p.get("id").getAsInt();
        JsonObject user = user(p.get("uploadedBy").getAsInt());
        Set<Integer> liked = likes.getOrDefault(id, new HashSet<>());
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("groupId", 0);
        o.addProperty("actionType", p.get("actionType").getAsInt());
        o.addProperty("languageId", 0);
        o.addProperty("uploadedBy", p.get("uploadedBy").getAsInt());
        o.addProperty("userName", user.get("name").getAsString());
        o.addProperty("userStatus", user.get("status").getAsString());
        o.addProperty("userImage", url(user.get("image").getAsString()));
        o.addProperty("data", url(p.get("data").getAsString()));
        o.addProperty("height", 64);
        o.addProperty("width", 64);
        o.addProperty("blurImage", "");
        o.addProperty("thumb", p.has("thumb") ? url(p.get("thumb").getAsString()) : "");
        o.addProperty("like", p.get("like").getAsInt() + liked.size());
        o.addProperty("comment", p.getAsJsonArray("comments").size());
        o.addProperty("share", p.get("share").getAsInt());
        o.addProperty("status", true);
        o.addProperty("isComment", true);
        o.addProperty("isLike", liked.contains(regId));
        o.addProperty("caption", p.get("caption").getAsString());
        o.addProperty("tags", p.get("tags").getAsString());
        o.addProperty("isFollow", false);
        return o;
    }

    /** The tags used by the most posts, most used first. */
    private static JsonArray trending(JsonArray posts) {
        Map<String, Integer> count = new LinkedHashMap<>();
        for (JsonElement e : posts) {
            for (String tag : e.getAsJsonObject().get("tags").getAsString().split(";")) {
                if (!tag.isEmpty()) count.merge(tag, 1, Integer::sum);
            }
        }
        JsonArray out = new JsonArray();
        count.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(10).forEach(t -> {
            JsonObject o = new JsonObject();
            o.addProperty("tagId", Integer.parseInt(t.getKey().split(",")[0]));
            o.addProperty("tagName", t.getKey().split(",")[1]);
            out.add(o);
        });
        return out;
    }

    private synchronized JsonObject like(JsonObject q) {
        int id = q.get("generalInfoId").getAsInt();
        int regId = q.get("regId").getAsInt();
        JsonObject out = new JsonObject();
        Set<Integer> liked = likes.computeIfAbsent(id, k -> new HashSet<>());
        boolean now = !liked.remove(regId);
        if (now) liked.add(regId);
        out.addProperty("status", now);
        return out;
    }

    private JsonObject post(int id) {
        for (JsonElement p : feed().getAsJsonArray("posts")) {
            if (p.getAsJsonObject().get("id").getAsInt() == id) return p.getAsJsonObject();
        }
        throw new IllegalArgumentException("no post " + id);
    }

    /** A page of the post's comments, newest first. */
    private synchronized JsonObject comments(JsonObject q) {
        JsonArray all = post(q.get("generalInfoId").getAsInt()).getAsJsonArray("comments");
        int size = q.get("pageSize").getAsInt();
        int start = (q.get("pageStart").getAsInt() - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = all.size() - 1 - Math.max(start, 0); i >= 0 && page.size() < size; i--) {
            JsonObject c = all.get(i).getAsJsonObject();
            JsonObject user = user(c.get("regId").getAsInt());
            JsonObject o = new JsonObject();
            o.addProperty("regId", c.get("regId").getAsInt());
            o.addProperty("userName", user.get("name").getAsString());
            o.addProperty("userImage", url(user.get("image").getAsString()));
            o.addProperty("commentDate", c.get("date").getAsString());
            o.addProperty("commentByUser", c.get("comment").getAsString());
            page.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", true);
        out.add("comments", page);
        out.addProperty("totalComment", all.size());
        return out;
    }

    private synchronized JsonObject comment(JsonObject q) {
        JsonObject c = new JsonObject();
        c.addProperty("regId", q.get("regId").getAsInt());
        c.addProperty("comment", q.get("comment").getAsString().trim());
        c.addProperty("date", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        post(q.get("generalInfoId").getAsInt()).getAsJsonArray("comments").add(c);
        JsonObject out = new JsonObject();
        out.addProperty("status", true);
        return out;
    }

    private synchronized JsonObject report(JsonObject q) {
        int id = q.get("itemId").getAsInt();
        post(id);
        JsonObject out = new JsonObject();
        String key = id + "/" + q.get("regId").getAsInt();
        boolean first = !reports.containsKey(key);
        if (first) reports.put(key, q.get("subjectId").getAsInt() + ": " + q.get("comment").getAsString());
        out.addProperty("status", first);
        if (!first) out.addProperty("message", "You have already reported this post.");
        return out;
    }

    /** A user the data knows, or one named by their regId. */
    private JsonObject user(int id) {
        for (JsonElement u : feed().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("id").getAsInt() == id) return u.getAsJsonObject();
        }
        JsonObject u = new JsonObject();
        u.addProperty("name", "User " + id);
        u.addProperty("status", "");
        u.addProperty("image", "media/user.png");
        return u;
    }

    private String url(String value) {
        return value.startsWith("media/") ? server.baseUrl() + value : value;
    }
}
