/*
 * Holds one announcement as a raw int Style code and its Text; the setters store the values
 * without checks.
 */
package com.welravia.ws;

import java.io.Serializable;

public class MLAnnouncement extends MLBaseWSObject implements Serializable
{	
	/**
	 * The stream class ID; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1832428537794499985L;
	private int Style;
	private String Text;

	public int getStyle()
	{
		return Style;
	}
	
	public void setStyle(int style)
	{
		Style = style;
	}
	
	public String getText()
	{
		return Text;
	}

	public void setText(String text)
	{
		Text = text;
	}
}
