/*
 * Holds an object class's id, name, source table and three string-keyed attribute maps for user,
 * operational and RDN attributes; the constructor never sets selectColumn, so it stays null.
 */
package com.bea.alui.directory.backend.rdbms;

import java.util.Hashtable;

public class TransitionalObjectClass 
{
	int		 	id;
	String		name;
	String		selectTable;
	String 		selectColumn;
	Hashtable<String, TransitionalAttribute> userAttributesMap;
	Hashtable<String, TransitionalAttribute> opsAttributesMap;
	Hashtable<String, TransitionalAttribute> rdnAttributesMap;
	
	public TransitionalObjectClass(int id, String name, String table, Hashtable<String, TransitionalAttribute> usrMap, Hashtable<String, TransitionalAttribute> opsMap, Hashtable<String, TransitionalAttribute> rdnMap)
	{
		this.id = id;
		this.name = name;
		this.selectTable = table;
		this.userAttributesMap = usrMap;
		this.opsAttributesMap = opsMap;
		this.rdnAttributesMap = rdnMap;
		
		return;
	}
}
