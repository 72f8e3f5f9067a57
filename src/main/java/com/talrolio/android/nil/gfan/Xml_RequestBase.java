package com.talrolio.android.nil.gfan;

/**
 * Empty common supertype. Request classes carry their parameters as public fields.
 */
public class Xml_RequestBase {
}
