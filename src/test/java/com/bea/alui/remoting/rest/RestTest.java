/*
 * Starts one AluiComponent per test class on a free local port, with an application that mounts
 * two secured routes under /api. Before the component is created, start writes a temporary
 * configuration directory and a seed file holding one user and one login token, and passes their
 * paths through system properties. Most tests send real HTTP requests through call and read
 * replies through body. Two tests build UserResource directly on hand-made Restlet requests
 * instead, but still point them at the running base URL. Every test shares the same static
 * component and base.
 */
package com.bea.alui.remoting.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bea.alui.remoting.RemotingTestSupport;
import com.bea.alui.remoting.rest.impl.AluiApplication;
import com.bea.alui.remoting.rest.impl.AluiComponent;
import com.bea.alui.remoting.rest.impl.UserResource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.codec.binary.Base64;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.restlet.Context;
import org.restlet.data.ChallengeResponse;
import org.restlet.data.ChallengeScheme;
import org.restlet.data.Form;
import org.restlet.data.MediaType;
import org.restlet.data.Method;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.resource.StringRepresentation;

/**
 * An AluiComponent serving an AluiApplication over HTTP: the guard answers 401 without credentials
 * and lets Basic or login-token callers through to UserResource and to a resource writing XML, JSON,
 * BadgerFish and Atom bodies.
 */
public class RestTest {

    /**
     * The seed file ties this token to carol, and tests send it in the csp-session-token header
     * instead of a Basic password.
     */
    private static final String TOKEN = "5D3B7C1A-2E4F-4A6B-8C9D-0E1F2A3B4C5D";

    /** The application under test: two secured routes. */
    public static class TestApplication extends AluiApplication {
        /**
         * Both routes pass true, so both sit behind the guard that the 401 test checks.
         */
        public void mapResource() {
            registerResources("/user", UserResource.class, true);
            registerResources("/pojo", PojoResource.class, true);
        }
    }

    private static AluiComponent component;
    private static String base;

