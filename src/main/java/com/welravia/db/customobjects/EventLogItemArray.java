/*
 * Types a list of event log items as a LocalObject, adding no behavior beyond ArrayList.
 */
package com.welravia.db.customobjects;

import com.welravia.db.EventLogItem;
import com.welravia.db.LocalObject;

import java.util.ArrayList;

public class EventLogItemArray extends ArrayList<EventLogItem> implements LocalObject {
	public EventLogItemArray() {
		super();
	}
}
