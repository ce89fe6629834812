/*
 * Builds directory paths by taking a root from an environment variable or a Java system property
 * and appending a subdirectory rewritten with the platform path separator. Both public methods
 * share fixResourcePath, so the subdirectory is normalised the same way whichever source supplied
 * the root. They differ only when the root is missing: one substitutes a placeholder and the other
 * returns null.
 */
package com.bea.alui.security.upgrade.legacy.config;

import com.plumtree.openfoundation.io.XPFile;
import com.plumtree.openfoundation.util.XPEnvironment;
import com.plumtree.openfoundation.util.XPMatch;
import com.plumtree.openfoundation.util.XPRegex;

import org.apache.commons.lang.StringUtils;

/**
 * Simple utility class for translating environment-variable and Java property paths.
 */
public class EnvVarFileResourceUtility
{
	/**
	 * Constructs a qualified directory path using an environment variable.
	 * 
	 * @param	strEnvVar The environment variable to use
	 * 
	 * @return	A string representing a fully qualified path to a directory
	 * 
	 * @see	{@link XPEnvironment#GetEnvironmentVariable(String)} 
	 */
	public static String getEnvironmentVariableResourceDirectory(String strEnvVar, String strResourceSubdir)
	{
		String strTestRoot = XPEnvironment.GetEnvironmentVariable(strEnvVar);
		// An unset variable does not cause a failure; it yields a placeholder root that names the
		// variable, so this method never returns null and a later existence check will report the
		// placeholder path.
		if (null == strTestRoot)
			strTestRoot = "[environment variable (has no value): " + strEnvVar + "]";
		return strTestRoot + fixResourcePath(strResourceSubdir);
	}
	
	/**
	 * Constructs a qualified directory path using Java properties.  
	 * 
	 * @param	strProperty The Java system property to use
	 * 
	 * @return	A string representing a fully qualified path to a directory, or null if the property
	 * is not set or is blank.
	 */
	public static String getLanguageSpecificPropertyResourceDirectory(String strProperty, String strResourceSubdir)
	{
		String strTestRoot = System.getProperty(strProperty);
		// Blank covers null, empty and whitespace-only values, so a property set to spaces also
		// makes the caller fall back to another source.
		if (StringUtils.isBlank(strTestRoot))
			// We return null if no property exists (or is blank)
			return null;
		return strTestRoot + fixResourcePath(strResourceSubdir);
	}
	/**
	 * Converts a relative path into a path fragment using platform-specific 
	 * separators, prefixed by a separator and with no trailing separator.
	 * 
	 * @param strResourcePath A subdirectory, such as "com/bea/alui/security/upgrade".
	 * 
	 * @return The converted path fragment, or an empty string if the path is null.
	 */
	private static String fixResourcePath(String strResourcePath)
	{
		// With no subdirectory the root is returned unchanged, because the empty fragment adds
		// nothing.
		if (null == strResourcePath)
			return "";
		
		// Each match is a maximal run of characters other than a forward slash, so empty segments
		// from doubled, leading or trailing slashes are dropped.
		XPMatch[] arxpmDirs = XPRegex.Matches(strResourcePath, "[^\\/]+");
		String strResourceDir = XPFile.GetPathSeparator();
		
		int nIndex;
		// Every fragment but the last gets a trailing separator. If GetPathSeparator returns "/",
		// then "com/bea/alui" gives "/com/bea/" after the loop and "/com/bea/alui" after the final
		// append.
		for (nIndex = 0; nIndex < (arxpmDirs.length - 1); ++nIndex)
		{
			strResourceDir += arxpmDirs[nIndex].GetValue() + XPFile.GetPathSeparator();
		}
		
		// Gather the last fragment.
		strResourceDir += arxpmDirs[nIndex].GetValue();
		
		return strResourceDir; 
	}
}
