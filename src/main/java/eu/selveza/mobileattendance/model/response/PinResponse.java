package eu.selveza.mobileattendance.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Adds an integer pin to the inherited status.
 */
public class PinResponse extends BaseResponse {

	@SerializedName("pin")
	public int pin;
	
}
