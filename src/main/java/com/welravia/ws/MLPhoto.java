package com.welravia.ws;

/**
 * A photo: its URL, and on upload its image bytes (one byte per int, as MLMaintenanceRequestAttachment sends them).
 */
public class MLPhoto extends MLBaseWSObject {
	private static final long serialVersionUID = 3402885138604449958L;
	private String ImageUrl;
	private int[] RawData;

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.ImageUrl = imageUrl;
	}

	public int[] getRawData() {
		return RawData;
	}

	public void setRawData(int[] rawData) {
		this.RawData = rawData;
	}
}
