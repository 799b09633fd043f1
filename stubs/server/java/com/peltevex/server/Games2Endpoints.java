package com.peltevex.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * The word-guess ("gc") and hidden-objects ("fo") games: each user's current level and coins, kept
 * per game in memory. A level list answers the user's current level; adding coins for a played
 * level adds the count to the coins and moves the current level past it.
 */
class Games2Endpoints {

    private final Map<String, Map<Integer, int[]>> games = new HashMap<>(); // game -> regId -> {level, coins}

    Games2Endpoints(ReplacementServer server) {
        for (String game : new String[]{"gc", "fo"}) {
            server.register("v1/dpStatus/" + game + "/level/*", request -> {
                int regId = Integer.parseInt(request.path.substring(request.path.lastIndexOf('/') + 1));
                if (regId <= 0) {
                    return ReplacementServer.Response.encrypted(answer(false, "Please log in to play.").toString());
                }
                JsonObject reply = answer(true, "No levels yet.");
                reply.addProperty("currentLevel", user(game, regId)[0]);
                return ReplacementServer.Response.encrypted(reply.toString());
            });
            server.register("v1/dpStatus/" + game + "/add/coins", request -> {
                JsonObject body = JsonParser.parseString(server.crypto.decrypt(request.text())).getAsJsonObject();
                int regId = body.get("regId").getAsInt();
                if (regId <= 0) {
                    return ReplacementServer.Response.encrypted(answer(false, "Please log in to play.").toString());
                }
                int[] user = user(game, regId);
                synchronized (user) {
                    user[1] += body.get("count").getAsInt();
                    user[0] = Math.max(user[0], body.get("level").getAsInt() + 1);
                }
                JsonObject reply = answer(true, "Coins added.");
                reply.addProperty("coins", user[1]);
                reply.addProperty("currentLevel", user[0]);
                return ReplacementServer.Response.encrypted(reply.toString());
            });
        }
    }

    private synchronized int[] user(String game, int regId) {
        return games.computeIfAbsent(game, g -> new HashMap<>()).computeIfAbsent(regId, id -> new int[]{1, 0});
    }

    private static JsonObject answer(boolean status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        reply.addProperty("messageHindi", message);
        return reply;
    }
}
