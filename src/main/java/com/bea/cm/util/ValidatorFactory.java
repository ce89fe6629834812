/*
 * Chooses the IValidate implementation for a meta-config validator by its type string, creating a
 * new instance on every call.
 */
package com.bea.cm.util;

import com.plumtree.openfoundation.util.XPStringUtility;
import com.plumtree.openkernel.metaconfig.IOKValidator;

public class ValidatorFactory
{

	public static IValidate getValidator( IOKValidator validator )
	{
		String sType = validator.getType();

		if( 0 == XPStringUtility.Compare( sType, TYPES.SELECT ))
		{
			return new SelectValidator( validator );
		}
		else if( 0 == XPStringUtility.Compare( sType, TYPES.LENGTH ))
		{
			return new LengthValidator( validator );
		}
		else if( 0 == XPStringUtility.Compare( sType, TYPES.REGEXP ))
		{
			return new RegExpValidator( validator );
		}
		else if( 0 == XPStringUtility.Compare( sType, TYPES.NUMERIC ))
		{
			return new NumericValidator( validator );
		}
		else if( 0 == XPStringUtility.Compare( sType, TYPES.BOOLEAN ))
		{
			return new BooleanValidator( validator );
		}
		else
		{
			// Every other type, including the secret and refresh types that RepositoryUtility
			// checks for, falls through to DefaultValidator.
			return new DefaultValidator( validator );
		}
	}

	/**
	 * Strings matched against IOKValidator.getType(); SELECT equals
	 * RepositoryUtility.REPO.VALIDATORS_TYPE_SELECT.
	 */
	private static class TYPES
	{
		public static final String SELECT = "select";
		public static final String LENGTH = "length";
		public static final String REGEXP = "regular-expression";
		public static final String NUMERIC = "numeric";
		public static final String BOOLEAN = "boolean";
	}
}
