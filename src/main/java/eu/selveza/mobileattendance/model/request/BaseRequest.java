/*
 * Carries the five request fields shared by the request classes here; each subclass passes them up
 * through this constructor and adds its own JSON-named fields.
 */
package eu.selveza.mobileattendance.model.request;

import com.google.gson.annotations.SerializedName;

public class BaseRequest {

	@SerializedName("version")
	public int version;
	@SerializedName("device")
	public String device;
	@SerializedName("email")
	public String email;
	@SerializedName("state")
	public int state;
	@SerializedName("pin")
	public int pin;
	
	/**
	 * Constructor
	 * 
	 * @param version
	 * @param device
	 * @param email
	 * @param state
	 * @param pin
	 */
	public BaseRequest(int version, String device, String email, int state, int pin) {
		// Each argument is stored without checks, so a null device or email stays null.
		this.version = version;
		this.device = device;
		this.email = email;
		this.state = state;
		this.pin = pin;
	}
	
}
