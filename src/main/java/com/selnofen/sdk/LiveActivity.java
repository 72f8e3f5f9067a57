package com.selnofen.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.selnofen.sdk.Epg.CurrentEpg;
import com.selnofen.sdk.Epg.EpgDataSourceImpl;
import com.selnofen.sdk.Epg.EpgEntity;
import com.selnofen.sdk.Epg.IEpgDataSource;
import com.selnofen.sdk.Network.ApiService;
import com.selnofen.sdk.Network.NetworkUtils;
import com.selnofen.sdk.player.ThinkoEnvironment;
import com.selnofen.sdk.utils.DateUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class LiveActivity extends Activity {
    ListView mChannelList;
    ProgressBar progressBar;
    ImageView back;
    private ListAdapter mAdapter;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco has to be initialized before any row holding a SimpleDraweeView is inflated.
        Fresco.initialize(getApplicationContext());
        // Set up here and torn down in onDestroy. The request parameters below come from it.
        ThinkoEnvironment.setUp(getApplicationContext());
        setContentView(R.layout.activity_cibn_live);
        back = (ImageView) findViewById(R.id.back);
        mChannelList = (ListView) findViewById(R.id.list);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        mAdapter = new ListAdapter(this);
        mChannelList.setDivider(null);
        mChannelList.setAdapter(mAdapter);

        mChannelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectToPlay(position);
            }
        });

        back.setOnClickListener(onClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("demo", "LiveActivity.onResume");
        // Loads only while the list is empty, so returning from playback does not refetch. After a
        // failed load, the next resume tries again.
        if (mAdapter.getCount() == 0) {
            getChannenllist();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("demo", "onDestroy");
        mDisposables.clear();
        ThinkoEnvironment.tearDown();
    }

    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == back){
                finish();
            }
        }
    };

    public void getChannenllist() {
        Log.i("demo", "getChannenllist");
        final IEpgDataSource dataSource = new EpgDataSourceImpl(this);
        Observable<ChannelList> channelList = NetworkUtils.getInstance().getService(ApiService.class, "https://apiv1.example", true)
                .getChannelList(ThinkoEnvironment.getRequestParamsMap());
        // The EPG lookup needs the channel list, so it is chained after it. zip then pairs each
        // channel list with its EPG result.
        Observable<CurrentEpg> currentEpgList = channelList.flatMap(new Function<ChannelList, ObservableSource<CurrentEpg>>() {
            @Override
            public ObservableSource<CurrentEpg> apply(ChannelList channelList) throws Exception {
                return dataSource.getAllCurrentEpg(channelList.getData());
            }
        });

        mDisposables.add(Observable.zip(channelList, currentEpgList, new BiFunction<ChannelList, CurrentEpg, Object>() {

            @Override
            public Object apply(ChannelList channelList, CurrentEpg currentEpg) throws Exception {
                return matchEpg(channelList, currentEpg);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {

            @Override
            public void accept(Object o) throws Exception {
                // observeOn puts this on the main thread, so the adapter and progress bar can be
                // touched here.
                progressBar.setVisibility(View.GONE);
                mAdapter.setData(((ChannelList) o).getData());
                mAdapter.notifyDataSetChanged();
            }
        }, new Consumer<Throwable>() {

            // On error the progress bar is hidden and the user is told; the list stays empty.
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e("demo", "getChannenllist failed", throwable);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(LiveActivity.this, "Failed to load channels", Toast.LENGTH_SHORT).show();
            }
        }));

    }

    private ChannelList matchEpg(ChannelList channelList, CurrentEpg currentEpg) {
        // Every channel is marked type 1 so that ListAdapter shows its EPG lines.
        for (ChannelList.DataBean ch : channelList.getData()) {
            ch.setType(1);
            for (EpgEntity epg : currentEpg.getData()) {
                epg.setStartTime(DateUtils.getTimeMillis(epg.getStart()));
                epg.setEndTime(DateUtils.getTimeMillis(epg.getEnd()));
                // The matched entry is removed and the loop breaks at once. Removing inside the
                // for-each only works because the iterator is never advanced afterwards. Each EPG
                // entry goes to at most one channel.
                if (ch.getId() == epg.getStream_id()) {
                    ch.setCurrentEpg(epg);
                    currentEpg.getData().remove(epg);
                    break;
                }
            }
        }
        return channelList;
    }

    public void selectToPlay(int position) {
        Intent i = new Intent(this, VideoActivity.class);
        // The item is passed through a static field. Position counts placeholder ad rows, so the
        // item can be a placeholder entry.
        VideoActivity.currentDataBean = mAdapter.getItem(position);
        startActivity(i);
    }
}
