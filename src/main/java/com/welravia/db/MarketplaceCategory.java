/*
 * Holds one marketplace category, built from a web-service bulletin-board category or through
 * setters, and names its table and columns for the local database code. Besides the service fields
 * it carries itemsCount, a number the service object does not supply: both constructors start it
 * at zero and callers set it afterwards. Photo permission is stored as a raw int and exposed as an
 * enum.
 */
package com.welravia.db;

import com.welravia.ws.Enums;
import com.welravia.ws.MLBulletinBoardCategory;

import java.io.Serializable;

public class MarketplaceCategory implements LocalObject, Serializable {
    private int id;
    private String name;
    private String instructions;
    private String description;
    private int defaultPostDays;
    private int maximumPostDays;
    private int allowPhotos;

    /**
     * Has no column constant among those below; both constructors set it to zero.
     */
    private int itemsCount;
    
    public MarketplaceCategory(){
        this.itemsCount = 0;
    }
    
    /**
     * Copies every service field one to one and resets itemsCount to zero, since the service
     * object carries no count.
     */
    public MarketplaceCategory(MLBulletinBoardCategory category){
        this.id = category.getId();
        this.name = category.getName();
        this.instructions = category.getInstructions();
        this.description = category.getDescription();
        this.defaultPostDays = category.getDefaultPostDays();
        this.maximumPostDays = category.getMaximumPostDays();
        this.allowPhotos = category.getAllowPhotos();
        this.itemsCount = 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDefaultPostDays() {
        return defaultPostDays;
    }

    public void setDefaultPostDays(int defaultPostDays) {
        this.defaultPostDays = defaultPostDays;
    }

    public int getMaximumPostDays() {
        return maximumPostDays;
    }

    public void setMaximumPostDays(int maximumPostDays) {
        this.maximumPostDays = maximumPostDays;
    }

    /**
     * The int is converted on every read through ResidentPostingPhotoPermissionEnum.fromInt, while
     * setAllowPhotos takes the raw int, so the read and write types differ.
     */
    public Enums.ResidentPostingPhotoPermissionEnum getAllowPhotos() {
        return Enums.ResidentPostingPhotoPermissionEnum.fromInt(allowPhotos);
    }

    public void setAllowPhotos(int allowPhotos) {
        this.allowPhotos = allowPhotos;
    }

    public int getItemsCount() {
        return itemsCount;
    }

    public void setItemsCount(int itemsCount) {
        this.itemsCount = itemsCount;
    }
    
    @Override
    public String toString(){
        // Returns the name field, which is null on an object made by the no-argument constructor
        // until setName runs.
        return this.name;
    }

    @Override
    public boolean equals(Object o){
        // Compares by id only: two categories with the same id but different names are equal, and
        // an argument of another type fails at the cast.
        MarketplaceCategory cat = (MarketplaceCategory) o;
        return cat.getId() == this.getId();
    }
        
    /* DB schema related */
    
    public static final String DB_TABLE_NAME = "marketplace_category";
    public static final String DB_COLUMN_ID = "id";
    public static final String DB_COLUMN_NAME = "name";
    public static final String DB_COLUMN_INSTRUCTIONS = "instructions";
    public static final String DB_COLUMN_DESCRIPTION = "description";
    public static final String DB_COLUMN_DEFAULT_POST_DAYS = "default_post_days";
    public static final String DB_COLUMN_MAXIMUM_POST_DAYS = "max_post_days";
    public static final String DB_COLUMN_ALLOW_PHOTOS = "allow_photos";
}
