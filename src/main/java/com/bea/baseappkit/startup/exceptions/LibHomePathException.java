package com.bea.baseappkit.startup.exceptions;

import com.plumtree.openfoundation.util.XPException;

/**
 * Carries a message together with the exception that caused it.
 */
public class LibHomePathException extends XPException 
{
    /**
     * Constructor
     * @param strMsg Message
     * @param e original exception
     */
	public LibHomePathException( String strMsg, Exception e ) 
	{
		super( strMsg, e );
	}
}
