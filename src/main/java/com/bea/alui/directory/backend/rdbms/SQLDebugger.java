/*
 * Rewrites a SQL string for logging. It scans the string one character at a time and tracks
 * whether it is inside a quoted literal and how deep it is in parentheses. Outside quotes, each
 * recognised clause keyword starts a new line, indented by that depth; every other character is
 * copied unchanged.
 */
package com.bea.alui.directory.backend.rdbms;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lays out generated SQL for the debug log: each major clause starts on its own line, indented by
 * the depth of parentheses it sits in. Quoted literals are left as they are.
 */
class SQLDebugger
{
	/**
	 * \G pins each match to the index passed to find, so the pattern only tests whether a keyword
	 * starts exactly there. The trailing \b keeps OR from matching the start of ORDER BY.
	 */
	private static final Pattern CLAUSE = Pattern.compile(
			"\\G(SELECT|FROM|WHERE|AND|OR|INNER JOIN|LEFT JOIN|ON|UNION|ORDER BY|GROUP BY)\\b",
			Pattern.CASE_INSENSITIVE);

	static String format(String sql)
	{
		if (sql == null)
			return null;

		StringBuilder sb = new StringBuilder(sql.length() + 64);
		Matcher m = CLAUSE.matcher(sql);
		int depth = 0;
		boolean inQuote = false;
		for (int i = 0; i < sql.length(); i++)
		{
			char c = sql.charAt(i);
			if (c == '\'')
				inQuote = !inQuote;
			else if (!inQuote)
			{
				if (c == '(')
					depth++;
				else if (c == ')' && depth > 0)
					depth--;
				else if ((i == 0 || !isWordChar(sql.charAt(i - 1))) && m.find(i))
				{
					if (sb.length() > 0)
					{
						// drop the blanks before the clause, then break the line
						while (sb.length() > 0 && sb.charAt(sb.length() - 1) == ' ')
							sb.setLength(sb.length() - 1);
						sb.append('\n');
					}
					for (int d = 0; d < depth; d++)
						sb.append("    ");
					// For example, "select a from t where (x=1 or y=2)" becomes "SELECT a\nFROM
					// t\nWHERE (x=1\n    OR y=2)", with OR indented one level for the open
					// parenthesis.
					sb.append(m.group(1).toUpperCase());
					// Jumps to the last keyword character, so the loop's i++ lands just after the
					// keyword.
					i = m.end() - 1;
					continue;
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}

	private static boolean isWordChar(char c)
	{
		return Character.isLetterOrDigit(c) || c == '_' || c == '.';
	}
}
