package com.taldatec.utils;

import android.content.Context;

import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.BannedProgramBean;
import com.talrolio.android.nil_release.net.bean.ProgramData;
import com.google.gson.Gson;
import com.taldatec.data.DataCheckTvList;
import com.taldatec.data.DataHomeContentBean;
import com.taldatec.data.DataHomeLoopBean;
import com.taldatec.data.DataTvListBean;
import com.selnofen.sdk.ChannelList;
import com.selnofen.sdk.Epg.CurrentEpg;
import com.selnofen.sdk.Epg.EpgDataSourceImpl;
import com.selnofen.sdk.Epg.EpgEntity;
import com.selnofen.sdk.Epg.EpgPresenter;
import com.selnofen.sdk.Epg.IEpgDataSource;
import com.selnofen.sdk.Epg.IEpgView;
import com.selnofen.sdk.Network.ApiService;
import com.selnofen.sdk.Network.NetworkUtils;
import com.selnofen.sdk.player.ThinkoEnvironment;
import com.selnofen.sdk.utils.DateUtils;
import com.selnofen.types.DChannel;
import com.selnofen.types.Epg;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DataManager implements IEpgView {
	Context context;
	EpgPresenter mEpgPresenter;
	DChannel mDChannel;
	boolean hasUpdatePrograms;

	BannedProgramBean bannedProgramBean;

	ArrayList<EpgEntity> epgListList;

	HashMap<String, List<EpgEntity>> epgMap;

	String dvid_str = null;

	ArrayList<ChannelList.DataBean> allTvList;
	static DataManager dataManager;
	HashMap<Long, ChannelList.DataBean> dateBeanMap;
	ArrayList<ChannelList.DataBean> collectionList;
	HashMap<String, DataTvListBean> tvListMap;
	int currentPageIndex = -1;
	int currentEpgIndex = -1;

	EpgEntity playingEpg;

	/**
	 * The context from the first call is kept for the life of the instance. Later calls ignore
	 * their argument.
	 */
	public static DataManager getInstance(Context context) {
		if (dataManager == null) {
			dataManager = new DataManager(context);
		}
		return dataManager;
	}

	public DataManager(Context context) {
		dvid_str = null;
		allTvList = new ArrayList<ChannelList.DataBean>();
		dateBeanMap = new HashMap<Long, ChannelList.DataBean>();
		epgListList = new ArrayList<EpgEntity>();
		epgMap = new HashMap<String, List<EpgEntity>>();
		collectionList = new ArrayList<ChannelList.DataBean>();
		tvListMap = new HashMap<String, DataTvListBean>();
		this.context = context;
		hasUpdatePrograms = false;
	}

	public void initData(String dvid) {
		this.dvid_str = dvid;
		getChannenllist(context, null);
		getBannedPrograms();
	}

	public interface OnTvListLoaded {
		public void onTvDataDownload();
	}

	public void getChannenllist(Context context, final OnTvListLoaded onTvListLoaded) {
		final IEpgDataSource dataSource = new EpgDataSourceImpl(context);
		Observable<ChannelList> channelList = NetworkUtils.getInstance().getService(ApiService.class, "https://apiv1.selnofen.com", true)
				.getChannelList((ThinkoEnvironment.getRequestParamsMap()));

		Observable<CurrentEpg> currentEpgList = channelList.flatMap(new Function<ChannelList, ObservableSource<CurrentEpg>>() {
			@Override
			public ObservableSource<CurrentEpg> apply(ChannelList channelList) throws Exception {
				// This fills allTvList early, on the io thread. The subscriber below replaces it
				// again on the main thread with the matched list.
				allTvList.clear();
				allTvList.addAll(channelList.getData());
				return dataSource.getAllCurrentEpg(channelList.getData());
			}
		});

		// zip subscribes to channelList twice, once directly and once through the flatMap, and
		// pairs the first item of each. So the list passed to matchEpg is the one from the direct
		// subscription.
		Observable.zip(channelList, currentEpgList, new BiFunction<ChannelList, CurrentEpg, Object>() {
			@Override
			public Object apply(ChannelList channelList, CurrentEpg currentEpg) throws Exception {
				return matchEpg(channelList, currentEpg);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
			@Override
			public void accept(Object o) throws Exception {
				ChannelList channel = (ChannelList) o;
				allTvList.clear();
				allTvList.addAll(channel.getData());
				checkHasUpdatedTvList();
				if (onTvListLoaded != null) {
					onTvListLoaded.onTvDataDownload();
				}
				NetManager.getInstance(context).postLiveProgramInfo();
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				if (onTvListLoaded != null)
					onTvListLoaded.onTvDataDownload();
			}
		});
	}

	private ChannelList matchEpg(ChannelList channelList, CurrentEpg currentEpg) {
		for (ChannelList.DataBean ch : channelList.getData()) {
			// Every channel is marked type 1. That makes both DChannel builders below always
			// attach a currentEpg.
			ch.setType(1);
			for (EpgEntity epg : currentEpg.getData()) {
				// Every entry scanned gets its times converted, not only the match. Entries left
				// in the list are converted again for each later channel.
				epg.setStartTime(DateUtils.getTimeMillis(epg.getStart()));
				epg.setEndTime(DateUtils.getTimeMillis(epg.getEnd()));
				if (ch.getId() == epg.getStream_id()) {
					ch.setCurrentEpg(epg);
					// Removing while iterating is only allowed because the break follows at once.
					// Without it the for-each throws ConcurrentModificationException. It also
					// shrinks the list, so later channels scan fewer entries.
					currentEpg.getData().remove(epg);
					break;
				}
			}
		}

		return channelList;
	}

	/**
	 * currentIndex is never reset here. A later reload resumes from the last index reached instead
	 * of from 0.
	 */
	int currentIndex = 0;

	void checkHasUpdatedTvList() {
		MoboNetUtil.tv_checkHasUpdateTvList(context, new SimpleNetAsyncTask.SimpleNetListener() {

			@Override
			public void onProgressUpdate(float progress) {
			}

			@Override
			public void onPre() {
			}

			@Override
			public void onFinish(String result) {
				try {
					if (result != null) {
						Gson gson = new Gson();
						DataCheckTvList dataCheckTvList = gson.fromJson(result, DataCheckTvList.class);
						if (dataCheckTvList != null && dataCheckTvList.data) {
							hasUpdatePrograms = true;
						} else {
							hasUpdatePrograms = false;
						}
						postAllParamsToMoboServer();
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * This sends one channel at a time. showEpg advances currentIndex and calls back in here, so
	 * the walk continues only while EPG results keep arriving. showErrorHint does not advance it,
	 * so an error ends the walk.
	 */
	void postAllParamsToMoboServer() {
		if (allTvList != null && allTvList.size() > currentIndex) {
			ChannelList.DataBean dataBean = allTvList.get(currentIndex);
			dateBeanMap.put(dataBean.getId(), dataBean);
			mDChannel = new DChannel();
			mDChannel.id = dataBean.getId();
			mDChannel.name = dataBean.getTitle();
			mDChannel.type = dataBean.getType();
			// This assumes every channel has at least one play URL; an empty list throws here.
			mDChannel.url_id = dataBean.getPlay_urls().get(0).getId();
			mDChannel.url = dataBean.getExtern_url();

			if (mDChannel.type == 1) {// 只查询当前频道的直播节目单;
				mDChannel.currentEpg = new Epg();
				if (dataBean.getCurrentEpg() != null) {
					// Milliseconds become epoch seconds stored as int. For example, 1500000000000
					// ms becomes 1500000000.
					mDChannel.currentEpg.startTime = (int) (dataBean.getCurrentEpg().getStartTime() / 1000L);
					mDChannel.currentEpg.endTime = (int) (dataBean.getCurrentEpg().getEndTime() / 1000L);
				}
			}

			mEpgPresenter = new EpgPresenter(context, this, mDChannel);
			mEpgPresenter.getEpgList(0);
		}
	}

	@Override
	public void showEpg(List<EpgEntity> res) {
		ArrayList<com.talrolio.android.nil_release.net.bean.ProgramData> programList = new ArrayList<com.talrolio.android.nil_release.net.bean.ProgramData>();
		if (res != null && res.size() > 0) {
			// Channels are keyed by name, so two channels with the same title overwrite each
			// other. epgListList keeps every channel's entries appended in walk order.
			epgMap.put(mDChannel.name, res);
			epgListList.addAll(res);
			// The program list is uploaded only when the update check answered false or was
			// unparsable. A true answer skips the upload but still caches the EPG.
			if (hasUpdatePrograms == false) {
				// This formats in the device's default time zone.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				for (EpgEntity epgEntity : res) {
					com.talrolio.android.nil_release.net.bean.ProgramData programData = new com.talrolio.android.nil_release.net.bean.ProgramData();
					programData.endTime = simpleDateFormat.format(new Date(epgEntity.getEndTime()));
					programData.startTime = simpleDateFormat.format(new Date(epgEntity.getStartTime()));
					programData.live_guide = epgEntity.getTitle();
					programData.live_name = mDChannel.name;
					programList.add(programData);
				}

				MoboNetUtil.tv_postAllTv(context, programList, new SimpleNetAsyncTask.SimpleNetListener() {

					@Override
					public void onProgressUpdate(float progress) {
					}

					@Override
					public void onPre() {
					}

					@Override
					public void onFinish(String result) {
					}
				});
			}
		}
		// Stop after the last channel; otherwise move to the next one and request its EPG.
		if (currentIndex < allTvList.size() - 1) {
			currentIndex++;
			postAllParamsToMoboServer();
		}

	}

	@Override
	public void showErrorHint(String message) {
	}

	void getBannedPrograms() {
		// dvid stays 0 when no id was given or it is not a number.
		int dvid = 0;
		if (dvid_str != null) {
			try {
				dvid = Integer.parseInt(dvid_str);
			} catch (Exception e) {
			}
		}
		MoboNetUtil.tv_getAllBannedParogram(context, dvid, new SimpleNetAsyncTask.SimpleNetListener() {
			@Override
			public void onProgressUpdate(float progress) {
			}

			@Override
			public void onPre() {
			}

			@Override
			public void onFinish(String result) {
				if (result != null) {
					try {
						Gson gson = new Gson();
						// This stays null until the response arrives, and also when parsing fails.
						// Checks against it return false meanwhile.
						bannedProgramBean = gson.fromJson(result, BannedProgramBean.class);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	public BannedProgramBean getBannedProgramBean() {
		return bannedProgramBean;
	}

	public ArrayList<ChannelList.DataBean> getAllTvList() {
		return allTvList;
	}

	public DChannel getDChannelOf(ChannelList.DataBean dataBean) {
		DChannel mChannel = new DChannel();
		mChannel.id = dataBean.getId();
		mChannel.name = dataBean.getTitle();
		mChannel.type = dataBean.getType();
		mChannel.url_id = dataBean.getPlay_urls().get(0).getId();
		mChannel.url = dataBean.getExtern_url();
		if (mChannel.type == 1) {// 只查询当前频道的直播节目单;
			mChannel.currentEpg = new Epg();
			if (dataBean.getCurrentEpg() != null) {
				mChannel.currentEpg.startTime = (int) (dataBean.getCurrentEpg().getStartTime() / 1000L);
				mChannel.currentEpg.endTime = (int) (dataBean.getCurrentEpg().getEndTime() / 1000L);
			}
		}

		return mChannel;
	}

	public ChannelList.DataBean getDataBean(int tv_liveSource__id) {
		for (ChannelList.DataBean dataBean : allTvList) {
			if (dataBean.tv_liveSource__id == tv_liveSource__id)
				return dataBean;
		}
		return null;
	}

	public void resetId() {
		for (ChannelList.DataBean dataBean : allTvList) {
			dataBean.tv_liveSource__id = 0;
		}
	}

	public ChannelList.DataBean getDataBean(String tvName) {
		for (ChannelList.DataBean dataBean : allTvList) {
			if (dataBean.getTitle() != null)
				if (dataBean.getTitle().equals(tvName))
					return dataBean;
		}
		return null;
	}

	public HashMap<Long, ChannelList.DataBean> getDateBeanMap() {
		return dateBeanMap;
	}

	public ArrayList<EpgEntity> getEpgListList() {
		return epgListList;
	}

	public boolean hasDataInited() {
		if (allTvList != null && allTvList.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 根据DataHomeLoopBean中的DataHomeLoop获取相应的ChannelList.DataBean
	 */
	public ChannelList.DataBean getTvDataOf(DataHomeLoopBean.DataHomeLoop dataHomeLoop) {
		ChannelList.DataBean tmpData = null;
		for (ChannelList.DataBean dataBean : allTvList) {
			if (dataBean.getTitle() != null) {
				if (dataBean.getTitle().equals(dataHomeLoop.tv_live_guide__live_name)) {
					// There is no break, so the last channel with this title wins. The clone lets
					// the fake EPG below be set without touching the shared list entry.
					tmpData = (ChannelList.DataBean) dataBean.clone();
				}
			}
		}
		if (tmpData != null) {

			// 更换节目单;

			EpgEntity currentEpg = null;
			long timeDiff = -1;
			List<EpgEntity> dstList;
			if (epgMap.containsKey(dataHomeLoop.tv_live_guide__live_name)) {
				dstList = epgMap.get(dataHomeLoop.tv_live_guide__live_name);
			} else {
				// With no per-channel list, the search runs over every channel's entries. A title
				// match may then come from another channel.
				dstList = epgListList;
			}
			for (EpgEntity epgEntity : dstList) {
				if (epgEntity.getTitle().equals(dataHomeLoop.tv_live_guide__live_guide)) {
					long tvTime = NetManager.getInstance(context).getTime(dataHomeLoop.tv_live_guide__startTime);
					int dayOfTv = NetManager.getInstance(context).getDayOf(tvTime);
					int dayOfToday = NetManager.getInstance(context).getDayOf(System.currentTimeMillis());
					// Only entries whose loop start falls on today count. Among those, the one
					// whose start is closest wins, and ties keep the earlier entry.
					if (dayOfToday == dayOfTv) {
						long currentDiff = Math.abs(tvTime - epgEntity.getStartTime());
						if (timeDiff == -1 || currentDiff < timeDiff) {
							timeDiff = currentDiff;
							// The index is relative to dstList, which may be the combined list.
							setCurrentEpgIndex(dstList.indexOf(epgEntity));
							currentEpg = epgEntity;
							tmpData.setCurrentEpg(epgEntity);
						}
					}
				}
			}
			// When nothing matched, an entry is built from the loop item's own title and times.
			if (currentEpg == null) {
				EpgEntity fallbackEpg = new EpgEntity();
				fallbackEpg.setStartTime(NetManager.getInstance(context).getTime(dataHomeLoop.tv_live_guide__startTime));
				fallbackEpg.setEndTime(NetManager.getInstance(context).getTime(dataHomeLoop.tv_live_guide__endTime));
				fallbackEpg.setTitle(dataHomeLoop.tv_live_guide__live_guide);
				tmpData.setCurrentEpg(fallbackEpg);
			}

			tmpData.isFakeProgramData = true;
		}
		return tmpData;
	}

	/**
	 * 根据DataHomeContentTv获取相应的ChannelList.DataBean,这里面才保存了更换节目单后需要的信息;
	 */
	public ChannelList.DataBean getTvDataOf(DataHomeContentBean.DataHomeContentTv dataHomeContentTv) {
		ChannelList.DataBean tmpData = null;
		for (ChannelList.DataBean dataBean : allTvList) {
			if (dataBean.getTitle() != null) {
				if (dataBean.getTitle().equals(dataHomeContentTv.live_name)) {
					tmpData = (ChannelList.DataBean) dataBean.clone();
				}
			}
		}
		if (tmpData != null) {

			// 更换节目单;

			EpgEntity currentEpg = null;
			long timeDiff = -1;
			List<EpgEntity> dstList;
			if (epgMap.containsKey(dataHomeContentTv.live_name)) {
				dstList = epgMap.get(dataHomeContentTv.live_name);
			} else {
				dstList = epgListList;
			}
			for (EpgEntity epgEntity : dstList) {
				if (epgEntity.getTitle().equals(dataHomeContentTv.live_guide)) {
					// Besides the title, the formatted EPG start must equal this string exactly,
					// so a null startTime never matches.
					if (dataHomeContentTv.startTime != null
							&& dataHomeContentTv.startTime.equals(NetManager.getInstance(context).getFormatTime(epgEntity.getStartTime()))) {
						long tvTime = NetManager.getInstance(context).getTime(dataHomeContentTv.startTime);
						int dayOfTv = NetManager.getInstance(context).getDayOf(tvTime);
						int dayOfToday = NetManager.getInstance(context).getDayOf(System.currentTimeMillis());
						if (dayOfToday == dayOfTv) {
							long currentDiff = Math.abs(tvTime - epgEntity.getStartTime());
							if (timeDiff == -1 || currentDiff < timeDiff) {
								timeDiff = currentDiff;
								tmpData.setCurrentEpg(epgEntity);
								setCurrentEpgIndex(dstList.indexOf(epgEntity));
								currentEpg = epgEntity;
							}
						}
					}
				}
			}
			NetManager.getInstance(context).getTime(dataHomeContentTv.startTime);
			// No match falls back to the item's own times. getTime receives startTime even when it
			// is null.
			if (currentEpg == null) {
				EpgEntity fallbackEpg = new EpgEntity();
				fallbackEpg.setStartTime(NetManager.getInstance(context).getTime(dataHomeContentTv.startTime));
				fallbackEpg.setEndTime(NetManager.getInstance(context).getTime(dataHomeContentTv.endTime));
				fallbackEpg.setTitle(dataHomeContentTv.live_guide);
				tmpData.setCurrentEpg(fallbackEpg);
			}
			tmpData.isFakeProgramData = true;
		}
		return tmpData;
	}

	/**
	 * 获取某一个后台节目指定节目单的下一个节目单的名称;
	 */
	public String getNextTvProgramTitleOf(DataHomeContentBean.DataHomeContentTv dataHomeContentTv) {
		EpgEntity nextEpg = null;
		long timeDiff = -1;
		List<EpgEntity> dstList;
		if (epgMap.containsKey(dataHomeContentTv.live_name)) {
			dstList = epgMap.get(dataHomeContentTv.live_name);
		} else {
			dstList = epgListList;
		}
		for (int i = 0; i < dstList.size(); i++) {
			EpgEntity epgEntity = dstList.get(i);
			if (epgEntity.getTitle().equals(dataHomeContentTv.live_guide)) {
				if (dataHomeContentTv.startTime != null
						&& dataHomeContentTv.startTime.equals(NetManager.getInstance(context).getFormatTime(epgEntity.getStartTime()))) {
					long tvTime = NetManager.getInstance(context).getTime(dataHomeContentTv.startTime);
					int dayOfTv = NetManager.getInstance(context).getDayOf(tvTime);
					int dayOfToday = NetManager.getInstance(context).getDayOf(System.currentTimeMillis());
					if (dayOfToday == dayOfTv) {
						long currentDiff = Math.abs(tvTime - epgEntity.getStartTime());
						if (timeDiff == -1 || currentDiff < timeDiff) {
							timeDiff = currentDiff;
							// When the match is the last entry, there is no next title and null is
							// returned. In the combined list, the next entry can belong to the
							// following channel.
							if (i < dstList.size() - 1) {
								nextEpg = dstList.get(i + 1);
							}
						}
					}
				}
			}
		}

		return nextEpg != null ? nextEpg.getTitle() : null;
	}

	public void setCurrentPageIndex(int pageIndex) {
		currentPageIndex = pageIndex;
	}

	public int getCurrentPageIndex() {
		return currentPageIndex;
	}

	public void setCurrentEpgIndex(int epgIndex) {
		currentEpgIndex = epgIndex;
	}

	public int getCurrentEpgIndex() {
		return currentEpgIndex;
	}

	public void setPlayingEpg(EpgEntity epg) {
		this.playingEpg = epg;
	}

	public EpgEntity getPlayingEpg() {
		return playingEpg;
	}

	/**
	 * Two entries count as the same program when title and start time are equal.
	 */
	public boolean isPlayingEpg(EpgEntity epgEntity) {
		if (playingEpg != null && playingEpg.getTitle() != null) {
			if (epgEntity != null && epgEntity.getTitle() != null) {
				if (epgEntity.getTitle().equals(playingEpg.getTitle())) {
					if (epgEntity.getStartTime() == playingEpg.getStartTime()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public ArrayList<ChannelList.DataBean> getCollectionList() {
		return collectionList;
	}

	public void setCollectionList(ArrayList<ChannelList.DataBean> collectionList) {
		this.collectionList = collectionList;
	}

	public boolean isCollected(ChannelList.DataBean dataBean) {
		if (collectionList != null && collectionList.size() > 0) {
			for (ChannelList.DataBean tmpData : collectionList) {
				// Channels are matched by id only.
				if (dataBean.getId() == tmpData.getId()) {
					return true;
				}
			}
		}
		return false;
	}

	public HashMap<String, DataTvListBean> getTvListMap() {
		return tvListMap;
	}

	public void setTvListMap(HashMap<String, DataTvListBean> tvListMap) {
		this.tvListMap = tvListMap;
	}

	public boolean checkHasTvOf(String tvName) {
		if (tvListMap != null && tvListMap.size() > 0) {
			// Every loaded list is searched; the first name match returns true.
			ArrayList<DataTvListBean> dataTvListBeansList = new ArrayList<DataTvListBean>(tvListMap.values());
			if (dataTvListBeansList != null) {
				for (DataTvListBean dataTvListBean : dataTvListBeansList) {
					if (dataTvListBean.data != null) {
						for (DataTvListBean.DataTvList dataTvList : dataTvListBean.data) {
							if (dataTvList.tv_liveSource__TV_name != null) {
								if (dataTvList.tv_liveSource__TV_name.equals(tvName)) {
									return true;
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	public boolean checkHasForbiddenProgramOf(String tvName, String programName) {
		if (bannedProgramBean != null && bannedProgramBean.data != null && bannedProgramBean.data.size() > 0) {
			for (int i = 0; i < bannedProgramBean.data.size(); i++) {
				BannedProgramBean.BannedProgram bannedProgram = bannedProgramBean.data.get(i);
				// programName and tvName must be non-null, or equals throws.
				if (programName.equals(bannedProgram.live_guide) && tvName.equals(bannedProgram.live_name)) {
					return true;
				}
			}
		}
		return false;
	}
}
