/*
 * Holds a password form entry: an original value, a new value with its confirmation, and a Boolean
 * changeIt flag. correctPassword compares the new value and its confirmation.
 */
package com.bea.cm;

public class PasswordValue {
	private Boolean changeIt;
	private String originalValue;
	private String value;
	private String confirmValue;

	public Boolean getChangeIt() {
		return changeIt;
	}

	public PasswordValue(Boolean changeIt) {
		this.changeIt = changeIt;
		this.originalValue = "";
		this.value = "";
		this.confirmValue = "";
	}

	/**
	 * Only the original takes the given string; value and confirmation stay empty until clearValue
	 * copies the original into both.
	 */
	public PasswordValue(Boolean changeIt, String value) {
		this.changeIt = changeIt;
		this.originalValue = value;
		this.value = "";
		this.confirmValue = "";
	}

	public void clearValue() {
		this.value = originalValue;
		this.confirmValue = originalValue;
	}

	public void setChangeIt(Boolean flag) {
		this.changeIt = flag;
	}

	public String getConfirmValue() {
		return confirmValue;
	}

	public void setConfirmValue(String confirmPassword) {
		this.confirmValue = confirmPassword;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Both sides are trimmed first, so "abc " matches "abc"; a null value or confirmation throws
	 * NullPointerException.
	 */
	public boolean correctPassword() {
		String trimedValue = getValue().trim();
		String trimedConfirmedValue = getConfirmValue().trim();
		return trimedValue.equals(trimedConfirmedValue);
	}

	public boolean wrongPassword() {
		return !correctPassword();
	}

	public String getOriginalValue() {
		return originalValue;
	}

	public void setOriginalValue(String originalValue) {
		this.originalValue = originalValue;
	}
}
