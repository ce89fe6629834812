/*
 * Runs LDAP operations through JNDI against the server that LdapFixture starts once for the class.
 * Every test reads that server's port from a shared static field. The tests cover anonymous reads
 * of the root entry, binds checked against a users file, searches answered from mapping tables in
 * a database, per-user visibility, paging, size limits, compares, refused writes, unbind, and
 * mappings added while the server runs. Each test opens and closes its own connections. The test
 * that moves the users file away puts it back in a finally block, so the other tests can still
 * bind.
 */
package com.bea.alui.ldap;

import static com.bea.alui.ldap.LdapFixture.ASMITH;
import static com.bea.alui.ldap.LdapFixture.JDOE;
import static com.bea.alui.ldap.LdapFixture.ROOT;
import static com.bea.alui.ldap.LdapFixture.bind;
import static com.bea.alui.ldap.LdapFixture.dns;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.naming.AuthenticationException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.PagedResultsControl;
import javax.naming.ldap.PagedResultsResponseControl;

import org.junit.BeforeClass;
import org.junit.Test;

/** The LDAP jobs against the in-JVM server of LdapFixture. */
public class LdapServerTest
{
	/**
	 * Set once in startServer and shared by every test of the class.
	 */
	private static int port;

	@BeforeClass
	public static void startServer() throws Exception
	{
		port = LdapFixture.start();
	}

	@Test
	public void rootDseAnswersWithoutBind() throws Exception
	{
		// A null name and password make an anonymous connection, so the root entry must answer
		// before any bind.
		LdapContext ctx = bind(port, null, null);
		Attributes a = ctx.getAttributes("", new String[] { "*", "+" });
		// The naming context must show up both under the operational-attribute selector alone and
		// under an upper-case attribute name, so attribute names are matched without regard to
		// case.
		assertEquals(ROOT, ctx.getAttributes("", new String[] { "+" }).get("namingContexts").get());
		assertEquals(ROOT, ctx.getAttributes("", new String[] { "NAMINGCONTEXTS" }).get("namingContexts").get());
		// The attributes read at the start stay usable after the connection is closed, and the
		// checks below rely on that.
		ctx.close();
		assertEquals(ROOT, a.get("namingContexts").get());
		assertEquals("1.2.840.113556.1.4.319", a.get("supportedControl").get());
		assertEquals("cn=schema", a.get("subschemaSubentry").get());
	}

	@Test
	public void bindSignsInThroughThePortalStandIn() throws Exception
	{
		// Two accounts sign in: jdoe under the users branch with its own password, and the corp
		// form of the DN with a different password.
		bind(port, JDOE, "secret").close();
		bind(port, "uid=jdoe,ou=corp,ou=users," + ROOT, "corpsecret").close(); // login corp\jdoe
		// Each refused pair fails for one reason: a wrong password, an unknown name, the right
		// name under a branch the server does not sign in from, or the corp DN with the plain
		// account's password.
		for (String[] refused : new String[][] { { JDOE, "wrong" }, { "cn=nobody,ou=users," + ROOT, "x" },
				{ "cn=jdoe,ou=people," + ROOT, "secret" }, { "uid=jdoe,ou=corp,ou=users," + ROOT, "secret" } })
		{
			try
			{
				bind(port, refused[0], refused[1]);
				fail("bound " + refused[0]);
			}
			catch (AuthenticationException expected) // 49
			{
			}
		}
		// Moving the users file aside must turn a bind with good credentials into error 53 rather
		// than 49, so a failing sign-in source is told apart from bad credentials.
		File away = new File(LdapFixture.dir, "moved.txt");
		assertTrue(LdapFixture.usersFile.renameTo(away));
		try
		{
			bind(port, JDOE, "secret");
			fail("bound while the sign-in service is down");
		}
		catch (OperationNotSupportedException expected) // 53
		{
		}
		finally
		{
			// Putting the file back is checked too, since every other test binds as jdoe or
			// asmith.
			assertTrue(away.renameTo(LdapFixture.usersFile));
		}
	}

