package com.talrolio.android.nil.subtitle;

import com.talrolio.android.nil.Global;

import java.util.ArrayList;

/**
 * 暂不支持带小时的时间格式
 */

public class LrcParseLib {
	int currentIndex;
	SubtitleItem subtitleArray[] = null;

	/**
	 * One timed line, with times in milliseconds. titleIndex equals its position in the parsed
	 * array.
	 */
	public class SubtitleItem {
		public int titleIndex;
		public String content = "";
		public long beginTime;
		public long endTime;
	}

	/**
	 * Splits the input at "[". A time tag opens an item, and the text up to the next "[" (newlines
	 * included) becomes its content. Each item ends at the first tag of the next item, and the
	 * last item keeps endTime 0. Text before any tag becomes an item starting at 0.
	 */
	public SubtitleItem[] parseByContent(String content) {
		SubtitleItem subtitleItem = new SubtitleItem();
		String rest = null;
		String displayTime = null;
		int startIndex = -1;
		int endIndex = -1;
		ArrayList<SubtitleItem> subtitleItemList = new ArrayList<SubtitleItem>();
		int lineCount = 0;
		while (content != null) {
			startIndex = content.indexOf("[");
			endIndex = content.indexOf("]");
			// an unclosed "[" is kept as plain text
			if (endIndex < 0) {
				startIndex = -1;
			}
			if (startIndex == 0 && endIndex > 0) {
				displayTime = content.substring(startIndex + 1, endIndex);
				// Metadata tags are skipped and are not counted as time tags.
				if (displayTime.toLowerCase().startsWith("ar:") || displayTime.toLowerCase().startsWith("ti:") || displayTime.toLowerCase().startsWith("al:") || displayTime.toLowerCase().startsWith("by:") || displayTime.toLowerCase().startsWith("offset:")) {

				} else {
					if (lineCount == 0) {
						if (subtitleItem.beginTime == 0) {
							subtitleItem.beginTime = parseTime(displayTime);
						}
						// The first tag of a new item closes the previous item, whose list
						// position is titleIndex - 1.
						if (subtitleItem.titleIndex != 0) {
							subtitleItemList.get(subtitleItem.titleIndex - 1).endTime = parseTime(displayTime);

						}
					} else {
						// A second tag before any text closes the current item with empty content
						// and starts a new item at that time. So [00:01][00:02]x gives an empty
						// item from 1000 to 2000, and x starting at 2000.
						subtitleItem.endTime = parseTime(displayTime);
						subtitleItemList.add(subtitleItem);
						subtitleItem = new SubtitleItem();
						subtitleItem.titleIndex = subtitleItemList.size();
						subtitleItem.beginTime = parseTime(displayTime);
					}
					lineCount++;
				}
				content = content.substring(endIndex + 1);
				continue;
			}
			// With no further "[", this text runs to the end and becomes the last item.
			if (startIndex == -1) {
				rest = content;
			} else {
				rest = content.substring(startIndex);
				content = content.substring(0, startIndex);
			}
			subtitleItem.content = content;
			subtitleItemList.add(subtitleItem);
			subtitleItem = new SubtitleItem();
			subtitleItem.titleIndex = subtitleItemList.size();
			if (startIndex == -1) {
				break;
			}
			lineCount = 0;
			content = rest;
		}
		subtitleArray = new SubtitleItem[subtitleItemList.size()];
		for (int i = 0; i < subtitleItemList.size(); i++) {
			subtitleArray[i] = subtitleItemList.get(i);
		}
		return subtitleArray;
	}

	/**
	 * Reads "mm:ss" or "mm:ss.f". One or two digits after "." are tenths or hundredths and three
	 * are milliseconds, so "01:02.50" gives 60000 + 2000 + 500 = 62500. Without ":" the result
	 * is 0.
	 */
	private long parseTime(String displayTime) {
		int minute = 0;
		int second = 0;
		int millisecond = 0;
		if (displayTime.contains(":")) {
			int indexStart = displayTime.indexOf(":");
			minute = Global.parseInt(displayTime.substring(0, indexStart));
			displayTime = displayTime.substring(indexStart + 1);
			if (displayTime.contains(".")) {
				indexStart = displayTime.indexOf(".");
				second = Global.parseInt(displayTime.substring(0, indexStart));
				String fraction = displayTime.substring(indexStart + 1);
				millisecond = Global.parseInt(fraction);
				if (fraction.length() == 2) {
					millisecond *= 10;
				} else if (fraction.length() == 1) {
					millisecond *= 100;
				}
			} else {
				second = Global.parseInt(displayTime);
				millisecond = 0;
			}
		}
		return minute * 60 * 1000 + second * 1000 + millisecond;
	}

	SubtitleItem[] getSubtitleArray() {
		return subtitleArray;
	}

	/**
	 * currentIndex persists between calls as a cursor. The item at the cursor is tried first, then
	 * the search steps backward or forward, assuming items are sorted by time, and the cursor
	 * stays where the search stopped. Both ends are inclusive. Returns null in gaps and outside
	 * the array.
	 */
	public String getSubtitleText(long currentPlayTime) {
		if (subtitleArray == null) {
			return null;
		}

		if (currentIndex < 0 || currentIndex >= subtitleArray.length) {
			return null;
		} else {
			if (currentPlayTime >= subtitleArray[currentIndex].beginTime && (currentPlayTime <= subtitleArray[currentIndex].endTime || currentIndex == subtitleArray.length - 1)) {
				return subtitleArray[currentIndex].content;
			} else {
				if (currentIndex != 0 && (currentPlayTime <= subtitleArray[currentIndex].endTime || currentIndex == subtitleArray.length - 1)) {
					// 往前查找
					if (currentIndex == subtitleArray.length - 1 || currentPlayTime < subtitleArray[currentIndex].beginTime) {
						if (currentIndex > 0) {
							if (currentPlayTime > subtitleArray[currentIndex].beginTime && currentPlayTime < subtitleArray[currentIndex - 1].endTime) {
								return null;
							} else {
								while (true) {
									currentIndex--;
									if (currentIndex < 0) {
										return null;
									} else {
										if (currentPlayTime >= subtitleArray[currentIndex].beginTime && currentPlayTime <= subtitleArray[currentIndex].endTime) {
											return subtitleArray[currentIndex].content;
										} else {
											// Stops once the time falls into the gap before this
											// item.
											if (currentIndex == 0 || currentPlayTime < subtitleArray[currentIndex].beginTime && currentPlayTime > subtitleArray[currentIndex - 1].endTime) {
												return null;
											}
										}
									}

								}
							}

						} else {
							return null;
						}
					}
				} else {
					if (currentIndex >= subtitleArray.length - 1) {
						return null;
					} else {
						if (currentPlayTime < subtitleArray[currentIndex].beginTime || currentPlayTime > subtitleArray[currentIndex].endTime && currentPlayTime < subtitleArray[currentIndex + 1].beginTime) {
							return null;
						}
						while (true) {
							currentIndex++;
							if (currentIndex > subtitleArray.length - 1) {
								return null;
							} else {
								if (currentPlayTime >= subtitleArray[currentIndex].beginTime && (currentPlayTime <= subtitleArray[currentIndex].endTime || currentIndex == subtitleArray.length - 1)) {
									return subtitleArray[currentIndex].content;
								} else {
									if (currentIndex == subtitleArray.length - 1 || currentPlayTime > subtitleArray[currentIndex].endTime && currentPlayTime < subtitleArray[currentIndex + 1].beginTime) {
										return null;
									}
								}
							}
						}
					}
				}
			}
		}
		return null;
	}

}
