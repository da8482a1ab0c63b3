package com.welravia.ws.custom;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DotNetDateGson implements JsonDeserializer<Date>, JsonSerializer<Date> {
	
	/**
	 * Group 1 is the millisecond count, negative before 1970; groups 3 to 5 are an optional sign,
	 * hours and minutes. find() matches anywhere in the string, and the trailing slash is not
	 * required.
	 */
	private static Pattern datePattern = Pattern.compile("/Date\\((-?\\d+)(([+-])(\\d\\d)(\\d\\d))?\\)");

	@Override
	public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
		// Writes milliseconds only, never an offset, so deserializing the output applies no shift.
		if (src == null)
			return null;
		else
			return new JsonPrimitive("/Date(" + src.getTime() + ")/");
	}

	@Override
	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// Stays null if the text doesn't match or parsing throws; the failure is only logged,
		// never rethrown.
		Date time = null;
		try {
			String dateStr = json.getAsString();
			Matcher m = datePattern.matcher(dateStr);
			
			// "/Date(1298206818000-0800)/"
			if (m.find()) {
				String timeStr = m.group(1);
				
				// The count is already UTC; an offset only tells the sender's zone, so it moves
				// nothing.
				long millis = Long.parseLong(timeStr);
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(millis);
				time = c.getTime();
			
			}
		} catch (Exception e) {
			Log.e("WelraVia","JSON date error: " + json.getAsString(), e);
		}
		
		return time;
	}

}
