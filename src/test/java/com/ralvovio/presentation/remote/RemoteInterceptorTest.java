/*
 * Runs requests through the interceptor from RemoteInterceptor.signer against an OkHttp
 * MockWebServer, then inspects both what was sent and what came back. It covers the headers added
 * to every request and how POST bodies are rewritten. It also covers how replies are checked: a
 * non-zero code becomes a RemoteException, and a body that is not JSON is replaced.
 */
package com.ralvovio.presentation.remote;

import com.ralvovio.AuthSession;
import com.ralvovio.Md5Util;
import com.ralvovio.PackageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class RemoteInterceptorTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own server, started
     * in start and shut down in stop.
     */
    private final MockWebServer server = new MockWebServer();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(RemoteInterceptor.signer.newInterceptor()).build();

    @Before
    public void start() throws Exception {
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Exactly one reply is queued before each call, so the request made here always receives this
     * body; try-with-resources closes the response.
     */
    private String call(Request request, String answer) throws Exception {
        server.enqueue(new MockResponse().setBody(answer));
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** Every request carries the device and signing headers; the sign covers the four signed values. */
    @Test
    public void signsRequests() throws Exception {
        // A JSON array body passes back unchanged, so the reply check does not require an object.
        assertEquals("[1]", call(new Request.Builder().url(server.url("/list")).build(), "[1]"));
        RecordedRequest sent = server.takeRequest();
        assertEquals(AuthSession.DeviceInfoHolder.getInstance().getDeviceId(), sent.getHeader("deviceId"));
        assertEquals("1", sent.getHeader("deviceType"));
        assertEquals("1", sent.getHeader("versionCode"));
        assertEquals("com.ralvovio", sent.getHeader("3630"));
        // The signed string joins four header values as name=value pairs, comma-separated and in
        // this fixed order; two values are read back from the request because the test cannot fix
        // them in advance.
        String params = "273C=" + sent.getHeader("273C") + ",3630=com.ralvovio,3621=1,3224=" + sent.getHeader("3224");
        // The secret is md5 of the salt followed by md5 of the app signature, and the expected
        // sign is md5(params + secret).
        String secret = Md5Util.md5("SIGN_SALT_PLACEHOLDER"
                + Md5Util.md5(PackageUtils.getSignature(RuntimeEnvironment.getApplication())));
        assertEquals(Md5Util.md5(params + secret), sent.getHeader("3534"));
    }

    /** A POST to a URL holding __raw_json goes out as a JSON body of its non-empty fields. */
    @Test
    public void sendsRawJsonPostAsJson() throws Exception {
        // "b" is empty and should be dropped; "d" holds quotes, a backslash and a newline to
        // exercise JSON escaping.
        FormBody form = new FormBody.Builder().add("a", "1").add("b", "").add("c", "x").add("d", "say \"hi\"\\\n").build();
        call(new Request.Builder().url(server.url("/save?__raw_json")).post(form).build(), "{\"code\":0,\"msg\":\"ok\"}");
        RecordedRequest sent = server.takeRequest();
        // In the expected body the quotes become \", the backslash becomes \\ and the newline
        // becomes \n, and "b" is absent.
        assertEquals("{\"a\":\"1\",\"c\":\"x\",\"d\":\"say \\\"hi\\\"\\\\\\n\"}", sent.getBody().readUtf8());
        assertTrue(sent.getHeader("Content-Type").startsWith("application/json"));
    }

    /** A plain form POST keeps only its non-empty fields. */
    @Test
    public void dropsEmptyFormFields() throws Exception {
        FormBody form = new FormBody.Builder().add("a", "1").add("b", "").build();
        call(new Request.Builder().url(server.url("/save")).post(form).build(), "{}");
        assertEquals("a=1", server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void failsOnNonZeroCode() throws Exception {
        try {
            // The code arrives as the string "401" yet is read as the int 401; the exception comes
            // out of execute, so fail is reached only if nothing is thrown.
            call(new Request.Builder().url(server.url("/x")).build(), "{\"code\":\"401\",\"msg\":\"denied\"}");
            fail();
        } catch (RemoteException e) {
            assertEquals(401, e.getCode());
            assertEquals("denied", e.getMessage());
        }
    }

    /** A body that is not JSON is replaced by the message object. */
    @Test
    public void wrapsNonJsonBody() throws Exception {
        // The replacement uses single quotes and an empty message, whatever the original text was.
        assertEquals("{'message':''}", call(new Request.Builder().url(server.url("/x")).build(), "plain text"));
    }
}
