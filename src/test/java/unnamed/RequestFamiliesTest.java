/*
 * Sends one request of each kind through the app's request classes to a JDK HttpServer on
 * loopback. Each test checks both what reached the server and what the listener received.
 * startServer starts TestApi, binds the server to a free port and points the selected country's
 * base URL at it. The handler records each call in calls and answers from replies by path. Each
 * test sends a request, waits on awaitDelivery until the listener raises delivered, then asserts
 * on the recorded calls and the stored outcome.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.TestApi;
import com.global.foodpanda.android.data.models.City;
import com.global.foodpanda.android.data.models.OAuthData;
import com.global.foodpanda.android.data.models.checkout.EmailDetails;
import com.global.foodpanda.android.net.base.ApiError;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One request of each family against a loopback server: POST JSON body, form token,
 * error envelope, and the client_credentials token fetched before a call that needs one.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestFamiliesTest {
    /** Each call seen: method, URI, body, Authorization, Content-Type. */
    private final List<String[]> calls = new CopyOnWriteArrayList<>();
    /** Path → {status, body}. */
    private final Map<String, String[]> replies = new ConcurrentHashMap<>();
    private HttpServer server;
    /**
     * The last success payload; it stays null when an error is delivered.
     */
    private Object result;
    /**
     * The last error; it stays null on success.
     */
    private VolleyError error;
    /**
     * Set by either callback; awaitDelivery polls it.
     */
    private boolean delivered;

    @Before
    public void startServer() throws Exception {
        TestApi.start();
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            calls.add(new String[]{exchange.getRequestMethod(), exchange.getRequestURI().toString(), body,
                    exchange.getRequestHeaders().getFirst("Authorization"), exchange.getRequestHeaders().getFirst("Content-Type")});
            // Replies are matched on the path without the query, so each test must register a
            // reply for every path it triggers.
            String[] reply = replies.get(exchange.getRequestURI().getPath());
            byte[] out = reply[1].getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            // The status comes from the reply, so a test can answer 422. The length is the byte
            // count of the UTF-8 body.
            exchange.sendResponseHeaders(Integer.parseInt(reply[0]), out.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(out);
            }
        });
        server.start();
        PreferencesStore.init(RuntimeEnvironment.getApplication());
        // Pointing the selected country at the loopback port sends the tests' requests to this
        // server.
        PreferencesStore.setSelectedCountry("de", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * A new listener per request; both callbacks write the shared fields, so each test sends one
     * request at a time.
     */
    private <T> ResponseListener<T> listener() {
        return new ResponseListener<T>() {
            @Override
            public void onResponse(T response) {
                result = response;
                delivered = true;
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                error = volleyError;
                delivered = true;
            }
        };
    }

    private void awaitDelivery() throws Exception {
        HomeFixture.waitFor(() -> delivered);
    }

    @Test
    public void postSendsJsonBody() throws Exception {
        replies.put("/customers/reset", new String[]{"200", "{\"data\":{}}"});
        // Expects a POST sent as application/json, whose JSON body carries the token and the new
        // password under the API's field names.
        new ResetPasswordRequest("tok", "secret1", this.<Void>listener(), null).send();
        awaitDelivery();

        assertNull(error);
        assertEquals("POST", calls.get(0)[0]);
        JSONObject body = new JSONObject(calls.get(0)[2]);
        assertEquals("tok", body.getString("password_reset_token"));
        assertEquals("secret1", body.getString("new_password"));
        assertTrue(calls.get(0)[4].startsWith("application/json"));
    }

    @Test
    public void loginPostsPasswordGrantForm() throws Exception {
        replies.put("/oauth2/token", new String[]{"200", "{\"access_token\":\"abc\",\"token_type\":\"bearer\",\"expires_in\":3600}"});
        // The password grant is sent as a form, so the @ in the user name arrives percent-encoded
        // as %40.
        new LoginRequest(this.<OAuthData>listener(), null, "a@b.de", "p w").send();
        awaitDelivery();

        OAuthData data = (OAuthData) result;
        assertEquals("abc", data.getAccessToken());
        assertTrue(data.getActive());
        assertTrue(calls.get(0)[2].contains("grant_type=password"));
        assertTrue(calls.get(0)[2].contains("username=a%40b.de"));
        assertTrue(calls.get(0)[4].startsWith("application/x-www-form-urlencoded"));
    }

    @Test
    public void errorEnvelopeBecomesApiError() throws Exception {
        // A 422 status with an error envelope must reach onErrorResponse as an ApiError carrying
        // the envelope's message and exception type.
        replies.put("/cities", new String[]{"422", "{\"status_code\":422,\"data\":{\"message\":\"No cities\",\"exception_type\":\"ApiValidationException\"}}"});
        new GetCitiesRequest(null, this.<ArrayList<City>>listener()).send();
        awaitDelivery();

        ApiError apiError = (ApiError) error;
        assertEquals("No cities", apiError.getMessage());
        assertEquals("ApiValidationException", apiError.getExceptionType());
    }

    @Test
    public void errorEnvelopeInSuccessStatusBecomesApiError() throws Exception {
        // Even with HTTP 200, a body whose status_code is 404 is delivered as an error, and result
        // stays null.
        replies.put("/cities", new String[]{"200", "{\"status_code\":404,\"data\":{\"message\":\"Gone\",\"exception_type\":\"ApiObjectDoesNotExistException\"}}"});
        new GetCitiesRequest(null, this.<ArrayList<City>>listener()).send();
        awaitDelivery();

        assertEquals("Gone", ((ApiError) error).getMessage());
        assertNull(result);
    }

    @Test
    public void tokenIsFetchedBeforeCallThatForcesAuth() throws Exception {
        // With no stored token, the request has to fetch one first.
        RequestQueue2.setOAuthData(null);
        replies.put("/oauth2/token", new String[]{"200", "{\"access_token\":\"t1\",\"token_type\":\"bearer\"}"});
        replies.put("/customers/email-check", new String[]{"200", "{\"data\":{\"is_known\":true,\"has_password\":true}}"});
        new UpdateEmailRequest("a@b.de", this.<EmailDetails>listener(), null).send();
        awaitDelivery();

        // The call order proves it. The client_credentials token request comes first, the email
        // check then carries that token as a Bearer header, and the token is kept for later calls.
        assertTrue(calls.get(0)[1].startsWith("/oauth2/token"));
        assertTrue(calls.get(0)[2].contains("grant_type=client_credentials"));
        assertTrue(calls.get(1)[1].startsWith("/customers/email-check"));
        assertEquals("Bearer t1", calls.get(1)[3]);
        EmailDetails details = (EmailDetails) result;
        assertTrue(details.known);
        assertTrue(details.hasPassword);
        assertEquals("t1", RequestQueue2.getOAuthData().getAccessToken());
    }
}
