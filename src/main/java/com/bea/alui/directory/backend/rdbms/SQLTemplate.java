package com.bea.alui.directory.backend.rdbms;

// Templates used to build a filter SQL statement with the SQLFilter class

public class SQLTemplate
{
	static String _QUERY_HINT_ALL = "";
	static String _QUERY_HINT_SUBTREE = "";
	static String _QUERY_HINT_ONELEVEL = "";
	static String _QUERY_HINT_FILTERED = "";

    // These two variables are used for a WHERE clause depending on the search scope.
	static String _ONELEVEL_CLAUSE = "";
	static String _SUBTREE_CLAUSE = "en.DN LIKE ?";


	static boolean isMSSQL() {
		return RdbmsSearchEngine._openJdbc.isMSSQL();
	}

	static boolean isOracle() {
		return RdbmsSearchEngine._openJdbc.isOracle();
	}

	static boolean isDB2() {
		return RdbmsSearchEngine._openJdbc.isDB2();
	}

    String _select;
    String _from;
    String _where;
    Object _param; // the value bound to the '?' of a template without a FROM clause

    SQLTemplate(String s, String f, String w)
    {
		_select = s;
		_from = f;
		_where = w;
	}
}
