package com.bea.cm.service;

import com.bea.cm.ICMConstants;
import com.plumtree.openlog.receiver.OpenLogMessage;

import org.apache.log4j.Level;

/**
 * 
 * 
 * Purpose
 * 
 * Facilitate the formatting of an OpenLog message as readable text
 * 
 */
final class OpenLogMessageFormatter {
	/**
	 * The open Log Message to be formatted.
	 */
	private OpenLogMessage mess;
	/**
	 * Level to be used in conjunction with this formatter.
	 */
	private Level appLogLev; 
	/**
	 * Constructor.
	 * 
	 * @param message the message to format
	 * @param level the application log level
	 */
	protected OpenLogMessageFormatter(OpenLogMessage message, Level level) {
		// Either argument may be null here, but toString later dereferences the message and passes
		// the level to Level.DEBUG.isGreaterOrEqual.
		mess = message;
		appLogLev = level;
	}
	
	/**
	 * Overrides the toString method
	 */
	public String toString() {
		
		StringBuilder ret = new StringBuilder();
	    String sep = " - ";
	    
	    ret.append("Application: ").append(mess.GetServer()).append ( sep );
	    ret.append("Type: ").append(mess.GetLevel().toUpperCase()).append ( sep );
        ret.append("Component: ").append(mess.GetComponent()).append ( sep );
        ret.append("Thread: ").append(mess.GetThreadName()).append ( sep );
        // Location ends the first line, so the output is one line of header fields followed by the
        // message on its own line.
        ret.append("Location: ").append(mess.GetLocation()).append ( ICMConstants.NEWLINE );
        ret.append("Message: ").append(mess.GetMessage());
        
        // True only when the application level is DEBUG or finer, so metadata is shown only at
        // debug verbosity.
        if(Level.DEBUG.isGreaterOrEqual(appLogLev)){
        	ret.append( ICMConstants.NEWLINE ).append ("Additional Metadata information: ").append(mess.GetMetadata()).append(" - ");
        }
        
        // Every formatted message ends with a newline, so consecutive messages never run together.
        ret.append( ICMConstants.NEWLINE );
	    
	    return ret.toString();

	}
}
