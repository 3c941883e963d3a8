/*
 * Holds one job record as six strings given to the constructor and returns each through its
 * getter. Nothing parses or checks the values, so null or empty strings pass straight through, and
 * the modification date stays a plain string.
 */
package de.seldebex.p4a.changes;

/**
 * One Perforce job. All fields are fixed at construction; getUser returns the reporter.
 */
public final class Job {
	private String id;
	private String description;
	private String reportedBy;
	private String modifiedBy;
	private String status;
	private String modifiedDate;

	public Job(String id, String description, String reportedBy, String modifiedBy, String status, String modifiedDate){
		this.id = id;
		this.description = description;
		this.reportedBy = reportedBy;
		this.modifiedBy = modifiedBy;
		this.status = status;
		this.modifiedDate = modifiedDate;
	}

	public final String getId(){
		return this.id;
	}

	public final String getDescription(){
		return this.description;
	}

	public final String getReportedBy(){
		return this.reportedBy;
	}

	public final String getModifiedBy(){
		return this.modifiedBy;
	}

	public final String getStatus(){
		return this.status;
	}

	public final String getModifiedDate(){
		return this.modifiedDate;
	}

	/**
	 * Returns the reporter, not the last modifier, so a caller that needs whoever last changed the
	 * job must use getModifiedBy.
	 */
	public final String getUser(){
		return this.reportedBy;
	}
}
