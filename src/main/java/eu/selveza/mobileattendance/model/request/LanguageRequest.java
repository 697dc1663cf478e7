package eu.selveza.mobileattendance.model.request;

import com.google.gson.annotations.SerializedName;

public class LanguageRequest extends BaseRequest {

	@SerializedName("language")
	public String language;
	
	/**
	 * Constructor
	 * 
	 * @param version
	 * @param device
	 * @param email
	 * @param state
	 * @param language
	 * @param pin
	 */
	public LanguageRequest(int version, String device, String email, int state, String language, int pin) {
		// This has the same fields and keys as LanguageSetRequest. Callers pass language before
		// pin.
		super(version, device, email, state, pin);
		this.language = language;
	}

}