	@Test
	public void subtreeSearchReturnsMappedAttributesAndHidesLockedEntries() throws Exception
	{
		LdapContext ctx = bind(port, JDOE, "secret");
		SearchControls sc = new SearchControls();
		sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
		sc.setReturningAttributes(new String[] { "*", "+" });
		// The filter must match exactly one entry, so hasMore is false after the first result.
		NamingEnumeration<SearchResult> e = ctx.search(ROOT, "(cn=jdoe)", sc);
		Attributes a = e.next().getAttributes();
		assertFalse(e.hasMore());
		assertEquals("Doe", a.get("sn").get());
		assertEquals("jdoe", a.get("cn").get()); // taken from the DN
		assertEquals("1", a.get("employeeNumber").get());
		assertEquals("inetOrgPerson", a.get("objectClass").get());
		assertEquals("FALSE", a.get("isAccountLocked").get());
		// The creation time comes back as generalized time with hundredths and a Z suffix, and
		// only its leading digits are fixed.
		assertTrue(a.get("createTimestamp").get().toString().matches("2008011\\d{7}\\.00Z"));
		// query:sizelimit 0 means no limit: all seven unlocked entries
		assertEquals(7, dns(ctx, ROOT, "(objectClass=*)", SearchControls.SUBTREE_SCOPE, 0).size());
		// ckent, the entry that the filter test finds with isAccountLocked=TRUE, must be missing
		// from a normal subtree search.
		assertFalse(dns(ctx, ROOT, "(objectClass=*)", SearchControls.SUBTREE_SCOPE, 0).contains("cn=ckent,ou=users," + ROOT));
		ctx.close();
	}

	@Test
	public void oneLevelSearchReturnsDnsOnly() throws Exception
	{
		LdapContext ctx = bind(port, JDOE, "secret");
		SearchControls sc = new SearchControls();
		sc.setSearchScope(SearchControls.ONELEVEL_SCOPE);
		List<String> found = new ArrayList<String>();
		NamingEnumeration<SearchResult> e = ctx.search("ou=users," + ROOT, "(objectClass=*)", sc);
		while (e.hasMore())
		{
			SearchResult r = e.next();
			// A default SearchControls asks for every attribute, yet each one-level result must
			// come back with none.
			assertEquals(0, r.getAttributes().size());
			found.add(r.getNameInNamespace());
		}
		ctx.close();
		// The list comparison also fixes the order in which the three user entries are returned.
		assertEquals(Arrays.asList(JDOE, ASMITH, "cn=bsmith,ou=users," + ROOT), found);
	}

