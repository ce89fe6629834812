// Stand-in for the outside uiinfrastructure library: Platform, the operating system and runtime the program
// runs on. JAVA, DOTNET and ALL are the generic kinds that messages name; getCurPlatform() gives a specific one,
// chosen from the os.name system property (this runtime is always Java).
package com.plumtree.uiinfrastructure.util;

import java.util.Locale;

public final class Platform
{
	private static final int OS_ANY = 0;
	private static final int OS_WINDOWS = 1;
	private static final int OS_LINUX = 2;
	private static final int OS_SOLARIS = 3;
	private static final int OS_HPUX = 4;
	private static final int OS_AIX = 5;
	private static final int OS_OTHER = 6;

	private static final int RT_ANY = 0;
	private static final int RT_JAVA = 1;
	private static final int RT_DOTNET = 2;

	public static final Platform ALL = new Platform("All", OS_ANY, RT_ANY);
	public static final Platform JAVA = new Platform("Java", OS_ANY, RT_JAVA);
	public static final Platform DOTNET = new Platform(".NET", OS_ANY, RT_DOTNET);
	public static final Platform WIN32_JAVA = new Platform("Windows (Java)", OS_WINDOWS, RT_JAVA);
	public static final Platform WIN32_DOTNET = new Platform("Windows (.NET)", OS_WINDOWS, RT_DOTNET);
	public static final Platform LINUX_JAVA = new Platform("Linux (Java)", OS_LINUX, RT_JAVA);
	public static final Platform SOLARIS_JAVA = new Platform("Solaris (Java)", OS_SOLARIS, RT_JAVA);
	public static final Platform HPUX_JAVA = new Platform("HP-UX (Java)", OS_HPUX, RT_JAVA);
	public static final Platform AIX_JAVA = new Platform("AIX (Java)", OS_AIX, RT_JAVA);
	public static final Platform OTHER_JAVA = new Platform("Other (Java)", OS_OTHER, RT_JAVA);

	private static final Platform CURRENT = detect(System.getProperty("os.name", ""));

	private final String name;
	private final int os;
	private final int runtime;

	private Platform(String name, int os, int runtime)
	{
		this.name = name;
		this.os = os;
		this.runtime = runtime;
	}

	private static Platform detect(String osName)
	{
		String n = osName.toLowerCase(Locale.ENGLISH);
		if (n.startsWith("windows"))
		{
			return WIN32_JAVA;
		}
		if (n.startsWith("linux"))
		{
			return LINUX_JAVA;
		}
		if (n.startsWith("sunos") || n.startsWith("solaris"))
		{
			return SOLARIS_JAVA;
		}
		if (n.startsWith("hp-ux"))
		{
			return HPUX_JAVA;
		}
		if (n.startsWith("aix"))
		{
			return AIX_JAVA;
		}
		return OTHER_JAVA;
	}

	/** The specific platform of this process (never one of the generic ALL, JAVA, DOTNET). */
	public static Platform getCurPlatform()
	{
		return CURRENT;
	}

	public static boolean isPlatformAnyJava(Platform p)
	{
		return p != null && p.isJava();
	}

	public static boolean isPlatformAnyDotnet(Platform p)
	{
		return p != null && p.isDotnet();
	}

	public String getName()
	{
		return name;
	}

	public boolean isJava()
	{
		return runtime == RT_JAVA;
	}

	public boolean isDotnet()
	{
		return runtime == RT_DOTNET;
	}

	public boolean isSolaris()
	{
		return os == OS_SOLARIS;
	}

	public boolean isHPUX()
	{
		return os == OS_HPUX;
	}

	public boolean isAIX()
	{
		return os == OS_AIX;
	}

	public boolean isLinux()
	{
		return os == OS_LINUX;
	}
}
