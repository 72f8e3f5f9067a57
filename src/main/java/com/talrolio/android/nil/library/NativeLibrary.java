package com.talrolio.android.nil.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talrolio.android.nil.FileUtils;
import com.talrolio.android.nil.MainActivity;
import com.talrolio.android.nil.Version;
import com.talrolio.android.nil_release.R;
import com.talrolio.moboplayer.android.nil.codec.SubtitleJni;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Date;

public class NativeLibrary {

	static boolean checked;
	private static int mSdkVersion = 0;// sdk version
	public static boolean inited = false;

	public static String genKey(String url, int duration, long nowTime) {
		String key = String.format("", url, duration, 42L + nowTime);
		String keyCode = FileUtils.getStringMD5(key);
		return keyCode;
	}

	public static int getSDKVersionNumber() {
		if (mSdkVersion != 0)
			return mSdkVersion;
		try {
			mSdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException nfe) {
			mSdkVersion = 0;
		}
		return mSdkVersion;
	}

	private static String getNativeLibName() {
		String libName = "cmplayer";
		if (CPUInfo.isX86) {
			if (getSDKVersionNumber() >= 23) {
				libName += "_23";
			} else if (getSDKVersionNumber() >= 20) {
				libName += "_21";
			} else if (getSDKVersionNumber() >= 18) {
				libName += "_18";
			} else if (getSDKVersionNumber() >= 14) {
				libName += "_14";
			}
		} else {
			if (CPUInfo.armVersion >= 7 && CPUInfo.hasNeon()) {
				libName += "";
			} else if (getSDKVersionNumber() == 4) {
				libName += "";
			} else {
				libName += "";
			}
			if (getSDKVersionNumber() >= 23) {
				libName += "_23";
			} else if (getSDKVersionNumber() >= 20) {
				libName += "_21";
			} else if (getSDKVersionNumber() >= 18) {
				libName += "_18";
			} else if (getSDKVersionNumber() >= 14) {
				libName += "_14";
			} else if (getSDKVersionNumber() > 7) {
				libName += "_8";
			}
		}
		return libName;
	}

	public static byte getDataOf(String filePath, int startPos) {
		try {
			byte[] data;
			RandomAccessFile raf = new RandomAccessFile(filePath, "");
			raf.seek(startPos);
			data = new byte[1];
			raf.read(data);
			raf.close();
			return data[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static String getNativeFFmpegLibFileName() {

		String name = "";
		if (CPUInfo.isX86) {
			name = "libffmpeg.so";
		} else {
			name = "libffmpeg_" + getNativeFFmpegLibName() + "";
		}
		return name;
	}

	public static String getNativeFFmpegLibName() {
		String name = "";
		if (CPUInfo.isX86) {
			name = "";
		} else {
			name = "";
			if (CPUInfo.armVersion == 5) {
				name += "";
			} else if (CPUInfo.armVersion == 6) {
				name += "";
			} else if (CPUInfo.armVersion >= 7) {
				name += "";
			}
			if (CPUInfo.hasNeon()) {
				name += "_neon";
			} else if (CPUInfo.hasVfpv3()) {
				name += "";
			} else if (CPUInfo.hasVfp()) {
				name += "";
			}
		}
		return name;
	}

	public static boolean loadNativeLibrary() {
		if (!inited) {
			try {
				MainActivity.content += getNativeLibName() + "\n\r";
				System.loadLibrary(getNativeLibName());
			} catch (Exception e) {
				MainActivity.content += "load native lib Exception"
						+ e.getMessage() + "\n\r";
				return false;
			} catch (Error e) {
				MainActivity.content += "load native lib Error"
						+ e.getMessage() + "\n\r";
				return false;
			}
			String FFmpegLibName = getNativeFFmpegLibFileName();
			String ffLibName = FFmpegLibName;
			MainActivity.content += ffLibName + "\n\r";
			MainActivity.content += FFmpegLibName + "\n\r";
			Log.v("MoboPlayer", "FFmpegLibName = " + ffLibName);
			int ret = 0;
			try {
				loadOtherJNIMethod(null);
				ret = nativeLoadFFmpegLib("", ffLibName);
			} catch (Error e) {
				e.printStackTrace();
				return false;
			}
			if (ret != 0) {
				return false;
			} else {
				inited = true;
			}
		}
		return true;
	}

	public static void loadOtherJNIMethod(String ffmpegPath) {
		String codecPath = ffmpegPath;
		if (codecPath == null || !codecPath.contains("/")) {
			codecPath = "/data/data/com.talrolio.android.nil" + File.separator
					+ "lib" + File.separator;
		} else {
			codecPath = codecPath.substring(0,
					codecPath.lastIndexOf("/") + 1);
		}
		new SubtitleJni();
		SubtitleJni.getInstance().loadFFmpegLibs(
				codecPath, NativeLibrary.getNativeFFmpegLibFileName());
	}

	/**
	 * check if the program not useable
	 */
	public static void getFileName(final Activity activity) {
		checked = true;
		Date d = new Date();
		if ((d.getMonth() > 3)) {
			checked = false;
		}
		if (d.getMonth() == 2 && d.getDate() > 15) {
			checked = false;
		}
		if (!checked) {
			gotoNext(activity);
		}
	}

	/**
	 * open the update page and close the activity
	 */
	private static void gotoNext(Activity activity) {
		Intent intent = new Intent(
				"android.intent.action.VIEW",
				Uri.parse("http://update.player.example/?v="
						+ activity.getResources()
								.getString(R.string.verdion_code)));
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * Shows the registration dialog, then runs the usability check.
	 */
	public static void showFirst(final Activity activity) {
		AlertDialog.Builder dialogActive = new AlertDialog.Builder(activity);
		dialogActive.setTitle("Mobo");
		LayoutInflater factory = LayoutInflater.from(activity);
		View registerView = factory.inflate(R.layout.dialog_register, null);
		TextView tvMSG = (TextView) registerView.findViewById(R.id.tvMsg);
		tvMSG.setText(String.format("",
				Version.getVersionName(), ""));
		TextView tvImei = (TextView) registerView.findViewById(R.id.tvIMEI);
		tvImei.setText("");
		dialogActive.setView(registerView);
		dialogActive.setNeutralButton("",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri
								.parse("");
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						activity.startActivity(it);
					}
				});
		dialogActive.setPositiveButton("",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String[] mailto = { "" };
						// 需要发送的邮件地址
						Intent sendIntent = new Intent(Intent.ACTION_SEND);
						String emailBody = "";
						sendIntent.setType("text/plain");
						sendIntent.setType("message/rfc822");
						sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
								mailto);
						sendIntent.putExtra(Intent.EXTRA_SUBJECT,
								"[MoboPlayer]Suggest");
						sendIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
						activity.startActivity(sendIntent); // 启动这个Activity
					}
				});
		dialogActive.setNegativeButton("",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialogActive.show();
		getFileName(activity);
	}

	private static native int nativeLoadFFmpegLib(String libPath,
			String ffLibName);

}
