package com.peltevex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Posting and reading outside the feed: a post's upload (uploadImageData, multipart; the post
 * joins data/posts.json with its tags named as explore.json's categories name them, and its files
 * are served under media/), one post by id (findById, for the push preview), the news tabs (news, per
 * language) with the RSS feeds and article pages the server serves itself (data/news.json), and
 * the contact-us feedback (contactUsFeedBack, kept with the sender's regId in data/feedback.json).
 */
class UploadEndpoints {

    private final ReplacementServer server;

    UploadEndpoints(ReplacementServer server) {
        this.server = server;
        for (JsonElement language : server.store.get("settings.json").getAsJsonObject().getAsJsonArray("languages")) {
            int code = language.getAsJsonObject().get("languageCode").getAsInt();
            server.register("v1/news/list/" + code, request -> newsList());
        }
        JsonObject feeds = news().getAsJsonObject("feeds");
        for (String feed : feeds.keySet()) {
            server.register("news/rss/" + feed + ".xml", request -> rss(feed));
            JsonArray items = feeds.getAsJsonObject(feed).getAsJsonArray("items");
            for (int i = 0; i < items.size(); i++) {
                JsonObject item = items.get(i).getAsJsonObject();
                server.register(articlePath(feed, i), request -> ReplacementServer.Response.bytes(200, "text/html; charset=utf-8",
                        ("<html><body><h1>" + esc(item.get("title").getAsString()) + "</h1><p>" + esc(item.get("text").getAsString())
                                + "</p></body></html>").getBytes(StandardCharsets.UTF_8)));
            }
        }
        server.register("v2/upload/media", this::upload);
        server.register("v2/generalInfo/findById", this::findById);
        server.register("v1/dpStatus/contactUs/create", this::contactUs);
    }

    private JsonObject news() {
        return server.store.get("news.json").getAsJsonObject();
    }

    private static String articlePath(String feed, int index) {
        return "news/article/" + feed + "/" + index + ".html";
    }

    private ReplacementServer.Response newsList() {
        JsonArray tabs = new JsonArray();
        for (Map.Entry<String, JsonElement> feed : news().getAsJsonObject("feeds").entrySet()) {
            JsonObject tab = new JsonObject();
            tab.addProperty("Type", feed.getValue().getAsJsonObject().get("type").getAsInt());
            tab.addProperty("Category", feed.getValue().getAsJsonObject().get("category").getAsString());
            tab.addProperty("NewsApiUrl", server.baseUrl() + "news/rss/" + feed.getKey() + ".xml");
            tabs.add(tab);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", tabs.size() > 0);
        reply.add("news", tabs);
        return ReplacementServer.Response.encrypted(reply.toString());
    }

    private ReplacementServer.Response rss(String name) {
        JsonObject feed = news().getAsJsonObject("feeds").getAsJsonObject(name);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>")
                .append(esc(feed.get("category").getAsString())).append("</title>");
        JsonArray items = feed.getAsJsonArray("items");
        for (int i = 0; i < items.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            xml.append("<item><title>").append(esc(item.get("title").getAsString())).append("</title><link>")
                    .append(server.baseUrl()).append(articlePath(name, i)).append("</link><pubDate>")
                    .append(item.get("pubDate").getAsString()).append("</pubDate><category>")
                    .append(esc(feed.get("category").getAsString())).append("</category><description>")
                    .append(esc(item.get("text").getAsString())).append("</description></item>");
        }
        return ReplacementServer.Response.bytes(200, "application/rss+xml; charset=utf-8",
                xml.append("</channel></rss>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** uploadImageData: the text parts and files of the multipart form; the post is stored as the feed lists posts. */
    private ReplacementServer.Response upload(ReplacementServer.Request request) {
        Map<String, String> fields = new LinkedHashMap<>();
        List<String> files = new ArrayList<>();
        String type = request.headers.getOrDefault("content-type", "");
        int b = type.indexOf("boundary=");
        if (b < 0) return ReplacementServer.Response.plain(400, "{\"success\":false,\"message\":\"not a multipart form\"}");
        for (Part part : parts(request.raw, type.substring(b + 9).replace("\"", ""))) {
            if (part.filename == null) {
                fields.put(part.name, new String(part.body, StandardCharsets.UTF_8));
            } else {
                String path = "media/" + System.nanoTime() + "-" + part.filename.replaceAll("[^A-Za-z0-9._-]", "_");
                byte[] body = part.body;
                String mime = part.contentType;
                server.register(path, r -> ReplacementServer.Response.bytes(200, mime, body));
                files.add(server.baseUrl() + path);
            }
        }
        int regId = parseInt(fields.get("regId"));
        int actionType = parseInt(fields.get("actionType"));
        String[] tagIds = fields.getOrDefault("tags", "").isEmpty() ? new String[0] : fields.get("tags").split(",");
        String message = regId <= 0 ? "Please log in first."
                : actionType < 1 || actionType > 4 ? "Unknown post type."
                : tagIds.length < 1 || tagIds.length > 3 ? "Choose one to three tags."
                : actionType == 1 ? (fields.getOrDefault("text", "").trim().isEmpty() ? "The text is empty." : null)
                : files.isEmpty() ? "No file was sent."
                : actionType == 3 && files.size() < 2 ? "The video's thumbnail is missing." : null;
        if (message != null) {
            return ReplacementServer.Response.plain(200, reply(false, message));
        }
        JsonArray posts = server.store.get("posts.json").getAsJsonArray();
        synchronized (posts) {
            int id = 1;
            for (JsonElement p : posts) id = Math.max(id, p.getAsJsonObject().get("id").getAsInt() + 1);
            StringBuilder tags = new StringBuilder();
            for (String tagId : tagIds) tags.append(tagId.trim()).append(',').append(tagName(parseInt(tagId.trim()))).append(';');
            JsonObject post = new JsonObject();
            post.addProperty("id", id);
            post.addProperty("groupId", 0);
            post.addProperty("actionType", actionType);
            post.addProperty("languageId", parseInt(fields.get("language")));
            post.addProperty("uploadedBy", regId);
            post.addProperty("height", 0);
            post.addProperty("width", 0);
            post.addProperty("like", 0);
            post.addProperty("comment", 0);
            post.addProperty("share", 0);
            post.addProperty("userName", "");
            post.addProperty("userStatus", "");
            post.addProperty("userImage", "");
            post.addProperty("data", actionType == 1 ? fields.get("text") : files.get(0));
            post.addProperty("dataWatermark", "");
            post.addProperty("blurImage", "");
            post.addProperty("thumb", actionType == 3 ? files.get(1) : actionType == 1 ? "" : files.get(0));
            post.addProperty("caption", fields.getOrDefault("caption", ""));
            post.addProperty("status", true);
            post.addProperty("isComment", false);
            post.addProperty("isLike", false);
            post.addProperty("isFollow", false);
            post.addProperty("isPrivate", Boolean.parseBoolean(fields.get("isPrivate")));
            post.addProperty("source", parseInt(fields.get("source")));
            post.addProperty("tags", tags.toString());
            posts.add(post);
        }
        return ReplacementServer.Response.plain(200, reply(true, "uploaded"));
    }

    private String tagName(int tagId) {
        for (JsonElement c : server.store.get("explore.json").getAsJsonObject().getAsJsonArray("categories")) {
            for (JsonElement t : c.getAsJsonObject().getAsJsonArray("tags")) {
                if (t.getAsJsonObject().get("tagId").getAsInt() == tagId) return t.getAsJsonObject().get("tagName").getAsString();
            }
        }
        return "";
    }

    /** findById: {id, regId} -> the post, if it is public or the asker's own. */
    private ReplacementServer.Response findById(ReplacementServer.Request request) throws Exception {
        JsonObject asked = JsonParser.parseString(server.crypto.decrypt(request.text())).getAsJsonObject();
        int id = asked.get("id").getAsInt();
        int regId = asked.has("regId") ? asked.get("regId").getAsInt() : 0;
        JsonObject reply = new JsonObject();
        for (JsonElement p : server.store.get("posts.json").getAsJsonArray()) {
            JsonObject post = p.getAsJsonObject();
            if (post.get("id").getAsInt() == id && (!post.has("isPrivate") || !post.get("isPrivate").getAsBoolean()
                    || post.get("uploadedBy").getAsInt() == regId)) {
                reply.add("generalInformation", post);
            }
        }
        reply.addProperty("status", reply.has("generalInformation"));
        reply.addProperty("message", reply.has("generalInformation") ? "" : "This post is not available.");
        return ReplacementServer.Response.encrypted(reply.toString());
    }

    /** contactUsFeedBack: {subjectId 1-7, regId, comment} kept per user. */
    private ReplacementServer.Response contactUs(ReplacementServer.Request request) throws Exception {
        JsonObject sent = JsonParser.parseString(server.crypto.decrypt(request.text())).getAsJsonObject();
        int subject = sent.get("subjectId").getAsInt();
        String comment = sent.has("comment") ? sent.get("comment").getAsString().trim() : "";
        JsonObject reply = new JsonObject();
        if (subject < 1 || subject > 7 || comment.isEmpty()) {
            reply.addProperty("status", false);
            reply.addProperty("message", subject < 1 || subject > 7 ? "Please choose a subject." : "Please write your feedback.");
        } else {
            JsonArray feedback = server.store.get("feedback.json").getAsJsonArray();
            synchronized (feedback) {
                feedback.add(sent);
            }
            reply.addProperty("status", true);
            reply.addProperty("message", "Feedback submitted.");
        }
        return ReplacementServer.Response.encrypted(reply.toString());
    }

    private static String reply(boolean success, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message);
        return o.toString();
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static final class Part {
        String name, filename, contentType;
        byte[] body;
    }

    /** The parts of a multipart/form-data body. */
    private static List<Part> parts(byte[] raw, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(raw, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            int headersEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(raw, delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) break;
            Part part = new Part();
            for (String line : new String(raw, start, headersEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = param(line, "name");
                    part.filename = param(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(13).trim();
                }
            }
            part.body = java.util.Arrays.copyOfRange(raw, headersEnd + 4, next - 2);
            parts.add(part);
            at = next;
        }
        return parts;
    }

    private static String param(String header, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:^|;\\s*)" + key + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
