/*
 * Bundles a list of maintenance requests with the list of their categories as one LocalObject.
 * Both fields start null, and the lists are stored and returned as given, without copying.
 */
package com.welravia.db.customobjects;

import com.welravia.db.LocalObject;

public class MaintRequestInfo implements LocalObject {

	private MaintRequestArray maintRequests; 
	private MaintRequestCategoryArray maintRequestCategories;
	
	public MaintRequestArray getMaintRequests() {
		return maintRequests;
	}

	public void setMaintRequests(MaintRequestArray maintRequests) {
		this.maintRequests = maintRequests;
	}

	public MaintRequestCategoryArray getMaintRequestCategories() {
		return maintRequestCategories;
	}

	public void setMaintRequestCategories(
			MaintRequestCategoryArray maintRequestCategories) {
		this.maintRequestCategories = maintRequestCategories;
	}

}
