/*
 * Describes a maintenance request category: its name, instructions, and waiver title, text and
 * type. ParentCategoryId is an int of the same type as Id, and nothing here resolves it. Accessors
 * just read or write fields.
 */
package com.welravia.ws;

public class MLMaintRequestCategory extends MLBaseWSObject {
	private static final long serialVersionUID = -2805636346383891865L;
	private int Id;
	private String Name;
	private int ParentCategoryId;
	private String Instructions;
	private String WaiverText;
	private String WaiverTitle;
	/**
	 * A raw int that nothing here limits or ties to WaiverText, so a category may carry a type
	 * without text or text without a type.
	 */
	private int WaiverType;
	
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public int getParentCategoryId() {
		return ParentCategoryId;
	}
	public void setParentCategoryId(int parentCategoryId) {
		ParentCategoryId = parentCategoryId;
	}
	public String getInstructions() {
		return Instructions;
	}
	public void setInstructions(String instructions) {
		Instructions = instructions;
	}
	public String getWaiverText() {
		return WaiverText;
	}
	public void setWaiverText(String waiverText) {
		WaiverText = waiverText;
	}
	public String getWaiverTitle() {
		return WaiverTitle;
	}
	public void setWaiverTitle(String waiverTitle) {
		WaiverTitle = waiverTitle;
	}
	public int getWaiverType() {
		return WaiverType;
	}
	public void setWaiverType(int waiverType) {
		WaiverType = waiverType;
	}
}
