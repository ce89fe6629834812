package com.bea.alui.directory.common;

import java.io.UnsupportedEncodingException;

import javax.naming.Name;

public class NamingUtils 
{	
	/**
	 * These characters get a backslash when they appear inside a value.
	 */
	private static final String _escapees = ",=+<>#;\"\\";
	/**
	 * Only these names, ignoring case, are recognised as attribute names during parsing.
	 */
	public static String _attributes[] = {
			"ou", "uid", "cn", "o", "dc"
	};
	/**
	 * Returns everything before the last '=', so "cn=a,ou=b" gives "cn=a,ou". A string without '='
	 * is returned whole.
	 */
	public static String indexKey(String dn)
	{
		int idx = dn.lastIndexOf("=");
		return ((idx < 0) ? dn : dn.substring(0, idx));
	}
	public static String indexKey(Name dn)
	{
		return NamingUtils.indexKey(dn.toString());
	}
	/**
	 * Input of one character or less yields root alone. Otherwise the rebuilt components are
	 * followed by a comma and root.
	 */
	public static String nameGenerator(String transitional, String root)
	{		
		// we assume we get something that looks like this:  ou=,ou=,cn=,dc=com,ou=somecompany,ou=somedomain,dc=com
		// and we're going to try and catch errors here, but really, the source SQL is at fault
		// special characters that are not part of an attribute name get escaped on the way
		char val[] = transitional.toCharArray();
		int len = val.length;
		StringBuilder mainBuffer = new StringBuilder(2*len); // just in case everything is escaped
		StringBuilder tempBuffer = new StringBuilder(len);
		int nLastOffset = 0;
		if(len > 1){
		for(int i=2;i<len;++i) // the first two characters are skipped
		{
			if(isEqualSign(val[i]))
			{ 
				if(isAttribute(tempBuffer.toString()))
				{	tempBuffer.append('=');
					mainBuffer.insert(0, tempBuffer.toString());
					nLastOffset = tempBuffer.length();
					tempBuffer.setLength(0);
					// Spaces after a recognised attribute's '=' are kept as "\ ".
					for(;i<(len-1) && isWhitespace(val[i+1]) ; ++i) // eat the empty space, "ou=  ,ou"
							tempBuffer.append("\\ ");
				}
				else
					tempBuffer.append("\\=");
			}
			else if(isComma(val[i]))
			{	
				mainBuffer.insert(nLastOffset, tempBuffer.toString());
				nLastOffset += tempBuffer.length();
				tempBuffer.setLength(0);
				for(++i;i<len; ++i)
				{
					if(_escapees.indexOf(val[i])>=0) 
						tempBuffer.append("\\"); // definitely not part of an attribute, let's escape these 
					tempBuffer.append(val[i]);
					if(i<(len-1) && ((isEqualSign(val[i+1])) || isComma(val[i+1])))	
						break;  // stop before the next '=' or ','
				}								
				if(isAttribute(tempBuffer.toString()))
					// the general case is this - normal
					mainBuffer.insert(0, ',');// it's a whole attribute that we just got, just prefix it with a comma
				else // it's not an attribute, must be just a component of the attribute value, like so "ou", "\,ou"
				{
					tempBuffer.insert(0,"\\,");// tack it in the front before we merge it
				}
			}
			else{
				if(_escapees.indexOf(val[i])>=0) 
					tempBuffer.append("\\"); // no, these chars should have been escaped
				tempBuffer.append(val[i]);
			}
		}
		mainBuffer.insert(nLastOffset, tempBuffer.toString());
		mainBuffer.append(',');		
		}
		mainBuffer.append(root);
		
		return mainBuffer.toString();
	}
	// delegate for degenerate name
	public static String nameDegenerator(String dn)
	{
		char val[] = dn.toCharArray();
		int len = val.length;
		
		StringBuilder mainBuffer = new StringBuilder(len);
		StringBuilder tempBuffer = new StringBuilder(len);
		if(len > 0)
		{
			for(int i=0; i<len; ++i)
			{
				if(isComma(val[i]))
				{
					mainBuffer.insert(0, tempBuffer.toString());
					mainBuffer.insert(0,',');				
					tempBuffer.setLength(0);
				}
				else if(isBackslash(val[i]))
				{
					if(i<(len-1))// as in not last but still inside
					{
						// two circumstances to decouple, one it's just an escaped character, which means
						// that the next one is the real deal
						if(!Character.isLetterOrDigit(val[i+1]))
							tempBuffer.append(Character.toLowerCase(val[++i]));
						else // the other is it's an octet, which means that we have some work ahead of us
						{
							byte[] utf8 = NamingUtils.getUtf8Octets(val, i, val.length);
							if(utf8.length > 0)
							{
								try{ tempBuffer.append(new String(utf8,"UTF8").toLowerCase());}
								catch(UnsupportedEncodingException ex){} // nobody to tell.
								i += utf8.length*3-1; // skip the consumed "\xx" triplets; the loop adds the last one
							}
						}
					}
					else if((++i) < len) // pull how ever many we have left
						tempBuffer.append(val[i]);
				}
				else
					tempBuffer.append(Character.toLowerCase(val[i]));
			}
			if(tempBuffer.length()>0)
			{
				mainBuffer.insert(0, tempBuffer.toString());
				mainBuffer.insert(0,',');
			}
		}
		mainBuffer.insert(0, '$'); // to ensure we don't collide with complex entries
		return mainBuffer.toString();		
	}
	public static String nameDegenerator(Name dn)
	{
		return nameDegenerator(dn.toString());
	}
	private static boolean isWhitespace(char c)
	{
		// Only space and CR count; tabs and newlines do not.
		return ((c == ' ') || (c=='\r'));
	}
	private static boolean isComma(char c)
	{
		return (c == ',');
	}
	private static boolean isBackslash(char c)
	{
		return (c == '\\');
	}
	private static boolean isSingleQuote(char c)
	{
		return (c == '\'');
	}
	private static boolean isEqualSign(char c)
	{
		return (c == '=');
	}
	/**
	 * Decodes consecutive "\xx" triplets from iStart and stops at the first non-hex pair or
	 * missing backslash. "\4A\4B" gives two bytes.
	 */
	private static byte[] getUtf8Octets(char[] chars, int iStart, int iEnd)
	{
		int hi, lo;
		byte[] utf8 = new byte[(iEnd - iStart)/3]; // three: "\xx"
		int len = 0;
		while(((iStart+2) < iEnd) && (chars[iStart++] == '\\'))
		{
			hi = Character.digit(chars[iStart++],16);
			lo = Character.digit(chars[iStart++],16);
			if((hi < 0) || (lo < 0))
			{
				break;
			}
			utf8[len++] = (byte)((hi<<4)+lo);
		}
		if(len == utf8.length)
			return utf8;
		byte[] res = new byte[len];
		System.arraycopy(utf8, 0, res, 0, len);
		
		return res;
	}
	private static boolean isAttribute(String s)
	{
		for(int i=0; i< _attributes.length; ++i)
			if(_attributes[i].equalsIgnoreCase(s))
				return true;
		
		return false;
	}
}
