package com.talrolio.android.nil.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.lib.MoboSkinManager;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase.DialogActionListener;
import com.talrolio.android.nil.sec.utils.ExtraFileLib;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.view.BottomSelectPopupWindows;
import com.talrolio.android.nil.ui.view.BottomSelectPopupWindows.BottomSelectPopWindowListener;
import com.talrolio.android.nil.ui.view.CircleImageView;
import com.talrolio.android.nil.ui.view.DialogAgePicker;
import com.talrolio.android.nil.ui.view.DialogDelete;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask.SimpleNetListener;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.android.nil_release.net.bean.UserInfoLoginWraper;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * (1)修改头像 (2)修改昵称 (3)性别
 * 
 */
public class PersonalDataActivity extends BaseActivity {

	public static final int request_personal_data = 11;

	public static String response_data_quit = "response_data_quit";
	public static String LOGIN_AGAIN = "LOGIN_AGAIN";

	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	private static final int SELECT_PIC_KITKAT = 3;
	private static final int RESULT_REQUEST_MODIFY_NICKNAME = 4;
	public static final int REQUEST_LOGIN = 6;
	private static final int REQUEST_RESETPASSWORD = 5;
	String IMAGE_FILE_NAME = "";

	LinearLayout user_edit_avatar_layout, user_nickname_layout,
			user_gender_layout, user_signature_layout,
			user_modify_password_layout, user_qiut_layout,
			user_modify_age_layout, user_delete_layout;

	TextView user_age_current;

	CircleImageView user_portrait;
	TextView user_nickname, user_sex, user_signature;

	BottomSelectPopupWindows mBottomSelectPopupWindows;

	UserInfoBean mUserInfoBean;

