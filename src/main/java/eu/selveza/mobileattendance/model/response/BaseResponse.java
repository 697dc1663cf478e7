/*
 * Maps only the JSON status field, and subclasses add their own fields to it.
 */
package eu.selveza.mobileattendance.model.response;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

	@SerializedName("status")
	public int status;
	
}
