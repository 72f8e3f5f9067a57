package com.talrolio.android.nil;

import com.talrolio.android.nil.library.MediaLibrary;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * One comparator serves media items, folder names and list items. The sort mode and direction are
 * static, so every instance shares them.
 */
public class MyComparator implements Comparator<Object> {
	// 记录当前选择的排序方式
	public static int sort_count = 0;
	/**
	 * Sort mode for list items, and for media items when islist is true.
	 */
	public static int list_sort_count = 1;
	public static boolean islist = false;

	// 记录降序的排序方式
	public static HashMap<Integer, Boolean> gridSortMap = new HashMap<Integer, Boolean>();
	public static HashMap<Integer, Boolean> listSortMap = new HashMap<Integer, Boolean>();

	public String s = null;

	/**
	 * The first call for a mode sets it to descending, and each later call flips it.
	 */
	public static void exchangeGridSort() {
		if (gridSortMap.containsKey(sort_count)) {
			boolean descending = gridSortMap.get(sort_count);
			gridSortMap.put(sort_count, !descending);
		} else {
			gridSortMap.put(sort_count, true);
		}
	}

	public static void exchangeListSort() {
		if (listSortMap.containsKey(list_sort_count)) {
			boolean descending = listSortMap.get(list_sort_count);
			listSortMap.put(list_sort_count, !descending);
		} else {
			listSortMap.put(list_sort_count, true);
		}
	}

	@Override
	public int compare(Object object1, Object object2) {
		int c = 0;
		// A null sorts before any non-null.
		if (object1 == null && object2 != null) {
			return c = -1;
		} else if (object1 != null && object2 == null) {
			return c = 1;
		} else if (object1 == null && object2 == null) {
			return 0;
		}
		// Objects of mismatched or unknown types compare as 0, and so does any exception.
		try {
			if (object1 instanceof MediaLibrary.MediaItem && object2 instanceof MediaLibrary.MediaItem) {
				c = compare((MediaLibrary.MediaItem) object1, (MediaLibrary.MediaItem) object2);
			} else if (object1 instanceof FileBrowseAdapter.DirName && object2 instanceof FileBrowseAdapter.DirName) {
				FileBrowseAdapter.DirName dir1 = (FileBrowseAdapter.DirName) object1;
				FileBrowseAdapter.DirName dir2 = (FileBrowseAdapter.DirName) object2;
				// Equal folder paths, or a null first path, give 0.
				if (dir1.dirpath == null || !dir1.dirpath.equals(dir2.dirpath)) {
					if (dir1.dirpath != null)
						c = dir1.dirpath.compareToIgnoreCase(dir2.dirpath);
				}
			} else if (object1 instanceof ListAdapter.ListItem
					&& object2 instanceof ListAdapter.ListItem) {
				ListAdapter.ListItem item1 = (ListAdapter.ListItem) object1;
				ListAdapter.ListItem item2 = (ListAdapter.ListItem) object2;
				c = compare(item1, item2);
			}
		} catch (Exception e) {
		}
		return c;
	}
	/**
	 * Natural order, ignoring case: a null sorts last, a digit segment sorts before a non-digit
	 * segment, and digit runs compare by value. For example, "file2" comes before "file10".
	 */
	public static int compareNatural(String o1, String o2) {

		if(o1==null)
			return 1;
		else if(o2==null)
			return -1;
		 o1 = o1.toLowerCase();
		 o2 = o2.toLowerCase();
		if (o1.equals(o2)) {
			return 0;
		}
		// 将字符串切割成数值和非数值字段
		List<String> ss1 = split(o1);
		List<String> ss2 = split(o2);
		int len = 0;
		if (ss1.size() < ss2.size()) {
			len = ss1.size();
		} else {
			len = ss2.size();
		}
		// 比较每一段
		int result=0;
		for (int i = 0; i < len; i++) {
			String s1 = ss1.get(i);
			String s2 = ss2.get(i);
			// 比较每一段的首字符是否为数字
			boolean b1 = Character.isDigit(s1.charAt(0));
			boolean b2 = Character.isDigit(s2.charAt(0));

			if (b1 && !b2) {
				return -1;
			}
			if (!b1 && b2) {
				return 1;
			}
			// 都不为数字时逐字符比较
			if (!b1 && !b2) {
				 result = s1.compareTo(s2);
				 if(result!=0){
					 return result;
				 }
			}
			// 都为数字时数值大小比较
			if (b1 && b2) {
				result = compareNumber(s1, s2);
				if (result != 0) {
					return result;
				}
			}
		}
		// 各段都相等时，先比较段数，再比较数字的位数
		if (result == 0) {
			if (ss1.size() > ss2.size()) {
				result = 1;
			} else if (ss1.size() < ss2.size()) {
				result = -1;
			} else {
				result=compareNumberPart(o1, o2);
			}
		}

		return result;
	}
	
