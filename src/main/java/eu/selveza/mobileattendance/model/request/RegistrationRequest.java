/*
 * Builds a registration request that adds personal details, language, time format and a
 * night-shift flag to the common fields. Two values are filled in here rather than taken from the
 * caller.
 */
package eu.selveza.mobileattendance.model.request;

import com.google.gson.annotations.SerializedName;

public class RegistrationRequest extends BaseRequest {

	@SerializedName("language")
	public String language;
	@SerializedName("os")
	public String os;
	@SerializedName("name")
	public String name;
	@SerializedName("surname")
	public String surname;
	@SerializedName("phone")
	public String phone;
	@SerializedName("referral")
	public String referral;
	@SerializedName("timeFormat")
	public int timeFormat;
	/**
	 * Sent as a JSON true or false rather than a number.
	 */
	@SerializedName("nightShifts")
	public boolean nightShifts;
	
	/**
	 * Constructor
	 * 
	 * @param version
	 * @param device
	 * @param email
	 * @param state
	 * @param language
	 * @param name
	 * @param surname
	 * @param phone
	 * @param referral
	 * @param timeFormat
	 * @param nightShifts
	 */
	public RegistrationRequest(int version, String device, String email, int state, String language,
			String name, String surname,
			String phone, String referral,
			int timeFormat, boolean nightShifts) {
		// The pin is not a parameter. Every registration passes the fixed value 1111 to the base
		// fields.
		super(version, device, email, state, 1111);
		this.language = language;
		// os is always the literal "Android", whatever device string the caller passes.
		this.os = "Android";
		this.name = name;
		this.surname = surname;
		this.phone = phone;
		this.referral = referral;
		this.timeFormat = timeFormat;
		this.nightShifts = nightShifts;
	}

}
