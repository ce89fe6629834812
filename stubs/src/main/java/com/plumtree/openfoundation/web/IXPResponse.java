// Stand-in for the outside openfoundation library: IXPResponse, an HTTP response.
package com.plumtree.openfoundation.web;

public interface IXPResponse
{
}
