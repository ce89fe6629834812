// Stand-in for the outside security service's client API (sign-in service: plain stand-in):
// finds applications.
package com.plumtree.security.entity;

public interface IApplicationManager
{
	/** The application of that exact name, or null. */
	IApplication findApplicationByName(String name);
}