	@Test
	public void filtersBecomeSql() throws Exception
	{
		// DN suffix added to every bare name in the cases below.
		String users = ",ou=users," + ROOT;
		// Each case is a filter followed by the entries it must find, in order; a bare name means
		// cn=name under ou=users, and any value holding "=" is a whole DN.
		String[][] cases = {
				{ "(sn=SMITH)", "asmith", "bsmith" },
				{ "(cn=a*)", "asmith" },
				{ "(sn=*mit*)", "asmith", "bsmith" },
				{ "(mail=*)", "jdoe", "asmith", "bsmith", "cn=olduser,ou=users-archive," + ROOT }, // mapped for the class
				{ "(&(sn=smith)(givenName=bob))", "bsmith" },
				{ "(|(sn=doe)(cn=asmith))", "jdoe", "asmith" },
				{ "(&(objectClass=inetOrgPerson)(!(sn=smith)))", "jdoe", "cn=olduser,ou=users-archive," + ROOT },
				{ "(2.5.4.4=doe)", "jdoe" },
				{ "(employeeNumber=3)", "bsmith" },
				{ "(employeeNumber=o'brien)" }, // bound as a key, a value that is no number matches none
				{ "(&(!(employeeNumber>=3))(employeeNumber>=2))", "asmith" }, // values bound in text order
				{ "(ou=users)", "ou=users," + ROOT },
				{ "(createTimestamp>=20080201000000Z)", "asmith", "bsmith" },
				{ "(createTimestamp>=20080210140000)", "asmith", "bsmith" },
				{ "(isAccountLocked=TRUE)", "ckent" },
				{ "(objectClass=INETORGPERSON)", "jdoe", "asmith", "bsmith", "cn=olduser,ou=users-archive," + ROOT },
				{ "(objectClass=*t)", ROOT, "ou=users," + ROOT, "ou=users-archive," + ROOT },
				{ "(objectClass=zz*)" },
				// every term of an AND counts, and a NOT of an objectClass leaves that class out
				{ "(&(sn=smith)(givenName=bob)(uid=asmith))" },
				{ "(&(objectClass=inetOrgPerson)(sn=smith)(givenName=alice))", "asmith" },
				{ "(&(objectClass=inetOrgPerson)(sn=smith)(!(givenName=bob)))", "asmith" },
				{ "(&(sn=smith)(uid=asmith)(|(givenName=bob)(givenName=alice)))", "asmith" },
				{ "(&(objectClass=inetOrgPerson)(&(|(ou=users)(dc=example))(|(sn=smith)(ou=users))))" },
				{ "(!(objectClass=inetOrgPerson))", ROOT, "ou=users," + ROOT, "ou=users-archive," + ROOT },
				// nested terms: a compound term of one class is no bare objectClass, a NOT of another class keeps
				// the AND's class, a NOT of several classes negates them all, a NOT of every class finds nothing
				{ "(&(!(uid=bsmith))(&(sn=smith)(givenName=bob)))" },
				{ "(&(|(givenName=bob)(mail=jdoe*))(&(sn=smith)(uid=*smith)))", "bsmith" },
				{ "(&(|(sn=doe)(ou=users))(!(&(sn=smith)(givenName=bob))))", "ou=users," + ROOT, "jdoe" },
				{ "(|(&(sn=smith)(givenName=bob))(!(|(sn=doe)(ou=users))))", ROOT, "ou=users-archive," + ROOT, "asmith",
						"bsmith", "cn=olduser,ou=users-archive," + ROOT },
				{ "(&(objectClass=inetOrgPerson)(!(&(sn=smith)(givenName=alice))))", "jdoe", "bsmith",
						"cn=olduser,ou=users-archive," + ROOT },
				{ "(&(objectClass=organizationalUnit)(!(objectClass=inetOrgPerson)))", "ou=users," + ROOT,
						"ou=users-archive," + ROOT },
				{ "(!(|(objectClass=dcObject)(objectClass=organizationalUnit)))", "jdoe", "asmith", "bsmith",
						"cn=olduser,ou=users-archive," + ROOT },
				{ "(!(objectClass=*))" },
				// a NOT of another class before the class term, and a NOT of an OR or of two terms beside it
				{ "(&(!(objectClass=inetOrgPerson))(objectClass=organizationalUnit))", "ou=users," + ROOT,
						"ou=users-archive," + ROOT },
				{ "(&(!(objectClass=organizationalUnit))(objectClass=inetOrgPerson))", "jdoe", "asmith", "bsmith",
						"cn=olduser,ou=users-archive," + ROOT },
				{ "(&(objectClass=inetOrgPerson)(!(|(sn=smith)(sn=doe))))", "cn=olduser,ou=users-archive," + ROOT },
				{ "(&(objectClass=inetOrgPerson)(!(sn=smith))(!(sn=doe)))", "cn=olduser,ou=users-archive," + ROOT } };
		for (String[] c : cases)
		{
			List<String> expected = new ArrayList<String>();
			// For example, "asmith" becomes "cn=asmith,ou=users," + ROOT, and every expected DN is
			// lower-cased, so the two-argument dns must return lower-case DNs.
			for (int i = 1; i < c.length; i++)
				expected.add((c[i].contains("=") ? c[i] : "cn=" + c[i] + users).toLowerCase());
			// The filter itself is the failure message, so a failed case names the filter that
			// went wrong.
			assertEquals(c[0], expected, dns(ROOT, c[0]));
		}
		// a subtree base is a branch, not a prefix: ou=users leaves out ou=users-archive
		assertEquals(Arrays.asList("ou=users," + ROOT, JDOE, ASMITH, "cn=bsmith" + users),
				dns("ou=users," + ROOT, "(objectClass=*)"));
		// A base outside the served tree finds nothing rather than failing.
		assertEquals(0, dns("dc=other,dc=com", "(objectClass=*)").size());
	}

