/*
 * Stand-in for the app's REST backend, which cannot be had here (see VirgoBackend): the Qiniu form
 * upload it accepts.
 */
package com.obmevia.backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * Part of the backend stand-in: takes the Qiniu SDK's form upload (multipart POST to "/" with
 * token, key, crc32 and file), checks the upload token the backend issued and keeps the file,
 * which is then served at "/KEY".
 */
final class QiniuUpload {

    static void accept(VirgoBackend b, HttpExchange ex, String contentType, byte[] body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        int at = contentType.indexOf("boundary=");
        String boundary = "--" + (at < 0 ? "" : contentType.substring(at + 9).replace("\"", ""));
        // ISO-8859-1 maps every byte to one char, so parts can be cut as text and turned back into bytes.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) continue;
            String field = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (field.equals("file")) file = value.getBytes(StandardCharsets.ISO_8859_1);
            else fields.put(field, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        JsonObject reply = new JsonObject();
        int status = 200;
        synchronized (b.store) {
            // Qiniu itself verifies a signed upload token, but this stub only looks the token up
            // in uploadTokens and checks the stored deadline, ignoring whatever the token encodes.
            Long deadline = b.store.uploadTokens.get(fields.getOrDefault("token", ""));
            CRC32 crc = new CRC32();
            if (file != null) crc.update(file);
            if (deadline == null || deadline < System.currentTimeMillis()) {
                status = 401;
                reply.addProperty("error", "bad token");
            } else if (file == null) {
                status = 400;
                reply.addProperty("error", "file is empty");
            } else if (fields.containsKey("crc32") && !fields.get("crc32").equals(String.valueOf(crc.getValue()))) {
                status = 406;
                reply.addProperty("error", "crc32 not match");
            } else {
                // Qiniu's hash is its own content etag; here the hash comes from DeviceRoutes.md5
                // instead.
                String hash = DeviceRoutes.md5(file);
                String key = fields.getOrDefault("key", hash);
                b.store.files.put(key, file);
                reply.addProperty("key", key);
                reply.addProperty("hash", hash);
            }
        }
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        ex.getResponseHeaders().set("X-Log", "virgo-backend");
        VirgoBackend.send(ex, status, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }
}
