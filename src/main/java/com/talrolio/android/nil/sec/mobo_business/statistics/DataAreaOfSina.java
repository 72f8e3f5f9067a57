package com.talrolio.android.nil.sec.mobo_business.statistics;

/**
 * Area lookup result. ret, start and end are ints; the other fields are strings.
 */
public class DataAreaOfSina {
    public int ret;
    public String province;
    public String type;
    public String desc;
    public String country;
    public String district;
    public int end;
    public String city;
    public String isp;
    public int start;
}
