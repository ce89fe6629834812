/*
 * Adapts one login input field for an editable table row. It keeps a working copy of the value,
 * reports the type as an ID string, and writes type and value back to the field together. Constant
 * and masked values are stored encrypted and decrypted for display. Changing the type clears the
 * value and, for user info, opens a profile picker in the browser through an Ajax response.
 */
package com.bea.runneradmin.beans.editorsections.resource.login;

import com.bea.opencontrols.XPPageContextFactory;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.form.ActiveSelect;
import com.plumtree.runner.impl.core.PTApplication;
import com.plumtree.runner.resource.ILoginInputField;
import com.plumtree.runner.resource.LoginInputFieldType;

import javax.faces.context.FacesContext;

/**
 * Bean used in tables containing LoginInputFields<br>
 * Implements generic getters and setters wrapping those of the LoginInputField 
 */
public class LoginInputFieldBean 
{
	protected static final String EMPTYSTRING = "";

	private ILoginInputField loginInputField;
	private String value;
	
	public LoginInputFieldBean(ILoginInputField _loginInputField)
	{
		loginInputField = _loginInputField;
		// The working value starts from the field's decrypted value; setType and setValue later
		// write it back.
		value = loginInputField.getDecryptedvalue();
	}
	
	//wrappers
	public String getName()
	{
		String name = loginInputField.getName();
		if (null == name)
		{
			name = EMPTYSTRING;
		}

		return name;
	}

	public void setName(String name) 
	{
		// A name that is already set and non-empty is never overwritten; only a null or empty name
		// accepts the new one.
		if (loginInputField.getName() != null && !loginInputField.getName().equalsIgnoreCase(EMPTYSTRING))
		{
			return;
		}
		loginInputField.setName(name);
	}

	public String getType()
	{
		LoginInputFieldType type = loginInputField.getType();
		if (null == type)
		{
			// A field with no type reports as constant.
			return LoginInputFieldType.CONSTANT.GetTypeID();
		}
		
		return type.GetTypeID(); 
	}
	
	public String getValue() 
	{
		try
		{
			// Constant values are decrypted whatever their content, masked ones only when
			// non-empty. If decryption throws, the raw value is returned.
			if (getType().equalsIgnoreCase("constant") || 
				(getType().equalsIgnoreCase("masked") && value!=null && !value.equals(EMPTYSTRING) ))
			{
				String decryptedValue =PTApplication.decrypt(value); 
				return decryptedValue; 
			}
			
		}
		catch (Exception ex) // decrypt failed
		{
			return value;
		}
		// Default-type fields always show an empty value.
		if (getType().equalsIgnoreCase(LoginInputFieldType.DEFAULT.GetTypeID()))
		{
			return EMPTYSTRING;
		}
		else
		{
			return value; 
		}
	}
	
	
	
	public void setType(String _type) 
	{
		LoginInputFieldType type = LoginInputFieldType.GetType(_type);
		// Switching to default blanks the stored value. Constant and masked types store an
		// encrypted copy of a non-empty value, and every other case stores it as is.
		if (type == LoginInputFieldType.DEFAULT)
		{
			loginInputField.setTypeAndValue(LoginInputFieldType.DEFAULT, EMPTYSTRING);
		}
		else if ((type == LoginInputFieldType.CONSTANT || type == LoginInputFieldType.MASKED_CONSTANT) && 
			(value != null && !value.equals(EMPTYSTRING)))
		{
			loginInputField.setTypeAndValue(type, PTApplication.encrypt(value));
		} 
		else
		{
			loginInputField.setTypeAndValue(type, value);
		}
	}


	public void setUserProfileName() 
	{	
	}
	
	public void setValue(String _value)
	{
		// An empty input keeps the previous value, so a blank submit cannot clear it.
		if (!_value.equals(EMPTYSTRING))
			value = _value; 
		
		LoginInputFieldType type = loginInputField.getType();		
		if (type == LoginInputFieldType.GetType("Ensemble Credential Vault") || 
				type == LoginInputFieldType.USER_INFO )
		{
			loginInputField.setTypeAndValue(type, value);
		}
		
		// Only credential vault, user info, constant and masked types are written back here. A
		// field of any other type is untouched until setType runs.
		if ( (type == LoginInputFieldType.CONSTANT || type == LoginInputFieldType.MASKED_CONSTANT ) && 
				(value != null && !value.equals(EMPTYSTRING)))
		{
			loginInputField.setTypeAndValue(type, PTApplication.encrypt(value));	
		}
	}
	
	
	// generic wrapper getter
	public ILoginInputField getLoginInputField()
	{
		return loginInputField;
	}

	public void setLoginInputField(ILoginInputField loginInputField) 
	{
		this.loginInputField = loginInputField;
	}

	public boolean isValueDisabled() 
	{
		if (loginInputField.getType() == LoginInputFieldType.DEFAULT)
			return true;
		else
			return false;
	}
	
	public void setValueDisabled(boolean valueDisabled) 
	{
	}

	public boolean isValueReadOnly() 
	{
		if (loginInputField.getType() == LoginInputFieldType.USER_INFO)
			return true;
		else
			return false;
	}
	
	public void setValueReadOnly(boolean valueReadOnly) 
	{		
	}
	
	public boolean isMasked()
	{	
		return (loginInputField.getType() == LoginInputFieldType.MASKED_CONSTANT);
	}
	
	public void changeType(ActiveSelect selectControl, String type)
	{
		// Clears the working value so the new type starts empty.
		value = EMPTYSTRING;
	
		FacesContext facesContext = FacesContext.getCurrentInstance();
		String clientId = selectControl.getClientId(facesContext);
		
		XPAjaxResponse response = XPPageContextFactory.GetFactory().
				GetPageContext(facesContext).GetAjaxResponse();

		// For user info, the script finds the value input by cutting the client ID at its last
		// 'type' and appending 'value', then opens the profile picker for that input.
		if (type.equals("userinfo"))
		{

			String js = 
				"var typeId = " +
				"'" +
				clientId +
				"';" +		
				"var valueInputId = typeId.substring(0, typeId.lastIndexOf('type')) + 'value';" +
				"valueInput = document.getElementById(valueInputId);" +								
				"isPolicyOwnerPicker = false;" +
				"isUserProfilePicker = true;" +
				"openPickerWindow('../run/pickers/userProfileSingle.faces', 'UserProfilePicker');";

			response.AddJavaScriptEval(js);
		}
		// Every type change refreshes the editor region and marks the editor dirty.
		response.AddRefresh("editorRegion");
		response.AddJavaScriptEval("setDirtyTrue_dirtyEditor();"); 
	}
}
