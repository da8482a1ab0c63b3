/*
 * Holds one maintenance request category as a plain value object, filled field by field through
 * setters or in one step from a web-service MLMaintRequestCategory, and names its table and
 * columns for the local database code. The parent link comes in two forms: parentCategoryId is
 * copied from the service, while the parentCategory object has to be attached afterwards with
 * setParentCategory, and only that object affects getName. Waiver type is stored as the raw int
 * and turned into an enum on read.
 */
package com.welravia.db;

import com.welravia.ws.Enums;
import com.welravia.ws.MLMaintRequestCategory;

import java.io.Serializable;

public class MaintRequestCategory implements LocalObject, Serializable {

    private static final long serialVersionUID = 1L;
    private int id;
    private String name;
    private int parentCategoryId;
    private String instructions;
    private String waiverTitle;
    private String waiverText;
    private int waiverType;
    private MaintRequestCategory parentCategory;

    public MaintRequestCategory() {

    }

    /**
     * Copies every scalar field from the service object but leaves parentCategory null, so getName
     * returns the bare name until a caller links the parent.
     */
    public MaintRequestCategory(MLMaintRequestCategory wsCategory) {
        this.id = wsCategory.getId();
        this.name = wsCategory.getName();
        this.parentCategoryId = wsCategory.getParentCategoryId();
        this.instructions = wsCategory.getInstructions();
        this.waiverTitle = wsCategory.getWaiverTitle();
        this.waiverText = wsCategory.getWaiverText();
        this.waiverType = wsCategory.getWaiverType();
    }

    @Override
    public String toString() {
        // Returns the raw name field, unlike getName, so toString never carries the parent prefix.
        return this.name;
    }

    @Override
    public boolean equals(Object o){
        // Equality is by id alone; an argument of any other type throws ClassCastException at the
        // cast, and null throws NullPointerException at getId.
        MaintRequestCategory cat = (MaintRequestCategory) o;
        return cat.getId() == this.getId();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        // Builds the name recursively through the parent chain: a parent named Plumbing and a
        // child named Leak give "Plumbing - Leak", and a grandparent adds one more prefix in
        // front.
        if (this.getParentCategory() != null){
            return this.getParentCategory().getName() + " - " + this.name;
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParentCategoryId() {
        return parentCategoryId;
    }

    public void setParentCategoryId(int parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getWaiverText() {
        return waiverText;
    }

    public void setWaiverText(String waiverText) {
        this.waiverText = waiverText;
    }

    public String getWaiverTitle() {
        return waiverTitle;
    }

    public void setWaiverTitle(String waiverTitle) {
        this.waiverTitle = waiverTitle;
    }

    /**
     * Converts the stored int on each call; what an unknown value maps to is decided by
     * WaiverTypeEnum.fromInt.
     */
    public Enums.WaiverTypeEnum getWaiverType() {
        return Enums.WaiverTypeEnum.fromInt(waiverType);
    }

    public void setWaiverType(int waiverType) {
        this.waiverType = waiverType;
    }

    public MaintRequestCategory getParentCategory() {
        return parentCategory;
    }

    public void setParentCategory(MaintRequestCategory parentCategory) {
        this.parentCategory = parentCategory;
    }


    /* DB schema related */

    public static final String DB_TABLE_NAME = "maint_request_category";

    public static final String DB_COLUMN_ID = "id";
    public static final String DB_COLUMN_NAME = "name";
    public static final String DB_COLUMN_PARENTCATEGORYID = "ParentCategoryId";
    public static final String DB_COLUMN_INSTRUCTIONS = "Instructions";
    public static final String DB_COLUMN_WAIVER_TITLE = "waiver_title";
    public static final String DB_COLUMN_WAIVER_TEXT = "waiver_text";
    public static final String DB_COLUMN_WAIVERTYPE = "waiver_type";
}
