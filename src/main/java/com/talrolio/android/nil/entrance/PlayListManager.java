package com.talrolio.android.nil.entrance;

import android.content.Context;
import android.util.Log;

import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.ui.activity.PlaylistActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class PlayListManager {
	HashMap<String, String> hm_path = new HashMap<String, String>();
	
	public HashMap<String, String> scanVideo(File dir,String end){
		if(hm_path!=null){
		hm_path.clear();
		}
		if(dir==null){return null;}
		File files[] = dir.listFiles();
		if(files!=null){
			for(int i=0;i<files.length;i++){
				
				if(files[i].isDirectory()){
					// Empty or unreadable folders are not descended into.
					if(files[i].listFiles()!=null&&files[i].listFiles().length!=0){
						HashMap<String, String> found = new HashMap<String, String>(hm_path);
						found.putAll(scanVideo(files[i], end));
						hm_path.putAll(found);
					}
				}else{
					if(files[i].getName().endsWith(end)){
						// Keyed by file name, so same-named files in different folders keep only
						// the last path found.
						hm_path.put(files[i].getName(), files[i].getAbsolutePath());
					}
				}
			}
		}
		return hm_path;
	}

	/**
	 * 从m3u面移掉一个文件
	 * @param file 要移掉的文件路径
	 * @param m3u m3u文件路径
	 */
	public static boolean delFromM3U(String file, String m3u) {
		if(file==null||m3u==null)return false;
		File vFile = new File(m3u);
		if (vFile.exists()) {
			ArrayList<String> elems =  new ArrayList<String>();
			FileReader fr = null;
			FileWriter fw = null;
			PrintWriter pw = null;
			try {
				fr = new FileReader(vFile);
				BufferedReader br = new BufferedReader(fr);
				String temp = null;
				while ((temp = br.readLine()) != null) {
					elems.add(temp);
				}
				fr.close();
				br.close();

				// Opening without append truncates the file, so every line must be read into
				// memory first.
				fw = new FileWriter(vFile);
				pw = new PrintWriter(fw);
				for (int i = 0; i < elems.size(); i++) {
					// Removes every line exactly equal to file, including repeats and header-like
					// lines.
					if (!(file.equals(elems.get(i)))) {
						pw.println(elems.get(i));
					}
				}
				if (pw.checkError()) {
					return false;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} finally {
				try {
					if (fr != null) {
						fr.close();
					}
					if (fw != null) {
						fw.close();
					}
					if (pw != null) {
						pw.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean addFile2M3U(String file, String m3u){
		if(file==null||m3u==null)return false;
		File vFile = new File(m3u);
		if (vFile.exists()) {
			File insertFile = new File(file);
			String filePath = insertFile.getAbsolutePath();
			if(insertFile.exists()){
				if(insertFile.isDirectory()){
					File[] dir = insertFile.listFiles();
					if(dir==null)return false;
					for(File f : dir){
						if(f!=null){
							// Each child is added or refused on its own; a directory reports true
							// regardless of their results.
							addFile2M3U(f.getPath(), m3u);
						}
					}
					return true;
				}else{
					//其实可以用一个StringBuilder去优化下
					StringBuffer sb = new StringBuffer();
					ArrayList<String> elems =  new ArrayList<String>();
					FileReader fr = null;
					FileWriter fw = null;
					BufferedWriter bw = null;
					try {
						fr = new FileReader(vFile);
						BufferedReader br = new BufferedReader(fr);
						String temp = null;
						temp = br.readLine();
						if(temp==null){//如果这是个空文件 添加文件头
							sb.append("#EXTM3U\r\n");
						}else{
							// Existing entries are collected for the duplicate check only when the
							// first line is a valid header.
							if(!"#EXTM3U".equalsIgnoreCase(temp)){//如果没有这个开头，在前面插个标志
								sb.append("#EXTM3U\r\n");
							}else{
								while ((temp = br.readLine()) != null) {
									elems.add(temp);
								}
							}
						}
						fr.close();
						br.close();
						// Append mode: only the header (when needed) and the new path are added;
						// existing lines stay as read.
						fw = new FileWriter(vFile,true);
						bw = new BufferedWriter(fw);
						int i = 0;
						for(i = 0; i < elems.size();i++){
							// Duplicate check compares absolute paths ignoring case.
							if(filePath.equalsIgnoreCase(elems.get(i))){
								break;
							}
						}
						if(i>=elems.size()){//这个路径并不在这个m3u表里面
							
							// Non-media files are refused before anything is written.
							if(!MediaLibrary.checkIsMedia(filePath)){return false;}
							sb.append(filePath+"\r\n");//添加这个文件路径
							bw.write(sb.toString());
							bw.flush();
						}else{
							return false;
						}
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					} finally {
						try {
							if (fr != null) {
								fr.close();
							}
							if (fw != null) {
								fw.close();
							}
							if (bw != null) {
								bw.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					return true;
				}
				
			}
		}
		return false;
	}
	
	public static String createM3U(String name, String path, Context ctx) {
		if(name==null||path==null||ctx==null)return null;
		boolean multiFileOk = false;
		File pathForMutlFile = new File(path);
		// A directory yields a header-only playlist; a single file becomes its first entry.
		if(pathForMutlFile.isDirectory()){
			multiFileOk = true;
		}
		String format = ".m3u";
		String root = PlaylistActivity.getRootPath(ctx);
		// Empty string here, unlike the null returned for bad arguments.
		if(root==null){return "";}
		File rootF = new File(root);
		if (!rootF.exists()) {
			rootF.mkdirs();
		}
		// For example, "fav" becomes root/fav.m3u.
		name = root + File.separator + name + format;
		File m3uFile = new File(name);
		// An existing playlist is returned untouched and path is not added to it.
		if (!m3uFile.exists()) {// 文件不存在，添加它
			FileWriter fw = null;
			try {
				m3uFile.createNewFile();
				fw = new FileWriter(m3uFile, false);
				PrintWriter pw = new PrintWriter(fw);
				String firstLine = "#EXTM3U";
				pw.println(firstLine);
				if(!multiFileOk){
					pw.println(path);
				}
				pw.close();
				fw.close();
				fw = null;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fw != null) {
						fw.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return name;
	}
	
	
	/**
	 * 将m3u中的路径加到结果列表
	 */
	public static ArrayList<String> openM3U(String m3uPath){
		File f = new File(m3uPath);
		// Missing file gives null; a file with no entries gives an empty list.
		if(!f.exists()){return null;}
		ArrayList<String> resultList = new ArrayList<String>();
		FileInputStream fis = null;
	    InputStreamReader read = null;
	    BufferedReader bufferedReader = null;
	    String lineTxt = null;
	    try {
	    	   
	        fis = new FileInputStream(f);
	        read = new InputStreamReader(fis, "utf-8");//考虑到编码格式
	        bufferedReader = new BufferedReader(read);
	        while(true){	        	
	        	lineTxt = bufferedReader.readLine();	
	        	if(lineTxt==null){break;}
	        	Log.v("hxMobo", lineTxt);
	        	// Lines shorter than three characters and '#' directives such as the header are
	        	// not paths.
	        	if(lineTxt.length()<3)continue;
	        	if(lineTxt.startsWith("#")){continue;}
	        	resultList.add(lineTxt);
	        	
	        }
	 
	    } catch (FileNotFoundException e) {
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }catch (Exception e) {
	        e.printStackTrace();
	    }finally{
	        try {
	        	fis.close();//释放资源
	            read.close();
	            bufferedReader.close();   
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        
	    }
		return resultList;
	}
	
	/**
	 * 删除m3u文件
	 * @param m3uPath 要被删的m3u文件路径 需要包括.m3u
	 */
	public static boolean deleteM3U(String m3uPath){
		File f = new File(m3uPath);
		if(!f.exists()){return false;}
		f.delete();
		// A sidecar with the same path plus ".dat" is removed alongside the playlist.
		String backM3uPath = m3uPath+".dat";
		f = new File(backM3uPath);
		if(f.exists()){f.delete();}
		return true;
	}
	
	/**
	 * @param m3uPath 要被改名的m3u 路径
	 * @param toM3uName 要被改的名字
	 */
	public static boolean renameM3U(String m3uPath, String toM3uName, Context ctx){
		if(m3uPath==null||toM3uName==null||ctx==null)return false;
		File f = new File(m3uPath);
		// toM3uName is used verbatim, so it must include the .m3u extension.
		String toPath = PlaylistActivity.getRootPath(ctx)+File.separator+toM3uName;
		if(m3uPath!=null){
			if(m3uPath.equals(toPath)){return false;}
			if(!f.renameTo(new File(toPath))){return false;}
		}else{
			return false;
		}
		return true;
	}
	
	public static boolean isM3Uexist(String m3u,Context ctx){
		if(m3u==null)return false;
		// m3u is a file name inside the playlist root, extension included.
		String m3uPath = PlaylistActivity.getRootPath(ctx)+File.separator+m3u;
		if(m3uPath!=null){
			File f = new File(m3uPath);
			if(!f.exists()){
				return false;
			}
		}else{
			return false;
		}
		return true;
	}
}
