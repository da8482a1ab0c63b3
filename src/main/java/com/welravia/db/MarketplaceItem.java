/*
 * Holds one marketplace posting as a local, syncable record: it can be filled from a web-service
 * MLBulletinBoardPosting or through setters, and names its table and columns for the local
 * database code. Because it extends SyncableObject it also carries the synced flag, retry count
 * and next upload date, with synced starting true for both constructors. The service's photo list
 * is flattened into at most two URL fields, matching the two photo columns. Dates are kept as
 * java.util.Date and the price as text.
 */
package com.welravia.db;

import com.welravia.ws.MLBulletinBoardPosting;

import java.io.Serializable;

public class MarketplaceItem extends SyncableObject implements LocalObject, Serializable {
    
    private int id;
    
    private String subject;
    private String posterName;
    /**
     * Price is a String, so whatever formatting the service sends is kept as is and no arithmetic
     * is done on it here.
     */
    private String price;
    private java.util.Date approveDate;
    private java.util.Date expireDate;
    private java.util.Date postDate;
    private String replyEmail;
    private boolean isApproved;
    private String relatedWebLink;
    private int categoryId;
    private String text;
    private boolean isMyPost;
    
    private String photo1Url;
    private String photo2Url;
    
    /**
     * Deletion is held as a flag copied from the service and stored in is_deleted, so a deleted
     * posting still exists as an object.
     */
    private boolean isDeleted;

    
    public MarketplaceItem(){
        
    }
    
    /**
     * Copies each scalar field directly, then reduces the photo list to two URLs.
     */
    public MarketplaceItem(MLBulletinBoardPosting item){
        this.id = item.getId();
        this.approveDate = item.getApproveDate();
        this.categoryId = item.getCategoryId();
        this.expireDate = item.getExpireDate();
        this.isApproved = item.isApproved();
        this.isDeleted = item.isDeleted();
        this.isMyPost = item.isMyPost();
        this.postDate = item.getPostDate();
        this.posterName = item.getPosterName();
        this.price = item.getPrice();
        this.relatedWebLink = item.getRelatedWebLink();
        this.replyEmail = item.getReplyEmail();
        this.subject = item.getSubject();
        this.text = item.getText();
        
        // Photos are optional: a null or empty list leaves both URLs null. With one photo only
        // photo1Url is set; with more than two, the first two are kept and the rest dropped, so a
        // list of four yields the photos at index 0 and 1.
        if (item.getPhotos() != null && item.getPhotos().size() > 0){
            this.photo1Url = item.getPhotos().get(0).getImageUrl();

            // This size check guards get(1); without it a single-photo posting would throw
            // IndexOutOfBoundsException.
            if (item.getPhotos().size() > 1){
                this.photo2Url = item.getPhotos().get(1).getImageUrl();
            }
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPosterName() {
        return posterName;
    }

    public void setPosterName(String posterName) {
        this.posterName = posterName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public java.util.Date getApproveDate() {
        return approveDate;
    }

    public void setApproveDate(java.util.Date approveDate) {
        this.approveDate = approveDate;
    }

    public java.util.Date getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(java.util.Date expireDate) {
        this.expireDate = expireDate;
    }

    public String getReplyEmail() {
        return replyEmail;
    }

    public void setReplyEmail(String replyEmail) {
        this.replyEmail = replyEmail;
    }

    public boolean isApproved() {
        return isApproved;
    }

    public void setApproved(boolean isApproved) {
        this.isApproved = isApproved;
    }

    public String getRelatedWebLink() {
        return relatedWebLink;
    }

    public void setRelatedWebLink(String relatedWebLink) {
        this.relatedWebLink = relatedWebLink;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isMyPost() {
        return isMyPost;
    }

    public void setMyPost(boolean isMyPost) {
        this.isMyPost = isMyPost;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getPhoto1Url() {
        return photo1Url;
    }

    public void setPhoto1Url(String photo1Url) {
        this.photo1Url = photo1Url;
    }

    public String getPhoto2Url() {
        return photo2Url;
    }

    public void setPhoto2Url(String photo2Url) {
        this.photo2Url = photo2Url;
    }

    public java.util.Date getPostDate() {
        return postDate;
    }

    public void setPostDate(java.util.Date postDate) {
        this.postDate = postDate;
    }
    
    /* DB schema related */
    
    public static final String DB_TABLE_NAME = "marketplace_item";
    public static final String DB_COLUMN_ID = "id";
    public static final String DB_COLUMN_SUBJECT = "subject";
    public static final String DB_COLUMN_POSTER_NAME = "poster_name";
    public static final String DB_COLUMN_PRICE = "price";
    /**
     * The text column is item_text, not text, so queries have to use this constant rather than the
     * field name.
     */
    public static final String DB_COLUMN_TEXT = "item_text";
    public static final String DB_COLUMN_CATEGORY_ID = "category_id";
    public static final String DB_COLUMN_REPLY_EMAIL = "reply_email";
    public static final String DB_COLUMN_RELATED_WEBLINK = "related_weblink";
    public static final String DB_COLUMN_PHOTO1_URL = "photo_1_url";
    public static final String DB_COLUMN_PHOTO2_URL = "photo_2_url";
    public static final String DB_COLUMN_IS_MY_POST = "is_my_post";
    public static final String DB_COLUMN_IS_DELETED = "is_deleted";
    public static final String DB_COLUMN_IS_APPROVED = "is_approved";
    /**
     * Column names mix styles, PostDate beside approve_date and expire_date, so each must be
     * spelled exactly as given here.
     */
    public static final String DB_COLUMN_POST_DATE = "PostDate";
    public static final String DB_COLUMN_APPROVE_DATE = "approve_date";
    public static final String DB_COLUMN_EXPIRE_DATE = "expire_date";
}
