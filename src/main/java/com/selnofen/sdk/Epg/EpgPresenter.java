package com.selnofen.sdk.Epg;

import android.content.Context;

import com.selnofen.sdk.utils.DateUtils;
import com.selnofen.types.DChannel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one day's programmes of a channel and hands them to its view, with times in ms and each
 * programme linked to the next.
 */
public class EpgPresenter {
	private IEpgView mView;
	private DChannel mChannel;
	private IEpgDataSource mDataSource;

	public EpgPresenter(Context context, IEpgView view, DChannel channel) {
		mView = view;
		mChannel = channel;
		mDataSource = new EpgDataSourceImpl(context);
	}

	/**
	 * @param index days before today (0 = today)
	 */
	public void getEpgList(int index) {
		mDataSource.getEpgList("" + mChannel.id, index)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<EpgListEntity>() {
					@Override
					public void accept(EpgListEntity entity) throws Exception {
						List<EpgEntity> list = entity == null || entity.getData() == null
								? new ArrayList<EpgEntity>() : entity.getData();
						EpgEntity prev = null;
						for (EpgEntity epg : list) {
							epg.setStartTime(DateUtils.getTimeMillis(epg.getStart()));
							epg.setEndTime(DateUtils.getTimeMillis(epg.getEnd()));
							if (prev != null) {
								prev.setNext(epg);
							}
							prev = epg;
						}
						mView.showEpg(list);
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						mView.showErrorHint(throwable.getMessage());
					}
				});
	}
}