	@Test
	public void accessControlLimitsWhatAUserSees() throws Exception
	{
		// asmith sees only the root, the users branch and her own entry, while jdoe sees seven
		// entries in the subtree search test.
		LdapContext ctx = bind(port, ASMITH, "wonderland");
		assertEquals(Arrays.asList(ROOT, "ou=users," + ROOT, ASMITH),
				dns(ctx, ROOT, "(objectClass=*)", SearchControls.SUBTREE_SCOPE, 0));
		ctx.close();
	}

	@Test
	public void pagedResultsFollowTheCookie() throws Exception
	{
		LdapContext ctx = bind(port, JDOE, "secret");
		List<Integer> pages = new ArrayList<Integer>();
		byte[] cookie = null;
		do
		{
			// A page size of 3, marked critical; the first request carries a null cookie, and each
			// later one sends back the cookie of the previous answer.
			ctx.setRequestControls(new Control[] { new PagedResultsControl(3, cookie, Control.CRITICAL) });
			pages.add(dns(ctx, ROOT, "(objectClass=*)", SearchControls.SUBTREE_SCOPE, 0).size());
			// The paged-results response is expected as the first response control.
			cookie = ((PagedResultsResponseControl) ctx.getResponseControls()[0]).getCookie();
		}
		while (cookie != null && cookie.length > 0);
		// Seven visible entries in pages of three give 3, 3 and 1; the loop ends once the cookie
		// comes back null or empty.
		assertEquals(Arrays.asList(3, 3, 1), pages);
		// A cookie the server never issued must be refused with error 53 rather than starting
		// over.
		ctx.setRequestControls(new Control[] { new PagedResultsControl(3, "gone".getBytes(), Control.CRITICAL) });
		try
		{
			dns(ctx, ROOT, "(objectClass=*)", SearchControls.SUBTREE_SCOPE, 0);
			fail("unknown cookie accepted");
		}
		catch (OperationNotSupportedException expected)
		{
		}
		ctx.close();
	}

	@Test
	public void clientSizeLimitIsKept() throws Exception
	{
		LdapContext ctx = bind(port, JDOE, "secret");
		SearchControls sc = new SearchControls();
		sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
		// With a count limit of 2, the client gets two entries and then a
		// SizeLimitExceededException from hasMore, so n ends at 2.
		sc.setCountLimit(2);
		NamingEnumeration<SearchResult> e = ctx.search(ROOT, "(objectClass=*)", sc);
		int n = 0;
		try
		{
			while (e.hasMore())
			{
				e.next();
				n++;
			}
			fail("no size limit exceeded");
		}
		catch (SizeLimitExceededException expected)
		{
		}
		ctx.close();
		assertEquals(2, n);
	}

	@Test
	public void compareAnswersTrueOrFalse() throws Exception
	{
		LdapContext ctx = bind(port, JDOE, "secret");
		// Object scope, no returned attributes and a plain equality filter make JNDI send an LDAP
		// compare instead of a search; hasMore then gives the compare's answer.
		SearchControls compare = new SearchControls(SearchControls.OBJECT_SCOPE, 0, 0, new String[0], false, false);
		assertTrue(ctx.search(ASMITH, "(sn=Smith)", compare).hasMore());
		assertFalse(ctx.search(ASMITH, "(sn=Jones)", compare).hasMore());
		ctx.close();
	}

