/*
 * Wraps a web service reply. The constructor parses the JSON text once and leaves either data of
 * type T or an MLWebServiceError, with isError telling which. Callers check isError() before
 * getData(); after a failure, data is null.
 */
package com.welravia.ws;

import android.util.Log;

import com.welravia.ws.custom.DotNetDateGson;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Date;

public class MLResponse<T> {
	private T data;
	private boolean isError;
	private MLWebServiceError error;
	
	public MLResponse(){}
	
	private Gson getGSON()
	{
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(Date.class, new DotNetDateGson());
		
		return builder.create();
	}
	
	public MLResponse(String gsonData, Class<? extends T> genericType)
	{
		isError = false;		
		Gson gson = this.getGSON();
		
		try 
		{
			// A null input leaves isError false and both data and error null, so a missing body
			// looks like success with no data.
			if (gsonData != null)
			{
				// Our web service returns the "errorCode" property JSON on all errors
				JsonElement tree = JsonParser.parseString(gsonData);
				// Only a JSON object with an errorCode key counts as an error: {"errorCode":1}
				// sets isError, while [] or an object without that key is parsed as genericType.
				if (tree.isJsonObject() && tree.getAsJsonObject().has("errorCode"))
				{
					isError = true;
					this.error = gson.fromJson(tree, MLWebServiceError.class);
				}
				else {
					this.data = gson.fromJson(tree, genericType);
				}
			}
		}
		catch (Exception ex) 
		{
			Log.e("Web Service response error --- ", ex.getMessage(), ex);
			Log.v("ResidentApp", gsonData);

			// Any exception, such as malformed JSON or a type mismatch, replaces error with a
			// generic one that is not shown to the end user but offers the notify-us button.
			isError = true;
			error = new MLWebServiceError();
			error.setErrorMessage("Unexpected error");
			error.setErrorTitle("Error");
			error.setDisplayErrorToEndUser(false);				
			error.setDisplayNotifyUsButton(true);
		}
	}
	
	public T getData()
	{
		return data;
	}
	public void setData(T data)
	{
		this.data = data;
	}
	
	public boolean isError() {
		return isError;
	}
	public void setError(boolean isError) {
		this.isError = isError;
	}

	public MLWebServiceError getError() {
		return error;
	}
	/**
	 * Leaves isError unchanged; the two setError overloads are independent.
	 */
	public void setError(MLWebServiceError error) {
		this.error = error;
	}
}
