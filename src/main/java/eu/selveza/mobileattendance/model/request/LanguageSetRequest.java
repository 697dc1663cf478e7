package eu.selveza.mobileattendance.model.request;

import com.google.gson.annotations.SerializedName;

public class LanguageSetRequest extends BaseRequest {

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
	public LanguageSetRequest(int version, String device, String email, int state, String language, int pin) {
		// This sends the same JSON keys as LanguageRequest. language comes before pin in the
		// argument list.
		super(version, device, email, state, pin);
		this.language = language;
	}

}
