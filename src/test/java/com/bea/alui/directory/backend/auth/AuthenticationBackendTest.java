/*
 * Checks that the authentication backend passes the bind result of its configured provider class
 * straight through, and that it rejects a provider class that cannot be loaded. Each call to
 * backend writes a fresh configuration folder and builds a new backend from it.
 */
package com.bea.alui.directory.backend.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.bea.alui.ldap.LdapFixture;
import com.plumtree.openkernel.factory.OKConfigFactory;

import java.io.File;

import javax.naming.ConfigurationException;

import org.apache.directory.shared.ldap.name.LdapDN;
import org.junit.Test;

/** Bind through the trivial authenticators, as the server's bind handler calls the backend. */
public class AuthenticationBackendTest
{
	private static AuthenticationBackend backend(String providerClass) throws Exception
	{
		// This call must come first because it runs database(), which sets LdapFixture.dir and the
		// usersFile that settings() reads.
		LdapFixture.start(); // the server's Config sets up logging
		File dir = new File(LdapFixture.dir, "auth-" + providerClass.hashCode());
		LdapFixture.writeConfig(dir, LdapFixture.settings(LdapFixture.freePort(), providerClass));
		return new AuthenticationBackend(OKConfigFactory.createInstance(dir.getPath(), "aluidirectory"));
	}

	@Test
	public void trivialAuthenticatorsAlwaysAnswerTheSame() throws Exception
	{
		LdapDN dn = new LdapDN("cn=anyone,ou=elsewhere,dc=other");
		// The DN lies outside the fixture root, so the answer depends on the provider alone: 1 for
		// accept, -1 for refuse.
		assertEquals(1, backend("com.bea.alui.directory.backend.auth.trivial.AlwaysTrueAuthenticator")
				.bind(dn, "x".getBytes(), null, null));
		assertEquals(-1, backend("com.bea.alui.directory.backend.auth.trivial.AlwaysFalseAuthenticator")
				.bind(dn, "x".getBytes(), null, null));
		try
		{
			backend("com.example.NoSuchAuthenticator");
			fail("unknown provider class accepted");
		}
		catch (ConfigurationException expected)
		{
		}
	}
}
