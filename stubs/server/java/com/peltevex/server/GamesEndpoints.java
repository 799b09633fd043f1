package com.peltevex.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * The games' levels and coins: for each user (regId) and game, the level reached and the coins
 * won. The level lists read the level; a solved level adds its coins and opens the next one.
 * Games: jParts (join parts), jPoints (colored pipes), fd (find the difference, which sends no
 * level: each stage won advances it by one).
 */
class GamesEndpoints {

    private static final class Progress {
        int level = 1;
        int coins;
    }

    private final Map<String, Progress> progress = new HashMap<>();

    GamesEndpoints(ReplacementServer server) {
        for (String game : new String[]{"jParts", "jPoints", "fd"}) {
            server.register("v1/dpStatus/" + game + "/level/*", request -> {
                int regId = Integer.parseInt(request.path.substring(request.path.lastIndexOf('/') + 1));
                if (regId <= 0) return answer(false, "Please log in to play.");
                JsonObject json = json(true, null);
                json.addProperty("currentLevel", progress(game, regId).level);
                return ReplacementServer.Response.encrypted(json.toString());
            });
            server.register("v1/dpStatus/" + game + "/add/coins", request -> {
                JsonObject body = JsonParser.parseString(server.crypto.decrypt(request.text())).getAsJsonObject();
                int regId = body.has("regId") ? body.get("regId").getAsInt() : 0;
                int count = body.has("count") ? body.get("count").getAsInt() : -1;
                if (regId <= 0) return answer(false, "Please log in to play.");
                if (count < 0) return answer(false, "No score was sent.");
                Progress p = progress(game, regId);
                synchronized (p) {
                    p.coins += count;
                    p.level = body.has("level") ? Math.max(p.level, body.get("level").getAsInt() + 1) : p.level + 1;
                }
                return answer(true, "You won " + count + " coins.");
            });
        }
    }

    private synchronized Progress progress(String game, int regId) {
        return progress.computeIfAbsent(game + "/" + regId, k -> new Progress());
    }

    private static ReplacementServer.Response answer(boolean status, String message) {
        return ReplacementServer.Response.encrypted(json(status, message).toString());
    }

    private static JsonObject json(boolean status, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("message", message == null ? "" : message);
        json.addProperty("messageHindi", message == null ? "" : message);
        return json;
    }
}
