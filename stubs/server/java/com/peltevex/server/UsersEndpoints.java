package com.peltevex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Accounts and what hangs on them: sign-up (videoSignUp, by e-mail), profiles and their edits and
 * pictures, a user's posts (myUpload, filterInfo) and deleting them, follows (AddFollow toggles,
 * followPushNotification toggles the follower's notifications) and the followers/followings lists.
 * Users and posts are the feed's (FeedEndpoints, data/feed.json); accounts signed up here join its
 * users.
 */
class UsersEndpoints {

    private final ReplacementServer server;
    private final FeedEndpoints feed;
    /** userId -> the users they follow, in the order followed. */
    private final Map<Integer, Set<Integer>> follows = new LinkedHashMap<>();
    /** "userId:followedId" pairs whose notifications are on. */
    private final Set<String> notify = new HashSet<>();

    UsersEndpoints(ReplacementServer server, FeedEndpoints feed) {
        this.server = server;
        this.feed = feed;
        reg("v1/dpStatus/account/create", this::signUp);
        reg("v1/dpStatus/account/profile", this::profile);
        reg("v1/dpStatus/account/edit", this::edit);
        reg("v2/generalInfo/find/myUpload", q -> posts(q, q.get("uploadedBy").getAsInt()));
        reg("v4/generalInfo/find", q -> posts(q, q.has("uploadedBy") ? q.get("uploadedBy").getAsInt() : 0));
        reg("v1/generalInfo/myUpload/delete", this::delete);
        reg("v1/follow/Add", this::follow);
        reg("v1/follow/notification", this::notification);
        reg("v1/follow/followerslist", q -> list(q, true));
        reg("v1/follow/followinglist", q -> list(q, false));
        server.register("v1/upload/peltevex/media", this::upload);
    }

    private interface Handler {
        JsonObject handle(JsonObject q);
    }

    private void reg(String path, Handler h) {
        server.register(path, r -> {
            JsonObject q = JsonParser.parseString(server.crypto.decrypt(r.text())).getAsJsonObject();
            synchronized (this) {
                return ReplacementServer.Response.encrypted(h.handle(q).toString());
            }
        });
    }

    private JsonArray users() {
        return feed.feed().getAsJsonArray("users");
    }

