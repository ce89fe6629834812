// Stand-in for the outside security service (sign-in service: plain stand-in): the in-memory
// directory of users, groups, applications, roles, capabilities, profile attributes, credential-vault
// properties and login tokens, read from a plain seed file (format below). It answers every manager
// a session hands out.
//
// Seed file: UTF-8 text, one record a line, fields separated by '|', blank lines and lines starting
// with '#' skipped. Records (names refer to records further up):
//   user|<uuid>|<login name>|<password>|<display name>|<description>
//   group|<uuid>|<name>|<description>
//   member|<group name>|<user login name>
//   application|<uuid>|<name>
//   role|<application name>|<role name>
//   capability|<application name>|<capability name>
//   grant|<application name>|<role name>|<capability name>
//   rolemember|<application name>|<role name>|user|<login name>    (or |group|<group name>)
//   attribute|<user login name>|<attribute name>|<value>[|<value>...]
//   vaultproperty|<property name>
//   token|<login token>|<user login name>
package com.plumtree.security.client.impl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import com.bea.security.client.css.data.XPApplicationCss;
import com.plumtree.security.SecurityServiceException;
import com.plumtree.security.client.impl.entity.ApplicationImpl;
import com.plumtree.security.client.impl.entity.CapabilityImpl;
import com.plumtree.security.client.impl.entity.GroupImpl;
import com.plumtree.security.client.impl.entity.PagedResultInfo;
import com.plumtree.security.client.impl.entity.PrincipalImpl;
import com.plumtree.security.client.impl.entity.RoleImpl;
import com.plumtree.security.client.impl.entity.UserImpl;
import com.plumtree.security.entity.IApplication;
import com.plumtree.security.entity.IApplicationManager;
import com.plumtree.security.entity.ICapability;
import com.plumtree.security.entity.ICapabilityManager;
import com.plumtree.security.entity.ICredentialVault;
import com.plumtree.security.entity.IGroup;
import com.plumtree.security.entity.IGroupManager;
import com.plumtree.security.entity.IPrincipal;
import com.plumtree.security.entity.IPrincipalManager;
import com.plumtree.security.entity.IRole;
import com.plumtree.security.entity.IRoleManager;
import com.plumtree.security.entity.IUser;
import com.plumtree.security.entity.IUserManager;
import com.plumtree.security.entity.util.UUID;

