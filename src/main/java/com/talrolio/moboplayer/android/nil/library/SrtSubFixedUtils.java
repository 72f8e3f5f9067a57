package com.talrolio.moboplayer.android.nil.library;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;

public class SrtSubFixedUtils {

	/**
	 * 修复出错的单行字幕
	 */
	public static void fixedSrtFile(final String path) {
		BufferedReader br = null;
		BufferedWriter bw = null;
		FileReader fr = null;
		String line;

		final StringBuilder sbWrite = new StringBuilder();
		boolean needFixed=false;
		try {
			fr = new FileReader(path);
			br = new BufferedReader(fr);

			int i=0;
			while ((line = br.readLine()) != null) {

				if(i==0){
					if(!"".equals(line)){
						// Only the first line is checked, and an empty first line is left as is.
						if(Global.parseInt(line)<0){//第一个单元只可能为数字
							line="0";
							needFixed=true;
						}
					}

				}
				sbWrite.append(line);
				sbWrite.append("\n");
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}  finally{
			try {
				br.close();
				fr.close();
			} catch (Exception e2) {
			}

		}
		// Without a change the file on disk is left untouched.
		if(!needFixed)return;

		try {
			bw=new BufferedWriter(new FileWriter(path));
			bw.write(sbWrite.toString());
		} catch (Exception e) {
		}finally{
			try {
				bw.close();
			} catch (Exception e2) {
			}
		}


	}

}
