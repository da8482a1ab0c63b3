package com.welravia.ws;

/**
 * Holds one bulletin board category's settings; accessors store and return values unchanged.
 */
public class MLBulletinBoardCategory extends MLBaseWSObject {	
	private static final long serialVersionUID = 5490147681239739423L;
	
	/**
	 * An int, not a boolean; this class defines no meaning for its values, and it reads 0 when
	 * unset.
	 */
	private int AllowPhotos;
	/**
	 * Nothing here keeps DefaultPostDays within MaximumPostDays or above zero; callers that rely
	 * on that must check it.
	 */
	private int DefaultPostDays;
	private String Description;
	private int Id;	
	private String Instructions;
	private int MaximumPostDays;
	private String Name;
	/**
	 * @return the allowPhotos
	 */
	public int getAllowPhotos() {
		return AllowPhotos;
	}
	/**
	 * @param allowPhotos the allowPhotos to set
	 */
	public void setAllowPhotos(int allowPhotos) {
		AllowPhotos = allowPhotos;
	}
	/**
	 * @return the defaultPostDays
	 */
	public int getDefaultPostDays() {
		return DefaultPostDays;
	}
	/**
	 * @param defaultPostDays the defaultPostDays to set
	 */
	public void setDefaultPostDays(int defaultPostDays) {
		DefaultPostDays = defaultPostDays;
	}
	/**
	 * @return the description
	 */
	public String getDescription() {
		return Description;
	}
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		Description = description;
	}
	/**
	 * @return the id
	 */
	public int getId() {
		return Id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		Id = id;
	}
	/**
	 * @return the instructions
	 */
	public String getInstructions() {
		return Instructions;
	}
	/**
	 * @param instructions the instructions to set
	 */
	public void setInstructions(String instructions) {
		Instructions = instructions;
	}
	/**
	 * @return the maximumPostDays
	 */
	public int getMaximumPostDays() {
		return MaximumPostDays;
	}
	/**
	 * @param maximumPostDays the maximumPostDays to set
	 */
	public void setMaximumPostDays(int maximumPostDays) {
		MaximumPostDays = maximumPostDays;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return Name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		Name = name;
	}
	
	
	
	
}
