package com.welravia.db;

/**
 * A cached image keyed by its URL (the photo table); a local file path until uploaded.
 */
public class Photo extends SyncableObject implements LocalObject
{
	private static final long serialVersionUID = 1L;
	private byte[] image;
	private String imageUrl;

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