	int index_test = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			IMAGE_FILE_NAME = savedInstanceState.getString("image_file_name", "");
		}

		mUserInfoBean = GlobalUtils.getUserInfo(this);

		initViews();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("image_file_name", IMAGE_FILE_NAME);
	}

	/**
	 * Re-reads the stored user on return to this screen. The user may have logged out elsewhere,
	 * and the screen closes if so.
	 */
	@Override
	protected void onRestart() {

		super.onRestart();

		mUserInfoBean = GlobalUtils.getUserInfo(PersonalDataActivity.this);
		if (mUserInfoBean == null) {
			finish();
			return;
		}
	}

	void initViews() {
		setContentView(R.layout.activity_personal_data);

		findViewById(R.id.search).setVisibility(View.GONE);
		findViewById(R.id.menu1).setVisibility(View.GONE);
		findViewById(R.id.back).setVisibility(View.VISIBLE);

		((TextView) findViewById(R.id.title))
				.setText(getString(R.string.user_personal_data));

		user_edit_avatar_layout = (LinearLayout) findViewById(R.id.user_edit_avatar_layout);
		user_nickname_layout = (LinearLayout) findViewById(R.id.user_nickname_layout);
		user_gender_layout = (LinearLayout) findViewById(R.id.user_gender_layout);
		user_signature_layout = (LinearLayout) findViewById(R.id.user_signature_layout);
		user_modify_password_layout = (LinearLayout) findViewById(R.id.user_modify_password_layout);
		user_modify_age_layout = (LinearLayout) findViewById(R.id.user_modify_age_layout);
		user_qiut_layout = (LinearLayout) findViewById(R.id.user_qiut_layout);
		user_delete_layout = (LinearLayout) findViewById(R.id.user_delete_account_layout);

		user_portrait = (CircleImageView) findViewById(R.id.user_portrait);
		user_nickname = (TextView) findViewById(R.id.user_nickname);
		user_sex = (TextView) findViewById(R.id.user_gender);
		user_signature = (TextView) findViewById(R.id.user_signature);
		user_age_current = (TextView) findViewById(R.id.user_age_current);

		user_signature.setVisibility(View.GONE);

		if (mUserInfoBean != null) {

			if (mUserInfoBean.user_name != null) {

				user_nickname.setText(mUserInfoBean.user_name);
			}
			if (mUserInfoBean.user_sex != null) {
				// "boy" and "girl" get their own labels, and any other stored value shows as
				// secret.
				if ("boy".equals(mUserInfoBean.user_sex))
					user_sex.setText(R.string.user_gender_male);
				else if ("girl".equals(mUserInfoBean.user_sex))
					user_sex.setText(R.string.user_gender_female);
				else

					user_sex.setText(R.string.user_gender_secret);

			}
			GlobalUtils.getImageLoader(this).displayImage(

			mUserInfoBean.user_avatar_app,
					user_portrait,
					GlobalUtils.getDisplayImageOptions(this,
							R.drawable.information_default_avatar48));
		}
		setAge();
		findViewById(R.id.back).setOnClickListener(onClickListener);
		user_edit_avatar_layout.setOnClickListener(onClickListener);
		user_nickname_layout.setOnClickListener(onClickListener);
		user_gender_layout.setOnClickListener(onClickListener);
		user_signature_layout.setOnClickListener(onClickListener);
		user_modify_password_layout.setOnClickListener(onClickListener);
		user_qiut_layout.setOnClickListener(onClickListener);
		user_nickname.setOnClickListener(onClickListener);
		user_modify_age_layout.setOnClickListener(onClickListener);
		user_delete_layout.setOnClickListener(onClickListener);

	}

	/**
	 * Maps the stored age to an entry of R.array.age_group. Value 9 selects the last entry, and
	 * any other value n selects entry n-1. With five entries, 9 gives 4, 3 gives 2, and 0 or 7
	 * fall back to 0. It reads mUserInfoBean.user_age, so the bean must be set.
	 */
	void setAge() {
		String[] res = getResources().getStringArray(R.array.age_group);
		int index = -1;
		String show_text = "";
		if (mUserInfoBean.user_age == 9) {
			index = res.length;
			index--;
		} else {
			index = mUserInfoBean.user_age;
			index--;
		}
		if (index < 0)
			index = 0;
		if (index >= res.length)
			index = 0;

		show_text = res[index];
		user_age_current.setText(show_text);
	}

	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.back) {

				stop();

			} else if (v == user_edit_avatar_layout) {

				// Type 1 tells the shared listener this popup picks the avatar source: 0 is camera
				// and 1 is document picker.
				mBottomSelectPopupWindows = new BottomSelectPopupWindows(
						PersonalDataActivity.this, true);
				mBottomSelectPopupWindows.setPopWindowListener(
						mBottomSelectPopWindowListener,

						1);
				mBottomSelectPopupWindows.showPopWindow(findViewById(R.id.personal_data_layout));
				mBottomSelectPopupWindows
						.setOnDismissListener(new PopupWindowDismissListener());
				backgroundAlpha(0.5f);

			} else if (v == user_nickname_layout) {

			} else if (v == user_gender_layout) {// 修改性别

				// Type 2 tells the shared listener this popup picks the gender.
				mBottomSelectPopupWindows = new BottomSelectPopupWindows(
						PersonalDataActivity.this, false);
				mBottomSelectPopupWindows.setPopWindowListener(
						mBottomSelectPopWindowListener,
						2);
				mBottomSelectPopupWindows.showPopWindow(findViewById(R.id.personal_data_layout));
				mBottomSelectPopupWindows
						.setOnDismissListener(new PopupWindowDismissListener());
				backgroundAlpha(0.5f);

			} else if (v == user_signature_layout) {// 修改个性签名

			} else if (v == user_qiut_layout) {

				DialogDelete dialogDelete = new DialogDelete(
						PersonalDataActivity.this);
				dialogDelete.setMessage(getString(R.string.user_ensure_logout));
				dialogDelete.setDialogActionListener(new DialogActionListener() {

					@Override
					public void onAction(int dialog_id, int which,
							HashMap<String, Object> exter) {

						// which == 1 is the confirm button. Storage is cleared before the result
						// is built, and response_data_quit tells the caller the user logged out.
						if (which == DialogLibBase.ACTION_ID_OK) {

							GlobalUtils.setUserInfo(
									getApplicationContext(),
									null);

							Intent intent = new Intent();

							mUserInfoBean.login_state = "0";// 退出，标为注销
							intent.putExtra(

							"INTENT_KEY_USER", mUserInfoBean);
							intent.putExtra(PersonalDataActivity.response_data_quit,

							true);
							setResult(RESULT_OK, intent);

							finish();

							// Restores the skin once the user has logged out.
							MoboSkinManager.getInstance().restoreSkin(
									PersonalDataActivity.this);

						}
					}
				});
				dialogDelete.showDialog();

			} else if (v == user_nickname) {
				// The nickname editor opens only when the network is available.
				if (!GlobalNetUtils.isNetworkEnable(PersonalDataActivity.this)) {
					Toast.makeText(PersonalDataActivity.this,
							PersonalDataActivity.this.getString(R.string.no_net),
							Toast.LENGTH_SHORT).show();
					return;
				}

				Intent intent = new Intent(PersonalDataActivity.this,
						NicknameModifyActivity.class);
				intent.putExtra("nick_name", mUserInfoBean.user_name);
				Log.d("nick_name", String.valueOf(mUserInfoBean.user_name));
				startActivityForResult(intent, RESULT_REQUEST_MODIFY_NICKNAME);// 修改昵称

			} else if (v == user_modify_password_layout) {
				Intent intent = new Intent(PersonalDataActivity.this,
						ResetPasswordActivity.class);
				startActivityForResult(intent, REQUEST_RESETPASSWORD);
			} else if (v == user_modify_age_layout) {
				int current_age_index = mUserInfoBean.user_age;

				DialogAgePicker dialogAgePicker = new DialogAgePicker(
						PersonalDataActivity.this, current_age_index);
				dialogAgePicker
						.setDialogActionListener(new DialogActionListener() {

							@Override
							public void onAction(int dialog_id, int which,
									HashMap<String, Object> exter) {
								// Acts only on dialog id 11507 with which == 1.
								if (dialog_id == DialogLibBase.DIALOG_ID_PICKER_AGE
										&& which == DialogLibBase.ACTION_ID_OK) {
									int index = GlobalUtils.parseInt(exter.get(

									"select_index").toString());
									// Sends the picker's select_index as the new age. On success
									// the server's user replaces the local one and is stored as
									// logged in. setAge runs whenever a response body arrives,
									// whatever its outcome.
									MoboNetUtil.userUpdateUserAge(PersonalDataActivity.this, GlobalUtils.parseInt(mUserInfoBean.id), index, mUserInfoBean.token, new SimpleNetListener() {

												@Override
												public void onFinish(

												String json_data) {
													if (json_data != null) {
														try {
															UserInfoLoginWraper responseBean = new Gson()
																	.fromJson(

																	json_data,

																			UserInfoLoginWraper.class);

															if (responseBean != null && responseBean.data != null && responseBean.sso == 1) {
																mUserInfoBean = responseBean.data;
																mUserInfoBean.login_state = "1";
																GlobalUtils.setUserInfo(PersonalDataActivity.this, mUserInfoBean);
															} else if (responseBean.sso == 0) {
																Toast.makeText(
																		PersonalDataActivity.this,
																		PersonalDataActivity.this.getString(R.string.user_login_expired),
																		Toast.LENGTH_SHORT).show();
																mUserInfoBean.login_state = "0";
																GlobalUtils.setUserInfo(PersonalDataActivity.this, null);
																Intent intent = new Intent(PersonalDataActivity.this, LoginActivity.class);
																startActivityForResult(intent, REQUEST_LOGIN);
															}
														} catch (Exception e) {
														}
														setAge();
													}

												}

												@Override
												public void onProgressUpdate(
														float progress) {
												}

												@Override
												public void onPre() {

												}
											});

								}

							}
						});
				dialogAgePicker.showDialog();

			} else if (v == user_delete_layout) {
				DialogDelete dialogDelete = new DialogDelete(
						PersonalDataActivity.this);
				dialogDelete.setMessage(getString(R.string.delete_account_dialog_ensure));
				dialogDelete.setDialogActionListener(new DialogActionListener() {

					@Override
					public void onAction(int dialog_id, int which,
							HashMap<String, Object> exter) {

						if (which == DialogLibBase.ACTION_ID_OK) {
							Intent intent = new Intent(PersonalDataActivity.this,DeleteAccountActivity.class);
							startActivity(intent);
							finish();
						}
					}
				});
				dialogDelete.showDialog();

			}

		}

	};

	BottomSelectPopupWindows.BottomSelectPopWindowListener

	mBottomSelectPopWindowListener = new BottomSelectPopWindowListener() {

		@Override
		public void onSelect(int type, int which) {

			if (type == 1) {// 头像选择
				// 照相机拍照获取图片

				if (which == 0) {
					File photoStorageDir = new File(getExternalFilesDir(null),
							"shared");

					if (!photoStorageDir.exists()) {

						photoStorageDir.mkdirs();
					}
					// The timestamp name makes each capture a new file, and the result handler
					// finds it again through this field.
					IMAGE_FILE_NAME = System.currentTimeMillis() + ".jpg";
					currentPhotoFile = new File(photoStorageDir,
							IMAGE_FILE_NAME);
					// The authority must be the package name plus ".fileprovider", the same as in
					// every other getUriForFile call in this class.
					Uri uri = FileProvider.getUriForFile(
							PersonalDataActivity.this, getPackageName()
									+ ".fileprovider", currentPhotoFile);

					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					// Puts the output URI in ClipData so the grant flags above also cover
					// EXTRA_OUTPUT, not just the intent data. The camera app needs that grant to
					// write the photo.
					intent.setClipData(android.content.ClipData.newUri(

					getContentResolver(), "avatar", uri));
					startActivityForResult(intent, CAMERA_REQUEST_CODE);
				} else if (which == 1) {
					// 从相册中选取图片
					Intent intent = new Intent(
							Intent.ACTION_OPEN_DOCUMENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivityForResult(intent, SELECT_PIC_KITKAT);

				}
			} else if (type == 2) {
				// 选择性别
				String gender="";
				// Picker positions map to server values: 0 is "boy", 1 is "unknown", and 2 is
				// "girl". Any other position is ignored.
				if (which == 0) {// male
					gender="boy";
				
				} else if (which == 1) {// unknown
					gender="unknown";
					
				} else if (which == 2) {// female
					gender="girl";
					
				} else
					return;
				
				if (mUserInfoBean != null) {
					
					// A fresh bean carries only id, sex and token, so no other field of the
					// current user goes into this request.
					UserInfoBean bean=new UserInfoBean();
					bean.id=mUserInfoBean.id;
					bean.user_sex=gender;
					bean.token=mUserInfoBean.token;
					updateUserInfoSex(bean);
				}
			}

		}
	};

	class PopupWindowDismissListener implements OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}

	}

	// 设置屏幕背景透明度
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
	}
	File currentPhotoFile;
	File croppedPhotoFile;
	Uri croppedPhotoUri;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or failed result ends here for every request code.
		if (resultCode != RESULT_OK) {
			// 处理用户取消操作
			if (requestCode == RESULT_REQUEST_CODE && croppedPhotoFile != null) {
				croppedPhotoFile.exists();
			}
			return;
		}

		// The camera returns no data URI. The photo is at the file chosen when the capture was
		// started, and the fallback rebuilds the same path from IMAGE_FILE_NAME.
		if (requestCode == CAMERA_REQUEST_CODE) {
			// 相机返回结果
			Uri sourceUri = null;
			if (currentPhotoFile != null && currentPhotoFile.exists()) {
				// 转换为 FileProvider URI
				sourceUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", currentPhotoFile);
			} else {
				// 备用路径
				File dir = new File(getExternalFilesDir(null), "shared");
				File file = new File(dir, IMAGE_FILE_NAME);
				if (file.isFile()) {
					sourceUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
				}
			}
			if (sourceUri != null) {
				startPhotoZoom(sourceUri);
			} else {
				Toast.makeText(this, "未找到拍照文件", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == IMAGE_REQUEST_CODE) {
			// 从相册选取
			if (data != null && data.getData() != null) {
				startPhotoZoom(data.getData());
			}
		} else if (requestCode == SELECT_PIC_KITKAT) {
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				// 持久化读取权限（按需）
				if (Intent.ACTION_OPEN_DOCUMENT.equals(data.getAction())) {
					data.getFlags();
					try {
						getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
					} catch (Exception ignored) {}
				}
				startPhotoZoom(uri);
			}
		} else if (requestCode == RESULT_REQUEST_CODE) {
			// 裁剪结果
			if (resultCode == RESULT_OK) {
				// The crop output URI comes first. It is also the original URI when cropping fell
				// back to the uncropped image.
				if (croppedPhotoUri != null) {
					setImageToView(croppedPhotoUri);
				} else if (croppedPhotoFile != null && croppedPhotoFile.exists()) {
					Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", croppedPhotoFile);
					setImageToView(uri);
				} else {
					Toast.makeText(this, "未获得裁剪结果", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == RESULT_REQUEST_MODIFY_NICKNAME) {
			if (resultCode == RESULT_OK) {
				if (data != null && data.hasExtra("nick_name")) {
					String nick_name = data.getStringExtra("nick_name");

					// A missing or unchanged nickname leaves the screen as it is. Otherwise only
					// the label changes here, and mUserInfoBean.user_name keeps its old value.
					if (nick_name == null) {
						return;
					}
					if (mUserInfoBean.user_name != null

					&& mUserInfoBean.user_name.equals(nick_name))

					{
						return;
					}
					user_nickname.setText(nick_name);

				}
			}
		}else if (requestCode == REQUEST_RESETPASSWORD){
			// After a password reset the stored login is cleared. The caller gets LOGIN_AGAIN
			// along with the user marked "0".
			if (data != null && data.hasExtra(ResetPasswordActivity.INTENT_KEY_RESET_SUCCESS) && data.getBooleanExtra(ResetPasswordActivity.INTENT_KEY_RESET_SUCCESS, false)){
				Toast.makeText(this, getResources().getString(R.string.user_modify_password_success), Toast.LENGTH_LONG).show();

				GlobalUtils.setUserInfo(getApplicationContext(), null);

				Intent intent = new Intent();

				mUserInfoBean.login_state = "0";// 退出，标为注销
				intent.putExtra("INTENT_KEY_USER", mUserInfoBean);
				intent.putExtra(PersonalDataActivity.LOGIN_AGAIN, true);
				setResult(RESULT_OK, intent);

				finish();
			}
		}else if (requestCode == REQUEST_LOGIN){
			// Handles any result code. If login did not leave a stored user, this screen closes.
			mUserInfoBean=GlobalUtils.getUserInfo(PersonalDataActivity.this);
			if(mUserInfoBean==null){
				finish();
			}
		}
	}

	public void startPhotoZoom(Uri uri) {
		// 准备裁剪输出目录
		File photoStorageDir = getExternalFilesDir("shared");
		if (photoStorageDir == null) {
			photoStorageDir = new File(getFilesDir(), "shared"); // 内部存储兜底
		}
		if (!photoStorageDir.exists()) {
			if (!photoStorageDir.mkdirs()) {
				Toast.makeText(this, "无法创建裁剪输出目录", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// 裁剪临时输出文件
		String cropped = "crop_" + System.currentTimeMillis() + ".jpg";
		croppedPhotoFile = new File(photoStorageDir, cropped);
		croppedPhotoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", croppedPhotoFile);

		// 使用原生裁剪界面
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		// 让裁剪应用可读取输入 Uri
		intent.setClipData(android.content.ClipData.newUri(getContentResolver(), "input", uri));

		// 常见裁剪参数
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300); // 可按需调整
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", false); // 使用 MediaStore.EXTRA_OUTPUT
		intent.putExtra(MediaStore.EXTRA_OUTPUT, croppedPhotoUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		// 给可见裁剪应用授予输入/输出 Uri 访问权
		List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo ri : resInfoList) {
			grantUriPermission(ri.activityInfo.packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			grantUriPermission(ri.activityInfo.packageName, croppedPhotoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}

		try {
			// If no activity handles the crop action, the original image stands in as the crop
			// result. The result branch for RESULT_REQUEST_CODE is then called directly with null
			// data. That branch reads only croppedPhotoUri, so the null intent is never touched.
			startActivityForResult(intent, RESULT_REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			// 设备无裁剪界面：直接使用原图
			Toast.makeText(this, "当前设备不支持系统裁剪，已使用原图。", Toast.LENGTH_SHORT).show();
			croppedPhotoUri = uri;
			croppedPhotoFile = null;
			onActivityResult(RESULT_REQUEST_CODE, RESULT_OK, null);
		}
	}
	private void bitmapFactory(Uri uri){
		String urlString=ExtraFileLib.getPath(PersonalDataActivity.this, uri);
		Log.i("拍照", "拍照filepath==="+urlString);
		if(!TextUtils.isEmpty(urlString)) {
			Bitmap bmp=GlobalUtils.getimage(urlString);
			String base64stringe=Bitmap2StrByBase64(bmp);
			UserInfoBean bean=new UserInfoBean();
			bean.id=mUserInfoBean.id;
			bean.user_avatar_app=base64stringe;
			bean.token=mUserInfoBean.token;
			updateUserInfoIcon(bean);
			Log.i("拍照", "拍照base64==="+base64stringe);
		}

	}

	/**
	 * 保存裁剪之后的图片数据
	 * @param picdata
	 */
	private void setImageToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			String path =saveBitmap(photo);
			Log.i("拍照", "拍照path==="+path);
			String base64stringe=Bitmap2StrByBase64(GlobalUtils.getimage(path));
			UserInfoBean bean=new UserInfoBean();
			bean.id=mUserInfoBean.id;
			bean.user_avatar_app=base64stringe;
			bean.token=mUserInfoBean.token;
			updateUserInfoIcon(bean);
			Log.i("拍照", "拍照base64==="+base64stringe);
		}
	}
	/**
	 * Shows the image right away, then uploads it as NO_WRAP Base64 JPEG at quality 85. Sampling
	 * keeps both sides at or below 512 pixels.
	 */
	private void setImageToView(Uri uri) {
		try {
			// 计算合适的采样率避免 OOM
			Bitmap bitmap = decodeSampledBitmapFromUri(uri, 512, 512);
			if (bitmap == null) {
				Toast.makeText(this, "读取裁剪图片失败", Toast.LENGTH_SHORT).show();
				return;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// 压缩质量可按需调整
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
			if (!ok) {
				Toast.makeText(this, "图片压缩失败", Toast.LENGTH_SHORT).show();
				return;
			}
			byte[] bytes = baos.toByteArray();
			String base64str = android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
			user_portrait.setImageBitmap(bitmap);

			UserInfoBean bean = new UserInfoBean();
			bean.id = mUserInfoBean.id;
			bean.user_avatar_app = base64str;
			bean.token = mUserInfoBean.token;
			needSetHeaderImage=true;
			updateUserInfoIcon(bean);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "处理头像失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Decodes in two passes so a large image never has to fit in memory at full size. The first
	 * pass reads only the bounds, and the stream is opened again because that pass has already
	 * consumed it. Returns null if the resolver gives no stream.
	 */
	private Bitmap decodeSampledBitmapFromUri(Uri uri, int reqWidth, int reqHeight) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
			if (inputStream == null) return null;
			BitmapFactory.decodeStream(inputStream, null, options);
		}

		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// Doubles the sample size until both sides fit within the request. For example, 2000x1500
		// with 512x512 goes 1, 2, 4, and at 4 it gives 500x375, which fits. If the bounds could
		// not be read, the sizes are negative, the loop never runs, and the size stays 1.
		while (height / inSampleSize > reqHeight || width / inSampleSize > reqWidth) {
			inSampleSize *= 2;
		}

		options.inSampleSize = Math.max(1, inSampleSize);
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
			if (inputStream == null) return null;
			return BitmapFactory.decodeStream(inputStream, null, options);
		}
	}

	public void setPicture(String urlpath) {
		Log.i("拍照", "拍照path==="+urlpath);
		String url="file:///"+urlpath;
		GlobalUtils.getImageLoader(PersonalDataActivity.this).displayImage(url, user_portrait, GlobalUtils.getDisplayImageOptions(PersonalDataActivity.this, R.drawable.information_default_avatar48));
	}

	/**
	 * Returns "" for a null bitmap. Flag 2 is Base64.NO_WRAP, so the JPEG (quality 40) is encoded
	 * without line breaks.
	 */
	public String Bitmap2StrByBase64(Bitmap bit){
		if(bit==null){
			return "";
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bit.compress(Bitmap.CompressFormat.JPEG, 40, bos);
		byte[] bytes=bos.toByteArray();
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
	/**
	 * Returns "" when external storage is not mounted and null when writing fails. The file reuses
	 * IMAGE_FILE_NAME under Global.avatarPhotoLocalRootPath.
	 */
	public String saveBitmap(Bitmap bitmap) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Toast.makeText(this, getResources().getString(R.string.no_sdcard),Toast.LENGTH_SHORT).show();
			return "";
		}
		File f = new File(Global.avatarPhotoLocalRootPath, IMAGE_FILE_NAME);
		try {
			FileOutputStream out = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			return f.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	public void updateUserInfoIcon(UserInfoBean bean){
		// Without network nothing is sent, and the user only sees a toast.
		if (!GlobalNetUtils.isNetworkEnable(PersonalDataActivity.this)) {
			Toast.makeText(PersonalDataActivity.this,
					PersonalDataActivity.this.getString(R.string.no_net),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if(bean==null){
			return;
		}
		// Marks the pending request as an avatar upload. The shared listener only takes an "http"
		// value in the response's error field as the new avatar URL while this is true. Sex and
		// name updates use the same listener and leave it false.
		needSetHeaderImage=true;
		MoboNetUtil.userUpdateInfoIcon(PersonalDataActivity.this, bean, mUpdateInfoListener);
	}
	public void updateUserInfoSex(UserInfoBean bean){
		if (!GlobalNetUtils.isNetworkEnable(PersonalDataActivity.this)) {
			Toast.makeText(PersonalDataActivity.this,
					PersonalDataActivity.this.getString(R.string.no_net),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if(bean==null){
			return;
		}
		MoboNetUtil.userUpdateInfoSex(PersonalDataActivity.this, bean, mUpdateInfoListener);
	}
	public void updateUserInfoName(UserInfoBean bean){
		if (!GlobalNetUtils.isNetworkEnable(PersonalDataActivity.this)) {
			Toast.makeText(PersonalDataActivity.this,
					PersonalDataActivity.this.getString(R.string.no_net),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if(bean==null){
			return;
		}
		MoboNetUtil.userUpdateInfoName(PersonalDataActivity.this, bean, mUpdateInfoListener);
	}

	boolean needSetHeaderImage=false;
	SimpleNetListener mUpdateInfoListener = new SimpleNetListener() {

		@Override
		public void onProgressUpdate(float progress) {

		}

		@Override
		public void onPre() {

		}

		@Override
		public void onFinish(String json_data) {

			try {

				Gson gson = new Gson();
				Object obj = gson.fromJson(json_data,
						UserInfoLoginWraper.class);

				if (obj != null) {
					UserInfoLoginWraper responseBean = (UserInfoLoginWraper) obj;
					// sso 1 means the session is still valid, and sso 0 means it has expired. In
					// that case the stored user is cleared and login opens with REQUEST_LOGIN.
					// Parse failures, including null json_data, keep the current values, except
					// that a pending avatar upload is reverted on screen.
					if (responseBean.ret && responseBean.sso==1) {
						// On avatar success, the URL of the uploaded image arrives in the error
						// field.
						if(responseBean.error!=null&&
								responseBean.error.startsWith("http")&&
								needSetHeaderImage){
							needSetHeaderImage=false;
							mUserInfoBean.user_avatar_app=responseBean.error;
							GlobalUtils.getImageLoader(PersonalDataActivity.this).displayImage(responseBean.error, user_portrait, GlobalUtils.getDisplayImageOptions(PersonalDataActivity.this,R.drawable.information_default_avatar48));
						}

						if(responseBean.data!=null){
							if(responseBean.data.user_name!=null){
								user_nickname.setText(responseBean.data.user_name);
								mUserInfoBean.user_name=responseBean.data.user_name;
							}
						}
						if(responseBean.data!=null){
							if(responseBean.data.user_sex!=null){
								mUserInfoBean.user_sex=responseBean.data.user_sex;
								if(responseBean.data.user_sex.equals("boy")){
									user_sex.setText(PersonalDataActivity.this.getString(R.string.user_gender_male));
								}
								else if(responseBean.data.user_sex.equals("girl")){
									user_sex.setText(PersonalDataActivity.this.getString(R.string.user_gender_female));
								}else if(responseBean.data.user_sex.equals("unknown")){
									user_sex.setText(PersonalDataActivity.this.getString(R.string.user_gender_secret));
								}
							}
						}


					} else if (responseBean.sso==0) {// 变为未登录
						Toast.makeText(PersonalDataActivity.this,PersonalDataActivity.this.getString(R.string.user_login_expired), Toast.LENGTH_SHORT).show();
						mUserInfoBean.login_state = "0";
						GlobalUtils.setUserInfo(PersonalDataActivity.this, null);
						Intent intent=new Intent(PersonalDataActivity.this,LoginActivity.class);
						startActivityForResult(intent, REQUEST_LOGIN);
					}
				} else {
					revertHeaderImage();
				}
			} catch (Exception e) {
				revertHeaderImage();
			}

		}
	};

	private void revertHeaderImage() {
		if (needSetHeaderImage) {
			needSetHeaderImage = false;
			GlobalUtils.getImageLoader(this).displayImage(mUserInfoBean.user_avatar_app, user_portrait, GlobalUtils.getDisplayImageOptions(this, R.drawable.information_default_avatar48));
			Toast.makeText(this, "头像上传失败", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Writes the user back only while logged in ("1"). After logout or expiry the state is "0"
		// and storage was set to null, so the cleared record stays cleared.
		if(mUserInfoBean!=null&&mUserInfoBean.login_state!=null&&mUserInfoBean.login_state.equals("1")){
			GlobalUtils.setUserInfo(getApplicationContext(), mUserInfoBean);
		}
	}
	public void update(){

	}

	// 为了控制返回而重写key
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				stop();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Always reports RESULT_OK with the current user, which may be null, under INTENT_KEY_USER.
	 */
	public void stop() {
		Intent intent = new Intent();
		intent.putExtra("INTENT_KEY_USER", mUserInfoBean);
		setResult(RESULT_OK, intent);
		finish();
	}
}
