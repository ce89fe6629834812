// Stand-in for the outside security service's client API (sign-in service: plain stand-in):
// an application whose roles and capabilities the service keeps.
package com.plumtree.security.entity;

public interface IApplication extends IXPApplication
{
}
