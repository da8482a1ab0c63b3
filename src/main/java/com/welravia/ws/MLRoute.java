/*
 * Describes a route: its UUID and name, plus flags for one-way travel, highlighting the first and
 * last stop, visibility, activity and whether it has active buses. Each accessor reads or writes
 * one field with no checks.
 */
package com.welravia.ws;

import java.util.UUID;

public class MLRoute extends MLBaseWSObject {
	private static final long serialVersionUID = 966018206015018948L;
	private UUID Id;
	private String Name;
	private boolean IsOneWay;
	private boolean HighlightFirstStop;
	private boolean HighlightLastStop;
	private boolean IsVisible;
	private boolean IsActive;
	/**
	 * Like every boolean here, this defaults to false when the source omits it, so a missing flag
	 * reads as false.
	 */
	private boolean HasActiveBuses;
	
	public UUID getId() {
		return Id;
	}
	public void setId(UUID id) {
		Id = id;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public boolean isOneWay() {
		return IsOneWay;
	}
	public void setOneWay(boolean isOneWay) {
		IsOneWay = isOneWay;
	}
	public boolean isHighlightFirstStop() {
		return HighlightFirstStop;
	}
	public void setHighlightFirstStop(boolean highlightFirstStop) {
		HighlightFirstStop = highlightFirstStop;
	}
	public boolean isHighlightLastStop() {
		return HighlightLastStop;
	}
	public void setHighlightLastStop(boolean highlightLastStop) {
		HighlightLastStop = highlightLastStop;
	}
	public boolean isVisible() {
		return IsVisible;
	}
	public void setVisible(boolean isVisible) {
		IsVisible = isVisible;
	}
	public boolean isActive() {
		return IsActive;
	}
	public void setActive(boolean isActive) {
		IsActive = isActive;
	}
	/**
	 * The getter keeps both prefixes, isHasActiveBuses; bean tools see the property as
	 * hasActiveBuses.
	 */
	public boolean isHasActiveBuses() {
		return HasActiveBuses;
	}
	public void setHasActiveBuses(boolean hasActiveBuses) {
		HasActiveBuses = hasActiveBuses;
	}	
}
