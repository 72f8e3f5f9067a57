package com.talrolio.android.nil;

import com.talrolio.android.nil.ui.activity.BaseActivity;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil_release.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Dialog-styled activity that lists a media file's details and its audio and subtitle streams.
 * When started with open_video it also serves as the pre-play prompt, and the play button starts
 * playback.
 */
public class DetailDialogActivity extends BaseActivity {

	WindowManager wm = null;

	Display display = null;

	MediaLibrary.MediaItem item = null;

	int idIndex = 0;
	LinearLayout video_layout;
	LinearLayout subtitleLayout;
	LinearLayout audioLayout;
	RadioGroup subtitle;
	RadioGroup soundTrack;
	RadioButton mRadioButton;
	String message = "";
	boolean openVideo = false;
	Button butClose = null;
	LinearLayout detailLayout1;
	LinearLayout detailButton;
	TextView messageInfo;
	Button play, cancel;
	LinearLayout detailLayout;
	int playIndex = 0;
	ArrayList<MediaLibrary.MediaItem> playList = new ArrayList<MediaLibrary.MediaItem>();
	int realHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_detail);
		

		getWindow();
		wm = getWindowManager();
		display = wm.getDefaultDisplay();
		int width = display.getWidth();
		width = (int) (width * 0.83);
		int height = display.getHeight();
		int maxHeight = (int) (height * 0.8);
		Intent intent = getIntent();
		if (intent != null) {
			openVideo = intent.getBooleanExtra("open_video", false);
			// getSerializableExtra returns null when the extra is absent, and playList is then
			// passed to startPlay as is.
			playList = (ArrayList<MediaLibrary.MediaItem>) intent
					.getSerializableExtra("playList");
			playIndex = intent.getIntExtra("playIndex", 0);
			String path = intent.getStringExtra("pathKey");
			// All later setup depends on pathKey, including the view fields and the click
			// listeners.
			if (path == null)
				return;

			TextView tvTitle = (TextView) findViewById(R.id.tvtitle);// 视频标题
			TextView tvPath = (TextView) findViewById(R.id.tvfilepath);// 路径
			TextView tvSize = (TextView) findViewById(R.id.tvfilesize);// 文件大小

			LinearLayout tvformat_layout = (LinearLayout) findViewById(R.id.tvformat_layout);// 格式
			TextView tvFormat = (TextView) findViewById(R.id.tvformat);

			LinearLayout tvresl_layout = (LinearLayout) findViewById(R.id.tvresl_layout);// 分辩率
			TextView tvRes = (TextView) findViewById(R.id.tvresl);

			TextView tvPlaytime = (TextView) findViewById(R.id.tvplaytime);// 播放时间
			TextView stream_1 = (TextView) findViewById(R.id.stream_1);// 码流1

			LinearLayout tvMax_layout = (LinearLayout) findViewById(R.id.tvMax_layout);// 码流
			TextView tvMax = (TextView) findViewById(R.id.tvMax);

			TextView tvfilename = (TextView) findViewById(R.id.tvfilename);// 文件名
			LinearLayout tvcodec_layout = (LinearLayout) findViewById(R.id.tvcodec_layout);// 编码格式
			TextView tvcodec = (TextView) findViewById(R.id.tvcodec);

			TextView tvframerate = (TextView) findViewById(R.id.tvframerate);// 帧速率
			LinearLayout tvframerate_layout = (LinearLayout) findViewById(R.id.tvframerate_layout);
			
			detailLayout1=(LinearLayout)findViewById(R.id.detail_layout1);
			detailButton=(LinearLayout)findViewById(R.id.detail_play_layout);
			messageInfo=(TextView)findViewById(R.id.detail_message);
			play=(Button)findViewById(R.id.detail_start_play);
			cancel=(Button)findViewById(R.id.detail_cancel);
			
			play.setOnClickListener(clickListener);
			cancel.setOnClickListener(clickListener);
			
			subtitleLayout = (LinearLayout) findViewById(R.id.subtitle_layout);
			audioLayout = (LinearLayout) findViewById(R.id.audio_layout);
			video_layout = (LinearLayout) findViewById(R.id.video_layout);
			detailLayout = (LinearLayout) findViewById(R.id.detail_layout);

			// item is the object held in mediaHashMap, so hasAlert and the track selections set in
			// this dialog change the library's entry.
			if (MediaLibrary.mediaHashMap != null)
				item=MediaLibrary.mediaHashMap.get(path);

			if (item != null) {// 进入此处，则默认为索引过的视频

				// message is filled only when the item has subtitles or audio info; with neither
				// it stays empty. Audio only picks muti_sound_track, subtitles only picks
				// muti_subtitle, and both pick muti_subtitle_sound.
				if (item.subtitleList.size() > 0
						|| item.audioInfoList.size() > 0) {
					if (item.subtitleList.size() == 0) {
						message = getResources().getString(
								R.string.muti_sound_track);
					} else if (item.audioInfoList.size() == 0) {
						message = getResources().getString(
								R.string.muti_subtitle);
					} else {
						message = getResources().getString(
								R.string.muti_subtitle_sound);
					}
				}
				if (openVideo) {
					// hasAlert makes the prompt appear only once per item. It is set and the media
					// list is saved right away, so the next open goes straight to the detail view
					// with an ok button.
					if (!item.hasAlert) {
						detailLayout1.setVisibility(View.GONE);
						detailButton.setVisibility(View.VISIBLE);
						messageInfo.setVisibility(View.VISIBLE);
						tvTitle.setVisibility(View.VISIBLE);
						cancel.setVisibility(View.VISIBLE);
						messageInfo.setText(message);
						play.setText(R.string.start_play);
						
						item.hasAlert = true;
						MediaLibrary.seliMediaList(this);
					} else {
						detailLayout1.setVisibility(View.VISIBLE);
						detailButton.setVisibility(View.VISIBLE);
						tvTitle.setVisibility(View.GONE);
						messageInfo.setVisibility(View.GONE);
						cancel.setVisibility(View.GONE);
						play.setText(R.string.ok);
						
					}
				} else {
					detailLayout1.setVisibility(View.VISIBLE);
					detailButton.setVisibility(View.VISIBLE);
					tvTitle.setVisibility(View.GONE);
					messageInfo.setVisibility(View.GONE);
					cancel.setVisibility(View.GONE);
					play.setText(R.string.ok);
				}

				tvTitle.setText(item.fileName);// 视频标题
				tvfilename.setText(item.fileName);
				tvPath.setText(item.filefullpath.toString());
				tvSize.setText(MainActivity.formatFileSize(item.fileSize));// 文件大小

				if (item.fileFormat != null && !item.fileFormat.equals("")) {// 格式
					tvformat_layout.setVisibility(View.VISIBLE);
					tvFormat.setText(item.fileFormat);
				} else {
					tvformat_layout.setVisibility(View.GONE);
				}

				// stream numbering starts after the video stream when one is shown
				int start;
				// start is the number given to the first audio stream: 2 when video rows are
				// shown, otherwise 1. With video, two audio tracks and one subtitle, the audio
				// streams show #2 and #3 and the subtitle #4. Without video they become #1, #2 and
				// #3.
				if ((item.resolution != null && !item.resolution.equals(""))
						|| (item.maxBitrate != null && !item.maxBitrate.equals("") && !item.maxBitrate.equals("0"))
						|| (item.videoCodec != null && !item.videoCodec.equals(""))
						|| item.videoProfile != 0) {
					video_layout.setVisibility(View.VISIBLE);
					start = 2;
				} else {
					video_layout.setVisibility(View.GONE);
					start = 1;
				}
				
				if (item.resolution != null && !item.resolution.equals("")) {// 分辩率
					tvresl_layout.setVisibility(View.VISIBLE);
					tvRes.setText(item.resolution);
				} else {
					tvresl_layout.setVisibility(View.GONE);
				}

				// 播放时间
				tvPlaytime
						.setText(MainActivity.formatTime(item.videoFullTime));

				// A bitrate of "0" counts as unknown and hides the row, the same rule the
				// video-visibility check above uses.
				if (item.maxBitrate != null && !item.maxBitrate.equals("")
						&& !item.maxBitrate.equals("0")) {// 码流
					tvMax_layout.setVisibility(View.VISIBLE);
					tvMax.setText(item.maxBitrate + " kbps");
				} else {
					tvMax_layout.setVisibility(View.GONE);
				}

				// 码流1
				stream_1.setText(getResources().getString(R.string.stream)
						+ " #1");

				if (item.videoCodec != null && !item.videoCodec.equals("")) {// 编码格式
					tvcodec_layout.setVisibility(View.VISIBLE);
					tvcodec.setText(item.videoCodec);
				} else {
					tvcodec_layout.setVisibility(View.GONE);
				}

				if (item.videoProfile != 0) {// 帧速率
					tvframerate_layout.setVisibility(View.VISIBLE);
					tvframerate.setText(item.videoProfile + " fps");
				} else {
					tvframerate_layout.setVisibility(View.GONE);
				}

				subtitle = (RadioGroup) findViewById(R.id.detail_subtitle_group);
				soundTrack = (RadioGroup) findViewById(R.id.detail_audio_group);
				soundTrack.setOnCheckedChangeListener(changeListener);
				subtitle.setOnCheckedChangeListener(changeListener);

				// Gives every detail row a 10dp left and top margin.
				RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.leftMargin = Global.dip2px(DetailDialogActivity.this, 10);
				lp.topMargin = Global.dip2px(DetailDialogActivity.this, 10);

				// A fixed 90dp label column keeps the values of every row aligned.
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
						Global.dip2px(DetailDialogActivity.this, 90),
						ViewGroup.LayoutParams.WRAP_CONTENT);

				if (item.audioInfoList != null && item.audioInfoList.size() > 0) {// 音轨信息
					for (int i = 0; i < item.audioInfoList.size(); i++) {
						mRadioButton = new RadioButton(this);
						// The button is checked before addView so the group takes it as its
						// current selection. The listener is already attached to soundTrack, so
						// adding a checked button can fire changeListener, which writes the same
						// index back into item.
						if (item.soundTrackSelectedIndex == i) {
							mRadioButton.setChecked(true);
						}
						mRadioButton.setTag(i);
						// Ids come from idIndex++ + i, so they step by two. With two audio tracks
						// the buttons get ids 0 and 2, and idIndex ends at 2. The change listener
						// finds buttons with group.findViewById, so an id only has to be distinct
						// within its own group.
						mRadioButton.setId(idIndex++ + i);
						mRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
								18);
						mRadioButton.setTextColor(getResources().getColor(
								R.color.material_message_color));
						mRadioButton.setText(getResources().getString(
								R.string.stream)
								+ " #"
								+ (i + start));
						mRadioButton.setButtonDrawable(R.color.transparent);
						mRadioButton.setPadding(0, 0, 0, 0);
						mRadioButton.setCompoundDrawablesWithIntrinsicBounds(
								null, null, getResources().getDrawable(
										R.drawable.checkbox), null);
						soundTrack.addView(mRadioButton);
						LinearLayout typeLinearLayout = new LinearLayout(this);
						typeLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
						TextView typeTitle = new TextView(this);
						typeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
						typeTitle.setTextColor(getResources().getColor(
								R.color.dialog_text_color_2));
						typeTitle.setText(getResources().getString(
								R.string.type));
						typeLinearLayout.addView(typeTitle, lp1);
						TextView typeText = new TextView(this);
						typeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
						typeText.setTextColor(getResources().getColor(
								R.color.dialog_text_color_2));
						typeText.setText(getResources().getString(
								R.string.type_audio));
						typeText.setLayoutParams(new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
						typeLinearLayout.addView(typeText);
						soundTrack.addView(typeLinearLayout, lp);

						if (item.audioInfoList.get(i).aCodec != null
								&& !item.audioInfoList.get(i).aCodec.equals("")) {
							LinearLayout codecLinearLayout = new LinearLayout(
									this);
							codecLinearLayout
									.setOrientation(LinearLayout.HORIZONTAL);
							codecLinearLayout.setLayoutParams(lp);
							TextView codecTitle = new TextView(this);
							codecTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
									17);
							codecTitle.setTextColor(getResources().getColor(
									R.color.dialog_text_color_2));
							codecTitle.setText(getResources().getString(
									R.string.codec));
							codecLinearLayout.addView(codecTitle, lp1);
							TextView codecText = new TextView(this);
							codecText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
									17);
							codecText.setTextColor(getResources().getColor(
									R.color.dialog_text_color_2));
							codecText.setText(item.audioInfoList.get(i).aCodec);
							codecText
									.setLayoutParams(new LinearLayout.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.WRAP_CONTENT));
							codecLinearLayout.addView(codecText);
							soundTrack.addView(codecLinearLayout);
						}

						// Sample rate, channel and bitrate rows are left out when the value is
						// empty or "0".
						if (item.audioInfoList.get(i).sampleRate != null
								&& !item.audioInfoList.get(i).sampleRate
										.equals("")
								&& !item.audioInfoList.get(i).sampleRate
										.equals("0")) {
							LinearLayout sampleLinearLayout = new LinearLayout(
									this);
							sampleLinearLayout
									.setOrientation(LinearLayout.HORIZONTAL);
							sampleLinearLayout.setLayoutParams(lp);
							TextView sampleTitle = new TextView(this);
							sampleTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
									17);
							sampleTitle.setTextColor(getResources().getColor(
									R.color.dialog_text_color_2));
							sampleTitle.setText(getResources().getString(
									R.string.samplerate));
							sampleLinearLayout.addView(sampleTitle, lp1);
							TextView sampleText = new TextView(this);
							sampleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
									17);
							sampleText.setTextColor(getResources().getColor(
									R.color.dialog_text_color_2));
							sampleText.setText(item.audioInfoList.get(i).sampleRate
									+ " Hz");
							sampleText
									.setLayoutParams(new LinearLayout.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.WRAP_CONTENT));
							sampleLinearLayout.addView(sampleText);
							soundTrack.addView(sampleLinearLayout);
						}
						if (item.audioInfoList.get(i).soundTrack != null
								&& !item.audioInfoList.get(i).soundTrack
										.equals("")
								&& !item.audioInfoList.get(i).soundTrack
										.equals("0")) {
							LinearLayout channelLinearLayout = new LinearLayout(
									this);
							channelLinearLayout
									.setOrientation(LinearLayout.HORIZONTAL);
							channelLinearLayout.setLayoutParams(lp);
							TextView channelTitle = new TextView(this);
							channelTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
									17);
							channelTitle.setTextColor(getResources().getColor(
									R.color.dialog_text_color_2));
							channelTitle.setText(getResources().getString(
									R.string.channel));
							channelLinearLayout.addView(channelTitle, lp1);
							TextView channelText = new TextView(this);
							channelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
									17);
							channelText.setTextColor(getResources().getColor(
									R.color.dialog_text_color_2));
							channelText
									.setText(item.audioInfoList.get(i).soundTrack);
							channelText
									.setLayoutParams(new LinearLayout.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.WRAP_CONTENT));
							channelLinearLayout.addView(channelText);
							soundTrack.addView(channelLinearLayout);
						}

						if (item.audioInfoList.get(i).bitRate != null
								&& !item.audioInfoList.get(i).bitRate.equals("")
								&& !item.audioInfoList.get(i).bitRate
										.equals("0")) {
							LinearLayout rateLinearLayout = new LinearLayout(
									this);
							rateLinearLayout
									.setOrientation(LinearLayout.HORIZONTAL);
							rateLinearLayout.setLayoutParams(lp);
							TextView rateTitle = new TextView(this);
							rateTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
									17);
							rateTitle.setTextColor(getResources().getColor(
									R.color.dialog_text_color_2));
							rateTitle.setText(getResources().getString(
									R.string.filematrix));
							rateLinearLayout.addView(rateTitle, lp1);
							TextView rateText = new TextView(this);
							rateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
									17);
							rateText.setTextColor(getResources().getColor(
									R.color.dialog_text_color_2));
							rateText.setText(item.audioInfoList.get(i).bitRate
									+ " kbps");
							rateText.setLayoutParams(new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
							rateLinearLayout.addView(rateText);
							soundTrack.addView(rateLinearLayout);
						}

						// Title and language rows are left out when the value contains "unknown"
						// in any letter case.
						if (item.audioInfoList.get(i).title != null
								&& !item.audioInfoList.get(i).title.equals("")
								&& !item.audioInfoList.get(i).title
										.toLowerCase().startsWith("unknown")
								&& !item.audioInfoList.get(i).title
										.toLowerCase().contains("unknown")) {
							LinearLayout titleLinearLayout = new LinearLayout(
									this);
							titleLinearLayout
									.setOrientation(LinearLayout.HORIZONTAL);
							titleLinearLayout.setLayoutParams(lp);
							TextView titleTitle = new TextView(this);
							titleTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
									17);
							titleTitle.setTextColor(getResources().getColor(
									R.color.dialog_text_color_2));
							titleTitle.setText(getResources().getString(
									R.string.detail_title));
							titleLinearLayout.addView(titleTitle, lp1);
							TextView titleText = new TextView(this);
							titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
									17);
							titleText.setTextColor(getResources().getColor(
									R.color.dialog_text_color_2));
							titleText
									.setText(item.audioInfoList.get(i).title);
							titleText
									.setLayoutParams(new LinearLayout.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.WRAP_CONTENT));
							titleLinearLayout.addView(titleText);
							soundTrack.addView(titleLinearLayout);
						}

						if (item.audioInfoList.get(i).lanuage != null
								&& !item.audioInfoList.get(i).lanuage
										.equals("")
								&& !item.audioInfoList.get(i).lanuage
										.toLowerCase().startsWith("unknown")
								&& !item.audioInfoList.get(i).lanuage
										.toLowerCase().contains("unknown")) {
							LinearLayout lanuageLinearLayout = new LinearLayout(
									this);
							lanuageLinearLayout
									.setOrientation(LinearLayout.HORIZONTAL);
							lanuageLinearLayout.setLayoutParams(lp);
							TextView lanuageTitle = new TextView(this);
							lanuageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
									17);
							lanuageTitle.setTextColor(getResources().getColor(
									R.color.dialog_text_color_2));
							lanuageTitle.setText(getResources().getString(
									R.string.lanuage));
							lanuageLinearLayout.addView(lanuageTitle, lp1);
							TextView lanuageText = new TextView(this);
							lanuageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
									17);
							lanuageText.setTextColor(getResources().getColor(
									R.color.dialog_text_color_2));
							lanuageText
									.setText(item.audioInfoList.get(i).lanuage);
							lanuageText
									.setLayoutParams(new LinearLayout.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.WRAP_CONTENT));
							lanuageLinearLayout.addView(lanuageText);
							soundTrack.addView(lanuageLinearLayout);
						}
					}
				} else {
					audioLayout.setVisibility(View.GONE);
				}

				if (item.subtitleList != null && item.subtitleList.size() > 0) {// 字幕信息
					int index = 0;

					if (item.audioInfoList != null && item.audioInfoList.size() > 0) {
						index = item.audioInfoList.size();
					}

					for (int i = 0; i < item.subtitleList.size(); i++) {
						mRadioButton = new RadioButton(this);
						// This continues from the idIndex the audio loop left behind. With two
						// audio tracks and two subtitles the ids are 2 and 4. Those repeat audio
						// ids, but they sit in a different RadioGroup.
						mRadioButton.setId(idIndex++ + i);

						String name = item.subtitleList.get(i).name;
						int type = item.subtitleList.get(i).type;
						if ("eng".equals(name)) {
							name = getResources().getString(R.string.eng_subtitle);
						} else if ("chi".equals(name)) {
							name = getResources().getString(R.string.chi_subtitle);
						} else if (!"94212".equals(name) && type != 94212
								&& !"94210".equals(name) && type != 94210
								&& type != -1) {
							name =  getResources().getString(R.string.unknown);
						}
						mRadioButton.setTag(i);

						mRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
								18);
						mRadioButton.setTextColor(getResources().getColor(
								R.color.material_message_color));
						// Subtitle numbers come after every audio stream: i + index + start, where
						// index is the audio count or 0 when there is no audio.
						mRadioButton.setText(getResources().getString(
								R.string.stream)
								+ " #" + (i + index + start));
						mRadioButton.setButtonDrawable(R.color.transparent);
						mRadioButton.setPadding(0, 0, 0, 0);
						subtitle.addView(mRadioButton);
						
						LinearLayout typeLinearLayout = new LinearLayout(this);
						typeLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
						TextView typeTitle = new TextView(this);
						typeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
						typeTitle.setTextColor(getResources().getColor(
								R.color.dialog_text_color_2));
						typeTitle.setText(getResources().getString(
								R.string.type));
						typeLinearLayout.addView(typeTitle, lp1);
						TextView typeText = new TextView(this);
						typeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
						typeText.setTextColor(getResources().getColor(
								R.color.dialog_text_color_2));
						typeText.setText(getResources().getString(
								R.string.subtitle));
						typeText.setLayoutParams(new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
						typeLinearLayout.addView(typeText);
						subtitle.addView(typeLinearLayout,lp);
						
						if (item.subtitleList.get(i).sCodec != null
								&& !item.subtitleList.get(i).sCodec.equals("")) {
							LinearLayout codecLinearLayout = new LinearLayout(
									this);
							codecLinearLayout
									.setOrientation(LinearLayout.HORIZONTAL);
							codecLinearLayout.setLayoutParams(lp);
							TextView codecTitle = new TextView(this);
							codecTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
									17);
							codecTitle.setTextColor(getResources().getColor(
									R.color.dialog_text_color_2));
							codecTitle.setText(getResources().getString(
									R.string.codec));
							codecLinearLayout.addView(codecTitle, lp1);
							TextView codecText = new TextView(this);
							codecText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
									17);
							codecText.setTextColor(getResources().getColor(
									R.color.dialog_text_color_2));
							codecText.setText(item.subtitleList.get(i).sCodec);
							codecText
									.setLayoutParams(new LinearLayout.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.WRAP_CONTENT));
							codecLinearLayout.addView(codecText);
							subtitle.addView(codecLinearLayout);
						}
						
						if (item.subtitleList.get(i).name != null
								&& !item.subtitleList.get(i).name.equals("")
								&& !item.subtitleList.get(i).name
										.toLowerCase().startsWith("unknown")
								&& !item.subtitleList.get(i).name
										.toLowerCase().contains("unknown")) {
							LinearLayout titleLinearLayout = new LinearLayout(
									this);
							titleLinearLayout
									.setOrientation(LinearLayout.HORIZONTAL);
							titleLinearLayout.setLayoutParams(lp);
							TextView titleTitle = new TextView(this);
							titleTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
									17);
							titleTitle.setTextColor(getResources().getColor(
									R.color.dialog_text_color_2));
							titleTitle.setText(getResources().getString(
									R.string.detail_title));
							titleLinearLayout.addView(titleTitle, lp1);
							TextView titleText = new TextView(this);
							titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
									17);
							titleText.setTextColor(getResources().getColor(
									R.color.dialog_text_color_2));
							titleText
									.setText(item.subtitleList.get(i).name);
							titleText
									.setLayoutParams(new LinearLayout.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.WRAP_CONTENT));
							titleLinearLayout.addView(titleText);
							subtitle.addView(titleLinearLayout);
						}

						if (item.subtitleList.get(i).lanuage != null
								&& !item.subtitleList.get(i).lanuage
										.equals("")
								&& !item.subtitleList.get(i).lanuage
										.toLowerCase().startsWith("unknown")
								&& !item.subtitleList.get(i).lanuage
										.toLowerCase().contains("unknown")) {
							LinearLayout lanuageLinearLayout = new LinearLayout(
									this);
							lanuageLinearLayout
									.setOrientation(LinearLayout.HORIZONTAL);
							lanuageLinearLayout.setLayoutParams(lp);
							TextView lanuageTitle = new TextView(this);
							lanuageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
									17);
							lanuageTitle.setTextColor(getResources().getColor(
									R.color.dialog_text_color_2));
							lanuageTitle.setText(getResources().getString(
									R.string.lanuage));
							lanuageLinearLayout.addView(lanuageTitle, lp1);
							TextView lanuageText = new TextView(this);
							lanuageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
									17);
							lanuageText.setTextColor(getResources().getColor(
									R.color.dialog_text_color_2));
							lanuageText
									.setText(item.subtitleList.get(i).lanuage);
							lanuageText
									.setLayoutParams(new LinearLayout.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.WRAP_CONTENT));
							lanuageLinearLayout.addView(lanuageText);
							subtitle.addView(lanuageLinearLayout);
						}
						
					}
				}else{
					subtitleLayout.setVisibility(View.GONE);
				}
			} else {
				// With no library entry and open_video set, the views keep their inflated
				// visibility. Play then only closes the dialog, because item is null.
				if (!openVideo) {
					detailLayout1.setVisibility(View.VISIBLE);
					detailButton.setVisibility(View.VISIBLE);
					tvTitle.setVisibility(View.GONE);
					messageInfo.setVisibility(View.GONE);
					cancel.setVisibility(View.GONE);
					play.setText(R.string.ok);
					
				}
				String totalSize = String.format("%,d", Integer.MAX_VALUE);

				File f = new File(path);
				// If a path is not in the library and does not exist on disk, the dialog keeps its
				// inflated content, and onStart still sizes the window.
				if (f == null || (!f.exists())) {
					return;
				}
				tvTitle.setText(f.getName());// 视频标题
				tvfilename.setText(f.getName());
				// The inflated text of these views serves as the label, and the path and size are
				// appended to it. "%,d" groups digits by the default locale, e.g. 1234567 bytes
				// shows as "1,234,567B" in English locales.
				tvPath.setText(tvPath.getText() + path);
				tvSize.setText(tvSize.getText()
						+ String.format("%,d", f.length()) + "B");// 文件大小

				// Play time is shown only when the play-time map has an entry for this exact path
				// string.
				if (MediaLibrary.mediaPlayTimeMap != null
						&& MediaLibrary.mediaPlayTimeMap.containsKey(path)) {
					tvPlaytime.setText(tvPlaytime.getText()
							+ MainActivity.formatTime(MediaLibrary.mediaPlayTimeMap
									.get(path).totalTime));
				}
			}

			// Width is 83% of the display, e.g. 896 px on a 1080-px-wide display. Height wraps
			// here until onStart caps it.
			LayoutParams params = getWindow().getAttributes();
			params.height = LayoutParams.WRAP_CONTENT;
			params.width = width;
			((Activity) DetailDialogActivity.this).getWindow().setAttributes(
					params);
			
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// UNSPECIFIED specs let the content report its natural height, unlimited by the window's
		// current size.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		if (detailLayout == null)
			return;
		detailLayout.measure(widthSpec, heightSpec);
		realHeight = detailLayout.getMeasuredHeight();
		int height = (int) (display.getHeight() * 0.8);
		int width = (int) (display.getWidth() * 0.83);

		LayoutParams params = getWindow().getAttributes();
		// The height is capped at 80% of the display. On a 1920-pixel-high display the cap is
		// 1536, so content measuring 2000 gets 1536 and content measuring 900 keeps 900.
		if (realHeight != 0 && realHeight >= height) {
			params.height = height;
		} else {
			params.height = realHeight;
		}
		params.width = width;

		getWindow().setAttributes(params);

	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on stop closes the dialog whenever another activity covers it or the app
		// leaves the screen. Because of this, onStart measures only once per instance.
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Width and cap follow the display's current size, but realHeight is the value measured in
		// onStart; the content is not remeasured for the new width.
		int height = (int) (display.getHeight() * 0.8);
		int width = (int) (display.getWidth() * 0.83);

		LayoutParams params = getWindow().getAttributes();
		if (realHeight != 0 && realHeight >= height) {
			params.height = height;
		} else {
			params.height = realHeight;
		}
		params.width = width;

		getWindow().setAttributes(params);
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();

			if (id == R.id.detail_start_play) {
				if (item != null) {
					// In open_video mode this button starts playback whether it reads start_play
					// (first prompt) or ok (already alerted). In every other case both buttons
					// only close the dialog.
					if (openVideo) {
						MainActivity.startPlay(item, DetailDialogActivity.this,playIndex,playList);
					}
				}
				finish();
			}else if(id==R.id.detail_cancel){
				finish();
			}

		}
	};
	private RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			RadioButton rb = (RadioButton) group.findViewById(checkedId);

			if (rb != null) {
				Object selectIndex = rb.getTag();
				if (selectIndex != null) {
					Object groupObj = group.getId();

					// The group id tells the two lists apart, and the button tag holds the track's
					// index in its list. The choice is kept only on item; nothing is saved here.
					if (R.id.detail_subtitle_group == ((Integer) groupObj)) {
						item.subtitleSelectedIndex = (Integer) selectIndex;
						item.type = item.subtitleList.get((Integer) selectIndex).type;
					} else if (R.id.detail_audio_group == ((Integer) groupObj)) {
						item.soundTrackSelectedIndex = (Integer) selectIndex;
						item.soundTrack = item.audioInfoList.get(
								(Integer) selectIndex).soundTrack;
					}
				}
			}
		}
	};

	/** Converts full-width characters to their half-width forms. */
	public static String ToDBC(String input) {
		// input must not be null. The result has the same length, with only the listed characters
		// replaced.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 is the ideographic space; it becomes an ASCII space.
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			// 65281 to 65374 are the full-width forms of ASCII 33 to 126, so subtracting 65248
			// maps, e.g., 'Ａ' (65313) to 'A' (65). All other characters are kept.
			if (c[i] > 65280 && c[i] < 65375){
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}
}
