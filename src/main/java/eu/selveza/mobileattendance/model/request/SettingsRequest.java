/*
 * Builds a settings update that adds a caller-chosen command, shift and time-format options, label
 * texts and five optional columns to the common fields. Each optional column (location, entrance,
 * exit, GPS arrival, GPS departure) is a triple of an enabled flag, a label name and a column
 * number. From nightShifts onward, the JSON keys match the ones ServerResponse reads, so values
 * read there can be copied into this constructor field by field.
 */
package eu.selveza.mobileattendance.model.request;

import com.google.gson.annotations.SerializedName;

public class SettingsRequest extends BaseRequest {

	/**
	 * GetSettingsRequest fixes its command string, but here the caller supplies it, so one class
	 * can carry different commands.
	 */
	@SerializedName("command")
	public String command;
	@SerializedName("nightShifts")
	public boolean nightShifts;
	@SerializedName("timeFormat")
	public int timeFormat;
	/**
	 * The name fields hold label texts and are sent as given, with null kept as null.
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
	 * The flag, label and column below belong together as one triple. The column number is sent
	 * even when the flag is false.
	 */
	@SerializedName("locationEnabled")
	public boolean locationEnabled;
	@SerializedName("nameLocation")
	public String nameLocation;
	/**
	 * Column values are plain ints with no range check here, so any number, including 0 or a
	 * negative one, is sent.
	 */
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
	/**
	 * The GPS arrival and departure triples follow the same pattern of flag, name and column as
	 * the three triples above.
	 */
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
	 * Constructor
	 * 
	 * @param version
	 * @param device
	 * @param email
	 * @param state
	 * @param pin
	 * @param command
	 * @param nightShifts
	 * @param timeFormat
	 * @param nameId
	 * @param nameName
	 * @param nameSurname
	 * @param nameArrival
	 * @param nameDeparture
	 * @param nameDuration
	 * @param locationEnabled
	 * @param nameLocation
	 * @param locationColumn
	 * @param entranceEnabled
	 * @param nameEntrance
	 * @param entranceColumn
	 * @param exitEnabled
	 * @param nameExit
	 * @param exitColumn
	 * @param gpsArrivalEnabled
	 * @param nameArrivalGPS
	 * @param gpsArrivalColumn
	 * @param gpsDepartureEnabled
	 * @param nameDepartureGPS
	 * @param gpsDepartureColumn
	 */
	public SettingsRequest(int version, String device, String email, int state, int pin,
			String command, boolean nightShifts, int timeFormat,
			String nameId, String nameName, String nameSurname,
			String nameArrival, String nameDeparture, String nameDuration,
			boolean locationEnabled, String nameLocation, int locationColumn,
			boolean entranceEnabled, String nameEntrance, int entranceColumn,
			boolean exitEnabled, String nameExit, int exitColumn,
			boolean gpsArrivalEnabled, String nameArrivalGPS,
			int gpsArrivalColumn, boolean gpsDepartureEnabled,
			String nameDepartureGPS, int gpsDepartureColumn) {
		// Parameter order matches field order. Many neighbouring parameters share a type, such as
		// the six Strings from nameId to nameDuration, so two swapped arguments at a call site
		// still compile and put values under the wrong keys.
		super(version, device, email, state, pin);
		this.command = command;
		this.nightShifts = nightShifts;
		this.timeFormat = timeFormat;
		this.nameId = nameId;
		this.nameName = nameName;
		this.nameSurname = nameSurname;
		this.nameArrival = nameArrival;
		this.nameDeparture = nameDeparture;
		this.nameDuration = nameDuration;
		// Assignments run in the same order as the triples: location, entrance, exit, then the two
		// GPS columns.
		this.locationEnabled = locationEnabled;
		this.nameLocation = nameLocation;
		this.locationColumn = locationColumn;
		this.entranceEnabled = entranceEnabled;
		this.nameEntrance = nameEntrance;
		this.entranceColumn = entranceColumn;
		this.exitEnabled = exitEnabled;
		this.nameExit = nameExit;
		this.exitColumn = exitColumn;
		this.gpsArrivalEnabled = gpsArrivalEnabled;
		this.nameArrivalGPS = nameArrivalGPS;
		this.gpsArrivalColumn = gpsArrivalColumn;
		this.gpsDepartureEnabled = gpsDepartureEnabled;
		this.nameDepartureGPS = nameDepartureGPS;
		this.gpsDepartureColumn = gpsDepartureColumn;
	}
	
}
