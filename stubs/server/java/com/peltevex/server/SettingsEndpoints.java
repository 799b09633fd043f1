package com.peltevex.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * The app's settings (settingDP), from data/settings.json. The settings point the app's other
 * calls (baseAPI) and its web pages (baseDomain, uploadTermsAndCondition: a page name there) at
 * this server, which serves the pages of data/pages.json.
 */
class SettingsEndpoints {

    SettingsEndpoints(ReplacementServer server) {
        server.register("v1/dashboard/dp/setting", request -> {
            JsonObject settings = server.store.get("settings.json").getAsJsonObject().deepCopy();
            settings.addProperty("baseAPI", server.baseUrl());
            settings.addProperty("baseDomain", server.baseUrl());
            settings.addProperty("uploadTermsAndCondition", server.baseUrl() + settings.get("uploadTermsAndCondition").getAsString());
            return ReplacementServer.Response.encrypted(settings.toString());
        });
        JsonObject pages = server.store.get("pages.json").getAsJsonObject();
        for (String page : pages.keySet()) {
            server.register(page, request -> ReplacementServer.Response.bytes(200, "text/html; charset=utf-8",
                    ("<html><body>" + pages.get(page).getAsString() + "</body></html>").getBytes(StandardCharsets.UTF_8)));
        }
    }
}