	// 将字符串根据首字母是否数字来分割成数值与非数值字段
	//传入字符串，返回切割后的各个部分
	protected static List<String> split(String src) {
		String s = src;
		List<String> list = new ArrayList<String>();
		char[] cs = s.toCharArray();
		int tmp = -1;
		//遍历字符串中的每个字符，判断是否为数字
		for (int i = 0; i < cs.length; i++) {
			char c = cs[i];
			//如果是数字，而且tmp标志位小于0的话，标志位设置为当前字符在字符串的位置
			if (Character.isDigit(c)) {
				if (tmp < 0) {
					tmp = i;
				}
			} else {
				//如果不是数字
				if (tmp >= 0) {
					//如果标志位大于等于0，则将字符数组从标志位到当前非数字字符位置划分一段，加入数组
					list.add(s.substring(tmp, i));
					tmp = -1;//将标志位重设为-1
				}
				list.add(String.valueOf(c));//然后再将当前的非数字字符加入数组
			}
		}
		//如果最后一个字符为数字，将末尾的数字段加入数组
		if (cs.length > 0 && Character.isDigit(cs[cs.length - 1])) {
			if (tmp < 0) {
				tmp = cs.length - 1;
			}
			list.add(s.substring(tmp, cs.length));
		}
		return list;
	}
	/**
	 * Walks the digit runs of both strings in step. The first run that differs in length decides
	 * the order.
	 */
	public static int compareNumberPart(String s1, String s2){
		String regex="\\D+";
		String[] ss1=s1.split(regex);
		String[] ss2=s2.split(regex);
		int result=0;
		for(int i=0;i<ss1.length;i++){
			 result=compareValueEqualNumber(ss1[i], ss2[i]);
			if(result!=0){
				break;
			}
		}
		return result;
	}
	
	private static int compareValueEqualNumber(String s1, String s2) {
		if (s1.length() > s2.length()) {
			return -1;
		}
		if (s1.length() < s2.length()) {
			return 1;
		}
		return 0;
	}
	
	public static int compareNumber(String s1, String s2) {
		// Integer.MAX_VALUE has 10 digits, so max is 9. Runs of up to 9 digits always fit an int,
		// and longer ones use BigInteger.
		int max=String.valueOf((Integer.MAX_VALUE)).length()-1;
		if (s1.length()>max || s2.length() >max) {
			return new BigInteger(s1).compareTo(new BigInteger(s2));
		} else {
			return Integer.valueOf(s1).compareTo(
					Integer.valueOf(s2));
		}
	}

	/**
	 * A different type decides first. After that, list_sort_count picks the key: 0 path, 1 name, 2
	 * size, 3 modified time, 4 extension.
	 */
	public int compare(ListAdapter.ListItem object1, ListAdapter.ListItem object2) {
		int c = 0;
		if (object1 == null && object2 != null) {
			return c = -1;
		} else if (object1 != null && object2 == null) {
			return c = 1;
		} else if (object1 == null && object2 == null) {
			return 0;
		}
		try {
			File file1 = new File(object1.path);
			File file2 = new File(object2.path);
			if (file1 == null || file2 == null) {
				return 0;
			}
			if (object1.type != object2.type) {
				// This returns before the descending flip, so type order is never reversed.
				return c = (object1.type - object2.type);
			}
			switch (list_sort_count) {
			case 0:
				c = compareNatural(file1.getPath(), file2.getPath());
				break;
			case 1:
				if (file1 != null && file1.getName().equals(file2.getName())) {
					return 0;
				}
				if (file1 != null)
					c = file1.getName().compareToIgnoreCase(file2.getName());
				break;
			case 2:
				long x = file1.length();
				long y = file2.length();
				if (x == y)
					c = 0;
				else if (x > y)
					c = 1;
				else
					c = -1;
				break;
			case 3:
				long m = file1.lastModified();
				long n = file2.lastModified();
				if (m == n)
					c = 0;
				else if (m > n)
					c = 1;
				else
					c = -1;
				break;
			case 4:
				if (object1 != null && object2 != null) {
					String path1 = object1.path;
					String path2 = object2.path;
					if (path1 != null && path2 != null && path1.contains(".")
							&& path2.contains(".")) {
						String format1 = "" + path1.substring(path1.lastIndexOf(".") + 1);
						String format2 = "" + path2.substring(path2.lastIndexOf(".") + 1);
						c = format1.compareToIgnoreCase(format2);
					}
				}
				break;
			}
		} catch (Exception e) {

		}
		// Descending negates the result only after the mode's own comparison.
		if (listSortMap.containsKey(list_sort_count)) {
			boolean descending = listSortMap.get(list_sort_count);
			c = descending ? -c : c;
		}
		return c;
	}

