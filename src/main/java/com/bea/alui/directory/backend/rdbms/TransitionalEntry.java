/*
 * Pairs an entry's DN string with its numeric primary key, both fixed at construction.
 */
package com.bea.alui.directory.backend.rdbms;

public class TransitionalEntry
{
	String dn;
	long pk;

	public TransitionalEntry(String dn, long pk)
	{ 
		this.dn = dn;
		this.pk = pk;
	}

	public String getDn(){
		return dn;
	}
	
	public long getPK(){
		return pk;
	}
}
