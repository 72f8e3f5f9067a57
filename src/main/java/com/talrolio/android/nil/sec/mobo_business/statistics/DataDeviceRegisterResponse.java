package com.talrolio.android.nil.sec.mobo_business.statistics;

import com.talrolio.android.nil.sec.mobo_business.BaseResponse;

import java.io.Serializable;

public class DataDeviceRegisterResponse extends BaseResponse{
    /**
     * ResponseData is a non-static inner class, so each instance keeps a reference to its
     * enclosing response.
     */
    public class ResponseData implements Serializable{
        public String d_v_id;
        public String IMEI_id;
        public int country_id;
        public int province_id;
        public int city_id;
    }

    public ResponseData data;
}
