// Stand-in for the outside image-server script include service (jsincluder): a plain stand-in that only builds
// the URL of a component's diagnostic marker file on the image server:
//   <connectUrl>/<component>/<version>/diagnostic.txt
// A startup check fetches that URL and expects HTTP 200 with a non-empty body.
package com.plumtree.jsincluder;

public class JSIncluder
{
	private final String connectUrl;

	private JSIncluder(String connectUrl)
	{
		this.connectUrl = connectUrl;
	}

	public static JSIncluder GetIncluder(String connectUrl)
	{
		return new JSIncluder(connectUrl);
	}

	public String GetDiagnosticURL(String component, String version, String connectUrl)
	{
		String base = connectUrl != null ? connectUrl : this.connectUrl;
		if (base == null)
		{
			base = "";
		}
		while (base.endsWith("/"))
		{
			base = base.substring(0, base.length() - 1);
		}
		return base + "/" + component + "/" + version + "/diagnostic.txt";
	}
}
