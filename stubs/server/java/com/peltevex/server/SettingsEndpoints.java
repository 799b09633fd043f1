package com.peltevex.server;

import com.google.gson.JsonObject;

/**
 * The app's settings (settingDP), from data/settings.json. The settings point the app's other
 * calls (baseAPI) and its web pages (baseDomain) at this server.
 */
class SettingsEndpoints {

    SettingsEndpoints(ReplacementServer server) {
        server.register("v1/dashboard/dp/setting", request -> {
            JsonObject settings = server.store.get("settings.json").getAsJsonObject().deepCopy();
            settings.addProperty("baseAPI", server.baseUrl());
            settings.addProperty("baseDomain", server.baseUrl());
            return ReplacementServer.Response.encrypted(settings.toString());
        });
    }
}
