/*
 * Builds a tree of directory search filter nodes and turns it into SQL that returns OBJECTCLASS_ID
 * and ENTRY_PK pairs. Leaves come from the four-argument constructor, which takes an object class
 * and an optional template, operator and value. The three-argument constructor joins nodes into
 * AND, OR or NOT, and while doing so it pulls negations outward and prunes branches whose object
 * class cannot match, using choose and chooseNot. generateSQL then walks the finished tree and
 * dispatches to the atomic, NOT and compound builders. Those builders append bound values to the
 * shared params list in the order their '?' marks appear in the text.
 */
package com.bea.alui.directory.backend.rdbms;

import java.util.Collections;
import java.util.List;

public class SQLFilter
{
	/**
	 * Marks a filter that matches nothing. Any node whose _class equals -9999 counts as void
	 * through isVoid, and nullify copies that class into a node to void it.
	 */
	static final SQLFilter VOID_FILTER = new SQLFilter(-9999, null, null, null);

	// Possible values for the deleted flag
	static final int EXCLUDE_DELETED = 0; // Deleted flag == 0 or null
	static final int MAYBE_DELETED   = 1; // Deleted flag == 0, 1 or null
	static final int ONLY_DELETED    = 2; // Deleted flag == 1
	static final int INCLUDE_DELETED = 3; // Deleted flag ~= 0 or 1 or null

	/**
	 * Node kinds stored in _type. _ATOMIC leaves use the class, template, operation and value
	 * fields; the other kinds use _left and _right, and _NOT uses only _left.
	 */
	static final int _CONJOINED      = 0;
	static final int _DISJOINED      = 1;
	static final int _ATOMIC         = 2;
	static final int _NOT            = 3;
	
	/**
	 * The object class id the node is tied to. -9 marks a compound node with no single class, any
	 * value above -9 makes the node deterministic, and -9999 marks it void.
	 */
	int _class;
	SQLTemplate _template;
	/**
	 * Spliced into the SQL together with its own spacing, as the '=' and ' LIKE ' checks further
	 * down show; _value follows it as literal text.
	 */
	String _operation;
	String _value;
	
	int _type;
	SQLFilter _left;
	SQLFilter _right;
	
	/**
	 * Holds one of the four deleted-flag constants, or -1 when and() finds a contradiction.
	 * Compound nodes derive it from their children.
	 */
	int _iDeletedFlag;
	

	/**
	 * Leaf constructor. With a null template the leaf is a presence filter that only tests
	 * OBJECTCLASS_ID against class_.
	 */
	SQLFilter(int class_, SQLTemplate template, String operation, String value)
	{
		_iDeletedFlag = MAYBE_DELETED;
		_class = class_;
		_template = template;
		_operation = operation;
		_value = value;
		_type = _ATOMIC;
	}

