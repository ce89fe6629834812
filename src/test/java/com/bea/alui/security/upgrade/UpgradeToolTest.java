/*
 * Tests UpgradeTool end to end against a local PostgreSQL. Once per class it writes two settings
 * folders from the sample configuration and recreates a legacy database and a target database.
 * Before each test it reloads the legacy sample and the target directory tables. run starts the
 * tool in a child JVM on a settings folder and context name and captures its exit code and merged
 * output. rows flattens query results into text, snapshot lists all target tables, and one test
 * opens the legacy store in-process through its JDO factory.
 */
package com.bea.alui.security.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bea.alui.security.upgrade.legacy.data.dao.XPCredentialValueLegacyDao;
import com.bea.alui.security.upgrade.legacy.data.impl.LegacyPersistenceManagerFactory;
import com.plumtree.security.client.config.util.SecurityClientConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.jdo.PersistenceManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the upgrade tool (in its own JVM, since it ends with System.exit) on the sample legacy store
 * and directory (src/main/upgrade-sample), loaded into two databases of the local PostgreSQL.
 */
public class UpgradeToolTest
{
	/**
	 * A relative path, resolved against the working directory, so tests must run from the folder
	 * that contains src.
	 */
	private static final String SAMPLE = "src/main/upgrade-sample/";
	/**
	 * Every connection goes to this server as postgres with an empty password; the database name
	 * is appended.
	 */
	private static final String SERVER = "jdbc:postgresql://127.0.0.1:5432/";
	private static final String LEGACY_DB = "upgrade_test_legacy";
	private static final String CSS_DB = "upgrade_test_css";

	private static File settings;
	private static File brokenSettings;

	/**
	 * Expected uuids of the sample applications, roles, capabilities and users as they appear in
	 * the target tables.
	 */
	private static final String APP1 = "6A0C8E52-1B1F-4B8E-9C7A-000000000001";
	private static final String APP2 = "6A0C8E52-1B1F-4B8E-9C7A-000000000002";
	private static final String ROLE10 = "7B1D9F63-2C20-4C9F-8D8B-000000000010";
	private static final String ROLE11 = "7B1D9F63-2C20-4C9F-8D8B-000000000011";
	private static final String ROLE12 = "7B1D9F63-2C20-4C9F-8D8B-000000000012";
	private static final String CAP20 = "8C2EA074-3D31-4DA0-9E9C-000000000020";
	private static final String CAP21 = "8C2EA074-3D31-4DA0-9E9C-000000000021";
	private static final String ALICE = "D1A4B2C3-0000-4000-8000-000000000200";
	private static final String BOB = "D1A4B2C3-0000-4000-8000-000000000201";

	@BeforeClass
	public static void createDatabasesAndSettings() throws Exception
	{
		// Renames the sample's database names to the test ones. Including the following < matches
		// only a name that ends an element's text.
		String sample = read(SAMPLE + "settings/configuration.xml")
			.replace("/upgrade_legacy<", "/" + LEGACY_DB + "<").replace("/upgrade_css<", "/" + CSS_DB + "<");
		settings = Files.createTempDirectory("upgrade-settings").toFile();
		Files.write(new File(settings, "configuration.xml").toPath(), sample.getBytes(StandardCharsets.UTF_8));
		// the legacy store's context left out (and no analytics settings beside the folder)
		brokenSettings = new File(Files.createTempDirectory("upgrade-broken").toFile(), "settings");
		brokenSettings.mkdir();
		// (?s) lets .*? span lines, and the lazy match removes only that single context element.
		String broken = sample.replaceAll("(?s)<context name=\"sdsserver:db-connection\">.*?</context>", "");
		Files.write(new File(brokenSettings, "configuration.xml").toPath(), broken.getBytes(StandardCharsets.UTF_8));

		// Connects to the postgres maintenance database, because a database cannot be dropped by a
		// session connected to it.
		Connection server = DriverManager.getConnection(SERVER + "postgres", "postgres", "");
		try
		{
			Statement st = server.createStatement();
			for (String db : new String[] { LEGACY_DB, CSS_DB })
			{
				// WITH (FORCE) ends other sessions on the database, so leftover connections cannot
				// block the drop.
				st.execute("DROP DATABASE IF EXISTS " + db + " WITH (FORCE)");
				st.execute("CREATE DATABASE " + db);
			}
		}
		finally
		{
			server.close();
		}
	}

	@Before
	public void loadDatabases() throws Exception
	{
		// Runs before every test because several tests write or delete rows, and each must start
		// from the sample state.
		execute(LEGACY_DB, read(SAMPLE + "legacy.sql"));
		// Drops every target table first, so rows written by an earlier test's run are gone before
		// the directory sample loads.
		execute(CSS_DB, "DROP TABLE IF EXISTS css_application, css_role, css_capability, css_credential_property,"
			+ " css_credential_value, css_role_member, css_role_capability, css_directory");
		execute(CSS_DB, read(SAMPLE + "directory.sql"));
	}

