package com.talrolio.android.nil.gfan;

/**
 * Download URL request, keyed by p_id together with source_type.
 */
public class Xml_GetDetail_DownloadUrlById extends Xml_RequestBase {
	public int p_id = 0;
	public int source_type=0;
	public Xml_GetDetail_DownloadUrlById(int p_id,int source_type)
	{
		this.p_id = p_id;
		this.source_type = source_type;
	}
}
