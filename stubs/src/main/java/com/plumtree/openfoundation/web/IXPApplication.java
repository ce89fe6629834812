// Stand-in for the outside openfoundation library: IXPApplication, a web application.
package com.plumtree.openfoundation.web;

public interface IXPApplication
{
}
