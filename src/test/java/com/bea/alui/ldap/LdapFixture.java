/*
 * Builds the ldap_test database once per JVM, writes configuration folders from nested setting
 * maps, starts one in-process server and offers JNDI bind and search helpers. database() must run
 * before settings(), because it fills dir and usersFile. start() calls database(), then writes a
 * server folder and starts the server on a free port. The static fields dir, usersFile and port
 * are the state every test class reads.
 */
package com.bea.alui.ldap;

import com.bea.alui.ldap.server.Server;

import java.io.File;
import java.io.InputStream;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

/**
 * Test support: the directory database ldap_test (schema.sql and data.sql of the main resources)
 * on the local PostgreSQL, configuration folders in the stub repository format, and one LDAP
 * server per test JVM on a free port (portal authenticator over a users file, ACL on, no size
 * limit, schema checked every second).
 */
public final class LdapFixture
{
	public static final String ROOT = "dc=example,dc=com";
	public static final String JDOE = "cn=jdoe,ou=users," + ROOT;
	public static final String ASMITH = "cn=asmith,ou=users," + ROOT;
	/**
	 * The port comes from PGPORT, and an unset or empty variable gives 5432; the URL ends with a
	 * slash so callers append the database name.
	 */
	public static final String PG = "jdbc:postgresql://127.0.0.1:" + env("PGPORT", "5432") + "/";
	/**
	 * The predicate takes one parameter, the user id, and counts ldap_acl rows for entry en.id;
	 * with query:acl:allow set to >0 below, an entry is visible only when that count is positive.
	 */
	public static final String ACL = "SELECT COUNT(*) FROM ldap_acl a WHERE a.userid=? AND a.entry_id=en.id";

	public static File dir;
	public static File usersFile;
	public static int port;
	private static boolean dbReady;

	private LdapFixture()
	{
	}

	/** Starts the in-JVM server once; returns its port. */
	public static synchronized int start() throws Exception
	{
		if (port == 0)
		{
			database();
			port = freePort();
			File cfg = new File(dir, "server");
			writeConfig(cfg, settings(port, "com.bea.alui.directory.backend.auth.plumtree.PlumtreeAuthenticator"));
			Server.getInstance(cfg.getPath()).startServer();
			// Connecting proves the listener is up; a refused connection throws here instead of
			// letting later tests fail.
			new Socket("127.0.0.1", port).close(); // listening
		}
		return port;
	}

	/** Creates ldap_test afresh (once per JVM) and the folder with the portal users file. */
	public static synchronized void database() throws Exception
	{
		if (dbReady)
			return;
		dir = Files.createTempDirectory("ldaptest").toFile();
		usersFile = new File(dir, "portal-users.txt");
		// One line per portal user, as login:password:id; the id is the value the ACL predicate
		// receives, so 102 here is the id ServerLifecycleTest singles out.
		Files.write(usersFile.toPath(), "jdoe:secret:101\nasmith:wonderland:102\ncorp\\jdoe:corpsecret:103\n"
				.getBytes(StandardCharsets.UTF_8));
		// This connects to the postgres database because a database cannot be dropped from its own
		// connection; FORCE ends sessions still open on ldap_test so they do not block the drop.
		try (Connection c = DriverManager.getConnection(PG + "postgres", "postgres", "");
				Statement s = c.createStatement())
		{
			s.execute("DROP DATABASE IF EXISTS ldap_test WITH (FORCE)");
			s.execute("CREATE DATABASE ldap_test");
		}
		try (Connection c = db(); Statement s = c.createStatement())
		{
			s.execute(resource("/ldap/schema.sql"));
			s.execute(resource("/ldap/data.sql"));
		}
		dbReady = true;
	}

	public static Connection db() throws Exception
	{
		return DriverManager.getConnection(PG + "ldap_test", "postgres", "");
	}

	/** Settings by component type (the part after .../aluidirectory/, or "opendb"). */
	public static Map<String, Map<String, String>> settings(int ldapPort, String provider)
	{
		Map<String, Map<String, String>> m = new TreeMap<String, Map<String, String>>();
		put(m, "ldapserver", "ldap:port", "" + ldapPort, "ldaps:enabled", "false");
		put(m, "protocolcodec", "encoding:type", "(default)");
		put(m, "backend/rdbms", "rootDN", ROOT, "query:sizelimit", "0", "query:timelimit", "30",
				"query:acl:enabled", "true", "query:acl:predicate", ACL, "query:acl:allow", ">0");
		put(m, "backend/filesystem", "rootDN", "cn=schema", "schema:updateinterval", "1");
		// usersFile is null until database() has run, and toURI then throws.
		put(m, "backend/authprovider", "providerClass", provider, "ptapi:url", usersFile.toURI().toString());
		put(m, "opendb", "database-connection:dbtype", "postgresql",
				"database-connection:override-url", PG + "ldap_test", "database-connection:username", "postgres");
		return m;
	}

