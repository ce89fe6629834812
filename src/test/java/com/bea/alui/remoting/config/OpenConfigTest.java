/*
 * Before the tests, writes one configuration.xml into a fresh temporary folder. It holds a
 * component of type urn:remoting:test with four typed settings, and a context named test that
 * subscribes to it. Each test builds a context whose configBean reads that folder and checks one
 * route by which settings reach beans: ${type|setting} placeholders, the annotation
 * post-processor, or a factory bean whose product is the setting value. Settings records what each
 * route injected, and every test closes its context at the end.
 */
package com.bea.alui.remoting.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bea.alui.remoting.RemotingTestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;

/** Beans that read open-config settings: the placeholder configurer, the annotation post-processor and the value factory. */
public class OpenConfigTest {

    /**
     * Fields are package-visible so the tests can read what was injected. port starts at 1, so a
     * test can tell a setter call from the default.
     */
    public static class Settings {
        String name;
        int port = 1;
        boolean enabled;
        String unresolved;

        public void setName(String name) {
            this.name = name;
        }

        @OpenConfigured(type = "urn:remoting:test", setting = "Port")
        public void setPort(int port) {
            this.port = port;
        }

        @OpenConfigured(type = "urn:remoting:test", setting = "Enabled")
        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setUnresolved(String unresolved) {
            this.unresolved = unresolved;
        }
    }

    private static String dir;

    @BeforeClass
    public static void writeConfig() throws Exception {
        // createTempFile reserves a unique path; deleting that file and making a directory at the
        // same path gives an empty folder.
        File folder = File.createTempFile("openconfig", "test");
        folder.delete();
        folder.mkdirs();
        OutputStream out = new FileOutputStream(new File(folder, "configuration.xml"));
        // The settings are Name "configured name", Port 8080, Enabled true and Ratio 0.5, each
        // declared with a type; Ratio is read only by the factory-bean test.
        out.write(("<configuration><component name='test' type='urn:remoting:test'>"
                + "<setting name='Name' type='string'>configured name</setting>"
                + "<setting name='Port' type='int'>8080</setting>"
                + "<setting name='Enabled' type='boolean'>true</setting>"
                + "<setting name='Ratio' type='float'>0.5</setting>"
                + "</component><context name='test'><subscribe component='test'/></context></configuration>")
                .getBytes("UTF-8"));
        out.close();
        // configBean() reads dir, so the file must exist before any test builds a context;
        // @BeforeClass guarantees that.
        dir = folder.getPath();
    }

    private static String configBean() {
        // rootDirectory points at the temporary folder, and contextName selects the context
        // element named test.
        return "<bean id='configBean' class='com.bea.alui.remoting.config.OpenConfigBean'>"
                + "  <property name='rootDirectory' value='" + dir + "'/>"
                + "  <property name='contextName' value='test'/>"
                + "</bean>";
    }

    @Test
    public void placeholdersTakeSettingValues() {
        // ignoreUnresolvablePlaceholders set to true lets the reference to the absent Missing
        // setting survive refresh instead of failing it.
        GenericApplicationContext ctx = RemotingTestSupport.context(configBean()
                + "<bean class='com.bea.alui.remoting.config.OpenConfigPlaceholderConfigurer'>"
                + "  <property name='configBean' ref='configBean'/>"
                + "  <property name='ignoreUnresolvablePlaceholders' value='true'/>"
                + "</bean>"
                + "<bean id='settings' class='" + Settings.class.getName() + "'>"
                + "  <property name='name' value='${urn:remoting:test|Name}'/>"
                + "  <property name='port' value='${urn:remoting:test|Port}'/>"
                + "  <property name='unresolved' value='${urn:remoting:test|Missing}'/>"
                + "</bean>");
        Settings settings = (Settings) ctx.getBean("settings");
        assertEquals("configured name", settings.name);
        assertEquals(8080, settings.port);
        // An unresolved reference is passed to the setter verbatim.
        assertEquals("${urn:remoting:test|Missing}", settings.unresolved);
        ctx.close();
    }

    @Test
    public void annotatedPropertiesTakeSettingValues() {
        // The XML sets port to 1234, yet 8080 is expected: the post-processor's setting value
        // replaces the XML value. enabled becomes true although the XML never sets it, and name
        // keeps "from xml".
        GenericApplicationContext ctx = RemotingTestSupport.context(configBean()
                + "<bean class='com.bea.alui.remoting.config.ConfigAnnotationPostProcessor'>"
                + "  <property name='configBean' ref='configBean'/>"
                + "</bean>"
                + "<bean id='settings' class='" + Settings.class.getName() + "'>"
                + "  <property name='name' value='from xml'/>"
                + "  <property name='port' value='1234'/>"
                + "</bean>");
        Settings settings = (Settings) ctx.getBean("settings");
        assertEquals("from xml", settings.name);
        assertEquals(8080, settings.port);
        assertTrue(settings.enabled);
        ctx.close();
    }

    @Test
    public void valueFactoryBeanIsTheSetting() {
        GenericApplicationContext ctx = RemotingTestSupport.context(configBean()
                + "<bean id='ratio' class='com.bea.alui.remoting.config.ConfigValueFactoryBean'>"
                + "  <property name='configBean' ref='configBean'/>"
                + "  <property name='typeName' value='urn:remoting:test'/>"
                + "  <property name='settingName' value='Ratio'/>"
                + "</bean>");
        // getBean on a factory bean returns its product, here the Float 0.5 taken from the Ratio
        // setting.
        assertEquals(Float.valueOf(0.5f), ctx.getBean("ratio"));
        ctx.close();
    }
}
