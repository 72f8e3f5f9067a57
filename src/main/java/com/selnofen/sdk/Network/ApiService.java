package com.selnofen.sdk.Network;

import com.selnofen.sdk.ChannelList;
import com.selnofen.sdk.Epg.CurrentEpg;
import com.selnofen.sdk.Epg.EpgListEntity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Requests of the live-TV service. Every request carries the environment parameters (os_type,
 * os_version, app_version, app_key).
 */
public interface ApiService {

	@GET("channel/list")
	Observable<ChannelList> getChannelList(@QueryMap Map<String, Object> params);

	@GET("epg/current")
	Observable<CurrentEpg> getCurrentEpg(@QueryMap Map<String, Object> params, @Query("stream_ids") List<String> streamIds);

	/** params also hold stream_id and date ("yy-MM-dd"). */
	@GET("epg/list")
	Observable<EpgListEntity> getEpgs(@QueryMap Map<String, Object> params);
}
