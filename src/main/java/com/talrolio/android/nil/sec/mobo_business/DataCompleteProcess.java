package com.talrolio.android.nil.sec.mobo_business;

import com.talrolio.android.nil.sec.mobo_business.statistics.DataStartAndExitRequest;

import java.io.Serializable;

/**
 * Holds one start record and one exit record; each stays null until assigned.
 */
public class DataCompleteProcess implements Serializable{
	public DataStartAndExitRequest startData;
	public DataStartAndExitRequest exitData;
}
