/*
 * Stands in for the kodo.* product configuration: lets OpenJPA 1.2 take "kodo."-prefixed
 * settings, maps the "jdo" metadata factory alias onto JDOMetaDataFactory, accepts a LicenseKey
 * setting (there is nothing to license here; the value is only stored), and maps classes
 * without discriminator or version columns. Listed in
 * META-INF/services/org.apache.openjpa.lib.conf.ProductDerivation.
 */
package kodo.conf;

import kodo.jdo.JDOMetaDataFactory;

import org.apache.openjpa.conf.OpenJPAConfigurationImpl;
import org.apache.openjpa.jdbc.conf.JDBCConfigurationImpl;
import org.apache.openjpa.lib.conf.AbstractProductDerivation;
import org.apache.openjpa.lib.conf.Configuration;

public class KodoProductDerivation extends AbstractProductDerivation
{
    public int getType()
    {
        return TYPE_FEATURE;
    }

    public String getConfigurationPrefix()
    {
        return "kodo";
    }

    public boolean beforeConfigurationLoad(Configuration c)
    {
        if (!(c instanceof OpenJPAConfigurationImpl))
            return false;
        OpenJPAConfigurationImpl conf = (OpenJPAConfigurationImpl) c;
        conf.metaFactoryPlugin.setAlias("jdo", JDOMetaDataFactory.class.getName());
        if (conf.getValue("LicenseKey") == null)
            conf.addString("LicenseKey");
        if (conf instanceof JDBCConfigurationImpl)
            ((JDBCConfigurationImpl) conf).mappingDefaultsPlugin.setString(
                "default(DefaultMissingInfo=true,DiscriminatorStrategy=none,VersionStrategy=none)");
        return true;
    }
}
