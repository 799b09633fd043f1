package com.peltevex.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * The server's data: each data file of stubs/server/data, loaded once as JSON and then kept (and
 * changed) in memory while the server runs.
 */
public class Store {

    private final Map<String, JsonElement> files = new HashMap<>();

    public synchronized JsonElement get(String name) {
        return files.computeIfAbsent(name, Store::load);
    }

    private static JsonElement load(String name) {
        Path path = Paths.get(System.getProperty("peltevex.server.data", "stubs/server/data"), name);
        try (InputStream in = Files.newInputStream(path)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("no data file " + path, e);
        }
    }
}
