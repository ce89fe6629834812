// Stand-in for the outside openkernel library: IOKRedirectSpace, the URL prefixes an HTTP request
// may be redirected to. A request given an empty space follows no redirect.
package com.plumtree.openkernel.http;

public interface IOKRedirectSpace
{
	void AddPrefix(IOKUrl prefix);
}