    /**
     * Replaces the file's contents with the text encoded as UTF-8.
     */
    private static void write(File file, String text) throws Exception {
        OutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    @BeforeClass
    public static void start() throws Exception {
        // createTempFile only reserves a unique name as a file, so the file is deleted and a
        // directory is made under the same path.
        File dir = File.createTempFile("rest", "config");
        dir.delete();
        dir.mkdirs();
        write(new File(dir, "configuration.xml"),
                "<configuration><context name='rest'/></configuration>");
        File seed = new File(dir, "seed.txt");
        // Two pipe-separated records: a user carol whose password is c-pass, and a token record
        // mapping TOKEN to carol. The tests below sign in with exactly these values.
        write(seed, "user|11111111-2222-3333-4444-555555555555|carol|c-pass|Carol|REST test user\n"
                + "token|" + TOKEN + "|carol\n");
        System.setProperty("bid.application.config", dir.getPath());
        System.setProperty("SECURITY_CONFIG.CONTEXT", "rest");
        System.setProperty("security.stub.seed", seed.getPath());

        // Taking a free port each run keeps the server from colliding with anything already
        // listening.
        int port = RemotingTestSupport.freePort();
        component = new AluiComponent(port);
        component.addApplication("/api", new TestApplication());
        component.startAluiComponent();
        // The base URL includes the /api mount, so tests append only the route, such as /user or
        // /pojo?format=json.
        base = "http://127.0.0.1:" + port + "/api";
    }

    @AfterClass
    public static void stop() throws Exception {
        component.stopAluiComponent();
        System.clearProperty("security.stub.seed");
    }

    /**
     * Opens a connection and, for POST, also writes the body. A non-null user adds a Basic header
     * holding the Base64 of "user:password" in UTF-8. A non-null token adds the session token
     * header. The request goes out when the caller reads the response code or body.
     */
    private static HttpURLConnection call(String method, String path, String user, String password, String token)
            throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
        conn.setRequestMethod(method);
        if (user != null) {
            conn.setRequestProperty("Authorization",
                    "Basic " + new String(Base64.encodeBase64((user + ":" + password).getBytes("UTF-8")), "UTF-8"));
        }
        if (token != null) {
            conn.setRequestProperty("csp-session-token", token);
        }
        if ("POST".equals(method)) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/xml");
            OutputStream out = conn.getOutputStream();
            out.write("<user/>".getBytes("UTF-8"));
            out.close();
        }
        return conn;
    }

    /**
     * Reads the whole response in 1 KB chunks and decodes it as UTF-8. getInputStream throws on an
     * error status, so this is only used on successful replies.
     */
    private static String body(HttpURLConnection conn) throws Exception {
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    @Test
    public void unauthenticatedCallersAreChallenged() throws Exception {
        // With no credentials at all, the guard answers 401 with a Basic challenge.
        HttpURLConnection conn = call("POST", "/user", null, null, null);
        assertEquals(401, conn.getResponseCode());
        assertTrue(conn.getHeaderField("WWW-Authenticate").startsWith("Basic"));
        // A wrong password and an unknown token are each refused the same way.
        assertEquals(401, call("POST", "/user", "carol", "wrong", null).getResponseCode());
        assertEquals(401, call("POST", "/user", null, null, "no-such-token").getResponseCode());
    }

    @Test
    public void basicOrTokenCallersReachUserResource() throws Exception {
        assertEquals(200, call("POST", "/user", "carol", "c-pass", null).getResponseCode());
        assertEquals(200, call("POST", "/user", null, null, TOKEN).getResponseCode());
        // Valid credentials pass the guard, so the 405 comes from UserResource itself, which does
        // not answer GET.
        assertEquals(405, call("GET", "/user", "carol", "c-pass", null).getResponseCode());
    }

    @Test
    public void userResourceSignsInTheCallerOfItsRequest() {
        Request request = new Request(Method.POST, base + "/user");
        // An empty header form goes under the key the HTTP connector uses, since this request
        // never passes through a connector.
        request.getAttributes().put("org.restlet.http.headers", new Form());
        request.setChallengeResponse(new ChallengeResponse(ChallengeScheme.HTTP_BASIC, "carol", "c-pass"));
        UserResource resource = new UserResource(new Context(), request, new Response(request));
        resource.post(new StringRepresentation("<user/>", MediaType.APPLICATION_XML));
        assertEquals("carol", resource.getUser().getLoginName());

        UserResource untyped = new UserResource(new Context(), request, new Response(request));
        // A body with no media type still signs the caller in.
        untyped.post(new StringRepresentation("<user/>", (MediaType) null));
        assertEquals("carol", untyped.getUser().getLoginName());
    }

    @Test
    public void userResourceTakesNoEarlierCallerForOneWithWrongCredentials() {
        // Both resources share one Context. If sign-in state carried over through it, the second
        // resource, which sends a wrong password, would report carol instead of null.
        Context shared = new Context();
        UserResource[] resources = new UserResource[2];
        String[] passwords = {"c-pass", "wrong"};
        for (int i = 0; i < 2; i++) {
            Request request = new Request(Method.POST, base + "/user");
            request.getAttributes().put("org.restlet.http.headers", new Form());
            request.setChallengeResponse(new ChallengeResponse(ChallengeScheme.HTTP_BASIC, "carol", passwords[i]));
            resources[i] = new UserResource(shared, request, new Response(request));
            resources[i].post(new StringRepresentation("<user/>", MediaType.APPLICATION_XML));
        }
        assertEquals("carol", resources[0].getUser().getLoginName());
        assertNull(resources[1].getUser());
    }

    @Test
    public void bodiesInEachFormat() throws Exception {
        HttpURLConnection xml = call("GET", "/pojo?format=xml", "carol", "c-pass", null);
        // split(";") drops a charset parameter, so only the media type is compared.
        assertEquals("application/xml", xml.getContentType().split(";")[0]);
        assertTrue(body(xml).contains("<name>carol</name>"));

        HttpURLConnection json = call("GET", "/pojo?format=json", null, null, TOKEN);
        assertEquals("application/json", json.getContentType().split(";")[0]);
        // Plain JSON gives name and n as bare values under a pojo object.
        assertEquals("{\"pojo\":{\"name\":\"carol\",\"n\":42}}", body(json));

        // In BadgerFish form, each value sits in an object under "$", and the number 42 becomes
        // the string "42".
        assertEquals("{\"pojo\":{\"name\":{\"$\":\"carol\"},\"n\":{\"$\":\"42\"}}}",
                body(call("GET", "/pojo?format=badgerfish", "carol", "c-pass", null)));

        HttpURLConnection atom = call("GET", "/pojo?format=atom", "carol", "c-pass", null);
        assertEquals("application/atom+xml", atom.getContentType().split(";")[0]);
        // The Atom body is checked only for its Feed element.
        assertTrue(body(atom).contains("<Feed>"));
    }
}