	public static void put(Map<String, Map<String, String>> m, String component, String... nameValues)
	{
		// Creates the component's map on first use. A later pair with the same name replaces the
		// earlier one, as when ServerLifecycleTest turns ldaps:enabled from false to true. Pairs
		// are read two at a time, so an odd count throws on the last name.
		Map<String, String> c = m.get(component);
		if (c == null)
			m.put(component, c = new TreeMap<String, String>());
		for (int i = 0; i < nameValues.length; i += 2)
			c.put(nameValues[i], nameValues[i + 1]);
	}

	/** Writes cfgDir/configuration.xml with the context "aluidirectory". */
	public static void writeConfig(File cfgDir, Map<String, Map<String, String>> m) throws Exception
	{
		cfgDir.mkdirs();
		StringBuilder sb = new StringBuilder("<configuration>\n");
		StringBuilder ctx = new StringBuilder("<context name=\"aluidirectory\">\n");
		for (Map.Entry<String, Map<String, String>> c : m.entrySet())
		{
			// Slashes become dashes in the component name, so backend/rdbms is written as
			// backend-rdbms, while the type keeps the original key after its prefix; only opendb
			// uses a separate type prefix.
			String name = c.getKey().replace('/', '-');
			String type = c.getKey().equals("opendb") ? "http://www.plumtree.com/config/component/types/opendb"
					: "http://www.plumtree.com/config/components/aluidirectory/" + c.getKey();
			sb.append("<component name=\"").append(name).append("\" type=\"").append(type).append("\">\n");
			for (Map.Entry<String, String> s : c.getValue().entrySet())
				sb.append("<setting name=\"").append(s.getKey()).append("\">").append(xml(s.getValue()))
						.append("</setting>\n");
			sb.append("</component>\n");
			ctx.append("<subscribe component=\"").append(name).append("\"/>\n");
		}
		sb.append(ctx).append("</context>\n</configuration>\n");
		try (Writer w = Files.newBufferedWriter(new File(cfgDir, "configuration.xml").toPath(), StandardCharsets.UTF_8))
		{
			w.write(sb.toString());
		}
	}

	public static LdapContext bind(int ldapPort, String dn, String password) throws NamingException
	{
		Hashtable<String, Object> env = new Hashtable<String, Object>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, "ldap://127.0.0.1:" + ldapPort);
		// A null DN binds anonymously, otherwise a simple bind with the password is used; creating
		// the context connects and binds at once, so a refused bind throws from this method.
		if (dn == null)
			env.put(Context.SECURITY_AUTHENTICATION, "none");
		else
		{
			env.put(Context.SECURITY_AUTHENTICATION, "simple");
			env.put(Context.SECURITY_PRINCIPAL, dn);
			env.put(Context.SECURITY_CREDENTIALS, password);
		}
		return new InitialLdapContext(env, null);
	}

	/** The DNs found (lower case) as jdoe on the fixture server, in the order answered. */
	public static List<String> dns(String base, String filter) throws Exception
	{
		LdapContext ctx = bind(start(), JDOE, "secret");
		try
		{
			return dns(ctx, base, filter, SearchControls.SUBTREE_SCOPE, 0);
		}
		finally
		{
			ctx.close();
		}
	}

	public static List<String> dns(LdapContext ctx, String base, String filter, int scope, long limit)
			throws NamingException
	{
		SearchControls sc = new SearchControls();
		sc.setSearchScope(scope);
		sc.setCountLimit(limit);
		// The attribute list 1.1 asks for no attributes, since only the DNs are kept; a limit of 0
		// means the client sets no count limit.
		sc.setReturningAttributes(new String[] { "1.1" });
		List<String> out = new ArrayList<String>();
		NamingEnumeration<SearchResult> e = ctx.search(base, filter, sc);
		while (e.hasMore())
			out.add(e.next().getNameInNamespace().toLowerCase());
		return out;
	}

	public static int freePort() throws Exception
	{
		try (ServerSocket s = new ServerSocket(0))
		{
			return s.getLocalPort();
		}
	}

	private static String resource(String name) throws Exception
	{
		try (InputStream in = LdapFixture.class.getResourceAsStream(name);
				Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A"))
		{
			return sc.next();
		}
	}

	private static String xml(String s)
	{
		// The ampersand is replaced first so the entities added after it are not escaped again;
		// for example, the allow value >0 is written as &gt;0.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String env(String name, String dflt)
	{
		String v = System.getenv(name);
		return v == null || v.length() == 0 ? dflt : v;
	}
}
