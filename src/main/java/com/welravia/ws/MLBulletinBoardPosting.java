package com.welravia.ws;

import java.util.ArrayList;
import java.util.Date;

public class MLBulletinBoardPosting extends MLBaseWSObject {	
	private static final long serialVersionUID = -1335582343113531471L;
	
	/**
	 * Date objects are mutable and are stored and returned without copying, so changing one from
	 * outside changes this posting.
	 */
	private Date ApproveDate;
	private int CategoryId;
	/**
	 * No ordering between PostDate, ApproveDate and ExpireDate is checked here.
	 */
	private Date ExpireDate;
	private int Id;	
	private boolean IsApproved;
	private boolean IsDeleted;
	private boolean IsMyPost;
	private Date PostDate;
	private String PosterName;
	/**
	 * Kept as free text; no currency or number format is enforced.
	 */
	private String Price;
	private String RelatedWebLink;
	private String ReplyEmail;
	private String Subject;
	private String Text;
	private ArrayList<MLPhoto> Photos;
	
	/**
	 * Starts with an empty list so getPhotos never returns null on a fresh posting.
	 */
	public MLBulletinBoardPosting() {
		Photos=new ArrayList<MLPhoto>();
	}
	/**
	 * @return the approveDate
	 */
	public Date getApproveDate() {
		return ApproveDate;
	}
	/**
	 * @param approveDate the approveDate to set
	 */
	public void setApproveDate(Date approveDate) {
		ApproveDate = approveDate;
	}
	/**
	 * @return the categoryId
	 */
	public int getCategoryId() {
		return CategoryId;
	}
	/**
	 * @param categoryId the categoryId to set
	 */
	public void setCategoryId(int categoryId) {
		CategoryId = categoryId;
	}
	/**
	 * @return the expireDate
	 */
	public Date getExpireDate() {
		return ExpireDate;
	}
	/**
	 * @param expireDate the expireDate to set
	 */
	public void setExpireDate(Date expireDate) {
		ExpireDate = expireDate;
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
	 * @return the isApproved
	 */
	public boolean isApproved() {
		// Bean-style tools see this pair as property "approved" (likewise "deleted" and "myPost"),
		// not as the field names IsApproved, IsDeleted and IsMyPost.
		return IsApproved;
	}
	/**
	 * @param isApproved the isApproved to set
	 */
	public void setApproved(boolean isApproved) {
		IsApproved = isApproved;
	}
	/**
	 * @return the isDeleted
	 */
	public boolean isDeleted() {
		return IsDeleted;
	}
	/**
	 * @param isDeleted the isDeleted to set
	 */
	public void setDeleted(boolean isDeleted) {
		IsDeleted = isDeleted;
	}
	/**
	 * @return the isMyPost
	 */
	public boolean isMyPost() {
		return IsMyPost;
	}
	/**
	 * @param isMyPost the isMyPost to set
	 */
	public void setMyPost(boolean isMyPost) {
		IsMyPost = isMyPost;
	}
	/**
	 * @return the photos
	 */
	public ArrayList<MLPhoto> getPhotos() {
		return Photos;
	}
	/**
	 * @param photos the photos to set
	 */
	public void setPhotos(ArrayList<MLPhoto> photos) {
		// Accepts null and stores the given list itself, so after this call getPhotos may return
		// null or a list shared with the caller.
		Photos = photos;
	}
	/**
	 * @return the postDate
	 */
	public Date getPostDate() {
		return PostDate;
	}
	/**
	 * @param postDate the postDate to set
	 */
	public void setPostDate(Date postDate) {
		PostDate = postDate;
	}
	/**
	 * @return the posterName
	 */
	public String getPosterName() {
		return PosterName;
	}
	/**
	 * @param posterName the posterName to set
	 */
	public void setPosterName(String posterName) {
		PosterName = posterName;
	}
	/**
	 * @return the price
	 */
	public String getPrice() {
		return Price;
	}
	/**
	 * @param price the price to set
	 */
	public void setPrice(String price) {
		Price = price;
	}
	/**
	 * @return the relatedWebLink
	 */
	public String getRelatedWebLink() {
		return RelatedWebLink;
	}
	/**
	 * @param relatedWebLink the relatedWebLink to set
	 */
	public void setRelatedWebLink(String relatedWebLink) {
		RelatedWebLink = relatedWebLink;
	}
	/**
	 * @return the replyEmail
	 */
	public String getReplyEmail() {
		return ReplyEmail;
	}
	/**
	 * @param replyEmail the replyEmail to set
	 */
	public void setReplyEmail(String replyEmail) {
		ReplyEmail = replyEmail;
	}
	/**
	 * @return the subject
	 */
	public String getSubject() {
		return Subject;
	}
	/**
	 * @param subject the subject to set
	 */
	public void setSubject(String subject) {
		Subject = subject;
	}
	/**
	 * @return the text
	 */
	public String getText() {
		return Text;
	}
	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
		Text = text;
	}
	
	
}