	@Test
	public void writesAndOtherExtendedOperationsAreRefused() throws Exception
	{
		LdapContext ctx = bind(port, JDOE, "secret");
		BasicAttributes attrs = new BasicAttributes("sn", "x");
		attrs.put("objectClass", "inetOrgPerson");
		// Operations 0 to 3 are add, modify, delete and rename, and operation 4 is an extended
		// operation; each must fail with error 53.
		for (int op = 0; op < 5; op++)
		{
			try
			{
				switch (op)
				{
				case 0: ctx.createSubcontext("cn=x,ou=users," + ROOT, attrs); break;
				case 1: ctx.modifyAttributes(JDOE, DirContext.REPLACE_ATTRIBUTE, attrs); break;
				case 2: ctx.destroySubcontext(JDOE); break;
				case 3: ctx.rename(JDOE, "cn=jd,ou=users," + ROOT); break;
				default: ctx.extendedOperation(new WhoAmI());
				}
				fail("operation " + op + " accepted");
			}
			catch (OperationNotSupportedException expected) // 53
			{
			}
		}
		ctx.close();
	}

	@Test
	public void unbindClosesTheSession() throws Exception
	{
		Socket s = new Socket("127.0.0.1", port);
		// The timeout makes a server that keeps the connection open fail the test after five
		// seconds instead of hanging it.
		s.setSoTimeout(5000);
		OutputStream out = s.getOutputStream();
		out.write(new byte[] { 0x30, 0x05, 0x02, 0x01, 0x01, 0x42, 0x00 }); // UnbindRequest
		out.flush();
		InputStream in = s.getInputStream();
		// End of stream shows that the server closed the connection after the unbind without
		// sending anything back.
		assertEquals(-1, in.read());
		s.close();
	}

	@Test
	public void newAttributeMappingIsPickedUpWithoutRestart() throws Exception
	{
		// The rows go straight into the mapping tables of the running server, and no restart
		// follows.
		try (Connection c = LdapFixture.db();
				PreparedStatement ps = c.prepareStatement("INSERT INTO ldap_attribute_map (id, objectclass_id, name,"
						+ " type, isrdn, select_expr, source_tables, join_clause, join_key_override)"
						+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
				PreparedStatement oc = c.prepareStatement("INSERT INTO ldap_objectclass_map (id, name, keytable,"
						+ " keycolumn) VALUES (?, ?, ?, ?)"))
		{
			// a mapping row of a class added after the start comes first and must not end the schema checks
			Object[] ocRow = { 4, "device", "orgs", "id" };
			for (int i = 0; i < ocRow.length; i++)
				oc.setObject(i + 1, ocRow[i]);
			oc.executeUpdate();
			// Row 99 maps cn for the new class 4, and row 100 maps description for class 3 to
			// persons.description.
			for (Object[] row : new Object[][] { { 99, 4, "cn", 0, 0, "orgs.name", "orgs" },
					{ 100, 3, "description", 0, 0, "persons.description", "persons" } })
			{
				for (int i = 0; i < row.length; i++)
					ps.setObject(i + 1, row[i]);
				// Both rows give only seven values, so the join clause and the key override are
				// bound as SQL nulls.
				ps.setNull(8, Types.VARCHAR);
				ps.setNull(9, Types.VARCHAR);
				ps.executeUpdate();
			}
		}
		LdapContext ctx = bind(port, JDOE, "secret");
		Attribute description = null;
		// The server picks up the mapping on its own, so the test polls every 200 ms, up to 100
		// times or about 20 s, until description appears.
		for (int i = 0; i < 100 && description == null; i++)
		{
			Thread.sleep(200);
			description = ctx.getAttributes(ASMITH, new String[] { "description" }).get("description");
		}
		ctx.close();
		assertEquals("Sales", description.get());
		// The lower-case filter value still finds the entry whose description is Sales.
		assertEquals(Arrays.asList(ASMITH), dns(ROOT, "(description=sales)"));
	}

	/** The "Who am I?" extended operation (RFC 4532), which the server does not offer. */
	static class WhoAmI implements ExtendedRequest
	{
		public String getID()
		{
			return "1.3.6.1.4.1.4203.1.11.3";
		}

		/**
		 * Only the OID is sent; the request carries no value.
		 */
		public byte[] getEncodedValue()
		{
			return null;
		}

		public ExtendedResponse createExtendedResponse(String id, byte[] berValue, int offset, int length)
		{
			// No response is built, because the test expects the server to refuse the operation.
			return null;
		}
	}
}