	@Test
	public void copiesEveryKindOfObjectAndLink() throws Exception
	{
		// Exit code 0 means the tool finished without error.
		assertEquals(0, run(settings, "aluisecurity").exit);

		// creation_date is formatted to minutes, so the comparison does not depend on the default
		// timestamp text.
		assertEquals(Arrays.asList(APP1 + "|Collaboration|Project workspaces|2006-03-01 10:00",
			APP2 + "|Analytics|Usage reports|2006-03-02 10:00"), rows(CSS_DB,
			"SELECT uuid, name, description, to_char(creation_date, 'YYYY-MM-DD HH24:MI') FROM css_application ORDER BY 1"));
		assertEquals(Arrays.asList(ROLE10 + "|" + APP1 + "|Project administrator", ROLE11 + "|" + APP1 + "|Project member",
			ROLE12 + "|" + APP2 + "|Report reader"),
			rows(CSS_DB, "SELECT uuid, application_uuid, name FROM css_role ORDER BY 1"));
		assertEquals(Arrays.asList(CAP20 + "|" + APP1 + "|Edit projects", CAP21 + "|" + APP2 + "|View reports"),
			rows(CSS_DB, "SELECT uuid, application_uuid, name FROM css_capability ORDER BY 1"));
		assertEquals(Arrays.asList("crm-password", "mail-password"),
			rows(CSS_DB, "SELECT name FROM css_credential_property ORDER BY 1"));
		// Ordered by user and then property, so each user's values come in a fixed order.
		assertEquals(Arrays.asList(ALICE + "|crm-password|alice-crm-secret", ALICE + "|mail-password|alice-mail-secret",
			BOB + "|mail-password|bob-mail-secret"),
			rows(CSS_DB, "SELECT user_uuid, property_name, value FROM css_credential_value ORDER BY 1, 2"));
		// group links resolve through the directory's group id attribute
		assertEquals(Arrays.asList(ROLE10 + "|group|Project leads", ROLE11 + "|group|Everyone", ROLE11 + "|user|bob",
			ROLE12 + "|user|alice"), rows(CSS_DB, "SELECT role_uuid, kind, name FROM css_role_member ORDER BY 1, 2"));
		assertEquals(Arrays.asList(ROLE10 + "|" + CAP20, ROLE12 + "|" + CAP21),
			rows(CSS_DB, "SELECT role_uuid, capability_uuid FROM css_role_capability ORDER BY 1"));
	}

	@Test
	public void analyticsContextAddsWriteRoleAndCapability() throws Exception
	{
		assertEquals(0, run(settings, "analytics-aluisecurity").exit);

		// Joins the write role to its capabilities and members. The single expected row means one
		// such role, on the second application, with one capability and one user member.
		String write = "SELECT r.application_uuid, r.name, c.name, m.kind, m.name FROM css_role r"
			+ " JOIN css_role_capability g ON g.role_uuid = r.uuid JOIN css_capability c ON c.uuid = g.capability_uuid"
			+ " JOIN css_role_member m ON m.role_uuid = r.uuid WHERE r.name = 'Application write role'";
		assertEquals(Arrays.asList(APP2 + "|Application write role|Application write capability|user|administrator"),
			rows(CSS_DB, write));
	}

	@Test
	public void rerunAddsNothing() throws Exception
	{
		// Runs the analytics context twice and compares full snapshots, so a second run must
		// neither add nor change any row.
		assertEquals(0, run(settings, "analytics-aluisecurity").exit);
		List<String> first = snapshot();
		assertEquals(0, run(settings, "analytics-aluisecurity").exit);
		assertEquals(first, snapshot());
	}

	@Test
	public void brokenSettingsFolderExitsOneWithItsMessage() throws Exception
	{
		// The tool must exit with 1 and print both its message and the closing exit line.
		Result result = run(brokenSettings, "aluisecurity");
		assertEquals(1, result.exit);
		assertTrue(result.output, result.output.contains("Could not find old SDS settings needed for upgrade."));
		assertTrue(result.output, result.output.contains("Exiting operation with exitcode: 1"));
	}

	@Test
	public void analyticsContextWithoutAnalyticsApplicationAddsNothing() throws Exception
	{
		// Deletes legacy application id 2 together with its roles, capabilities and links. Link
		// tables are cleared before the rows they refer to.
		Connection legacy = DriverManager.getConnection(SERVER + LEGACY_DB, "postgres", "");
		try
		{
			for (String sql : new String[] {
				"DELETE FROM PTROLECAPABILITYLINKS WHERE ROLEID IN (SELECT ID FROM PTROLES WHERE APPLICATIONID = ?)",
				"DELETE FROM PTUSERROLELINKS WHERE ROLEID IN (SELECT ID FROM PTROLES WHERE APPLICATIONID = ?)",
				"DELETE FROM PTGROUPROLELINKS WHERE ROLEID IN (SELECT ID FROM PTROLES WHERE APPLICATIONID = ?)",
				"DELETE FROM PTROLES WHERE APPLICATIONID = ?", "DELETE FROM PTCAPABILITIES WHERE APPLICATIONID = ?",
				"DELETE FROM PTAPPLICATIONS WHERE ID = ?" })
			{
				PreparedStatement ps = legacy.prepareStatement(sql);
				// Each statement has exactly one parameter, and it is bound to 2.
				ps.setInt(1, 2);
				ps.executeUpdate();
				ps.close();
			}
		}
		finally
		{
			legacy.close();
		}

		// A missing analytics application is reported, yet the run still exits with 0 and creates
		// no write role.
		Result result = run(settings, "analytics-aluisecurity");
		assertEquals(0, result.exit);
		assertTrue(result.output, result.output.contains("Could not find Analytics application to upgrade."));
		assertEquals(Arrays.asList("0"), rows(CSS_DB, "SELECT count(*) FROM css_role WHERE name = 'Application write role'"));
	}

