/*
 * Adds named get/set values, a leaf test and visitor dispatch to LDAP filter expression nodes.
 */
package com.bea.alui.directory.backend;

import org.apache.directory.shared.ldap.filter.ExprNode;
import org.apache.directory.shared.ldap.filter.FilterVisitor;

/**
 * LDAP filter expression
 * 
 */
public interface IFilter extends ExprNode
{   
	Object get(Object name);
	
	void set(String name, Object value);
	
	boolean isLeaf();
	
	void accept(FilterVisitor visitor);
}
