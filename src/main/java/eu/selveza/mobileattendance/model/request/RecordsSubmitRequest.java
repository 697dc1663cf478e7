package eu.selveza.mobileattendance.model.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecordsSubmitRequest extends BaseRequest {

	@SerializedName("records")
	public List records;
	@SerializedName("location")
	public String location;
	@SerializedName("place")
	public String place;
	@SerializedName("lat")
	public double lat;
	@SerializedName("lon")
	public double lon;
	
	/**
	 * Constructor
	 * 
	 * @param version
	 * @param device
	 * @param email
	 * @param state
	 * @param pin
	 * @param records
	 * @param location
	 * @param place
	 * @param lat
	 * @param lon
	 */
	public RecordsSubmitRequest(int version, String device, String email,
			int state, int pin, List records, String location, String place, double lat, double lon) {
		// Here pin comes before records, unlike in the language requests. lat and lon are
		// primitives, so Gson always writes them, as 0.0 when that is what the caller passes.
		super(version, device, email, state, pin);
		this.records = records;
		this.location = location;
		this.place = place;
		this.lat = lat;
		this.lon = lon;
	}

}
