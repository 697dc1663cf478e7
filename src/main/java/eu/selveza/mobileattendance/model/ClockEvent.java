/*
 * Holds one clock event as three JSON-mapped fields and can render them as a single pipe-separated
 * line.
 */
package eu.selveza.mobileattendance.model;

import com.google.gson.annotations.SerializedName;

public class ClockEvent {

	@SerializedName("id")
	public String id;
	@SerializedName("timestamp")
	public String timestamp;
	@SerializedName("type")
	public int type;
	
	/**
	 * Constructor
	 * 
	 * @param id
	 * @param timestamp
	 * @param type
	 */
	public ClockEvent(String id, String timestamp, int type) {
		super();
		this.id = id;
		this.timestamp = timestamp;
		this.type = type;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(id);
		// The id, timestamp and type are joined with "|" in that fixed order. For example, id
		// "e1", timestamp "08:00" and type 2 give "e1|08:00|2", and a null id prints as "null".
		builder.append("|");
		builder.append(timestamp);
		builder.append("|");
		builder.append(String.valueOf(type));
		return builder.toString();
	}
	
}
