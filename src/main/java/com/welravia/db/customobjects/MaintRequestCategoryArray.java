/*
 * Types a list of maintenance request categories as a LocalObject, adding nothing to ArrayList.
 */
package com.welravia.db.customobjects;

import com.welravia.db.LocalObject;
import com.welravia.db.MaintRequestCategory;

import java.util.ArrayList;

public class MaintRequestCategoryArray extends ArrayList<MaintRequestCategory> implements LocalObject{
}
