package com.talrolio.moboplayer.android.nil.library;

import android.graphics.Bitmap;

import com.talrolio.moboplayer.android.nil.codec.SubtitleJni;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 *字幕
 */
public class SubtitleLib {
	public static final int SUBTITLE_BITMAP = 1;
	public static final int SUBTITLE_TEXT = 2;
	/**
	 * Text files of every format are keyed in the manager under SUBTITLE_ASS.
	 */
	public static final int SUBTITLE_ASS = 3;

	public ArrayList<String> subtitlePathList = new ArrayList<String>();


	public String subtitlePath = null;
	public int subtitleType = 0;// 0:no subtitle ,1:bitmap,2:text
	private ByteBuffer buffer = ByteBuffer.allocate(1024); // for ImageSubtitle


	private ArrayList<Integer> beanIdStack = new ArrayList<Integer>();

	private MoboVideoView mMoboVideoView = null;

	public void setVideoView(MoboVideoView videoView) {
		this.mMoboVideoView = videoView;
	}


	public void closeAllSubtitle() {
		if(SoftDecodeSAManager.getInstanceOf().isDecodingBySoft()){
			// Only soft decoding keeps beans, so otherwise nothing is closed here.
			beanIdStack = SoftDecodeSAManager.getInstanceOf().getAllBeanIndexList();

			for(int i=0;i<beanIdStack.size();i++){
				closeSAOf(beanIdStack.get(i));
			}

			SoftDecodeSAManager.getInstanceOf().removeAll();

			beanIdStack.clear();
		}

	}
	/**
	 * The text lookup runs for every type, including bitmap, after the bitmap close.
	 */
	public void closeSubtitle(String subFilePath,int subType,int videoPositin) {

		if(subtitleType==SUBTITLE_BITMAP){
			//bitmap:只有一种索引,和路径无关,也不区分类型
			SubtitleJni.getInstance().closeSubtitle2(videoPositin);
		}
		//text:根据路径&字幕类型区分
		int beanIndex=SoftDecodeSAManager.getInstanceOf().getBeanIndexOf(subFilePath,SUBTITLE_ASS,videoPositin,subType);
		// A lookup miss returns -1, which closeSAOf ignores.
		closeSAOf(beanIndex);

	}



	/**
	 * 关闭指定的字幕
	 */
	private void closeSAOf(int beanIndex){

		// -1 means no bean, so the native close never receives it.
		if(beanIndex==-1)return;
		SoftDecodeSAManager.getInstanceOf().removeBeanOf(beanIndex);
		SubtitleJni.getInstance().closeSubtitle(beanIndex);

	}
	public String getTextSubtitle(int positionMillis) {

		StringBuffer sb=new StringBuffer();

		ArrayList<SoftDecodeSAData> aList=SoftDecodeSAManager.getInstanceOf().getAllTextSubtitleData();
		int size= aList.size();
		SoftDecodeSAData SADataNode=null;
		String temp=null;

		for(int i=0;i<size;i++) {
			SADataNode=aList.get(i);
			// Yields an empty string when no bean returns text for this time.
			temp=SubtitleJni.getInstance().getSubtitleByTime(positionMillis,SADataNode.beanIndex);
			if(temp!=null && temp.length()>0){
				if(sb.length()>0)
					sb.append("<br>");
				sb.append(temp);
			}
		}


		return sb.toString();

	}

	public Bitmap getImageSubtitle(int positionMillis) {

		// The same 1024-byte buffer is passed on every call.
		Bitmap b = SubtitleJni.getInstance().getImageSubtitleByTime(
				positionMillis, buffer);
		return b;
	}

	//获取字幕类型
	public int getSubtitleType(int videoPosition) {
		// Cached here because closeSubtitle reads it to choose the bitmap close.
		subtitleType = SubtitleJni.getInstance().getSubtitleType(videoPosition);

		return subtitleType;
	}





