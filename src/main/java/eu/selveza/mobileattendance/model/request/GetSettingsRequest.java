package eu.selveza.mobileattendance.model.request;

import com.google.gson.annotations.SerializedName;

public class GetSettingsRequest extends BaseRequest {

	/**
	 * No constructor argument sets this. It is filled in after super() returns, though the public
	 * field can be reassigned later.
	 */
	@SerializedName("command")
	public String command = "getSettings";
	
	/**
	 * Constructor
	 * 
	 * @param version
	 * @param device
	 * @param email
	 * @param state
	 * @param pin
	 */
	public GetSettingsRequest(int version, String device, String email,
			int state, int pin) {
		super(version, device, email, state, pin);
	}
	
}
