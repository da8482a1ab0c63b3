/*
 * Holds one app module entry for a building, built from a web-service MLMobileModule and later
 * refreshed in place with merge, plus its table and columns for the local database code. Identity
 * is the integer id: equals and hashCode both use it, so modules can be matched between a fresh
 * service list and stored copies in hash-based collections. buildingId is set by neither the
 * service constructor nor merge and has to be set separately.
 */
package com.welravia.db;

import com.welravia.ws.MLMobileModule;

public class MobileModule extends SyncableObject implements LocalObject {

    private int id;
    private String name;
    private String iconPath;
    private String appPath;
    private int sortOrder;
    private String buildingId;

    public MobileModule() {

    }

    public MobileModule(MLMobileModule module) {
        this.id = module.getId();
        this.name = module.getName();
        this.iconPath = module.getIconPath();
        this.appPath = module.getAppPath();
        this.sortOrder = module.getSortOrder();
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

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getAppPath() {
        return appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    @Override
    public boolean equals(Object o){
        MobileModule module = (MobileModule) o;
        return module.getId() == this.getId();
    }

    @Override
    public int hashCode(){
        // Returning the id keeps hashCode consistent with equals, which also compares only ids.
        return getId();
    }

    /**
     * Overwrites the four display fields from the service copy but keeps id, buildingId and the
     * sync state inherited from SyncableObject, so the caller matches the module by id first.
     */
    public void merge(MLMobileModule mod){
        this.name = mod.getName();
        this.appPath = mod.getAppPath();
        this.iconPath = mod.getIconPath();
        this.sortOrder = mod.getSortOrder();
    }



    /* DB schema related */

    public static final String DB_TABLE_NAME = "building_mobile_modules";
    public static final String DB_COLUMN_ID = "id";
    public static final String DB_COLUMN_NAME = "name";
    public static final String DB_COLUMN_ICON_PATH = "icon_path";
    public static final String DB_COLUMN_APP_PATH = "app_path";
    public static final String DB_COLUMN_SORT_ORDER = "sort_order";
    public static final String DB_COLUMN_BUILDING_ID = "building_id";

}
