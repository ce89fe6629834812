/*
 * Helpers for a configuration editor built on an openkernel config (IOKConfig) and its
 * meta-configuration (IOKMetaConfig). The instance methods use the pair given to the constructor.
 * They decide which application descriptors can be displayed, which requires every dependency's
 * component to be subscribed in its context, and which of those applications share a given
 * component. The static methods do the rest. They pick an input control for a setting from its
 * data type and validator types, and run validators through ValidatorFactory. They check password
 * confirmation fields in JSF and opencontrols forms, look up localized strings through a
 * per-locale bundle cache, encrypt and decrypt values, and overwrite secret settings with a
 * marker.
 */
package com.bea.cm.util;

import com.bea.cm.tag.CMFunctions;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.XPInput;
import com.bea.opencontrols.form.ActiveTextInput;
import com.plumtree.openfoundation.security.XPAESCrypto;
import com.plumtree.openfoundation.security.XPCryptoType;
import com.plumtree.openkernel.config.IOKComponent;
import com.plumtree.openkernel.config.IOKConfig;
import com.plumtree.openkernel.config.IOKContext;
import com.plumtree.openkernel.config.IOKSetting;
import com.plumtree.openkernel.metaconfig.IOKApplicationDescriptor;
import com.plumtree.openkernel.metaconfig.IOKComponentDescriptor;
import com.plumtree.openkernel.metaconfig.IOKContextDescriptor;
import com.plumtree.openkernel.metaconfig.IOKDependencyDescriptor;
import com.plumtree.openkernel.metaconfig.IOKMetaConfig;
import com.plumtree.openkernel.metaconfig.IOKSettingDescriptor;
import com.plumtree.openkernel.metaconfig.IOKSettingGroupDescriptor;
import com.plumtree.openkernel.metaconfig.IOKValidator;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RepositoryUtility 
{
    private static final Log log = LogFactory.getLog(RepositoryUtility.class);
	/**
	 * Set once by the constructor and never null-checked; the instance methods dereference both
	 * fields directly.
	 */
	private IOKConfig m_config;
	private IOKMetaConfig m_meta;

	/**
	 * Codes returned by getControlType; it never returns CONTROL_TYPE_UNKNOWN.
	 */
	public static int CONTROL_TYPE_UNKNOWN = -1;
	public static int CONTROL_TYPE_TEXTBOX = 0;
	public static int CONTROL_TYPE_MASKED = 1;
	public static int CONTROL_TYPE_CHECKBOX = 2;
	public static int CONTROL_TYPE_SELECT = 3;
	public static int CONTROL_TYPE_DATEPICKER = 4;
	public static int CONTROL_TYPE_ACTIVECHECKBOX = 5;
	public static int CONTROL_TYPE_ACTIVESELECT = 6;

	public static final String NODE_TYPE_APPLICATION = "application";
	public static final String NODE_TYPE_COMPONENT_OK = "componentOK";
	public static final String NODE_TYPE_COMPONENT_ERROR = "componentWithErrors";

	/**
	 * Validator type names compared against IOKValidator.getType(), plus the key shared by encrypt
	 * and decrypt.
	 */
	public static class REPO
	{
		public static final String VALIDATORS_TYPE_SECRET = "secret";
		public static final String VALIDATORS_TYPE_SELECT = "select";
		public static final String VALIDATORS_TYPE_REFRESH = "refresh";

		/**
		 * Used by both encrypt and decrypt, so a value encrypted here can only be read back with
		 * these same bytes.
		 */
		protected static final byte[] KEY_AES_128 = {
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00
		};
	}

	//define message source bundles
	private static HashMap<Locale, ResourceBundle> bundles = new HashMap<Locale, ResourceBundle>();


	public RepositoryUtility(IOKConfig config, IOKMetaConfig meta)
	{
		m_config = config;
		m_meta = meta;
	}

	public IOKConfig getConfig()
	{
		return m_config;
	}

	/**
	 * Returns the visible application descriptors whose visible dependencies can all be satisfied.
	 * For each dependency, the meta-config must know a component descriptor of its descriptor
	 * type, the dependency's context must exist in the config, and that context must subscribe a
	 * component whose type equals the first matching descriptor's type. An application with a null
	 * dependency list is hidden, while one with an empty list passes because the inner loop never
	 * runs. Never returns null; an empty array means nothing is displayable.
	 */
	public IOKApplicationDescriptor[] getDisplayedApplicationDescriptors()
	{
		ArrayList<IOKApplicationDescriptor> alDisplayedApplications = new ArrayList<IOKApplicationDescriptor>();

		IOKApplicationDescriptor[] aadAvailable = m_meta.getVisibleApplicationDescriptors();

		if( null == aadAvailable )
		{
			return new IOKApplicationDescriptor[0];
		}

		for( int i = 0; i < aadAvailable.length; i++ )
		{
			boolean bShowApplicationDescriptor = true;

			IOKDependencyDescriptor[] addCurrentDependencyList = aadAvailable[i].getAllVisibleDependencyDescriptors();
			if( null != addCurrentDependencyList )
			{
				for( int j = 0; j < addCurrentDependencyList.length; j++ )
				{
					String sDescriptorType = addCurrentDependencyList[j].getDescriptorType();
					String sContextURN = addCurrentDependencyList[j].getContextDescriptor().getType();
					IOKComponentDescriptor[] cdCurrent = m_meta.getComponentDescriptorByDescriptorType( sDescriptorType );

					//are there any components that represent the application descriptor?
					if( null != cdCurrent )
					{
						//retrieve the component type of the component descriptor to obtain the associated component
						String sComponentTypeURN = "";
						if( cdCurrent.length > 0 )
						{
							sComponentTypeURN = cdCurrent[0].getType();
						}

						//ensure that the component is a subscription of the context
						if( m_config.contextExists( sContextURN ) )
						{
							IOKContext cxtCurrent = m_config.getContext( sContextURN );
							IOKComponent[] acmpSubscriptions = cxtCurrent.getSubscriptions();
							boolean bFoundComponent = false;

							// Scans every subscription without stopping early; only whether any
							// type matches matters.
							for( int k = 0; k < acmpSubscriptions.length; k++ )
							{
								if( 0 == sComponentTypeURN.compareTo( acmpSubscriptions[k].getType() ) )
								{
									bFoundComponent = true;
								}
							}
							if( !bFoundComponent )
							{
								bShowApplicationDescriptor = false;
								// Setting j to the length ends the dependency loop, since one
								// unsubscribed component already hides the application.
								j = addCurrentDependencyList.length;
							}
						}
						else
						{
							// A missing context hides the application, but the loop goes on
							// through the remaining dependencies; nothing sets the flag back to
							// true.
							bShowApplicationDescriptor = false;
						}
					}
					else
					{
						bShowApplicationDescriptor = false;
					}
				}
			}
			else
			{
				bShowApplicationDescriptor = false;
			}

			if( bShowApplicationDescriptor )
			{
				alDisplayedApplications.add( aadAvailable[i] );
			}
		}

		if( true == alDisplayedApplications.isEmpty() )
		{
			return new IOKApplicationDescriptor[0];
		}
		else
		{
			IOKApplicationDescriptor[] aResult = new IOKApplicationDescriptor[alDisplayedApplications.size()];
			return alDisplayedApplications.toArray( aResult );
		}
	}
	
	/**
	 * Chooses the control in a fixed priority. Data type 0 (Boolean) gives a checkbox and 4 (Date)
	 * gives a date picker, whatever the validators. Otherwise a secret validator beats a select
	 * validator, which beats the textbox default. Example: a String setting with validators
	 * [select, secret] yields CONTROL_TYPE_MASKED, because the whole array is searched for secret
	 * before select is looked at. A refresh validator turns a checkbox or select into its active
	 * variant.
	 */
	public static int getControlType( IOKSetting setting, IOKSettingDescriptor descriptor )
	{
		int nControlType = CONTROL_TYPE_TEXTBOX;
		
		if( 0 == setting.getDataType() ) //Boolean
		{
			if( hasValidatorType( descriptor, REPO.VALIDATORS_TYPE_REFRESH ) )
			{
				nControlType = CONTROL_TYPE_ACTIVECHECKBOX;
			}
			else
			{
				nControlType = CONTROL_TYPE_CHECKBOX;
			}
			return nControlType;
		}
		else if( 4 == setting.getDataType() ) //Date
		{
			nControlType = CONTROL_TYPE_DATEPICKER;
			return nControlType;
		}
		
		IOKValidator[] validators = descriptor.getValidators();
		
		if( null != validators )
		{
			for( int i = 0; i < validators.length; i++ )
			{
				String sValidatorType = validators[i].getType();
				if( 0 == sValidatorType.compareTo( REPO.VALIDATORS_TYPE_SECRET ) )
				{
					nControlType = CONTROL_TYPE_MASKED;
					return nControlType;
				}
			}
			
			for( int i = 0; i < validators.length; i++ )
			{
				String sValidatorType = validators[i].getType();
				if( 0 == sValidatorType.compareTo( REPO.VALIDATORS_TYPE_SELECT ) )
				{
					if( hasValidatorType( descriptor, REPO.VALIDATORS_TYPE_REFRESH ) )
					{
						nControlType = CONTROL_TYPE_ACTIVESELECT;
					}
					else
					{
						nControlType = CONTROL_TYPE_SELECT;
					}
					return nControlType;
				}
			}
			
			// Validators exist but none is secret or select, so the textbox default stands.
			return nControlType;
		}
		else
		{
			nControlType = CONTROL_TYPE_TEXTBOX;
			return nControlType;
		}
	}
	
	/**
	 * Exact, case-sensitive match through compareTo, unlike isSecret, which ignores case; a null
	 * validator array gives false.
	 */
	private static boolean hasValidatorType( IOKSettingDescriptor descriptor, String sValidatorType )
	{
		IOKValidator[] validators = descriptor.getValidators();
		
		if( null != validators )
		{
			for( int i = 0; i < validators.length; i++ )
			{
				String sCurrentValidatorType = validators[i].getType();
				if( 0 == sCurrentValidatorType.compareTo( sValidatorType ) )
				{
					return true;
				}
			}
			return false;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Returns the option property of the first select validator. SelectValidator checks values
	 * against this same property. With no validators, or no select validator, it returns an empty
	 * array instead of null.
	 */
	public static String[] getPossibleValues( IOKSettingDescriptor descriptor )
	{
		IOKValidator[] validators = descriptor.getValidators();
		
		final String OPTION_PROPERTY_KEY = "option";
		
		if( validators != null )
		{
			for( int x = 0; x < validators.length; x++ )
			{
				IOKValidator validator = validators[x];
				String sValidatorType = validator.getType();
				if( sValidatorType.compareTo( "select" ) == 0 )
				{
					return validator.getProperty( OPTION_PROPERTY_KEY );
				}
			}
		}
		
		return new String[0];
	}	
	
	/**
	 * Applies the validators to the setting, stopping with the first validator that fails. Returns the
	 * first failing validator, or null if all validators succeeded.
	 * @param settingDescriptor
	 * @param settingValue
	 * @param settingType
	 * @return
	 */
	public static IOKValidator applyValidators( IOKSettingDescriptor settingDescriptor, Object settingValue, int settingType )
	{
		//validate the new value
		boolean bIsValid = true;
		// Validators run in the descriptor's order, and each gets a fresh IValidate from
		// ValidatorFactory. settingType is the data type code (0 Boolean, 1 Int, 2 Float, 3
		// String, 4 Date); SelectValidator, for one, rejects codes it has not registered.
		IOKValidator[] aValidators = settingDescriptor.getValidators();
		for( int i = 0; i < aValidators.length; i++ )
		{
			IValidate ivValidator = ValidatorFactory.getValidator( aValidators[i] );
			bIsValid = ivValidator.validate( settingValue, settingType );
			if( ! bIsValid )
			{
				return aValidators[i];
			}
		}

		return null;
	}

	/**
	 * Group validators name the setting they check by component type and setting URN. The setting
	 * is fetched from the context named by the dependency's context descriptor, then validated
	 * whole through IValidate.validate(IOKSetting).
	 */
	public static IOKValidator applyValidators( IOKConfig config, IOKDependencyDescriptor dependencyDescriptor,
			IOKSettingGroupDescriptor groupDescriptor) 
	{
		//validate the referenced settings
		boolean bIsValid = true;
		IOKValidator[] aValidators = groupDescriptor.getValidators();
		for( int i = 0; i < aValidators.length; i++ )
		{
			// Any exception while resolving or validating the setting makes this validator the
			// failing one instead of propagating. This includes a NullPointerException when a
			// lookup returned null.
			try
			{
				String sComponentType = aValidators[i].getComponentType();
				String sSettingURN = aValidators[i].getSettingURN();
				String sContextURN = dependencyDescriptor.getContextDescriptor().getType();
				IOKContext context = config.getContext( sContextURN );
				IOKComponent component = context.getComponentByType( sComponentType );
				IOKSetting setting = component.getSetting( sSettingURN );
				bIsValid = applyValidator( setting, aValidators[i] );
				if( ! bIsValid )
				{
					return aValidators[i];
				}
			}
			catch( Exception e)
			{
				//a setting that cannot be resolved counts as failed validation
				return aValidators[i];
			}
		}

		return null;
	}
	
	private static boolean applyValidator( IOKSetting setting, IOKValidator validator )
	{
		IValidate ivValidator = ValidatorFactory.getValidator( validator );
		return ivValidator.validate( setting );
	}
	
	/**
	 * Finds the displayable applications (per getDisplayedApplicationDescriptors) that declare a
	 * context descriptor whose type equals the name of a context subscribed to the given
	 * component. Context names from the config are matched against descriptor types from the
	 * meta-config, so the two must use identical strings.
	 */
	public IOKApplicationDescriptor[] getSharingApplications( IOKComponent cResource )
	{
		ArrayList<IOKApplicationDescriptor> aSharingApplications = new ArrayList<IOKApplicationDescriptor>();
		IOKApplicationDescriptor[] aVisibleApplications = getDisplayedApplicationDescriptors();
		IOKContext[] acSubscribers = cResource.getSubscribers();

		for( int i = 0; i < acSubscribers.length; i++ )
		{
			String sCurrentContext = acSubscribers[i].getName();
			for( int k = 0; k < aVisibleApplications.length; k++ )
			{
				IOKContextDescriptor[] acxtDescriptors = aVisibleApplications[k].getContextDescriptors();

				if( null != acxtDescriptors )
				{
					for( int n = 0; n < acxtDescriptors.length; n++ )
					{
						String sContextType = acxtDescriptors[n].getType();
						if( 0 == sCurrentContext.compareTo( sContextType ) )
						{
							aSharingApplications.add( aVisibleApplications[k] );
							// Setting n to the length stops scanning this application's
							// descriptors after a match, so one subscriber adds a given
							// application at most once.
							n = acxtDescriptors.length;
						}
					}
				}
			}
		}

		IOKApplicationDescriptor[] aResult = new IOKApplicationDescriptor[aSharingApplications.size()];
		return aSharingApplications.toArray( aResult );
	}

	/**
	 * JSF confirm-field check. The password field's id is the confirm field's id cut at the first
	 * "confirm": "adminPasswordconfirm" gives "adminPassword". That field is then looked up from
	 * the confirm field's parent. The id must contain "confirm"; otherwise indexOf returns -1 and
	 * substring throws. A null password or any mismatch adds an error message and marks the
	 * confirm field invalid.
	 */
	public static void validatePasswordsMatch(FacesContext context, UIInput confirmPassword, Object value)
	{
		//the id of the password input is the part of the confirm id before "confirm"
		final String CONFIRM_SUFFIX = "confirm";
		String confirmPasswordId = confirmPassword.getId();
		String inputPasswordId = confirmPasswordId.substring( 0, confirmPasswordId.indexOf(CONFIRM_SUFFIX) );

		UIInput inputPassword = (UIInput) confirmPassword.getParent().findComponent(inputPasswordId);
		String inputPasswordValue = (String) inputPassword.getValue();
		if (inputPasswordValue == null || !inputPasswordValue.equals(value))
		{
			// Mark this field as failed validation.
			insertMessage( context, confirmPassword );
			confirmPassword.setValid( false );
		}

	}
	
	/**
	 * Same id derivation for opencontrols inputs, with the password field found through the page
	 * context as an ActiveTextInput. On mismatch it only adds the error message; no component is
	 * marked invalid.
	 */
	public static void validatePasswordsMatch(FacesContext context, XPInput confirmPassword, Object value)
	{
		//the id of the password input is the part of the confirm id before "confirm"
		final String CONFIRM_SUFFIX = "confirm";
		String confirmPasswordId = confirmPassword.getId();
		String inputPasswordId = confirmPasswordId.substring( 0, confirmPasswordId.indexOf(CONFIRM_SUFFIX) );

		IXPPageContext xpContext = confirmPassword.getPageContext();
		ActiveTextInput inputPassword = (ActiveTextInput) xpContext.FindControl(inputPasswordId);
		String inputPasswordValue = inputPassword.getText();
		if (inputPasswordValue == null || !inputPasswordValue.equals(value))
		{
			insertMessage( context, confirmPassword );
		}
	}
	
	/**
	 * Files the message under the component's client id so JSF shows it against that input. The
	 * text is the localized string passwordComparisonFailed.
	 */
	private static void insertMessage( FacesContext context, UIComponent component )
	{
		String msg = CMFunctions.getLocaleString("passwordComparisonFailed");
		FacesMessage message = new FacesMessage(msg);
		message.setSeverity(FacesMessage.SEVERITY_ERROR);
		context.addMessage( component.getClientId( context ), message); 
	}

	/**
	 * Removes every double quote and leaves single quotes, so the text "x" including its quotes
	 * becomes x.
	 */
	public static String stripQuotationChars(String str)
	{
		return str.replaceAll("\"", "");
	}

	/**
	 * Converts the given value to a sequence that can be used as an HTML ID attribute value. <br>
	 * This implementation converts every character that is not a letter, digit, underscore or hyphen to an underscore.<br>
     */
	public static String convertStringToValidHtmlIdAttributeValue(String value)
	{
		// Each disallowed character is replaced on its own, so "a.b c" becomes "a_b_c"; a string
		// with only valid characters comes back unchanged.
		final String REG_EXP_INVALID_CHARS = "[^A-Za-z0-9_\\-]";
		final String REPLACE_CHAR = "_";

		String convertedValue = value.replaceAll(REG_EXP_INVALID_CHARS,
				REPLACE_CHAR);

		if( log.isDebugEnabled() )
		{
			log.debug("### Converted '" + value + "' to '" + convertedValue + "'");
		}
		return convertedValue;
	}

	/**
	 * Resolves key in the "strings" bundle for the locale and formats it with MessageFormat, so
	 * {0}, {1} in the text take args in order, and single quotes act as MessageFormat quoting.
	 * Bundles are cached per locale in the static map, and the lock keeps the check-and-load
	 * atomic across threads. Any failure, such as a missing bundle or key, yields the key wrapped
	 * in three exclamation marks, e.g. "!!!title!!!". A failed load is not cached, so it is
	 * retried on the next call.
	 */
	public static String getI18NString( String key,
			Locale locale, String... args )
	{
		try
		{
			ResourceBundle bundle;
			synchronized ( bundles )
			{
				bundle = bundles.get( locale );

				if ( bundle == null )
				{
					bundle = ResourceBundle.getBundle("strings", locale);
					bundles.put(locale, bundle);
				}
			}

			return MessageFormat.format( bundle.getString( key ), (Object[]) args );
		}
		catch ( Exception ex )
		{
			return "!!!" + key + "!!!";
		}
	}
	
	/**
	 * Encrypts the given value and returns the encrypted value as string.
	 * @param sValue
	 * @return
	 */
	public static String encrypt( String sValue )
	{
		// Builds a new AES-128 crypto object per call and uses the shared REPO key, the same one
		// decrypt uses.
		XPAESCrypto cAES = new XPAESCrypto( XPCryptoType.AES_128 );
		return cAES.Encrypt( sValue, REPO.KEY_AES_128 );
	}
	
	/**
	 * Decrypts the given encrypted value and returns the decrypted value as string.
	 * Returns the given value unchanged if something went wrong.
	 * @param sEncryptedValue
	 * @return
	 */
	public static String decrypt( String sEncryptedValue )
	{
		String result = "";
		try
		{
			XPAESCrypto cAES = new XPAESCrypto( XPCryptoType.AES_128 );
			result = cAES.Decrypt( sEncryptedValue, REPO.KEY_AES_128 );
		}
		catch (Exception ex)
		{
			result = sEncryptedValue;
		}
		return result;
	}

	/**
	 * This method clears the secret settings in the given {@link IOKConfig}
	 * object, based on the associated {@link IOKMetaConfig} object.
	 * 
	 * This method does not store the cleared settings.
	 * 
	 * It returns without changes if <code>config</code> is <code>null</code>
	 * and throws a {@link NullPointerException} if <code>metaConfig</code> is <code>null</code>.
	 * 
	 * @param config
	 *            the {@link IOKConfig} to clear secret settings of
	 * @param metaConfig
	 *            the {@link IOKMetaConfig} to analyze for "secret" validators
	 */
	public static void clearSecretSettings( IOKConfig config, IOKMetaConfig metaConfig )
	{
		if( config == null )
		{
			return;
		}

		if( metaConfig == null )
		{
			throw new NullPointerException();
		}

		// loop all components
		for( IOKComponent c : config.queryComponents() )
		{
			// All component descriptors for the component's type go to isSecret, so a setting
			// counts as secret if any of them marks it secret.
			IOKComponentDescriptor[] components = metaConfig.getComponentDescriptorsByComponentType( c.getType() );

			for( IOKSetting s : c.querySettings() )
			{
				// A setting with no descriptor in any of them is cleared too, because isSecret
				// treats an undescribed setting as secret.
				if( isSecret( s.getName(), components ) )
				{
					s.setValue( "#### value cleared ####" );
				}
			}
		}
	}

	/**
	 * Indicates whether the given setting descriptor definition respectively the
	 * given settingName is secret (<code> @return true </code>) or not (
	 * <code> @return false </code>). A setting without any matching descriptor
	 * is treated as secret.
	 * 
	 * @param settingName
	 *            the settingName
	 * @param components
	 *            the component descriptors
	 * 
	 * @return <code>true</code> if this setting is secret, otherwise
	 *         <code>false</code>
	 */
	private static boolean isSecret( String settingName, IOKComponentDescriptor[] components )
	{
		boolean settingDescriptorMatchFound = false;

		// loop all component descriptors of the actual component
		for( IOKComponentDescriptor compDescr : components )
		{

			// loop all group descriptors in the actual component descriptor
			for( IOKSettingGroupDescriptor groupDescr : compDescr.getSettingGroupDescriptors() )
			{

				// try to find setting descriptor for this settingName
				IOKSettingDescriptor settDescr = groupDescr.getSettingDescriptor( settingName );

				if( settDescr != null )
				{
					// found a match
					settingDescriptorMatchFound = true;
					// handling "secret" validator
					for( IOKValidator v : settDescr.getValidators() )
					{
						// Ignores case, so "Secret" counts here, while getControlType's secret
						// check is case-sensitive.
						if( v.getType().equalsIgnoreCase( REPO.VALIDATORS_TYPE_SECRET ) )
						{
							return true;
						}
					}
				}
			}
		}
		// Reached only when no found descriptor had a secret validator: false if some descriptor
		// matched the name, true if none did.
		return settingDescriptorMatchFound ? false : true;
	}
}