	public void openSubtitleFile(String subFilePath,int videoIndexPosition,int subIndexPosition){

		File fSubFile = new File(subFilePath);
		if(!fSubFile.exists())return;

		int countBeanIndex=-1;
		// An existing bean is reused and the native open is skipped.
		countBeanIndex=SoftDecodeSAManager.getInstanceOf().getBeanIndexOf(subFilePath, SUBTITLE_ASS, videoIndexPosition, subIndexPosition);

		if (countBeanIndex == -1) {
			// The bean stays registered even if the file later fails to open.
			countBeanIndex=SoftDecodeSAManager.getInstanceOf().addBeanOf(subFilePath, SUBTITLE_ASS, videoIndexPosition, subIndexPosition);
			if (SoftDecodeSAManager.getInstanceOf().getBeanOf(countBeanIndex) != null)
				SoftDecodeSAManager.getInstanceOf().getBeanOf(countBeanIndex).subtitleType = SUBTITLE_TEXT;

			int src_type = SubtitleJni.getInstance().isSubtitleExits(subFilePath);


			// A negative result on a srt file triggers one first-line repair and one retry.
			if(src_type<0){
				//srt修复相关
				if(subFilePath.toLowerCase().endsWith("srt")){
					SrtSubFixedUtils.fixedSrtFile(subFilePath);
					src_type = SubtitleJni.getInstance().isSubtitleExits(subFilePath);
				}
			}

			if (src_type > 0){

				SubtitleJni.getInstance().openSubtitleFile(subFilePath,subIndexPosition,countBeanIndex);

			}

		}
	}


	/**
	 * 设置subtitlePathList[数组]
	 */
	public  boolean loadSubTitleByVideo(String videoPath){


		getExtSubtitleFilePath(videoPath);

		return (subtitlePathList != null && subtitlePathList.size() > 0);
	}



	/**
	 * videoPath找到相应字幕文件 在添加只subtitlePathList中
	 */
	private ArrayList<String> getExtSubtitleFilePath(String videoPath) {
		String subFile = null;
		if (subtitlePathList == null) {
			subtitlePathList = new ArrayList<String>();
		} else {
			subtitlePathList.clear();
		}

		subFile = videoPath;
		File vf = new File(subFile);
		if (!vf.exists())
			return subtitlePathList;

		File pf = vf.getParentFile();
		if (pf.isDirectory()) {
			String[] cList = pf.list();
			if (null != cList && cList.length > 0) {
				String vFileName = vf.getName();
				int idx = vFileName.lastIndexOf(".");
				// Cuts only a non-leading dot, so "movie.mp4" becomes "movie" while ".hidden"
				// stays whole.
				if (idx > 0) {
					vFileName = vFileName.substring(0, idx);
				}

				for (int i = 0; i < cList.length; i++) {
					boolean match = isMatchSubtitle(vFileName, cList[i]);
					if (match) {
						String filePath = pf.getPath()+ File.separator + cList[i];
						subtitlePathList.add(filePath);

					}
				}

			}
		}

		return subtitlePathList;

	}


	/**
	 * 是否匹配视屏文件和字幕文件
	 */
	public boolean isMatchSubtitle(String videoName, String subtitleName) {
		if (null == videoName || null == subtitleName) {
			return false;
		}

		// case insensitive
		subtitleName = subtitleName.toLowerCase();

		// Prefix and bare suffix match, so "movie" also matches "movie2.srt" and "moviexsrt".
		return subtitleName.startsWith(videoName.toLowerCase())
				&& (subtitleName.endsWith("srt")
				|| subtitleName.endsWith("ass")
				|| subtitleName.endsWith("ssa")
				|| subtitleName.endsWith("smi")
				|| subtitleName.endsWith("lrc")
				|| subtitleName.endsWith("idx") || subtitleName
				.endsWith("sub"));
	}


	/**
	 * Unlike isMatchSubtitle, this check is case-sensitive.
	 */
	public static boolean checkIsSubtitle(String subtitleName){
		return  (subtitleName.endsWith("srt")
				|| subtitleName.endsWith("ass")
				|| subtitleName.endsWith("ssa")
				|| subtitleName.endsWith("smi")
				|| subtitleName.endsWith("lrc")
				|| subtitleName.endsWith("idx") || subtitleName
				.endsWith("sub"));
	}
}
