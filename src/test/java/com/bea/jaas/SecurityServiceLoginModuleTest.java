/*
 * Exercises the login module through a LoginContext built on a JAAS configuration written in code.
 * The module's jacc_url option points it at an HTTP server started in the test. A temporary
 * directory named by bid.application.config holds a configuration naming the runneradmin context
 * that the module is given. A wrong password must fail and leave no principals. The right one must
 * commit a user principal and an app_user role, and logout must remove both from the same Subject.
 */
package com.bea.jaas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bea.jaas.securityclient.CredentialVault;
import com.bea.jaas.securityclient.SecurityServiceLoginModule;
import com.bea.jaas.securityclient.SecurityServicePrincipal;
import com.bea.jaas.securityclient.SecurityServiceRole;
import com.plumtree.security.ISecurityConfig;
import com.plumtree.security.SecurityFactory;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;

import org.junit.Test;

/**
 * The login module through a LoginContext, against a local "/jacc/session" endpoint that answers as
 * the admin app does: it takes the password out of the CredentialVault under user + key and signs
 * in to the security stand-in (200, or 403 when that fails).
 */
public class SecurityServiceLoginModuleTest {

    private static LoginContext login(final Map<String, String> options, final String user, final String password)
            throws Exception {
        // Returns the same single REQUIRED entry for any name, carrying the given options to the
        // module.
        Configuration config = new Configuration() {
            public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                return new AppConfigurationEntry[] {new AppConfigurationEntry(SecurityServiceLoginModule.class.getName(),
                        AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options)};
            }
        };
        // The handler assumes the module asks for the name first and the password second; any
        // other order fails with a ClassCastException.
        CallbackHandler handler = (Callback[] callbacks) -> {
            ((NameCallback) callbacks[0]).setName(user);
            ((PasswordCallback) callbacks[1]).setPassword(password.toCharArray());
        };
        // runneradmin is the same name as the openconfig_application_context option and the
        // context in the temporary configuration.
        return new LoginContext("runneradmin", new Subject(), handler, config);
    }

    @Test
    public void acceptsRefusesAndCommitsUserAndRole() throws Exception {
        final ISecurityConfig security = SecurityFactory.createSecurity(null);
        // Port 0 picks a free port, which jacc_url reads back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/jacc/session", exchange -> {
            Map<String, String> query = new HashMap<String, String>();
            // The raw query is split into pairs on '&' and at the first '=', and each value is
            // URL-decoded.
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] nv = pair.split("=", 2);
                query.put(nv[0], URLDecoder.decode(nv[1], "UTF-8"));
            }
            String user = query.get("username");
            // The password parameter is the vault key, not the password. The real password is
            // looked up under the decoded user name plus that key.
            String password = CredentialVault.getPassword(SecurityServiceLoginModule.decode(user) + query.get("password"));
            // The status stays 403 unless authenticate returns without throwing. A length of -1
            // sends the status with no body.
            int status = 403;
            try {
                security.authenticate(user, password);
                status = 200;
            } catch (Exception e) {
                // refused
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        // The temporary configuration.xml declares the runneradmin context, and the directory path
        // goes into bid.application.config for the module.
        File configDir = Files.createTempDirectory("jaasconfig").toFile();
        Files.write(new File(configDir, "configuration.xml").toPath(),
                "<configuration><context name=\"runneradmin\"/></configuration>".getBytes("UTF-8"));
        String oldConfig = System.getProperty("bid.application.config");
        System.setProperty("bid.application.config", configDir.getPath());
        try {
            Map<String, String> options = new HashMap<String, String>();
            options.put("jacc_url", "http://127.0.0.1:" + server.getAddress().getPort());
            options.put("openconfig_application_context", "runneradmin");

            LoginContext refused = login(options, "administrator", "wrong");
            try {
                refused.login();
                fail("a wrong password signs in");
            } catch (FailedLoginException expected) {
                // The failed login may leave either no Subject or an empty one; both pass.
                assertTrue(refused.getSubject() == null || refused.getSubject().getPrincipals().isEmpty());
            }

            LoginContext accepted = login(options, "administrator", "admin");
            accepted.login();
            Subject subject = accepted.getSubject();
            // Exactly two principals, found through their equals: the user by name and the
            // app_user role.
            assertEquals(2, subject.getPrincipals().size());
            assertTrue(subject.getPrincipals().contains(new SecurityServicePrincipal("administrator")));
            assertTrue(subject.getPrincipals().contains(new SecurityServiceRole("app_user")));

            accepted.logout();
            // logout empties the same Subject that the login filled.
            assertEquals(0, subject.getPrincipals().size());
        } finally {
            server.stop(0);
            // setProperty rejects null, so a property that was unset before is cleared.
            if (oldConfig == null) {
                System.clearProperty("bid.application.config");
            } else {
                System.setProperty("bid.application.config", oldConfig);
            }
        }
    }
}
