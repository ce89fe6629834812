/*
 * Checks XPStringBundle lookup: a bundle key is resolved against a class for a locale, falling
 * back from lang_country to lang to the default file. GetString fills placeholders from an
 * argument array, and GetStrings returns a list value.
 */
package com.bea.opencontrols;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.plumtree.openfoundation.internationalization.XPLocale;

import org.junit.Test;

/**
 * Control labels come from XML string bundles: the most specific locale folder found wins
 * (lang_country, then lang, then the default bundle).
 */
public class StringBundleTest
{
	private static final String KEY = "/com/bea/opencontrols/test/Greetings.xml";

	@Test
	public void bundleResolvesThroughTheLanguageFolderAndElseTheDefault()
	{
		// French strings come back for fr_CA, so a less specific folder than lang_country was
		// used.
		XPStringBundle french = XPStringBundle.GetBundle(KEY, StringBundleTest.class, new XPLocale("fr", "CA"));
		assertEquals("Bonjour", french.GetString("Hello"));
		assertEquals("Au revoir Ann", french.GetString("Bye", new Object[] {"Ann"}));
		assertArrayEquals(new String[] {"dim.", "lun."}, french.GetStrings("Days"));

		XPStringBundle german = XPStringBundle.GetBundle(KEY, StringBundleTest.class, new XPLocale("de"));
		// German has no strings of its own, so the default bundle answers.
		assertEquals("Hello", german.GetString("Hello"));
		// An unknown key gives null rather than the key; a missing bundle file gives a null bundle
		// rather than an empty one.
		assertNull(german.GetString("Missing"));
		assertNull(XPStringBundle.GetBundle("/com/bea/opencontrols/test/None.xml", StringBundleTest.class, new XPLocale("fr")));
	}
}
