/*
 * Starts Jetty once per JVM on a loopback port, serving the cm web app from its source folder.
 * start first copies the sample data into a temporary folder, filling in its placeholders, and
 * points the app's system properties at that copy. It then builds the WebAppContext with the
 * compiled main classes as extra classpath. The static fields link start, sample and
 * appClassLoader: until start has run, sample returns null and appClassLoader throws. A shutdown
 * hook stops the server and then the sample app's service.
 */
package com.bea.cm;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.FragmentConfiguration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.MetaInfConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

/**
 * Runs the web app (src/main/webapps/cm) in Jetty on a free port, on a copy of the sample data
 * (src/main/cm-sample) in a temporary folder, once per test run. The app's classes are loaded by
 * the web app's own class loader, as in a deployed WAR, so that it reads WEB-INF/classes.
 */
public final class CmTestServer
{
    private static Server server;
    private static Path sample;
    private static String base;
    private static WebAppContext context;

    private CmTestServer()
    {
    }

    /** Starts the server once and returns the app's base URL, e.g. http://127.0.0.1:40123/cm */
    public static synchronized String start() throws Exception
    {
        // synchronized together with this check makes repeated and concurrent calls share one
        // server and one sample copy.
        if (server != null)
        {
            return base;
        }
        sample = copySample(Paths.get("src/main/cm-sample"), Files.createTempDirectory("cm-sample"));
        // Set before the server starts, so they are in place when the web app loads.
        System.setProperty("com.bea.cm.SettingsConfigPath", sample.resolve("settings").toString());
        System.setProperty("com.bea.cm.OpenConfigRepositoryPath", sample.resolve("openconfig").toString());
        System.setProperty("com.bea.cm.MetaConfigRepositoryPath", sample.resolve("metadata").toString());
        System.setProperty("com.bea.cm.MetaConfigI18NStringPath", sample.resolve("metadata-i18n").toString());
        System.setProperty("bid.application", sample.toString());

        // the project's slf4j is older than the one Jetty's slf4j logger needs
        System.setProperty("org.eclipse.jetty.util.log.class", "org.eclipse.jetty.util.log.StdErrLog");
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        // Port 0 lets the system choose a free port; the real one is read back after start.
        connector.setPort(0);
        server.addConnector(connector);

        context = new WebAppContext();
        context.setContextPath("/cm");
        context.setResourceBase(new File("src/main/webapps/cm").getAbsolutePath());
        // The main classes come through the web app's own class loader, so the app's statics live
        // apart from any copies on the test's system class loader.
        context.setExtraClasspath(mainClassesDir());
        // An explicit list of configurations, including annotation scanning.
        context.setConfigurations(new Configuration[] {
            new WebInfConfiguration(), new WebXmlConfiguration(), new MetaInfConfiguration(),
            new FragmentConfiguration(), new AnnotationConfiguration(), new JettyWebXmlConfiguration() });
        // the JSP engine's initializer is the only container jar to look at
        context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/apache-jsp-[^/]*\\.jar$");
        server.setHandler(context);
        server.start();
        // getLocalPort gives the chosen port only once the server has started.
        base = "http://127.0.0.1:" + connector.getLocalPort() + "/cm";
        Runtime.getRuntime().addShutdownHook(new Thread()
        {
            public void run()
            {
                try
                {
                    server.stop();
                    // Stops the sample app with its own script and waits for the script to finish.
                    new ProcessBuilder(sample.resolve("apps/sampleapp/bin/sampleapp.sh").toString(), "stop").start().waitFor();
                }
                catch (Exception e)
                {
                    // the JVM ends anyway
                }
            }
        });
        return base;
    }

    /** The copy of the sample data the server runs on. */
    public static Path sample()
    {
        return sample;
    }

    /** The web app's class loader (the app's own classes and statics live there). */
    public static ClassLoader appClassLoader()
    {
        return context.getClassLoader();
    }

    /** The folder that holds the compiled main classes. */
    private static String mainClassesDir() throws Exception
    {
        // Finds InputValue.class on the system classpath and climbs four parents. From
        // classes/com/bea/cm/InputValue.class this goes to cm, bea, com and then the classes root.
        // A missing class file gives a NullPointerException.
        URL url = ClassLoader.getSystemResource("com/bea/cm/InputValue.class");
        File f = new File(url.toURI());
        for (int i = 0; i < 4; i++)
        {
            f = f.getParentFile();
        }
        return f.getAbsolutePath();
    }

    /**
     * Copies the sample folder: @SAMPLE_HOME@ in the XML files becomes the copy's absolute path,
     * and the service script stays executable.
     */
    static Path copySample(Path from, Path to) throws IOException
    {
        try (Stream<Path> files = Files.walk(from))
        {
            // Files.walk lists a folder before its contents, so every folder exists before its
            // files are written.
            for (Path p : (Iterable<Path>) files::iterator)
            {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p))
                {
                    Files.createDirectories(target);
                }
                else if (p.toString().endsWith(".xml"))
                {
                    String text = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
                    // Only .xml files are rewritten, read and written as UTF-8. Other files keep
                    // any @SAMPLE_HOME@ they contain.
                    Files.write(target, text.replace("@SAMPLE_HOME@", to.toString()).getBytes(StandardCharsets.UTF_8));
                }
                else
                {
                    // COPY_ATTRIBUTES keeps file permissions such as the executable bit of the
                    // service script that the shutdown hook runs.
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
        return to;
    }
}
