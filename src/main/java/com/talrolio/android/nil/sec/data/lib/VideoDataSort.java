package com.talrolio.android.nil.sec.data.lib;

import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.utils.GlobalUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Orders DataVideo lists in place by name, length, size, last-modified time or number.
 */
public class VideoDataSort {
	public static int SORT_BY_FILENAME = 1;//按名称排序
	public static int SORT_BY_LENGTH = 2;//按时长排序
	public static int SORT_BY_SIZE = 3;//按大小排序
	public static int SORT_BY_LAST_MODIFIED = 0;//按修改日期排序
	public static int SORT_BY_NUM = 4;//按编号排序

	private static final Pattern NUMERIC_PATTERN = Pattern.compile("[0-9]+");
	
	public void sortByName(ArrayList<DataVideo> lstVideos){
		sortByName(lstVideos,false);
	}
	
	/**
	 * Sorts a copy with the name comparator and refills the list. Descending order reverses that
	 * result, so equal names also swap their relative order.
	 */
	public void sortByName(ArrayList<DataVideo> lstVideos,boolean desc){
		ArrayList<DataVideo> tempLstVideos = new ArrayList<DataVideo>();
		tempLstVideos.addAll(lstVideos);
		Comparator<DataVideo> cmp = new MyComparator();
		Collections.sort(tempLstVideos, cmp);
		lstVideos.clear();
		if(!desc){
			for(DataVideo video:tempLstVideos){
				lstVideos.add(video);
			}
		}else{
			for(int i=tempLstVideos.size()-1;i>=0;i--){
				lstVideos.add(tempLstVideos.get(i));
			}
		}
	}
	
	/**
	 * Every key except file name goes through DataVideoComparator, which applies the direction
	 * itself.
	 */
	public void sortBy(ArrayList<DataVideo> lstVideos,int sort,boolean desc){
		if(sort==SORT_BY_FILENAME){
			sortByName(lstVideos,desc);
		}else{
			Comparator<DataVideo> cmp = new DataVideoComparator(sort,desc);
			Collections.sort(lstVideos, cmp);
		}
	}

	/**
	 * Accepts only 1 to 8 digits, so Long.parseLong in the name comparator always succeeds.
	 */
	public static boolean isNumeric(String str) {
		if (str == null || str.length() == 0 || str.length() > 8) {
			return false;
		}
		return NUMERIC_PATTERN.matcher(str).matches();
	}

	/**
	 * Null videos and null names sort first. Two all-digit names compare by value, so "9" precedes
	 * "10", and an all-digit name precedes any other name. Everything else, including numeric ties
	 * like "01" and "1", is ordered by the Chinese-locale collator.
	 */
	class MyComparator implements Comparator<DataVideo> {

		private final Collator collator = Collator.getInstance(Locale.CHINESE);

		public int compare(DataVideo o1, DataVideo o2) {
			if (o1 == o2) {
				return 0;
			}
			if (o1 == null) {
				return -1;
			}
			if (o2 == null) {
				return 1;
			}

			String str1 = getSortName(o1);
			String str2 = getSortName(o2);
			if (str1 == str2) {
				return 0;
			}
			if (str1 == null) {
				return -1;
			}
			if (str2 == null) {
				return 1;
			}

			boolean isNum1 = isNumeric(str1);
			boolean isNum2 = isNumeric(str2);
			if (isNum1 && isNum2) {
				int numCompare = Long.compare(Long.parseLong(str1), Long.parseLong(str2));
				if (numCompare != 0) {
					return numCompare;
				}
			}
			if (isNum1 != isNum2) {
				return isNum1 ? -1 : 1;
			}

			return collator.compare(str1, str2);
		}
	}

	/**
	 * For ".mboept" files the display name without its extension replaces the file name, when one
	 * is set. Never returns null.
	 */
	private static String getSortName(DataVideo video) {
		if (video == null) {
			return "";
		}
		String name = video.fileName;
		if (name != null && name.endsWith(".mboept") && video.name != null && !video.name.isEmpty()) {
			name = video.name;
			int dotPos = name.lastIndexOf(".");
			if (dotPos > 0) {
				name = name.substring(0, dotPos);
			}
		}
		return name == null ? "" : name;
	}
	
	class DataVideoComparator implements Comparator<DataVideo>{
		int sortIndex = SORT_BY_FILENAME;
		boolean isDesc = false;
		
		public DataVideoComparator(int sort,boolean isDesc){
			this.sortIndex = sort;
			// The pattern is compiled only for SORT_BY_NUM, the only branch that uses it.
			this.isDesc = isDesc;
			if(sort==SORT_BY_NUM){
				pattern = Pattern.compile(regEx);
			}
		}
		
		public int compare(DataVideo arg0, DataVideo arg1) {
			int retval = 0;
			if(sortIndex==SORT_BY_FILENAME){
				String str1 = getSortName(arg0);
				String str2 = getSortName(arg1);
				if(isDesc){
					retval = -(str1.compareTo(str2));
				}else{
					retval = str1.compareTo(str2);
				}
			}else if(sortIndex==SORT_BY_LENGTH){//视频时长
				if(isDesc){
					retval = (int)(arg1.videoFullTime-arg0.videoFullTime);
				}else{
					retval = (int)(arg0.videoFullTime-arg1.videoFullTime);
				}
			}else if(sortIndex==SORT_BY_LAST_MODIFIED){//视频修改日期
				long datetime = arg1.lastModifyTime-arg0.lastModifyTime;
				if(!isDesc){
					datetime = arg0.lastModifyTime-arg1.lastModifyTime;
				}
				// Reduced to -1, 0 or 1 so a long difference is never cast to int.
				if(datetime>0){
					retval = 1;
				}else if(datetime<0){
					retval =-1;
				}
			}else if(sortIndex==SORT_BY_SIZE){//根据视频文件大小排序
				// Equal sizes return 0 before the direction is applied.
				if(arg1.fileSize==arg0.fileSize){
					return 0;
				}
				if(isDesc){
					retval = arg1.fileSize>arg0.fileSize?1:-1;
				}else{
					retval = arg0.fileSize>arg1.fileSize?1:-1;
				}
			}else if(SORT_BY_NUM==sortIndex){//根据视频编号排序
				String str1 = getSortName(arg0);
				String str2 = getSortName(arg1);
				// Every non-digit is stripped, so "ep12 part3" becomes "123". Numbers are compared
				// on these digit strings.
				matcher = pattern.matcher(str1);
				str1 = matcher.replaceAll("").trim();
				matcher = pattern.matcher(str2);
				str2 = matcher.replaceAll("").trim();
				int num1 = GlobalUtils.parseInt(str1);
				int num2 = GlobalUtils.parseInt(str2);
				// A digit string longer than 9 characters that parses to 0 sorts after any
				// positive number; otherwise the strings compare as text.
				if((num1==0 && str1.length()>9) || (num2==0 && str2.length()>9)){//编号过长时按字符串比较
					if(num1==0 && num2>0){
						retval = 1;
					}else if(num2==0 && num1>0){
						retval = -1;
					}else{
						retval = str1.compareTo(str2);
					}
					if(!isDesc){
						return retval;
					}else{
						return -retval;
					}
				}
				
				if(!isDesc){
					retval = GlobalUtils.parseInt(str1)-GlobalUtils.parseInt(str2);
				}else{
					retval = GlobalUtils.parseInt(str2)-GlobalUtils.parseInt(str1);
				}
			}
			
			return retval;
		}
		
		String regEx = "[^0-9]";
		Pattern pattern;
		Matcher matcher;
		
	}

}