public class SecurityStore implements IUserManager, IGroupManager, IPrincipalManager, IRoleManager,
		IApplicationManager, ICapabilityManager, ICredentialVault
{
	private final List<UserImpl> users = new ArrayList<UserImpl>();
	private final List<GroupImpl> groups = new ArrayList<GroupImpl>();
	private final List<ApplicationImpl> applications = new ArrayList<ApplicationImpl>();
	private final List<RoleImpl> roles = new ArrayList<RoleImpl>();
	private final List<CapabilityImpl> capabilities = new ArrayList<CapabilityImpl>();
	private final List<String> vaultProperties = new ArrayList<String>();
	private final Map<String, UserImpl> tokens = new HashMap<String, UserImpl>();

	private static final Comparator<IPrincipal> BY_NAME = new Comparator<IPrincipal>()
	{
		public int compare(IPrincipal a, IPrincipal b)
		{
			return String.CASE_INSENSITIVE_ORDER.compare(a.getDisplayName(), b.getDisplayName());
		}
	};

	/** Reads the seed; a malformed line or an unknown name throws SecurityServiceException. */
	public SecurityStore(Reader seed, String seedName, SecurityConfigImpl service) throws IOException
	{
		BufferedReader in = new BufferedReader(seed);
		String line;
		int number = 0;
		while ((line = in.readLine()) != null)
		{
			number++;
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#"))
			{
				continue;
			}
			try
			{
				record(line.split("\\|", -1), service);
			}
			catch (RuntimeException e)
			{
				throw new SecurityServiceException("Bad seed line " + number + " of " + seedName + ": " + e.getMessage(), e);
			}
		}
	}

	private void record(String[] f, SecurityConfigImpl service)
	{
		String kind = f[0];
		if ("user".equals(kind))
		{
			fields(f, 6);
			users.add(new UserImpl(f[1], f[2], f[3], f[4], f[5], groups, roles));
		}
		else if ("group".equals(kind))
		{
			fields(f, 4);
			groups.add(new GroupImpl(f[1], f[2], f[3]));
		}
		else if ("member".equals(kind))
		{
			fields(f, 3);
			group(f[1]).addMember(user(f[2]));
		}
		else if ("application".equals(kind))
		{
			fields(f, 3);
			XPApplicationCss record = new XPApplicationCss();
			record.setUuid(f[1]);
			record.setName(f[2]);
			applications.add(new ApplicationImpl(record, service));
		}
		else if ("role".equals(kind))
		{
			fields(f, 3);
			roles.add(new RoleImpl(application(f[1]), f[2]));
		}
		else if ("capability".equals(kind))
		{
			fields(f, 3);
			capabilities.add(new CapabilityImpl(application(f[1]), f[2]));
		}
		else if ("grant".equals(kind))
		{
			fields(f, 4);
			IApplication app = application(f[1]);
			((RoleImpl) existing(findRoleByName(f[2], app), f[2])).grant(existing(findCapabilityByName(f[3], app), f[3]));
		}
		else if ("rolemember".equals(kind))
		{
			fields(f, 5);
			IRole role = existing(findRoleByName(f[2], application(f[1])), f[2]);
			PrincipalImpl member = "group".equals(f[3]) ? (PrincipalImpl) group(f[4]) : user(f[4]);
			member.addToRole(role);
		}
		else if ("attribute".equals(kind))
		{
			if (f.length < 4)
			{
				fields(f, 4);
			}
			user(f[1]).putAttribute(f[2], Arrays.copyOfRange(f, 3, f.length, Object[].class));
		}
		else if ("vaultproperty".equals(kind))
		{
			fields(f, 2);
			vaultProperties.add(f[1]);
		}
		else if ("token".equals(kind))
		{
			fields(f, 3);
			tokens.put(f[1], user(f[2]));
		}
		else
		{
			throw new IllegalArgumentException("unknown record kind " + kind);
		}
	}

	private static void fields(String[] f, int count)
	{
		if (f.length != count)
		{
			throw new IllegalArgumentException(f[0] + " takes " + count + " fields, not " + f.length);
		}
	}

	private static <T> T existing(T found, String name)
	{
		if (found == null)
		{
			throw new IllegalArgumentException("unknown name " + name);
		}
		return found;
	}

	private UserImpl user(String loginName)
	{
		return existing(findUserByLoginName(loginName), loginName);
	}

	private GroupImpl group(String name)
	{
		for (GroupImpl group : groups)
		{
			if (group.getDisplayName().equals(name))
			{
				return group;
			}
		}
		throw new IllegalArgumentException("unknown group " + name);
	}

	private IApplication application(String name)
	{
		return existing(findApplicationByName(name), name);
	}

	/** The user of that login name (case-insensitive), or null. */
	public UserImpl findUserByLoginName(String loginName)
	{
		synchronized (users)
		{
			for (UserImpl user : users)
			{
				if (user.getLoginName().equalsIgnoreCase(loginName))
				{
					return user;
				}
			}
		}
		return null;
	}

	/** The user a login token was handed out to, or null. */
	public UserImpl findUserByToken(String token)
	{
		synchronized (tokens)
		{
			return tokens.get(token);
		}
	}

	public void addToken(String token, UserImpl user)
	{
		synchronized (tokens)
		{
			tokens.put(token, user);
		}
	}

	public IUser findUserByUuid(UUID uuid, String[] attributes)
	{
		return byUuid(users, uuid);
	}

	public IGroup findGroupByUuid(UUID uuid, String[] attributes)
	{
		return byUuid(groups, uuid);
	}

	private static <T extends IPrincipal> T byUuid(List<T> list, UUID uuid)
	{
		if (uuid == null || uuid.getUUIDString() == null)
		{
			return null;
		}
		synchronized (list)
		{
			for (T principal : list)
			{
				if (principal.getUUID().getUUIDString().equalsIgnoreCase(uuid.getUUIDString().trim()))
				{
					return principal;
				}
			}
		}
		return null;
	}

	public PagedResultInfo<IUser> findAllUsersPaged(int maxResults, PagedResultInfo<IUser> cursor, String[] attributes)
	{
		return findUsersByPartialNamePaged("", maxResults, cursor, attributes);
	}

	public PagedResultInfo<IUser> findUsersByPartialNamePaged(String pattern, int maxResults, PagedResultInfo<IUser> cursor,
			String[] attributes)
	{
		return PagedResultInfo.page(matching(users, pattern), maxResults, cursor);
	}

	public PagedResultInfo<IGroup> findAllGroupsPaged(int maxResults, PagedResultInfo<IGroup> cursor, String[] attributes)
	{
		return findGroupsByPartialNamePaged("", maxResults, cursor, attributes);
	}

	public PagedResultInfo<IGroup> findGroupsByPartialNamePaged(String pattern, int maxResults,
			PagedResultInfo<IGroup> cursor, String[] attributes)
	{
		return PagedResultInfo.page(matching(groups, pattern), maxResults, cursor);
	}

	public PagedResultInfo<IPrincipal> findPrincipalsByPartialNamePaged(String pattern, int maxResults,
			PagedResultInfo<IPrincipal> cursor, String[] attributes)
	{
		List<IPrincipal> all = new ArrayList<IPrincipal>(matching(users, pattern));
		all.addAll(matching(groups, pattern));
		Collections.sort(all, BY_NAME);
		return PagedResultInfo.page(all, maxResults, cursor);
	}

	/**
	 * The principals whose display name (or a user's login name) contains the pattern, ignoring
	 * case; '%' and '*' in the pattern match any text. Sorted by display name.
	 */
	private static <T extends PrincipalImpl> List<T> matching(List<T> list, String pattern)
	{
		StringBuilder regex = new StringBuilder(".*");
		String p = pattern == null ? "" : pattern.trim();
		int from = 0;
		for (int i = 0; i <= p.length(); i++)
		{
			if (i == p.length() || p.charAt(i) == '%' || p.charAt(i) == '*')
			{
				if (i > from)
				{
					regex.append(Pattern.quote(p.substring(from, i)));
				}
				regex.append(".*");
				from = i + 1;
			}
		}
		Pattern compiled = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
		List<T> found = new ArrayList<T>();
		synchronized (list)
		{
			for (T principal : list)
			{
				if (compiled.matcher(principal.getDisplayName()).matches() || (principal instanceof UserImpl
						&& compiled.matcher(((UserImpl) principal).getLoginName()).matches()))
				{
					found.add(principal);
				}
			}
		}
		Collections.sort(found, BY_NAME);
		return found;
	}

	public IApplication findApplicationByName(String name)
	{
		for (ApplicationImpl application : applications)
		{
			if (application.getName().equals(name))
			{
				return application;
			}
		}
		return null;
	}

	public IRole findRoleByName(String name, IApplication application)
	{
		synchronized (roles)
		{
			for (RoleImpl role : roles)
			{
				if (role.getApplication() == application && role.getName().equals(name))
				{
					return role;
				}
			}
		}
		return null;
	}

	public ICapability findCapabilityByName(String name, IApplication application)
	{
		for (CapabilityImpl capability : capabilities)
		{
			if (capability.getApplication() == application && capability.getName().equals(name))
			{
				return capability;
			}
		}
		return null;
	}

	public String[] getProperties()
	{
		return vaultProperties.toArray(new String[vaultProperties.size()]);
	}
}
