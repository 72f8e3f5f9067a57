package com.talrolio.android.nil.gfan;

/**
 * Request carrying only the package name whose detail is wanted.
 */
public class Xml_GetDetailByPackageName  extends Xml_RequestBase {
	public String packagename;
	public Xml_GetDetailByPackageName(String packagename)
	{
		this.packagename = packagename;
	}
}
