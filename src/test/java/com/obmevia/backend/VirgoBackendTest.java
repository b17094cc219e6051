/*
 * Starts VirgoBackend before each test and stops it afterwards. Each request is a form-encoded
 * POST whose JSON reply carries errCode 0 on success. register() gets an SMS code that the backend
 * prints to standard output, reads it from there, and signs in with it. The tests then chain calls
 * on the returned token and uid: setting a password and profile, logging in with the password, and
 * posting and listing a feed.
 */
package com.obmevia.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The backend stand-in over HTTP, as the app's form-encoded requests reach it. */
public class VirgoBackendTest {
    /**
     * The base URL returned by start(); every request path is appended to it, and stop() takes it
     * back.
     */
    private String base;

    @Before
    public void startBackend() throws Exception {
        base = VirgoBackend.start();
    }

    @After
    public void stopBackend() {
        VirgoBackend.stop(base);
    }

    @Test
    public void phoneNumberRegistersWithSmsCodeThenLogsInWithPassword() throws Exception {
        JsonObject first = register("13911112222");
        // The first sign-in with a code reports flag 0. The password login after the password and
        // profile were set reports 3.
        assertEquals(0, first.get("flag").getAsInt());
        String token = first.get("token").getAsString();
        assertEquals(0, code(post("/fitness/account/modify_password", "token=" + token + "&password=s3cret")));
        assertEquals(0, code(post("/fitness/user/update", "token=" + token + "&nickName=Tess&sex=2")));

        JsonObject login = post("/fitness/account/login", "phoneNum=13911112222&password=s3cret");
        assertEquals(0, code(login));
        // The code login puts uid and token at the top level, while the password login nests them
        // under "data".
        assertEquals(first.get("uid"), login.getAsJsonObject("data").get("uid"));
        assertEquals(3, login.getAsJsonObject("data").get("flag").getAsInt());
        assertEquals("Tess", post("/fitness/user/userinfo", "token=" + login.getAsJsonObject("data").get("token").getAsString())
                .getAsJsonObject("userinfo").get("nickName").getAsString());
        // A wrong password gives errCode 5005 and an unknown token gives 5010, both in a normal
        // JSON reply.
        assertEquals(5005, code(post("/fitness/account/login", "phoneNum=13911112222&password=wrong")));
        assertEquals(5010, code(post("/fitness/user/userinfo", "token=unknown")));
    }

    @Test
    public void postedFeedIsListedForItsPoster() throws Exception {
        JsonObject user = register("13933334444");
        String token = user.get("token").getAsString();
        // An empty images field posts a feed without images; the "+" in the form body decodes to a
        // space, which is why the title reads back as "Day one".
        JsonObject posted = post("/fitness/feed/add_feed", "token=" + token + "&postType=5&title=Day+one&content=Done&images=");
        assertEquals(0, code(posted));

        // relativeId is the poster's own uid, and with minId and maxId at 0, the first page of up
        // to 10 entries must hold only the new feed.
        JsonObject list = post("/fitness/feed/list", "uid=" + user.get("uid") + "&type=3&relativeId=" + user.get("uid")
                + "&minId=0&maxId=0&pageSize=10");
        assertEquals(1, list.getAsJsonArray("feedList").size());
        JsonObject feed = list.getAsJsonArray("feedList").get(0).getAsJsonObject();
        assertEquals(posted.get("feedId"), feed.get("feedId"));
        assertEquals("Day one", feed.get("title").getAsString());
    }

    /** Asks for an SMS code, reads it where the stand-in prints it, and signs in with it. */
    private JsonObject register(String phone) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The stream flushes on each write and is UTF-8 encoded, so the printed code is fully
        // available when it is decoded below.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            assertEquals(0, code(post("/fitness/user/getCode", "phoneNum=" + phone)));
        } finally {
            // Standard output is restored in the finally block, so a failing assertion does not
            // leave it captured for later tests.
            System.setOut(out);
        }
        // The code is expected on a line of the form "<phone>: <digits>"; the first match is used.
        Matcher m = Pattern.compile(phone + ": (\\d+)").matcher(printed.toString("UTF-8"));
        assertTrue(m.find());
        JsonObject login = post("/fitness/user/login", "phoneNum=" + phone + "&code=" + m.group(1));
        assertEquals(0, code(login));
        return login;
    }

    private JsonObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an HTTP error status, so any non-2xx reply fails the test
        // before the JSON is read.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static int code(JsonObject reply) {
        return reply.get("errCode").getAsInt();
    }
}
