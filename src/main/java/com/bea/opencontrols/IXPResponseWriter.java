/*
 * Declares the writer that renderers are handed for producing output: tag and comment writes that
 * may throw XPIOException, plus character, string and line writes, flushing and closing.
 */
package com.bea.opencontrols;

import com.plumtree.openfoundation.io.XPIOException;

public interface IXPResponseWriter {

	//   <Tags>   
	public void WriteStartTag(String tagName) throws XPIOException;

	public void WriteEndTag(String tagName) throws XPIOException;

	/**
	 * Unlike the tag and comment writes, this declares no XPIOException, and the caller passes the
	 * encode flag with each attribute.
	 */
	public void WriteAttribute(String name, String value, boolean encode);

	//<!-- comment -->    
	public void WriteComment(String comment) throws XPIOException;

	public void Close();

	public void Flush();

	//   Write and WriteLines
	public void Write(int ch);

	public void Write(char[] buf);

	public void Write(String s, int off, int len);

	public void Write(String s);

	public void WriteLine();

	public void WriteLine(String s);

	public void WriteLine(int ch);

	public void WriteLine(char[] buf);

	public void WriteLine(String s, int off, int len);
}
