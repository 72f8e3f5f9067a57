package com.selnofen.sdk.Epg;

import com.selnofen.sdk.ChannelList;

import io.reactivex.Observable;

import java.util.List;

public interface IEpgDataSource {
	Observable<CurrentEpg> getCurrentEpg(String videoId);

	Observable<CurrentEpg> getAllCurrentEpg(List<ChannelList.DataBean> chs);

	Observable<EpgListEntity> getEpgList(String videoId, int index);
}
