package com.talrolio.android.nil.multiplewindow;

public class FileData {
	String filePath = null;
	String fileName = null;
	String lastModify = null;
	String fileSize = null;
	boolean isSelected = false;
	int fileType = -1;
}