	@Test
	public void credentialValuesAreFoundByLegacyUserId() throws Exception
	{
		// setProperty returns the previous value, which finally restores; the factory reads the
		// settings folder named here.
		String before = System.setProperty("bid.application.config", settings.getPath());
		try
		{
			SecurityClientConfig.initializeInstance(null);
			LegacyPersistenceManagerFactory factory = new LegacyPersistenceManagerFactory();
			factory.initialize();
			PersistenceManager pm = factory.getPersistenceManager();
			try
			{
				XPCredentialValueLegacyDao dao = new XPCredentialValueLegacyDao(pm);
				// The DAO is queried by legacy user id: 201 has a mail-password value and 200 has
				// two values.
				assertEquals("bob-mail-secret", dao.findByUserUUIDAndPropertyName("201", "mail-password").getValue());
				assertEquals(2, dao.findByUserUUID("200").size());
			}
			finally
			{
				pm.close();
			}
		}
		finally
		{
			if (before == null)
				System.clearProperty("bid.application.config");
			else
				System.setProperty("bid.application.config", before);
		}
	}

	/**
	 * Each table name is added before its rows, so a row moving between tables changes the list.
	 * Ordering by the first two columns keeps the list stable between runs.
	 */
	private static List<String> snapshot() throws Exception
	{
		List<String> all = new ArrayList<String>();
		for (String table : new String[] { "css_application", "css_role", "css_capability", "css_credential_property",
			"css_credential_value", "css_role_member", "css_role_capability" })
		{
			all.add(table);
			all.addAll(rows(CSS_DB, "SELECT * FROM " + table + " ORDER BY 1, 2"));
		}
		return all;
	}

	private static class Result
	{
		int exit;
		String output;
	}

	/**
	 * The child JVM gets this test's classpath, the settings folder as bid.application.config and
	 * the sample log4j file as a file URI. -XX:TieredStopAtLevel=1 limits JIT compilation to its
	 * first tier, which shortens start-up.
	 */
	private static Result run(File settingsDir, String context) throws Exception
	{
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-XX:TieredStopAtLevel=1", "-cp", System.getProperty("java.class.path"),
			"-Dbid.application.config=" + settingsDir.getPath(),
			"-Dlog4j.configuration=" + new File(SAMPLE + "log4j.properties").toURI(),
			UpgradeTool.class.getName(), context);
		// Merging stderr into stdout lets one loop capture all of the tool's messages.
		pb.redirectErrorStream(true);
		Process process = pb.start();
		InputStream in = process.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Drains output until read returns -1, before waitFor, so the child never blocks on a full
		// pipe.
		for (int n; (n = in.read(buffer)) > 0;)
		{
			out.write(buffer, 0, n);
		}
		Result result = new Result();
		result.exit = process.waitFor();
		result.output = out.toString("UTF-8");
		return result;
	}

	/**
	 * Each row becomes its column values joined by |. A SQL NULL comes out as the text null, so a
	 * row (x, NULL) becomes "x|null".
	 */
	private static List<String> rows(String db, String sql) throws Exception
	{
		Connection c = DriverManager.getConnection(SERVER + db, "postgres", "");
		try
		{
			ResultSet rs = c.createStatement().executeQuery(sql);
			List<String> rows = new ArrayList<String>();
			int columns = rs.getMetaData().getColumnCount();
			while (rs.next())
			{
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= columns; i++)
				{
					row.append(i > 1 ? "|" : "").append(rs.getString(i));
				}
				rows.add(row.toString());
			}
			return rows;
		}
		finally
		{
			c.close();
		}
	}

	/**
	 * Runs a whole script in one execute call; the PostgreSQL driver accepts several
	 * semicolon-separated statements this way.
	 */
	private static void execute(String db, String script) throws Exception
	{
		Connection c = DriverManager.getConnection(SERVER + db, "postgres", "");
		try
		{
			c.createStatement().execute(script);
		}
		finally
		{
			c.close();
		}
	}

	/**
	 * Reads the whole file as UTF-8.
	 */
	private static String read(String path) throws Exception
	{
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}
}
