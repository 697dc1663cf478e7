package eu.selveza.mobileattendance.model;

import java.util.List;

public class RecordBatch {

	public int batchId;
	
	private List records;
	
	/**
	 * Constructor
	 * 
	 * @param id
	 * @param records
	 */
	public RecordBatch(int id, List records) {
		super();
		this.batchId = id;
		// The caller's list is stored as given, not copied, and getRecords returns that same
		// instance.
		this.records = records;
	}
	
	/**
	 * @return the records
	 */
	public List getRecords() {
		return records;
	}
	
}
