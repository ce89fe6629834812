/*
 * Starts the admin web app in an embedded Jetty inside the test JVM and hands out its base
 * address. `baseUrl()` caches the address so every test and every `WebBrowser` share one server
 * started on first use. `start` sets JVM-wide system properties, writes the tag library descriptor
 * into an overlay folder, and opens a connector on a free local port first. Only then does it set
 * the session address property, which the app's `jetty-web.xml` reads, and start the web app over
 * the source folder plus the overlay. `mainClassesDir` finds the compiled main classes for the
 * app's own class path.
 */
package com.bea.runneradmin.web;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.FragmentConfiguration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.MetaInfConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

/**
 * The admin web app (src/main/webapps/runneradmin) served by Jetty in the test JVM, once for all
 * the web tests, as the README's jetty:run serves it: its own class loader over the main classes
 * (so its runtime and security-service stand-ins are its own), JSP views, and the FORM sign-in
 * through the JAAS login module and the app's /jacc/session endpoint on this server's port.
 */
public final class RunnerAdminServer
{
    /**
     * Null until the first `baseUrl()` call starts the server; never reset afterwards.
     */
    private static String baseUrl;

    private RunnerAdminServer()
    {
    }

    /** http://127.0.0.1:PORT/runneradmin/, starting the server on first use. */
    public static synchronized String baseUrl() throws Exception
    {
        // The method is synchronized, so tests running in parallel still start only one server.
        if (baseUrl == null)
        {
            // The path is relative, so tests must run with the project root as working directory.
            baseUrl = start(new File("src/main/webapps/runneradmin/WEB-INF/config"));
        }
        return baseUrl;
    }

    /** Serves the app over that settings folder on a port of its own; returns its http://127.0.0.1:PORT/runneradmin/. */
    public static String start(File settings) throws Exception
    {
        // the project's slf4j is older than the one Jetty's slf4j logger needs
        System.setProperty("org.eclipse.jetty.util.log.class", "org.eclipse.jetty.util.log.StdErrLog");
        // The settings folder reaches the app through a JVM-wide property, so every server started
        // in this JVM reads the last value set.
        System.setProperty("bid.application.config", settings.getPath());

        // In a packaged app the control library's .tld is in WEB-INF/classes/META-INF, where web.xml names it.
        File overlay = new File("target/runneradmin-web-test");
        // The descriptor is copied into the overlay's `WEB-INF/classes/META-INF`, which layers
        // over the web app folder below.
        File tld = new File(overlay, "WEB-INF/classes/META-INF/opencontrols.tld");
        tld.getParentFile().mkdirs();
        try (InputStream in = RunnerAdminServer.class.getResourceAsStream("/META-INF/opencontrols.tld"))
        {
            // `REPLACE_EXISTING` lets repeated runs overwrite the copy left by an earlier run.
            Files.copy(in, tld.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        // Opening the connector before `server.start()` binds it to a free port now, so
        // `getLocalPort()` is known before the property below is set and before the app reads it.
        connector.open();
        // the login module calls this app's /jacc/session (WEB-INF/jetty-web.xml reads this property)
        String root = "http://127.0.0.1:" + connector.getLocalPort() + "/runneradmin";
        System.setProperty("runneradmin.jacc_url", root);

        WebAppContext app = new WebAppContext();
        app.setContextPath("/runneradmin");
        // The source web folder comes first and the overlay second, so the overlay only adds files
        // such as the copied descriptor.
        app.setBaseResource(new ResourceCollection(Resource.newResource(new File("src/main/webapps/runneradmin")),
                Resource.newResource(overlay)));
        app.setExtraClasspath(mainClassesDir());
        // A failing web app makes `server.start()` throw, so the first test fails at once instead
        // of getting error pages.
        app.setThrowUnavailableOnStartupException(true);
        // This sets the full list explicitly; `AnnotationConfiguration` runs the JSP initializer,
        // and `JettyWebXmlConfiguration` comes last so `jetty-web.xml` sees the set-up context.
        app.setConfigurations(new Configuration[] {
            new WebInfConfiguration(), new WebXmlConfiguration(), new MetaInfConfiguration(),
            new FragmentConfiguration(), new AnnotationConfiguration(), new JettyWebXmlConfiguration() });
        // the JSP engine's initializer and the tag libraries of JSF, Tomahawk and JSTL
        app.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
                ".*/(apache-jsp|myfaces-impl|tomahawk12|jstl)-[^/]*\\.jar$");
        server.setHandler(app);
        server.start();
        // The hook stops the server when the JVM exits; nothing else ever stops it.
        Runtime.getRuntime().addShutdownHook(new Thread()
        {
            public void run()
            {
                try
                {
                    server.stop();
                }
                catch (Exception e)
                {
                    // the JVM ends anyway
                }
            }
        });
        // The trailing slash lets callers append relative paths such as `run/resources.faces`.
        return root + "/";
    }

    /** The folder of the compiled main classes (and the stand-ins' seed files). */
    private static String mainClassesDir() throws Exception
    {
        // Locates a known main class as a file through the system class loader, so the classes
        // must be on the test class path as a directory.
        File f = new File(ClassLoader.getSystemResource("com/bea/runneradmin/webapp/RunnerApplication.class").toURI());
        // The class sits four package folders deep, so five parent steps go from
        // `RunnerApplication.class` through `webapp`, `runneradmin`, `bea` and `com` to the
        // classes root.
        for (int i = 0; i < 5; i++)
        {
            f = f.getParentFile();
        }
        return f.getAbsolutePath();
    }
}
