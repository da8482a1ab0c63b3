/*
 * Describes an app release: an integer version code, a display version string and a text
 * describing the update, each with a plain getter and setter.
 */
package com.welravia.ws;

public class MLMobileAppVersion extends MLBaseWSObject {
	private static final long serialVersionUID = 3771788722166012832L;
	/**
	 * As an int this starts at 0 until set, while the two strings start null.
	 */
	private int VersionCode;
	private String Version;
	private String UpdateDescription;

	public int getVersionCode() {
		return VersionCode;
	}

	public void setVersionCode(int versionCode) {
		this.VersionCode = versionCode;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		this.Version = version;
	}

	public String getUpdateDescription() {
		return UpdateDescription;
	}

	public void setUpdateDescription(String updateDescription) {
		this.UpdateDescription = updateDescription;
	}
}
