/*
 * Static helpers that either throw or just build an exception carrying only a message, with no
 * cause attached.
 */
package com.bea.baseappkit.startup.exceptions;

import com.plumtree.openfoundation.io.XPFileNotFoundException;
import com.plumtree.openfoundation.util.XPException;

public class StackTracer {
	
	public StackTracer() {
		super();
		
	}

	public static void ThrowNewXPException(String message) {
		throw new XPException(message);		
	}

	public static void ThrowNewXPFileNotFoundException(String message) {
		throw new XPFileNotFoundException(message);		
	}

	/**
	 * Returns the exception instead of throwing it, so a caller can write throw
	 * MakeXPException(msg) and the compiler sees the branch end.
	 */
	public static XPException MakeXPException(String message) {
		return new XPException(message);
	}
}
