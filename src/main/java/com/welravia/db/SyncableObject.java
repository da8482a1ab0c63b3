/*
 * Base class for locally stored records that carry upload state: a synced flag, a retry count and
 * the next time an upload may be tried, with column names that subclasses share for these three
 * values.
 */
package com.welravia.db;

import java.io.Serializable;
import java.util.Date;

public abstract class SyncableObject implements Serializable {

    private static final long serialVersionUID = 6167580119400315934L;
    
    private boolean _isSynced;
    private int retryCount;
    private Date nextUploadDate;
    
    public SyncableObject() {
        // New objects count as synced, so an edit meant for upload has to call setSynced(false);
        // retryCount starts at 0 and nextUploadDate at null.
        this._isSynced = true;
    }
    
    public boolean isSynced() {
        return this._isSynced;
    }
    
    public void setSynced(boolean value) {
        this._isSynced = value;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public Date getNextUploadDate() {
        return nextUploadDate;
    }

    public void setNextUploadDate(Date nextUploadDate) {
        this.nextUploadDate = nextUploadDate;
    }




    /* DB schema related */
    
    public static final String DB_COLUMN_SYNCED = "synced";
    public static final String DB_COLUMN_NEXT_UPLOAD = "next_upload";
    public static final String DB_COLUMN_RETRY_COUNT = "retry_count";
}
