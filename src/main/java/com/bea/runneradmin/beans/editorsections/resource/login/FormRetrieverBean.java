/*
 * Fetches a remote login page and rewrites where its forms submit so that posts go to
 * showpostdata.faces. Each original action URL is stored through RemoteLoginInfoManager, and the
 * key it returns replaces the URL as the actionURL parameter. Form tags are rewritten first, then
 * script assignments to .action in the result.
 */
package com.bea.runneradmin.beans.editorsections.resource.login;

import com.bea.runneradmin.beans.util.AbstractRetrieverBean;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

public class FormRetrieverBean extends AbstractRetrieverBean
{
	@Override
	protected String retrieveAndModifyPage(String strURL,
			HttpServletRequest request) throws IOException
	{
		String newActionURL = "showpostdata.faces";
		String strLoginFormDocument = sendRequestAndTransformResponse(strURL, request, true);
		String strFixedDocument = "";
		
		int iSegmentStart = 0;

		// first, find action URL --------------------------------------
		Pattern formptrn =
		        Pattern.compile("<form [^>]*action *= *((?:\"[^\"]*\")|(?:'[^']*')|(?:[^ >\"'][^ >]*)).*>",
		                Pattern.CASE_INSENSITIVE );
		// Group 1 captures the action value, whether it is double-quoted, single-quoted, or bare
		// up to a space or '>'.
		Matcher mchr = formptrn.matcher(strLoginFormDocument);
		
		while (mchr.find())
		{
			int key = -1;
			if (mchr.groupCount() > 0)
			{
				String actionURL = mchr.group(1);
				actionURL = removeQuotes(actionURL);
				key = RemoteLoginInfoManager.addActionURLToRepository( actionURL );
			}
			
			// Copies the text before the action value, then splices in the local URL.
			// iSegmentStart moves past the old value so the next copy resumes after it. For
			// example, action="/login" with key 3 becomes action=showpostdata.faces?actionURL=3,
			// because the quotes are part of group 1.
			strFixedDocument += strLoginFormDocument.substring( iSegmentStart, mchr.start(1) );
			strFixedDocument += newActionURL+"?actionURL="+key;
			
			iSegmentStart = mchr.end(1);
		}
		strFixedDocument += strLoginFormDocument.substring( iSegmentStart );
		strLoginFormDocument = strFixedDocument;
		// The second pass scans the rewritten page from the start with a fresh buffer.
		strFixedDocument = "";
		
		// then rewrite action assignments made through script
		Pattern domformptrn = 
			Pattern.compile("\\.action\\s*=([^;]*);", Pattern.CASE_INSENSITIVE );
		Matcher domMchr = domformptrn.matcher(strLoginFormDocument);
		iSegmentStart = 0;
		while( domMchr.find() )
		{
			boolean isActionFragAnUrl = true;
			int key = -1;
			String actionFragment = "";
			
			if( domMchr.groupCount() > 0 )
			{
				actionFragment = domMchr.group(1);
				
				try
				{
					// A fragment wrapped in parentheses is unwrapped before the URL check.
					if( actionFragment.startsWith("(") && actionFragment.endsWith(")") )
					{
						actionFragment = actionFragment.substring(1, actionFragment.length()-1);
					}					
					new URL( actionFragment );
				}
				catch( MalformedURLException ex )
				{
					// A fragment that fails URL parsing still counts as a URL when it is a single
					// quoted literal; anything else, such as a variable, is treated as an
					// expression.
					if( !actionFragment.matches("\\s*['\"][^'\"]*['\"]\\s*") )
						isActionFragAnUrl = false;
				}
				
				if( isActionFragAnUrl )
				{
					actionFragment = removeQuotes(actionFragment);
					key = RemoteLoginInfoManager.addActionURLToRepository( actionFragment );
				}
			}
			// When the fragment is empty and not a URL, neither branch below runs and
			// iSegmentStart stays put, so the original text is copied again on the next pass.
			strFixedDocument += strLoginFormDocument.substring( iSegmentStart, domMchr.start(1) );
			
			if( isActionFragAnUrl )
			{
				strFixedDocument += "'"+newActionURL+"?actionURL="+key+"'";
				iSegmentStart = domMchr.end(1);	
			}
			else if( !actionFragment.equals("") )
			{
				// Expressions are kept and appended to a quoted prefix, so the browser computes
				// the final action at run time.
				strFixedDocument += "'"+newActionURL+"?actionURL=' +"+actionFragment;
				iSegmentStart = domMchr.end(1);
			}
		}
		strFixedDocument += strLoginFormDocument.substring( iSegmentStart );
		
		return strFixedDocument;		
	}
	
	/**
	 * Deletes every single and double quote anywhere in the string, not only at the ends.
	 */
	private String removeQuotes( String string )
	{
		String patternStr = "[\"']";
	    String replaceStr = "";
	    Pattern pattern = Pattern.compile(patternStr);
	    Matcher matcher = pattern.matcher(string);
	    return matcher.replaceAll(replaceStr);
	}
}
