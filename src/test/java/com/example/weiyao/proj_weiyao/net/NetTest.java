/*
 * These tests send requests through HttpRestClient to a BackendServer and collect the answers in
 * ResponseUtils.getResult as "status body" strings. URLs are the server base plus "api/" plus the
 * endpoint name. The headers Corpid and P_type are checked per request to show they do not leak
 * from one request to the next. Failures and empty bodies are mapped to status 404, and
 * decodeUnicode is checked separately.
 */
package com.example.weiyao.proj_weiyao.net;

import com.example.weiyao.proj_weiyao.TestSupport;
import com.loopj.android.http.RequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class NetTest {
    private BackendServer server;
    /**
     * Answers arrive in the order sent because each test waits for the list to grow before sending
     * the next request.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * getResult is the only override, so onSuccess and onFailure keep their ResponseUtils
     * behaviour, which the last test calls directly.
     */
    private final ResponseUtils handler = new ResponseUtils() {
        @Override
        public void getResult(int statusCode, String responseBody) {
            results.add(statusCode + " " + responseBody);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Requests sent as the screens send them, their answers read in getResult. */
    @Test
    public void answersReachGetResultAndAnEmptyBodyIsReportedAs404() {
        assertEquals(server.baseUrl() + "api/QN_BANKLIST", HttpRestClient.getAbsoluteUrl(HttpAPI.QN_BANKLIST));
        // Echoes Userid and the Corpid header, so the answer shows "10001 5": a post carries
        // Corpid 5.
        server.route("LibEcho", p -> BackendServer.ok(p.get("Userid") + " " + p.get("header.Corpid"), new ArrayList<>()));
        // An empty body comes back as "404 " even though the server answered.
        server.route("LibEmpty", p -> "");
        HttpRestClient.post("LibEcho", new RequestParams("Userid", "10001"), handler);
        TestSupport.waitFor(() -> results.size() == 1);
        HttpRestClient.get("LibEmpty", handler);
        TestSupport.waitFor(() -> results.size() == 2);
        // An unrouted name gets the server's own failure body with status 404.
        HttpRestClient.get("LibMissing", handler);
        TestSupport.waitFor(() -> results.size() == 3);
        assertEquals("200 " + BackendServer.ok("10001 5", new ArrayList<>()), results.get(0));
        assertEquals("404 ", results.get(1));
        assertEquals("404 " + BackendServer.fail("接口不存在: api/LibMissing"), results.get(2));
    }

    /** The company headers of a post or an upload go with that request only. */
    @Test
    public void headersStayOnTheirOwnRequest() {
        server.route("LibHeaders", p -> BackendServer.ok(p.get("header.Corpid") + " " + p.get("header.P_type"), new ArrayList<>()));
        HttpRestClient.post("LibHeaders", new RequestParams(), handler);
        TestSupport.waitFor(() -> results.size() == 1);
        HttpRestClient.postFile("LibHeaders", new RequestParams(), handler);
        TestSupport.waitFor(() -> results.size() == 2);
        HttpRestClient.get("LibHeaders", handler);
        TestSupport.waitFor(() -> results.size() == 3);
        // post sends Corpid 5 and P_type 1, postFile sends Corpid 0 and no P_type, and get sends
        // neither; a leaked header would show up on the following request.
        String[] expected = {"5 1", "0 null", "null null"};
        for (int i = 0; i < 3; i++) {
            assertEquals("200 " + BackendServer.ok(expected[i], new ArrayList<>()), results.get(i));
        }
    }

    @Test
    public void failuresAndUnicodeText() {
        // A failure gives its status with an empty body; a success with a null body is reported as
        // 404.
        handler.onFailure(500, null, null, new IOException("reset"));
        handler.onSuccess(204, null, null);   // success with no body
        assertEquals("[500 , 404 ]", results.toString());
        // The static handler turns the not-found code into a toast.
        ResponseUtils.BaseResponseUtils.getResult(HttpAPI.HTTP_NOT_FOUND_SERVICE, "");
        assertEquals("未找到服务(404)", ShadowToast.getTextOfLatestToast());
        // Four hex digits make one character, so twelve digits give three characters.
        assertEquals("你好A", ResponseUtils.decodeUnicode("4f60597d0041").toString());
        try {
            // Three digits do not make up a whole character, so reading them throws.
            ResponseUtils.decodeUnicode("4f6");
            fail("a length that is not a multiple of 4 was read");
        } catch (StringIndexOutOfBoundsException expected) {
            // as documented
        }
    }
}
