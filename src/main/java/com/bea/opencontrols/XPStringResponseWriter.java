/*
 * Captures rendered markup as a string by pointing the current FacesContext at a response writer
 * backed by a StringWriter. The constructor saves the context's previous writer, and
 * CloseAndGetString puts it back and closes the buffer writer. Both must run on the request thread
 * that owns the current FacesContext.
 */
package com.bea.opencontrols;

import com.plumtree.openkernel.log.IOKLogger;

import java.io.StringWriter;

import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

/**
 * This class wraps utility functionality around the ResponseWriter class of 
 * JSR-127.
 *
 */
public class XPStringResponseWriter extends XPResponseWriter
{
	private static IOKLogger logger = com.bea.opencontrols.OpenControls.GetControlAPILogger(XPStringResponseWriter.class);
	
	private StringWriter stringWriter = null;
	private ResponseWriter oldWriter = null;
	
	/**
	 * Makes CloseAndGetString idempotent: later calls skip restore and close and just return the
	 * buffered text again.
	 */
	private boolean isClosed = false;
	
	public XPStringResponseWriter()
	{
		this.stringWriter = new StringWriter();
		
		FacesContext context = FacesContext.getCurrentInstance();
		writer = context.getRenderKit().createResponseWriter(stringWriter,
                "text/html", "UTF-8");
		
		oldWriter = context.getResponseWriter();
		
        context.setResponseWriter((ResponseWriter) writer);
	}
		
	public String CloseAndGetString()
	{
		if(!isClosed)
		{
			isClosed = true;
			
			FacesContext context = FacesContext.getCurrentInstance();
		
			// The previous writer is restored and Close is called only when a writer was present
			// at construction.
			if(this.oldWriter != null)
			{
				context.setResponseWriter(this.oldWriter);
				Close();
			}
		}
		
		return stringWriter.toString();
	}
	
}
