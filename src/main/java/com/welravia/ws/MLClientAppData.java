/*
 * Holds app release data as three strings (a store URL, the latest version and its feature notes),
 * each read and replaced directly without parsing or validation.
 */
package com.welravia.ws;

public class MLClientAppData extends MLBaseWSObject {
	private static final long serialVersionUID = -3136024605354024212L;

	private String AppStoreUrl;
	/**
	 * The version is text, so a plain string comparison ranks "1.10" before "1.9".
	 */
	private String LatestVersion;
	private String LatestVersionFeatures;
	
	public String getAppStoreUrl() {
		return AppStoreUrl;
	}
	public void setAppStoreUrl(String appStoreUrl) {
		this.AppStoreUrl = appStoreUrl;
	}
	
	public String getLatestVersion() {
		return LatestVersion;
	}
	public void setLatestVersion(String latestVersion) {
		this.LatestVersion = latestVersion;
	}
	
	public String getLatestVersionFeatures() {
		return LatestVersionFeatures;
	}
	public void setLatestVersionFeatures(String latestVersionFeatures) {
		LatestVersionFeatures = latestVersionFeatures;
	}
	
}
