package com.peltevex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Explore: the tag categories (HashCateLang, data/explore.json), the posts of a tag, a category or
 * an uploader filtered by type and paged (filterInfo, over the feed's posts), and the tag and user
 * searches (search, searchUser) over the categories' tags and the feed's users.
 */
public class ExploreEndpoints {

    private final ReplacementServer server;
    private final FeedEndpoints feed;

    public ExploreEndpoints(ReplacementServer server, FeedEndpoints feed) {
        this.server = server;
        this.feed = feed;
        server.register("v1/tag/Upload/*", r -> ReplacementServer.Response.encrypted(categories().toString()));
        server.register("v4/generalInfo/find", r -> ReplacementServer.Response.encrypted(
                find(JsonParser.parseString(server.crypto.decrypt(r.text())).getAsJsonObject()).toString()));
        server.register("v1/tag/search", r -> ReplacementServer.Response.encrypted(
                searchTags(JsonParser.parseString(r.text()).getAsJsonObject().get("SearchValue").getAsString()).toString()));
        server.register("v1/dpStatus/search", r -> ReplacementServer.Response.encrypted(
                searchUsers(r.query.getOrDefault("SearchValue", "")).toString()));
    }

    private JsonArray all() {
        return server.store.get("explore.json").getAsJsonObject().getAsJsonArray("categories");
    }

    private JsonObject categories() {
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonElement e : all()) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("categoryImage", server.baseUrl() + c.get("categoryImage").getAsString());
            list.add(c);
        }
        out.addProperty("status", list.size() > 0);
        out.add("uploadTagCategories", list);
        out.add("trendingTags", server.store.get("explore.json").getAsJsonObject().get("trendingTags"));
        return out;
    }

    /** The tag ids a post must carry one of: the tag asked for, or each tag of the category. */
    private Set<Integer> wanted(int tagId, int categoryId) {
        Set<Integer> ids = new HashSet<>();
        if (tagId > 0) ids.add(tagId);
        for (JsonElement e : all()) {
            if (tagId == 0 && e.getAsJsonObject().get("id").getAsInt() == categoryId) {
                for (JsonElement t : e.getAsJsonObject().getAsJsonArray("tags")) ids.add(t.getAsJsonObject().get("tagId").getAsInt());
            }
        }
        return ids;
    }

    private synchronized JsonObject find(JsonObject q) {
        int tagId = q.has("tagId") ? q.get("tagId").getAsInt() : 0;
        int categoryId = q.has("categoryId") ? q.get("categoryId").getAsInt() : 0;
        int actionType = q.has("actionType") ? q.get("actionType").getAsInt() : 0;
        int uploadedBy = q.has("uploadedBy") ? q.get("uploadedBy").getAsInt() : 0;
        int regId = q.has("regId") ? q.get("regId").getAsInt() : 0;
        int size = q.get("pageSize").getAsInt();
        int start = (q.get("pageStart").getAsInt() - 1) * size;
        Set<Integer> tags = wanted(tagId, categoryId);
        JsonArray page = new JsonArray();
        int matched = 0;
        for (JsonElement e : server.store.get("feed.json").getAsJsonObject().getAsJsonArray("posts")) {
            JsonObject p = e.getAsJsonObject();
            if (actionType > 0 && p.get("actionType").getAsInt() != actionType) continue;
            if (uploadedBy > 0 && p.get("uploadedBy").getAsInt() != uploadedBy) continue;
            if ((tagId > 0 || categoryId > 0) && !carries(p, tags)) continue;
            if (matched++ >= start && page.size() < size) page.add(feed.item(p, regId));
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", true);
        out.add("generalInformations", page);
        return out;
    }

    private static boolean carries(JsonObject post, Set<Integer> tags) {
        for (String t : post.get("tags").getAsString().split(";")) {
            if (!t.isEmpty() && tags.contains(Integer.parseInt(t.split(",")[0]))) return true;
        }
        return false;
    }

    private static boolean matches(String name, String text) {
        return name.toLowerCase(Locale.ROOT).contains(text.trim().toLowerCase(Locale.ROOT));
    }

    private JsonObject searchTags(String text) {
        JsonArray found = new JsonArray();
        for (JsonElement e : all()) {
            for (JsonElement t : e.getAsJsonObject().getAsJsonArray("tags")) {
                if (!text.trim().isEmpty() && matches(t.getAsJsonObject().get("tagName").getAsString(), text)) {
                    JsonObject o = t.getAsJsonObject().deepCopy();
                    o.addProperty("categoryId", e.getAsJsonObject().get("id").getAsInt());
                    found.add(o);
                }
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", found.size() > 0);
        out.add("tagSearches", found);
        return out;
    }

    private JsonObject searchUsers(String text) {
        JsonArray found = new JsonArray();
        for (JsonElement e : server.store.get("feed.json").getAsJsonObject().getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!text.trim().isEmpty() && matches(u.get("name").getAsString(), text)) {
                JsonObject o = new JsonObject();
                o.addProperty("userId", u.get("id").getAsInt());
                o.addProperty("userName", u.get("name").getAsString());
                o.addProperty("userImage", server.baseUrl() + u.get("image").getAsString());
                found.add(o);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", found.size() > 0);
        out.addProperty("message", found.size() > 0 ? "" : "No user found for \"" + text + "\"");
        out.add("accountSearches", found);
        return out;
    }
}
