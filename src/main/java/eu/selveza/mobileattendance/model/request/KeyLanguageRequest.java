package eu.selveza.mobileattendance.model.request;

import com.google.gson.annotations.SerializedName;

public class KeyLanguageRequest extends BaseRequest {

	@SerializedName("language")
	public String language;
	@SerializedName("key")
	public int key;
	
	/**
	 * Constructor
	 * 
	 * @param version
	 * @param device
	 * @param email
	 * @param state
	 * @param language
	 * @param pin
	 * @param key
	 */
	public KeyLanguageRequest(int version, String device, String email, int state, String language, int pin, int key) {
		// The arguments run language, then pin, then key, which is not the field order. pin and
		// key are both int, so swapping them still compiles.
		super(version, device, email, state, pin);
		this.language = language;
		this.key = key;
	}
	
}
