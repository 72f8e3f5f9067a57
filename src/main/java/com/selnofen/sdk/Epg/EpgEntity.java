package com.selnofen.sdk.Epg;

import java.io.Serializable;

/**
 * One programme of the EPG service: {"id","stream_id","title","start","end","status"} with start and end as
 * "yyyy-MM-dd HH:mm:ss". startTime/endTime (ms) and next are filled on the device.
 */
public class EpgEntity implements Serializable {
	private long id;
	private long stream_id;
	private String title;
	private String start;
	private String end;
	/** 1 now playing, 0 past (replay), other values upcoming. */
	private int status;
	private long startTime;
	private long endTime;
	private transient EpgEntity next;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getStream_id() {
		return stream_id;
	}

	public void setStream_id(long stream_id) {
		this.stream_id = stream_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/** The programme after this one in its day's list, or null. */
	public EpgEntity getNext() {
		return next;
	}

	public void setNext(EpgEntity next) {
		this.next = next;
	}
}
