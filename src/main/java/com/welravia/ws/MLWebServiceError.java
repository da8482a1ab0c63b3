/*
 * Holds the fields of a service error: a code, a title and a message, plus two flags, one for
 * whether the end user sees the error and one for a notify-us button.
 */
package com.welravia.ws;

/**
 * An error reply of the web service; MLResponse knows it by its "errorCode" key.
 */
public class MLWebServiceError extends MLBaseWSObject {
	private static final long serialVersionUID = 2125875261951746279L;
	/**
	 * These fields use lower camel case names, unlike the capitalised field names of the other
	 * objects in this package.
	 */
	private String errorCode;
	private String errorTitle;
	private String errorMessage;
	/**
	 * Both flags start false, so an error whose flags are never set asks for neither to be shown.
	 */
	private boolean displayErrorToEndUser;
	private boolean displayNotifyUsButton;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorTitle() {
		return errorTitle;
	}

	public void setErrorTitle(String errorTitle) {
		this.errorTitle = errorTitle;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public boolean isDisplayErrorToEndUser() {
		return displayErrorToEndUser;
	}

	public void setDisplayErrorToEndUser(boolean displayErrorToEndUser) {
		this.displayErrorToEndUser = displayErrorToEndUser;
	}

	public boolean isDisplayNotifyUsButton() {
		return displayNotifyUsButton;
	}

	public void setDisplayNotifyUsButton(boolean displayNotifyUsButton) {
		this.displayNotifyUsButton = displayNotifyUsButton;
	}
}
