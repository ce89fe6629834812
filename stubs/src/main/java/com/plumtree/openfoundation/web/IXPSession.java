// Stand-in for the outside openfoundation library: IXPSession, an HTTP session.
package com.plumtree.openfoundation.web;

public interface IXPSession
{
}