	public int compare(MediaLibrary.MediaItem object1, MediaLibrary.MediaItem object2) {
		int c = 0;
		// Grid views use sort_count and list views use list_sort_count. The descending flag is
		// looked up by the same key.
		int sortCount = sort_count;
		if (islist) {
			sortCount = list_sort_count;
		}
		if (object1 == null && object2 != null) {
			return c = -1;
		} else if (object1 != null && object2 == null) {
			return c = 1;
		} else if (object1 == null && object2 == null) {
			return 0;
		}
		try {
			switch (sortCount) {
			case 0:
				if (object1.filefullpath != null
						&& object1.filefullpath.equals(object2.filefullpath)) {
					return 0;
				}
				if (object1.filefullpath != null)
					c = object1.filefullpath
							.compareToIgnoreCase(object2.filefullpath);
				break;
			case 1:
				c =compareNatural(object1.fileName, object2.fileName);
				break;
			case 2:
				if (object1.fileSize == object2.fileSize)
					c = 0;
				else if (object1.fileSize > object2.fileSize)
					c = 1;
				else
					c = -1;
				break;
			case 3:
				if (object1.filefullpath != null
						&& object2.filefullpath != null
						&& object1.filefullpath.contains(".")
						&& object2.filefullpath.contains(".")) {
					String format1 = "" + object1.filefullpath.substring(object1.filefullpath
							.lastIndexOf(".") + 1);
					String format2 = "" + object2.filefullpath.substring(object2.filefullpath
							.lastIndexOf(".") + 1);
					c = format1.compareToIgnoreCase(format2);
				}
				break;
			case 4:
				if (object1.lastModifyTime == object2.lastModifyTime)
					c = 0;
				else if (object1.lastModifyTime > object2.lastModifyTime)
					c = 1;
				else
					c = -1;
				break;
			case 5:
				if (object1.videoFullTime == object2.videoFullTime)
					c = 0;
				else if (object1.videoFullTime > object2.videoFullTime)
					c = 1;
				else
					c = -1;
				break;
			case 6:
				String x = object1.resolution;
				String y = object2.resolution;

				if (x == null && y != null) {
					c = -1;
				} else if (x != null && y == null) {
					c = 1;
				} else if (x == null && y == null) {
					c = 0;
				} else {
					if (x.contains("x") && y.contains("x")) {
						// Resolutions of the form "WxH" compare by pixel area, so 1920x1080
						// (2073600) ranks above 1280x720 (921600). A value without "x" sorts below
						// one with it.
						int width1 = Global.parseInt(x.substring(0, x.indexOf("x")));
						int height1 = Global.parseInt(x.substring(x.indexOf("x") + 1));
						int width2 = Global.parseInt(y.substring(0, y.indexOf("x")));
						int height2 = Global.parseInt(y.substring(y.indexOf("x")+1));
						if (width1 * height1 > width2 * height2) {
							c = 1;
						} else if (width1 * height1 < width2 * height2) {
							c = -1;
						} else if (width1 * height1 == width2 * height2) {
							c = 0;
						}
					} else if (x.contains("x") && !y.contains("x")) {
						c = 1;
					} else if (!x.contains("x") && y.contains("x")) {
						c = -1;
					} else if (!x.contains("x") && !y.contains("x")) {
						c = 0;
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// After an exception, c keeps whatever it held before the throw, and the direction
			// flip still applies.
			e.printStackTrace();
		}
		if (islist) {
			if (listSortMap.containsKey(list_sort_count)) {
				boolean descending = listSortMap.get(list_sort_count);
				c = descending ? -c : c;
			}
		} else {
			if (gridSortMap.containsKey(sort_count)) {
				boolean descending = gridSortMap.get(sort_count);
				c = descending ? -c : c;
			}
		}
		return c;
	}
	
}
