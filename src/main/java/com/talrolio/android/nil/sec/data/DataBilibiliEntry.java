package com.talrolio.android.nil.sec.data;

/**
 * Carries a single title string and no other fields.
 */
public class DataBilibiliEntry {
    public String title;
}
