/*
 * Splits a comma-separated string into trimmed tokens once, in the constructor, then hands them
 * out in order through the Iterator methods; reset rewinds to the first token so the same values
 * can be walked again.
 */
package com.bea.uiframework.jsf.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class CSVIterator
  implements Iterator
{
  private String[] values;
  private int _idx = 0;

  public CSVIterator(String raw)	{
		// Null or empty input leaves an empty array, so hasNext is false at once.
		if (null != raw && 0 != raw.length())	{
			// create the array
			int i = 0;
      int nValues = 0;
      // Counts commas; n commas always give n+1 tokens, so "a, b," yields "a", "b" and an empty
      // string.
      for (int idx = raw.indexOf(COMMA); idx >= 0; idx = raw.indexOf(COMMA, idx + 1))
        nValues++;
			this.values = new String[nValues + 1];

			// populate the array (trimming the values)
			String curValue;
			int start = i = 0;
			for (int idx = raw.indexOf(COMMA); idx >= 0; idx = raw.indexOf(COMMA, start))
      {
				curValue = raw.substring(start, idx).trim();
				this.values[i++] = curValue;
				start = idx +1;
			}
			// get the last token
			curValue = raw.substring(start , raw.length()).trim();
			// The text after the last comma fills the final slot.
			this.values[nValues ] = curValue;
		}
		else	{
			// create the array
			this.values = new String[0];
		}
	}

	public boolean hasNext() {
		return this.values.length > this._idx;
	}

	public Object next() {
		if (this.hasNext())	{
			return this.values[(this._idx++) % this.values.length];
		}
		throw new NoSuchElementException("no value defined");
	}

	public void remove() {
		throw new UnsupportedOperationException("remove is not supported");
	}

	public void reset() {
		this._idx = 0;
	}

  private static char COMMA = ',';

  

}