    private JsonObject user(int id) {
        for (JsonElement u : users()) if (u.getAsJsonObject().get("id").getAsInt() == id) return u.getAsJsonObject();
        return null;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static JsonObject answer(boolean status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    /** Signs in the account with this e-mail, creating it the first time. */
    private JsonObject signUp(JsonObject q) {
        String email = str(q, "userEmail").trim();
        if (email.isEmpty() || !email.contains("@")) return answer(false, "Please enter a valid e-mail address");
        JsonObject account = null;
        int next = 1000;
        for (JsonElement e : users()) {
            JsonObject u = e.getAsJsonObject();
            if (email.equalsIgnoreCase(str(u, "email"))) account = u;
            next = Math.max(next, u.get("id").getAsInt() + 1);
        }
        if (account == null) {
            account = new JsonObject();
            account.addProperty("id", next);
            String name = str(q, "userName");
            account.addProperty("name", name.isEmpty() || name.equals("null") ? email.substring(0, email.indexOf('@')) : name);
            account.addProperty("status", "");
            String image = str(q, "userImage");
            account.addProperty("image", image.isEmpty() || image.equals("null") ? "media/user.png" : image);
            account.addProperty("email", email);
            users().add(account);
        }
        account.addProperty("fcmToken", str(q, "fcmToken"));
        JsonObject out = answer(true, "");
        JsonObject detail = new JsonObject();
        detail.addProperty("userId", account.get("id").getAsInt());
        out.add("userDetail", detail);
        return out;
    }

    private int count(int userId, boolean followers) {
        if (!followers) return follows.getOrDefault(userId, Set.of()).size();
        int n = 0;
        for (Set<Integer> s : follows.values()) if (s.contains(userId)) n++;
        return n;
    }

    private boolean follows(int userId, int followedId) {
        return follows.getOrDefault(userId, Set.of()).contains(followedId);
    }

    private JsonObject profile(JsonObject q) {
        int me = q.get("userId").getAsInt();
        int id = q.get("followerId").getAsInt();
        JsonObject u = user(id);
        if (u == null) return answer(false, "No such user");
        int posts = 0;
        for (JsonElement p : feed.feed().getAsJsonArray("posts")) if (p.getAsJsonObject().get("uploadedBy").getAsInt() == id) posts++;
        JsonObject d = new JsonObject();
        d.addProperty("userId", id);
        d.addProperty("followers", count(id, true));
        d.addProperty("followings", count(id, false));
        d.addProperty("post", posts);
        d.addProperty("accountType", 1);
        d.addProperty("userName", str(u, "name"));
        d.addProperty("userImage", url(str(u, "image")));
        d.addProperty("coverImage", url(u.has("cover") ? str(u, "cover") : "media/image.png"));
        d.addProperty("userEmail", str(u, "email"));
        d.addProperty("coverText", str(u, "coverText"));
        d.addProperty("userStatus", str(u, "status"));
        d.addProperty("topicToSubscribe", "user_" + id);
        d.addProperty("isNotificationOn", notify.contains(me + ":" + id));
        d.addProperty("isFollow", follows(me, id));
        JsonObject out = answer(true, "");
        out.add("profileDetail", d);
        return out;
    }

    private JsonObject edit(JsonObject q) {
        JsonObject u = user(q.get("userId").getAsInt());
        if (u == null) return answer(false, "No such user");
        u.addProperty("name", str(q, "userName"));
        u.addProperty("status", str(q, "userStatus"));
        u.addProperty("coverText", str(q, "coverText"));
        return answer(true, "Profile updated");
    }

    /** Posts of one user (0: everyone), filtered by tag, category and type, a page at a time. */
    private JsonObject posts(JsonObject q, int uploadedBy) {
        int regId = q.has("regId") ? q.get("regId").getAsInt() : 0;
        int tagId = q.has("tagId") ? q.get("tagId").getAsInt() : 0;
        int categoryId = q.has("categoryId") ? q.get("categoryId").getAsInt() : 0;
        int actionType = q.has("actionType") ? q.get("actionType").getAsInt() : 0;
        int size = q.get("pageSize").getAsInt();
        int start = (q.get("pageStart").getAsInt() - 1) * size;
        List<JsonObject> match = new ArrayList<>();
        for (JsonElement e : feed.feed().getAsJsonArray("posts")) {
            JsonObject p = e.getAsJsonObject();
            if (uploadedBy != 0 && p.get("uploadedBy").getAsInt() != uploadedBy) continue;
            if (actionType != 0 && p.get("actionType").getAsInt() != actionType) continue;
            if (tagId != 0 && !(";" + p.get("tags").getAsString()).contains(";" + tagId + ",")) continue;
            if (categoryId != 0 && (!p.has("categoryId") || p.get("categoryId").getAsInt() != categoryId)) continue;
            match.add(p);
        }
        JsonArray page = new JsonArray();
        for (int i = Math.max(start, 0); i < match.size() && i < start + size; i++) {
            JsonObject item = feed.item(match.get(i), regId);
            item.addProperty("isFollow", follows(regId, item.get("uploadedBy").getAsInt()));
            page.add(item);
        }
        JsonObject out = answer(true, match.isEmpty() ? "No posts yet" : "");
        out.add("generalInformations", page);
        return out;
    }

    private JsonObject delete(JsonObject q) {
        int id = q.get("generalInfoId").getAsInt();
        JsonArray posts = feed.feed().getAsJsonArray("posts");
        for (int i = 0; i < posts.size(); i++) {
            JsonObject p = posts.get(i).getAsJsonObject();
            if (p.get("id").getAsInt() != id) continue;
            if (p.get("uploadedBy").getAsInt() != q.get("regId").getAsInt()) return answer(false, "You can delete only your own posts");
            posts.remove(i);
            return answer(true, "Post deleted");
        }
        return answer(false, "No such post");
    }

    private JsonObject follow(JsonObject q) {
        int me = q.get("userId").getAsInt();
        int id = q.get("followerId").getAsInt();
        if (me == 0 || me == id || user(id) == null) return answer(false, "You can't follow this user");
        Set<Integer> mine = follows.computeIfAbsent(me, k -> new LinkedHashSet<>());
        boolean now = !mine.remove(id);
        if (now) {
            mine.add(id);
            notify.add(me + ":" + id);
        } else {
            notify.remove(me + ":" + id);
        }
        JsonObject out = answer(true, now ? "Following" : "Unfollowed");
        out.addProperty("topicToSubscribe", "user_" + id);
        out.addProperty("isFollow", now);
        out.addProperty("isNotificationOn", now);
        return out;
    }

    private JsonObject notification(JsonObject q) {
        int me = q.get("userId").getAsInt();
        int id = q.get("followerId").getAsInt();
        if (!follows(me, id)) return answer(false, "Follow this user to get notifications");
        String key = me + ":" + id;
        boolean now = !notify.remove(key);
        if (now) notify.add(key);
        JsonObject out = answer(true, now ? "Notifications on" : "Notifications off");
        out.addProperty("topicToSubscribe", "user_" + id);
        out.addProperty("isNotificationOn", now);
        return out;
    }

    /** Followers of regId (or the users regId follows), a page at a time. */
    private JsonObject list(JsonObject q, boolean followers) {
        int id = q.get("regId").getAsInt();
        List<Integer> ids = new ArrayList<>();
        if (followers) {
            for (Map.Entry<Integer, Set<Integer>> e : follows.entrySet()) if (e.getValue().contains(id)) ids.add(e.getKey());
        } else {
            ids.addAll(follows.getOrDefault(id, Set.of()));
        }
        int size = q.get("pageSize").getAsInt();
        int start = (q.get("pageStart").getAsInt() - 1) * size;
        String kind = followers ? "follower" : "following";
        JsonArray page = new JsonArray();
        for (int i = Math.max(start, 0); i < ids.size() && i < start + size; i++) {
            JsonObject u = user(ids.get(i));
            JsonObject o = new JsonObject();
            o.addProperty(kind + "Id", ids.get(i));
            o.addProperty(kind + "Name", str(u, "name"));
            o.addProperty(kind + "Image", url(str(u, "image")));
            page.add(o);
        }
        JsonObject out = answer(true, ids.isEmpty() ? (followers ? "No followers yet" : "Not following anyone yet") : "");
        out.add(followers ? "dPFollowers" : "dPFollowings", page);
        return out;
    }

    /** Multipart upload of a profile (type 1) or cover (type 2) picture; served back under media/. */
    private ReplacementServer.Response upload(ReplacementServer.Request r) {
        String type = r.headers.getOrDefault("content-type", "");
        int b = type.indexOf("boundary=");
        if (b < 0) return ReplacementServer.Response.plain(400, "{\"success\":false,\"message\":\"not multipart\"}");
        String boundary = "--" + type.substring(b + 9).replace("\"", "");
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String raw = new String(r.raw, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) continue;
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(key, value.getBytes(StandardCharsets.ISO_8859_1));
        }
        synchronized (this) {
            JsonObject u = parts.containsKey("userId") ? user(Integer.parseInt(new String(parts.get("userId")).trim())) : null;
            byte[] file = parts.get("file");
            if (u == null || file == null || file.length == 0) {
                return ReplacementServer.Response.plain(200, "{\"success\":false,\"message\":\"Upload failed\"}");
            }
            boolean cover = "2".equals(new String(parts.getOrDefault("type", new byte[0])).trim());
            String path = "media/u" + u.get("id").getAsInt() + (cover ? "-cover-" : "-profile-") + System.nanoTime() + ".jpg";
            server.register(path, q -> ReplacementServer.Response.bytes(200, "image/jpeg", file));
            u.addProperty(cover ? "cover" : "image", path);
            return ReplacementServer.Response.plain(200, "{\"success\":true,\"message\":\"Picture updated\"}");
        }
    }

    private String url(String value) {
        return value.startsWith("media/") ? server.baseUrl() + value : value;
    }
}
