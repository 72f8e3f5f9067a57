package com.talrolio.android.nil.sec.mobo_business.statistics;

import com.talrolio.android.nil.sec.mobo_business.BaseRequest;
import com.talrolio.android.nil.sec.utils.GlobalUtils;

public class DataCustomEventRequest extends BaseRequest{
    public static final String PARAMS_KEY_EVENT_KEY="event_key";
    public static final String PARAMS_KEY_COUNT="count";
    public static final String PARAMS_KEY_DURATION="duration";

    public int getCount(){
        return GlobalUtils.parseInt(getValueOf(PARAMS_KEY_COUNT));
    }

    /**
     * Reads the stored count, adds one and writes it back, so "3" becomes "4".
     */
    public void countPP(){
        setCommenParams(PARAMS_KEY_COUNT,String.valueOf(getCount()+1));
    }

    //在已有时长后拼接本次时长
    public void addDuration(int duration){
        /*
        存储格式：以逗号分隔的各次时长
         */
        String left=getValueOf(PARAMS_KEY_DURATION);
        // For example, a first call with 5 stores "5" and a later call with 12 stores "5,12". An
        // empty string is not null, so it would give ",12".
        if(left==null){
            //为空，则直接赋值
            setCommenParams(PARAMS_KEY_DURATION,String.valueOf(duration));
        }else{
            //不为空则拼接逗号和当前的数据
            left=left+","+String.valueOf(duration);
            setCommenParams(PARAMS_KEY_DURATION,left);
        }
    }
}
