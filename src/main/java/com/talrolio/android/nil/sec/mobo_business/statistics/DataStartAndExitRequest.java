package com.talrolio.android.nil.sec.mobo_business.statistics;

import com.talrolio.android.nil.sec.mobo_business.BaseRequest;

public class DataStartAndExitRequest extends BaseRequest {
    public static final String ACTION_TYPE_START="start";
    public static final String ACTION_TYPE_EXIT="exit";

    /**
     * Returns true only when the start value is present and non-empty; an empty string counts as
     * absent.
     */
    public boolean hasStartData(){
        String temp=getValueOf(ACTION_TYPE_START);
        if(temp==null || "".equals(temp)){
            return false;
        }else{
            return true;
        }
    }

    public boolean hasExitData(){
        String temp=getValueOf(ACTION_TYPE_EXIT);
        if(temp==null || "".equals(temp)){
            return false;
        }else{
            return true;
        }
    }

    public static final String PARAMS_KEY_START_TIME="start_time";
    public static final String PARAMS_KEY_END_TIME="end_time";
    public static final String PARAMS_KEY_DURATION="duration";
    /**
     * These are plain fields that start at 0 and are separate from the request parameters.
     */
    public int startTime=0,endTime=0;
}
