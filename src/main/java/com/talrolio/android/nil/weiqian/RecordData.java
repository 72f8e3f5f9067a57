package com.talrolio.android.nil.weiqian;

public class RecordData {

	int type = 0;// 类型(视屏；插屏；banner)
	int showTimes = 0;// 展示次数
	int clickTimes = 0;// 点击次数

	/**
	 * Reads a getData line, where fields 1, 3 and 5 of the slash split hold the numbers:
	 * a/2/b/5/c/1 gives type 2, 5 shows, 1 click.
	 */
	public void setData(String content) {
		String[] contents = content.split("/");
		type = Integer.parseInt(contents[1]);
		showTimes = Integer.parseInt(contents[3]);
		clickTimes = Integer.parseInt(contents[5]);
	}

	public String getData() {
		return "类型(1,视频；2,插屏；3,banner)：" + "/" + type + "/" + "展示:" + "/"
				+ showTimes + "/" + "点击:" + "/" + clickTimes;
	}
}
