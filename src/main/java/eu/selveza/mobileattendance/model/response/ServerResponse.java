/*
 * Reads one server reply, with status, message, url and numeric limits followed by the same
 * settings fields that SettingsRequest sends. The class does not extend BaseResponse, so it
 * declares its own status. Keys missing from the JSON leave Java defaults: 0 for ints, false for
 * booleans and null for Strings. toString prints every field on one line for inspection.
 */
package eu.selveza.mobileattendance.model.response;

import com.google.gson.annotations.SerializedName;

public class ServerResponse {

	/**
	 * Declared here because this class stands apart from BaseResponse, so code that expects a
	 * BaseResponse cannot take it.
	 */
	@SerializedName("status")
	public int status;
	@SerializedName("message")
	public String message;
	@SerializedName("url")
	public String url;
	/**
	 * timeout, interval and max are plain ints with no unit or range fixed here. A reply that
	 * omits them yields 0.
	 */
	@SerializedName("timeout")
	public int timeout;
	@SerializedName("interval")
	public int interval;
	@SerializedName("max")
	public int max;
	@SerializedName("configuration")
	public int configuration;
	@SerializedName("api")
	public int api;
	/**
	 * A missing key reads as false, so the result looks the same as an explicit false.
	 */
	@SerializedName("nightShifts")
	public boolean nightShifts;
	@SerializedName("timeFormat")
	public int timeFormat;
	/**
	 * Label texts come back as sent. A missing key gives null.
	 */
	@SerializedName("nameId")
	public String nameId;
	@SerializedName("nameName")
	public String nameName;
	@SerializedName("nameSurname")
	public String nameSurname;
	@SerializedName("nameArrival")
	public String nameArrival;
	@SerializedName("nameDeparture")
	public String nameDeparture;
	@SerializedName("nameDuration")
	public String nameDuration;
	/**
	 * Same flag, name and column triples as in SettingsRequest, read in the same order.
	 */
	@SerializedName("locationEnabled")
	public boolean locationEnabled;
	@SerializedName("nameLocation")
	public String nameLocation;
	@SerializedName("locationColumn")
	public int locationColumn;
	@SerializedName("entranceEnabled")
	public boolean entranceEnabled;
	@SerializedName("nameEntrance")
	public String nameEntrance;
	@SerializedName("entranceColumn")
	public int entranceColumn;
	@SerializedName("exitEnabled")
	public boolean exitEnabled;
	@SerializedName("nameExit")
	public String nameExit;
	@SerializedName("exitColumn")
	public int exitColumn;
	@SerializedName("gpsArrivalEnabled")
	public boolean gpsArrivalEnabled;
	@SerializedName("nameArrivalGPS")
	public String nameArrivalGPS;
	@SerializedName("gpsArrivalColumn")
	public int gpsArrivalColumn;
	@SerializedName("gpsDepartureEnabled")
	public boolean gpsDepartureEnabled;
	@SerializedName("nameDepartureGPS")
	public String nameDepartureGPS;
	@SerializedName("gpsDepartureColumn")
	public int gpsDepartureColumn;
	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Strings are wrapped in single quotes but numbers and booleans are not. For example,
		// status 1 and message "ok" begin the text as Response{status=1, message='ok', and a null
		// String prints as 'null'.
		return "Response{" +
		"status=" + status +
		", message='" + message + '\'' +
		", url='" + url + '\'' +
		", timeout=" + timeout +
		", interval=" + interval +
		", max=" + max +
		", configuration=" + configuration +
		", api=" + api +
		", nightShifts=" + nightShifts +
		", timeFormat=" + timeFormat +
		", nameId='" + nameId + '\'' +
		", nameName='" + nameName + '\'' +
		", nameSurname='" + nameSurname + '\'' +
		", nameArrival='" + nameArrival + '\'' +
		", nameDeparture='" + nameDeparture + '\'' +
		", nameDuration='" + nameDuration + '\'' +
		", locationEnabled=" + locationEnabled +
		", nameLocation='" + nameLocation + '\'' +
		", locationColumn=" + locationColumn +
		", entranceEnabled=" + entranceEnabled +
		", nameEntrance='" + nameEntrance + '\'' +
		", entranceColumn=" + entranceColumn +
		", exitEnabled=" + exitEnabled +
		", nameExit='" + nameExit + '\'' +
		", exitColumn=" + exitColumn +
		", gpsArrivalEnabled=" + gpsArrivalEnabled +
		", nameArrivalGPS='" + nameArrivalGPS + '\'' +
		", gpsArrivalColumn=" + gpsArrivalColumn +
		", gpsDepartureEnabled=" + gpsDepartureEnabled +
		", nameDepartureGPS='" + nameDepartureGPS + '\'' +
		", gpsDepartureColumn=" + gpsDepartureColumn +
		'}';
	}
	
}