	/**
	 * Besides storing the children, this constructor simplifies at once, so the new node may end
	 * up with a different _type and different children than those passed in, or be nullified into
	 * a void leaf.
	 */
	SQLFilter(SQLFilter left, SQLFilter right, int type)
	{
		_iDeletedFlag = MAYBE_DELETED;
		_left = left;
		_right = right;
		_type = type;
		// Starts without a class; the cases below set one only when both sides agree or when one
		// side fixes it.
		_class = -9;
		boolean bLeftIsNot;
		boolean bRightIsNot;
		switch (_type)
		{
			case _NOT:
				// A NOT inherits its child's class and operation, so the determinism checks and
				// the '=' test in internalSQLForNotFilter see through it.
				_iDeletedFlag = _left._iDeletedFlag;
				_class = _left._class;
				_operation = _left._operation;
				break;
			case _DISJOINED:
				_iDeletedFlag = or(_left._iDeletedFlag, _right._iDeletedFlag);
				// An OR keeps a class only when both sides share it. For example, classes 5 and 5
				// give 5, while classes 5 and 7 leave -9.
				if (_left._class == _right._class)
					_class = _left._class;
				// Negations are lifted one level, so the result has positive sides under at most
				// one outer NOT.
				bLeftIsNot = _left._type == _NOT;
				bRightIsNot = _right._type==_NOT;
				if (bLeftIsNot && bRightIsNot)
				{ // Simplify combination OR( !A, !B ) -> !( AND( A, B ) )
					SQLFilter not = new SQLFilter(_left._left, _right._left, _CONJOINED);
					_type = _NOT;
					_left = not;
					_right = null;
				}
				else if (bLeftIsNot) // it can handle a 'NOT'
				{ // OR( !A, B ) -> !( AND( A, !B ) )
					SQLFilter notRight = new SQLFilter(_right, null, _NOT);
					SQLFilter newThis = new SQLFilter(_left._left, notRight, _CONJOINED);
					//
					_type = _NOT;
					_left = newThis;
					_right = null;
				}
				else if (bRightIsNot) // it can handle a 'NOT'
				{ // OR( B, !A ) -> !( AND( A, !B ) )
					SQLFilter notLeft = new SQLFilter(_left, null, _NOT);
					SQLFilter newThis = new SQLFilter(notLeft, _right._left, _CONJOINED);
					//
					_type = _NOT;
					_left = newThis;
					_right = null;
				}
				break;
			case _CONJOINED:
				// Combines the deleted flags; EXCLUDE_DELETED with ONLY_DELETED yields -1, which
				// the last else branch below uses to nullify the node.
				_iDeletedFlag = and(_left._iDeletedFlag, _right._iDeletedFlag);
				bLeftIsNot = _left._type == _NOT;
				bRightIsNot = _right._type==_NOT;
				if (bLeftIsNot && bRightIsNot)
				{ // Simplify combination AND( !A, !B ) -> !( OR( A, B ) )
					SQLFilter not = new SQLFilter(_left._left, _right._left, _DISJOINED);
					_type = _NOT;
					_left = not;
					_right = null;
				}
				else
				{
					// A deterministic side is pinned to one object class, or is void. The branches
					// below use that class to prune the other side through choose or chooseNot.
					boolean bLeftHasObjectClass = _left.isDeterministic();
					boolean bRightHasObjectClass = _right.isDeterministic();
					if (bLeftHasObjectClass && bRightHasObjectClass)
					{
						if (_left._type == _NOT && _right._type == _NOT)
						{
							// Do nothing
						}
						else if (_left._type == _NOT)
						{
							// Narrows the negated side to the right side's class. A NOT of a
							// presence test on that same class cannot match, so choose returns the
							// void filter and the whole AND is nullified.
							_left = _left.choose(_right._class);
							if (_left.isVoid())
							{
								nullify();
							}
							else if (_right.isPresenceFilter())
							{
								// The right side only tests the class that _left was already
								// narrowed to, so this node takes over all of _left's fields and
								// children, and the presence test disappears.
								_class     = _left._class;
								_type      = _left._type;
								_operation = _left._operation;
								_template  = _left._template;
								_value     = _left._value;
								_iDeletedFlag = _left._iDeletedFlag;
								//
								_right     = _left._right;
								// Must run after _right has been read from _left, because this
								// assignment replaces the very reference that read used.
								_left      = _left._left;
							}
							else
							{
								_class      = _right._class;
							}
						}
						else if (_right._type == _NOT)
						{
							_right = _right.choose(_left._class);
							if (_right.isVoid())
							{
								nullify();
							}
							else if (_left.isPresenceFilter())
							{
								_class     = _right._class;
								_type      = _right._type;
								_operation = _right._operation;
								_template  = _right._template;
								_value     = _right._value;
								_iDeletedFlag = _right._iDeletedFlag;
								//
								_left      = _right._left;
								// Must run after _left has been read from _right, for the same
								// reason as the mirrored branch above.
								_right     = _right._right;
							}
							else
							{
								_class      = _left._class;
							}
						}
						else if (_left._class != _right._class)
						{
							// Two positive sides pinned to different classes, such as 5 and 7, can
							// never both hold, so the AND matches nothing.
							nullify();
						}
						else
						{
							_class = _left._class;
						}
					}
					else if (bLeftHasObjectClass)
					{
						if (_left._type == _NOT)
						{
							// The left side is a NOT of a presence test on one class. chooseNot
							// strips the right-side branches tied to that excluded class, and this
							// node collapses into what remains.
							if (_left._left.isPresenceFilter())
							{
								_right     = _right.chooseNot(_left._class);
								_class     = _right._class;
								_type      = _right._type;
								_operation = _right._operation;
								_template  = _right._template;
								_value     = _right._value;
								_iDeletedFlag = _right._iDeletedFlag;
								//
								_left      = _right._left;
								_right     = _right._right;
							}
							else
							{
								_class = _right._class;
							}
						}
						else if (_left.isPresenceFilter())
						{
							// A positive presence test keeps only the right-side branches
							// compatible with its class, and the node becomes that pruned branch.
							// For example, class 5 AND (class 5 leaf OR class 7 leaf) becomes the
							// class 5 leaf.
							_right     = _right.choose(_left._class);
							_class     = _right._class;
							_type      = _right._type;
							_operation = _right._operation;
							_template  = _right._template;
							_value     = _right._value;
							_iDeletedFlag = _right._iDeletedFlag;
							//
							_left      = _right._left;
							_right     = _right._right;
						}
						else
						{
							_class = _left._class;
						}
					}
					else if (bRightHasObjectClass)
					{
						if (_right._type == _NOT)
						{
							// NOT of a presence filter
							if (_right._left.isPresenceFilter())
							{
								_left      = _left.chooseNot(_right._class);
								_class     = _left._class;
								_type      = _left._type;
								_operation = _left._operation;
								_template  = _left._template;
								_value     = _left._value;
								_iDeletedFlag = _left._iDeletedFlag;
								//
								_right     = _left._right;
								_left      = _left._left;
							}
							else
							{
								_class = _left._class;
							}
						}
						else if (_right.isPresenceFilter())
						{
							_left      = _left.choose(_right._class);
							_class     = _left._class;
							_type      = _left._type;
							_operation = _left._operation;
							_template  = _left._template;
							_value     = _left._value;
							_iDeletedFlag = _left._iDeletedFlag;
							//
							_right     = _left._right;
							_left      = _left._left;
						}
						else
						{
							_class = _right._class;
						}
					}
					else
					{
						// Neither side is pinned to a class. Only a contradictory deleted flag
						// (-1) from and() lets the node be discarded.
						if (_iDeletedFlag < 0)
						{
							nullify();
						}
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * These builders go through the simplifying constructor, so the result may not have the
	 * requested shape.
	 */
	SQLFilter and(SQLFilter right) { return new SQLFilter(this, right, _CONJOINED); }
	SQLFilter or (SQLFilter right) { return new SQLFilter(this, right, _DISJOINED); }
	SQLFilter not(SQLFilter not  ) { return new SQLFilter(this,  null, _NOT); }

	/**
	 * Returns the part of this filter that can hold for entries of objectClass, or VOID_FILTER
	 * when no part can. Deterministic nodes are kept or voided by comparing classes, and compound
	 * nodes are rebuilt from their pruned sides. For example, an OR of a class 5 leaf and a class
	 * 7 leaf, chosen for 5, keeps only the class 5 leaf.
	 */
	SQLFilter choose(int objectClass)
	{
		SQLFilter retVal = this;
		if (isDeterministic())
		{
			if (_type == _NOT)
			{
				if (_left.isVoid() || objectClass==VOID_FILTER._class)
				{
					retVal = VOID_FILTER;
				}
				else if (_class == objectClass && _left.isPresenceFilter())
				{
					// A NOT of a presence test on the requested class excludes every entry of that
					// class.
					retVal = VOID_FILTER;
				}
				else if (_class != objectClass)
				{
					// A NOT tied to another class holds for every objectClass entry, so it becomes
					// a presence test on objectClass.
					retVal = new SQLFilter(objectClass, null, null, null);
				}
			}
			else
			{
				if (isVoid() || objectClass==VOID_FILTER._class)
				{
					retVal = VOID_FILTER;
				}
				else if (_class != objectClass)
				{
					retVal = VOID_FILTER;
				}
			}
		}
		else if (_type == _NOT)
		{
			// A non-deterministic NOT is changed in place rather than copied, so this node itself
			// now holds the pruned child.
			retVal._type       = _NOT;
			retVal._operation  = _left._operation;
			retVal._left       = _left.choose(objectClass);
			retVal._right      = null;
		}
		else
		{
			SQLFilter left  = _left.choose(objectClass);
			SQLFilter right = _right.choose(objectClass);
			// A void side voids a conjunction. For a disjunction a void side is dropped, and two
			// void sides give void.
			if (_type == _CONJOINED && (left.isVoid() || right.isVoid()))
				retVal = VOID_FILTER;
			else if (left.isVoid())
				retVal = right;
			else if (right.isVoid())
				retVal = left;
			else
				retVal = new SQLFilter(left, right, _type);
		}

		return retVal;
	}

	/**
	 * Counterpart of choose for when entries of objectClass are excluded. Branches pinned to that
	 * class become void and are dropped, and branches of other classes stay as they are. Unlike
	 * choose, both compound kinds just drop a void side, and a NOT is unwrapped to its child.
	 */
	SQLFilter chooseNot(int objectClass)
	{
		SQLFilter retVal = this;
		if (isDeterministic())
		{
			if (isVoid() || objectClass==VOID_FILTER._class)
			{
				retVal = VOID_FILTER;
			}
			else if (_class == objectClass)
			{
				// A deterministic NOT on the excluded class is unwrapped, and its child is pruned
				// the same way.
				if (_type == _NOT)
					retVal = _left.chooseNot(objectClass);
				else
					retVal = VOID_FILTER;
			}
		}
		else if (_type == _NOT)
		{
			retVal = _left.chooseNot(objectClass);
		}
		else
		{
			SQLFilter left  = _left.chooseNot(objectClass);
			SQLFilter right = _right.chooseNot(objectClass);
			if (left.isVoid())
				retVal = right;
			else if (right.isVoid())
				retVal = left;
			else
				retVal = new SQLFilter(left, right, _type);
		}
		return retVal;
	}

	/**
	 * Turns this node into a void leaf in place. _left and _right keep their old values, but the
	 * code paths for atomic nodes never read them.
	 */
	private void nullify()
	{
		_type      = _ATOMIC;
		_class     = VOID_FILTER._class;
		_template  = null;
		_operation = null;
		_value     = null;
		_iDeletedFlag = MAYBE_DELETED;
	}


	boolean isVoid()
	{
		return (_class == VOID_FILTER._class);
	}

	boolean isDeterministic()
	{
		// True when the node is bound to one class, meaning any value above -9, or when it is
		// void.
		return _class > -9 || isVoid();
	}

	/**
	 * A presence filter only tests OBJECTCLASS_ID: an atomic leaf without a template, a NOT of
	 * one, or a compound whose sides are both presence filters. A void leaf has no template, so it
	 * counts as one too.
	 */
	boolean isPresenceFilter()
	{
		if (_type == _ATOMIC)
		{
			return _template == null;
		}
		else if (_type == _NOT)
		{
			return _left.isPresenceFilter();
		}
		else
		{
			boolean bLeftPresence  = _left  != null && _left.isPresenceFilter();
			boolean bRightPresence = _right != null && _right.isPresenceFilter();
			return bLeftPresence && bRightPresence;
		}
	}

	/**
	 * A leaf whose template has no SELECT part has its FROM text used directly, and the compound
	 * builders join that text to LDAP_ENTRIES on DN. A NOT qualifies when its child does. A
	 * compound qualifies only when exactly one side is a presence filter and the other side
	 * qualifies.
	 */
	boolean isDnComponentFilter()
	{
		boolean isDirect = _template!=null && _template._select==null;
		if (_type==_ATOMIC)
		{
			return isDirect;
		}
		else if (_type == _NOT)
		{
			return _left.isDnComponentFilter();
		}
		else
		{
			boolean bLeftPresence  = _left.isPresenceFilter();
			boolean bRightPresence = _right.isPresenceFilter();
			
			if (bLeftPresence && !bRightPresence)
				return _right.isDnComponentFilter();
			else if (!bLeftPresence && bRightPresence)
				return _left.isDnComponentFilter();
			else
				return false;
		}
	}


	// Templates come in several forms: a full SELECT/FROM/WHERE template,
	// a template without a FROM clause, and DN component templates without
	// a SELECT part, whose FROM text is used directly.
	// The values bound to the '?' marks of the SQL are added to params in text order.
	String generateSQL(int iFilter, String lockedEntryClause, List<Object> params)
	{
		String internal;
		if (_type==_ATOMIC)
		{
			// A DN component leaf returns its raw FROM text. For ' LIKE ' the locked-entry clause
			// is appended, so the caller's restriction reaches inside that text; nothing is added
			// to params here.
			if (isDnComponentFilter())
			{
				StringBuilder sb = new StringBuilder(_template._from);
				if (_operation.equalsIgnoreCase(" LIKE "))
					sb.append(" AND ").append(lockedEntryClause);
				return sb.toString();
			}
			else
			{
				internal = internalSQL(iFilter, lockedEntryClause, params);
			}
		}
		else
		{
			if (_type == _NOT)
			{
				// A NOT over a presence test becomes an inequality in internalSQLForNotFilter. Any
				// other NOT returns its child's SQL unchanged, and the AND builder, which checks
				// _type for NOT, wraps that side in NOT EXISTS.
				internal = isPresenceFilter() ? internalSQL(iFilter, lockedEntryClause, params) : _left.generateSQL(iFilter, lockedEntryClause, params);
			}
			else
			{
				internal = internalSQL(iFilter, lockedEntryClause, params);
			}
		}
		return internal;
	}

	private String internalSQL(int iFilter, String lockedEntryClause, List<Object> params)
	{
		if (_type==_ATOMIC)
			return internalSQLForAtomicFilter(iFilter, lockedEntryClause, params);
		else if (_type==_NOT)
			return internalSQLForNotFilter(iFilter, lockedEntryClause, params);
		else
			return internalSQLForCompoundFilter(iFilter, lockedEntryClause, params);
	}

	/**
	 * Chooses one of four shapes by which template parts exist: no template gives a bare
	 * OBJECTCLASS_ID test, no SELECT gives the FROM text, no FROM gives a one-row select of
	 * _value, and a full template gives SELECT/FROM/WHERE. The first two shapes are not complete
	 * SELECT statements.
	 */
	private String internalSQLForAtomicFilter(int iFilter, String lockedEntryClause, List<Object> params)
	{
		StringBuilder sb = new StringBuilder(256);
		if (_template == null)
		{
			// For example, class 12 gives OBJECTCLASS_ID=12.
			sb.append("OBJECTCLASS_ID").append("=").append(_class);
		}
		else if (_template._select == null)
		{
			sb.append(_template._from);
		}
		else if (_template._from == null)
		{
			// The template's bound value is added before any text is built, so its place in params
			// matches the '?' this template carries.
			params.add(_template._param);
			if ( _operation.equalsIgnoreCase("=") )
			{
				sb.append("SELECT ").append(_class)
						.append(" AS OBJECTCLASS_ID,").append(_value)
						.append(" AS ENTRY_PK ");
				// Oracle and DB2 need a FROM clause even for a constant row, so their one-row
				// dummy tables are named; other databases get no FROM.
				if (SQLTemplate.isOracle()) {
					sb.append(" FROM Sys.DUAL ");
				} else if (SQLTemplate.isDB2()) {
					sb.append(" FROM SysIBM.SysDummy1 ");
				}
			}
			else
			{
				sb.append("SELECT ").append(_class)
					.append(" AS OBJECTCLASS_ID,").append(_template._select)
					.append(" AS ENTRY_PK ");
				// In this shape _where is appended right after FROM, so it must hold text that is
				// valid inside a FROM clause.
				sb.append(" FROM ").append(_template._where)
					.append(_operation).append(_value);
			}
		}
		else
		{
			sb.append("SELECT ").append(_class)
				.append(" AS OBJECTCLASS_ID,").append(_template._select)
				.append(" AS ENTRY_PK ");
			sb.append(" FROM ").append(_template._from);
			sb.append(" WHERE ").append(_template._where)
				.append(_operation).append(_value);
		}
		return sb.toString();
	}

	/**
	 * Mirrors the atomic shapes using the child's fields. Only the presence case negates, as
	 * OBJECTCLASS_ID<>class, and a child that is not a leaf is wrapped in NOT (...) with a deeper
	 * filter number.
	 */
	private String internalSQLForNotFilter(int iFilter, String lockedEntryClause, List<Object> params)
	{
		StringBuilder sb = new StringBuilder(256);
		SQLFilter not = _left;
		if (not._type==_ATOMIC)
		{
			if ( not._template == null )
			{
				sb.append("OBJECTCLASS_ID").append("<>").append(not._class);
				_type     = _ATOMIC;
				_template = null;
			}
			else if (not._template._select == null)
			{
				sb.append(not._template._from);
			}
			else if (not._template._from == null)
			{
				params.add(not._template._param);
				// Reads this node's _operation, which both the NOT constructor and choose copy
				// from the child.
				if ( _operation.equalsIgnoreCase("=") )
				{
					sb.append("SELECT ").append(not._class)
							.append(" AS OBJECTCLASS_ID,").append(not._value)
							.append(" AS ENTRY_PK ");
					if (SQLTemplate.isOracle()) {
						sb.append(" FROM Sys.DUAL ");
					} else if (SQLTemplate.isDB2()) {
						sb.append(" FROM SysIBM.SysDummy1 ");
					}
				}
				else
				{
					sb.append("SELECT ").append(not._class)
						.append(" AS OBJECTCLASS_ID,").append(not._template._select)
						.append(" AS ENTRY_PK ");
					sb.append(" FROM ").append(not._template._where)
						.append(not._operation).append(not._value);
				}
			}
			else
			{
				sb.append("SELECT ").append(not._class)
					.append(" AS OBJECTCLASS_ID,").append(not._template._select)
					.append(" AS ENTRY_PK ");
				sb.append(" FROM ").append(not._template._from);
				sb.append(" WHERE ").append(not._template._where)
					.append(not._operation).append(not._value);
			}
		}
		else
		{
			// Incremented only locally, so the child's SQL gets a deeper number.
			iFilter++;
			sb.append("NOT (").append(not.generateSQL(iFilter, lockedEntryClause, params)).append(")");
		}
		return sb.toString();
	}

	/**
	 * When both sides are presence filters they are combined as plain OBJECTCLASS_ID conditions:
	 * one condition if the classes are equal, otherwise both joined by AND or OR. Any other case
	 * goes to the AND or OR builder, which receives the presence flags.
	 */
	private String internalSQLForCompoundFilter(int iFilter, String lockedEntryClause, List<Object> params)
	{
		int nFilter = iFilter;	// for local numbering of subqueries
		StringBuilder sb = new StringBuilder(256);
		boolean bLeftPresence  = _left.isPresenceFilter();
		boolean bRightPresence = _right.isPresenceFilter();

		if (bLeftPresence && bRightPresence)
		{
			//  TRUE  x TRUE   = SELECT OR
			//  TRUE  x FALSE  = SELECT RIGHT
			//  TRUE  x VOID   = SELECT RIGHT
			//  FALSE x TRUE   = SELECT LEFT
			//  FALSE x FALSE  = SELECT LEFT OR
			//  FALSE x VOID   = SELECT LEFT
			//  VOID  x TRUE   = SELECT RIGHT
			//  VOID  x FALSE  = SELECT LEFT
			//  VOID  x VOID   = SELECT VOID
			//
			if (_left._class == _right._class)
				sb.append(_right.internalSQL(++nFilter, lockedEntryClause, params));
			else
			{
				sb.append(_left.internalSQL(++nFilter, lockedEntryClause, params));
				// For example, a presence test on class 5 OR one on class 7 gives OBJECTCLASS_ID=5
				// OR OBJECTCLASS_ID=7.
				sb.append( (_type == _CONJOINED) ? " AND " : " OR ");
				sb.append(_right.internalSQL(++nFilter, lockedEntryClause, params));
			}
		}
		else
			switch (_type)
			{
				case _CONJOINED:
					return internalSQLForConjoinedFilters(iFilter, lockedEntryClause, params, bLeftPresence, bRightPresence);
				case _DISJOINED:
					return internalSQLForDisjoinedFilters(iFilter, lockedEntryClause, params, bLeftPresence, bRightPresence);
				default:
					break;
			}

		return sb.toString();

	} // internalSQLForCompoundFilter

	/**
	 * Builds an AND as a join of two derived tables on OBJECTCLASS_ID and ENTRY_PK. A presence
	 * side is dropped entirely and the other side's SQL is returned as it is, so the class test is
	 * not repeated in SQL.
	 */
	private String internalSQLForConjoinedFilters(int iFilter, String lockedEntryClause, List<Object> params, boolean bLeftPresence, boolean bRightPresence)
	{
		int nFilter = iFilter;	// for local numbering of subqueries
		StringBuilder sb = new StringBuilder(256);
		
		if (bLeftPresence)
		{
			//  TRUE  x SELECT = SELECT
			//  TRUE  x FALSE  = SELECT RIGHT
			//  TRUE  x VOID   = VOID
			//
			String right = _right.generateSQL(++nFilter, lockedEntryClause, params);
			sb.append(right);
		}
		else if (bRightPresence)
		{
			//  FALSE x TRUE   = SELECT LEFT
			//  VOID  x TRUE   = VOID
			//
			String left = _left.generateSQL(++nFilter, lockedEntryClause, params);
			sb.append(left);
		}
		else
		{
			// Records where this AND's bound values start, so the left side's values can be moved
			// behind the right side's below.
			int firstParam = params.size();
			String left = _left.generateSQL(++nFilter, lockedEntryClause, params);
			int leftParams = params.size() - firstParam;
			String right = _right.generateSQL(++nFilter, lockedEntryClause, params);
			// Aliases are numbered from the running counter. With iFilter 0 the sides are
			// generated with 1 and 2, and the aliases become Filter3 and Filter4.
			String leftDerived = "Filter" + ++nFilter;
			String rightDerived = "Filter" + ++nFilter;

			// The section below is a DN specific optimization to ensure that
			//	the left and/or right filter is evaluated first to reduce the search space
			//	for the opposite side.
			if (_left.isDnComponentFilter())
			{
				// DN component text lacks the OBJECTCLASS_ID and ENTRY_PK columns the outer query
				// selects. It is therefore joined to LDAP_ENTRIES on DN under the locked-entry
				// clause, and the alias used inside is replaced by a fresh one, Filter5 in the
				// example above.
				StringBuilder tb = new StringBuilder(2* left.length());
				tb.append("SELECT ");
				if(SQLTemplate.isOracle()) tb.append("/*+ FIRST_ROWS(1) USE_NL( ").append(leftDerived).append(" LDAP_ENTRIES)*/ ");
				tb.append("OBJECTCLASS_ID, ENTRY_PK FROM LDAP_ENTRIES");
				tb.append(" INNER JOIN (").append(left);
				tb.append(") ").append(leftDerived);
				tb.append(" ON (LDAP_ENTRIES.DN=").append(leftDerived).append(".DN");
				tb.append(" AND ").append(lockedEntryClause).append(")");
				left = tb.toString();
				leftDerived = "Filter" + ++nFilter;
			}
			if (_right.isDnComponentFilter())
			{
				StringBuilder tb = new StringBuilder(2* right.length());
				tb.append("SELECT ");
				if(SQLTemplate.isOracle()) tb.append("/*+ FIRST_ROWS(1) USE_NL( ").append(rightDerived).append(" LDAP_ENTRIES)*/ ");
				tb.append("OBJECTCLASS_ID, ENTRY_PK FROM LDAP_ENTRIES");
				tb.append(" INNER JOIN (").append(right);
				tb.append(") ").append(rightDerived);
				tb.append(" ON (LDAP_ENTRIES.DN=").append(rightDerived).append(".DN");
				tb.append(" AND ").append(lockedEntryClause).append(")");
				right = tb.toString();
				rightDerived = "Filter" + ++nFilter;
			}
			
			if (_left._type == _NOT)
			{
				// Optimization for AND NOT; the right text comes first, and so do its bound values
				Collections.rotate(params.subList(firstParam, params.size()), -leftParams);
				// The rotation above makes params follow the right-then-left text order. For
				// example, [a, L1, R1, R2] with firstParam 1 and leftParams 1 becomes [a, R1, R2,
				// L1].
				sb.append("SELECT ");
				if(SQLTemplate.isOracle()) sb.append("/*+ FIRST_ROWS(1) */ ");
				sb.append(rightDerived).append(".OBJECTCLASS_ID, ").append(rightDerived).append(".ENTRY_PK FROM ");
				sb.append("(");
				sb.append(right);
				sb.append(") ").append(rightDerived);
				sb.append(" WHERE NOT EXISTS (SELECT 1 FROM ");
				sb.append("(");
				sb.append(left);
				sb.append(") ").append(leftDerived);
				sb.append(" WHERE (").append(rightDerived).append(".OBJECTCLASS_ID=").append(leftDerived).append(".OBJECTCLASS_ID ");
				sb.append("AND ").append(rightDerived).append(".ENTRY_PK=").append(leftDerived).append(".ENTRY_PK)) ");
			}
			else if (_right._type == _NOT)
			{
				// Optimization for NOT AND
				sb.append("SELECT ");
				if(SQLTemplate.isOracle()) sb.append("/*+ FIRST_ROWS(1) */ ");
				// Here the text is already left then right, the order in which the values were
				// added, so params is not reordered.
				sb.append(leftDerived).append(".OBJECTCLASS_ID, ").append(leftDerived).append(".ENTRY_PK FROM ");
				sb.append("(");
				sb.append(left);
				sb.append(") ").append(leftDerived);
				sb.append(" WHERE NOT EXISTS (SELECT 1 FROM ");
				sb.append("(");
				sb.append(right);
				sb.append(") ").append(rightDerived);
				sb.append(" WHERE (").append(leftDerived).append(".OBJECTCLASS_ID=").append(rightDerived).append(".OBJECTCLASS_ID ");
				sb.append("AND ").append(leftDerived).append(".ENTRY_PK=").append(rightDerived).append(".ENTRY_PK)) ");
			}
			else
			{
				// Neither side is negated, so the inner join on both key columns keeps only rows
				// found on both sides.
				sb.append("SELECT ");
				if(SQLTemplate.isOracle()) sb.append("/*+ FIRST_ROWS(1) */ ");
				sb.append(leftDerived).append(".OBJECTCLASS_ID, ").append(leftDerived).append(".ENTRY_PK FROM ");
				sb.append("(");
				sb.append(left);
				sb.append(") ").append(leftDerived);
				sb.append(" INNER JOIN ");
				sb.append("(");
				sb.append(right);
				sb.append(") ").append(rightDerived);
				sb.append(" ON (").append(leftDerived).append(".OBJECTCLASS_ID=").append(rightDerived).append(".OBJECTCLASS_ID ");
				sb.append("AND ").append(leftDerived).append(".ENTRY_PK=").append(rightDerived).append(".ENTRY_PK) ");
			}
		}
		return sb.toString();
	}

	/**
	 * Builds an OR as a UNION of two queries. A presence side cannot stand as a bare condition, so
	 * unless it is void it is rewritten into a select on LDAP_ENTRIES that tests the class and
	 * applies the locked-entry clause. A void presence side stays null, and only the other side is
	 * emitted.
	 */
	private String internalSQLForDisjoinedFilters(int iFilter, String lockedEntryClause, List<Object> params, boolean bLeftPresence, boolean bRightPresence)
	{
		int nFilter = iFilter;	// for local numbering of subqueries
		StringBuilder sb = new StringBuilder(256);
		
		String left = null, right = null;

		if (bLeftPresence)
		{
			// TRUE  x SELECT = SELECT
			// TRUE  x FALSE  = SELECT
			// TRUE  x VOID   = SELECT
			//
			if (!_left.isVoid())
			{
				StringBuffer tb= new StringBuffer();
				// '=' is used for a leaf and '<>' otherwise. For example, a NOT presence test on
				// class 7 yields WHERE OBJECTCLASS_ID<>7 AND the locked-entry clause.
				String ops = (_left._type==_ATOMIC) ? "=" : "<>" ;
				tb.append("SELECT OBJECTCLASS_ID, ENTRY_PK FROM LDAP_ENTRIES ");
				tb.append("WHERE OBJECTCLASS_ID").append(ops).append(_left._class);
				tb.append(" AND ").append(lockedEntryClause);
				
				left = tb.toString();
			}					
			right = _right.generateSQL(++nFilter, lockedEntryClause, params);
		}
		else if (bRightPresence)
		{
			//  FALSE x SELECT = RIGHT
			//  VOID  x SELECT = VOID
			//
			if (!_right.isVoid())
			{
				StringBuffer tb= new StringBuffer();
				String ops = (_right._type==_ATOMIC) ? "=" : "<>" ; 
				tb.append("SELECT OBJECTCLASS_ID, ENTRY_PK FROM LDAP_ENTRIES ");
				tb.append("WHERE OBJECTCLASS_ID").append(ops).append(_right._class);
				tb.append(" AND ").append(lockedEntryClause);
				
				right = tb.toString();
			}					
			left = _left.generateSQL(++nFilter, lockedEntryClause, params);
		}
		else
		{
			left = _left.generateSQL(++nFilter, lockedEntryClause, params);
			right = _right.generateSQL(++nFilter, lockedEntryClause, params);
		}

		if (left!=null && right!=null)
		{
			// These aliases are used only if a side needs the DN wrapper below; the UNION itself
			// needs none.
			String leftDerived = "Filter" + ++nFilter;
			String rightDerived = "Filter" + ++nFilter;
			
			// The section below is a DN specific optimization to ensure that
			//	the left and/or right filter is evaluated first to reduce the search space
			//	for the opposite side.
			if (_left.isDnComponentFilter())
			{
				StringBuilder tb = new StringBuilder(2* left.length());
				tb.append("SELECT ");
				if(SQLTemplate.isOracle()) tb.append("/*+ FIRST_ROWS(1) USE_NL( ").append(leftDerived).append(" LDAP_ENTRIES)*/ ");
				tb.append("OBJECTCLASS_ID, ENTRY_PK FROM LDAP_ENTRIES");
				tb.append(" INNER JOIN (").append(left);
				tb.append(") ").append(leftDerived);
				tb.append(" ON (LDAP_ENTRIES.DN=").append(leftDerived).append(".DN");
				tb.append(" AND ").append(lockedEntryClause).append(")");
				left = tb.toString();
				leftDerived = "Filter" + ++nFilter;
			}
			if (_right.isDnComponentFilter())
			{
				StringBuilder tb = new StringBuilder(2* right.length());
				tb.append("SELECT ");
				if(SQLTemplate.isOracle()) tb.append("/*+ FIRST_ROWS(1) USE_NL( ").append(rightDerived).append(" LDAP_ENTRIES)*/ ");
				tb.append("OBJECTCLASS_ID, ENTRY_PK FROM LDAP_ENTRIES");
				tb.append(" INNER JOIN (").append(right);
				tb.append(") ").append(rightDerived);
				tb.append(" ON (LDAP_ENTRIES.DN=").append(rightDerived).append(".DN");
				tb.append(" AND ").append(lockedEntryClause).append(")");
				right = tb.toString();
				rightDerived = "Filter" + ++nFilter;
			}

			// UNION also removes rows that appear on both sides.
			sb.append(left);
			sb.append(" UNION ");
			sb.append(right);
		}
		else
		{
			// One side was a void presence filter, so the other side's SQL stands alone.
			sb.append(left != null ? left : right);
		}
		
		return sb.toString();

	} // internalSQLForDisjoinedFilters


	// Combines two deleted flags for a conjunction; -1 marks a contradiction
	// (only undeleted and only deleted entries at once).
	static int and(int x, int y)
	{
		// For example, and(MAYBE_DELETED, ONLY_DELETED) is 2, because MAYBE adds no restriction,
		// and and(EXCLUDE_DELETED, INCLUDE_DELETED) is 0, the narrower mode. A -1 input stays -1,
		// since it is the minimum.
		int min = Math.min(x, y);
		int max = Math.max(x, y);
		if (min==EXCLUDE_DELETED && max==ONLY_DELETED)
			return -1;
		else if (min==MAYBE_DELETED)
			return max;
		else
			return min;
	}

	// Combines two deleted flags for a disjunction; excluding and only deleted
	// together give INCLUDE_DELETED.
	static int or(int x, int y)
	{
		// For example, or(0, 2): 0&2 is 0 and the sum is 2, giving INCLUDE_DELETED (3). or(1, 2)
		// is 1|2, also 3. or(1, 1): 1&1 is 1, so the result is 1|1, which is 1.
		return ( x & y )==0 && x + y==2 ? INCLUDE_DELETED : x | y;
	}
}
