// Stand-in for the outside security service's client settings (sign-in service: plain stand-in).
// Settings are read from the component of type COMPONENT_TYPE in the configuration context; a
// missing context, component or setting takes the default:
//   securityclient:db-url                        jdbc:postgresql://127.0.0.1:5432/securityservice
//   securityclient:db-user                       postgres
//   securityclient:db-encrypted-password         "" (no password); else AES-encrypted as the
//                                                configuration manager encrypts masked settings
//   securityclient:db-type                       postgresql
//   securityclient:log-server                    localhost
//   securityclient:directory-user-int-id-attribute  legacy-int-id
//   securityclient:directory-group-int-id-attribute (the user attribute's value)
//   securityclient:ldap-user-unique-name         uuid
//   securityclient:ldap-user-name                name
//   securityclient:ldap-group-name               name
//   securityclient:seed-file                     (none: the class path's security-stub/security-seed.txt)
// The system property security.stub.seed, when set, names the seed file and wins over the setting.
package com.plumtree.security.client.config.util;

import com.plumtree.openfoundation.security.XPAESCrypto;
import com.plumtree.openfoundation.security.XPCryptoType;
import com.plumtree.openkernel.config.IOKComponent;
import com.plumtree.openkernel.config.IOKContext;
import com.plumtree.security.SecurityServiceException;

public class SecurityClientConfig
{
	public static final String COMPONENT_TYPE = "urn:stub:securityclient";
	public static final String SEED_PROPERTY = "security.stub.seed";

	private static final String PREFIX = "securityclient:";
	/** The key the configuration manager encrypts masked settings with (AES-128). */
	private static final byte[] KEY_AES_128 = new byte[16];

	private static SecurityClientConfig instance;

	private final IOKComponent component;

	public SecurityClientConfig(IOKContext context)
	{
		IOKComponent found = null;
		if (context != null)
		{
			try
			{
				found = context.getComponentByType(COMPONENT_TYPE);
			}
			catch (Exception e)
			{
				found = null; // no client component in this context: every setting takes its default
			}
		}
		component = found;
	}

	public static synchronized void initializeInstance(IOKContext context)
	{
		instance = new SecurityClientConfig(context);
	}

	public static synchronized SecurityClientConfig getInstance()
	{
		if (instance == null)
		{
			throw new SecurityServiceException("The security client settings were not initialized");
		}
		return instance;
	}

	private String setting(String name, String defaultValue)
	{
		return component == null ? defaultValue : component.getSettingValue(PREFIX + name, defaultValue);
	}

	public String getLogServerName()
	{
		return setting("log-server", "localhost");
	}

	/** The directory attribute that holds a user's integer id of the legacy store. */
	public String getAluiDirectoryUserIntIdAttribute()
	{
		return setting("directory-user-int-id-attribute", "legacy-int-id");
	}

	/** The directory attribute that holds a group's integer id of the legacy store. */
	public String getAluiDirectoryGroupIntIdAttribute()
	{
		return setting("directory-group-int-id-attribute", getAluiDirectoryUserIntIdAttribute());
	}

	/** A directory attribute name: ldap-user-unique-name, ldap-user-name or ldap-group-name. */
	public String getLDAPSetting(String name)
	{
		return setting(name, "ldap-user-unique-name".equals(name) ? "uuid" : "name");
	}

	public String getDatabaseType()
	{
		return setting("db-type", "postgresql");
	}

	public String getDatabaseUrl()
	{
		return setting("db-url", "jdbc:postgresql://127.0.0.1:5432/securityservice");
	}

	public String getDatabaseUser()
	{
		return setting("db-user", "postgres");
	}

	public String getDatabasePassword()
	{
		return decryptPassword(setting("db-encrypted-password", ""));
	}

	/** The seed file of the in-memory store, or null for the one on the class path. */
	public String getSeedFile()
	{
		String file = System.getProperty(SEED_PROPERTY);
		if (file == null || file.trim().length() == 0)
		{
			file = setting("seed-file", "");
		}
		return file == null || file.trim().length() == 0 ? null : file.trim();
	}

	/**
	 * Reverses the AES-128 encryption of a setting (the configuration manager's scheme). Null and ""
	 * come back unchanged; anything that is not such ciphertext throws SecurityServiceException.
	 */
	public static String decryptPassword(String encrypted)
	{
		if (encrypted == null || encrypted.length() == 0)
		{
			return encrypted;
		}
		try
		{
			return new XPAESCrypto(XPCryptoType.AES_128).Decrypt(encrypted, KEY_AES_128);
		}
		catch (Exception e)
		{
			throw new SecurityServiceException("Cannot decrypt an encrypted password setting", e);
		}
	}
}
