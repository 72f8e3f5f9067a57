package com.talrolio.android.nil.net;

import com.talrolio.android.nil_release.net.bean.DataIntegralRuleBean;
import com.google.gson.Gson;

import io.reactivex.Observable;

import java.util.HashMap;

public class RemoteDataManager {
    private static RemoteDataManager remoteDataManager;

    public static RemoteDataManager getRemoteDataManager() {
        if (remoteDataManager == null) {
            remoteDataManager = new RemoteDataManager();
        }
        return remoteDataManager;
    }

    /**
     * This only drops the static reference, so the next getRemoteDataManager call builds a new
     * instance.
     */
    public void release() {
        remoteDataManager = null;
    }

    public Observable<DataIntegralRuleBean> getIntegraRuleBean(int rule) {
        // The rule is sent as a JSON object in the form field; for example, rule 3 is sent as
        // {"rule":3}.
        HashMap<String, Object> map=new HashMap<>();
        map.put("rule",rule);
        Gson gson=new Gson();
        Observable<DataIntegralRuleBean> observable  = RetrofitFactory.getRetrofit().create(MoboApiService.class)
                .getIntegraRuleBean(gson.toJson(map));
        return observable;
    }
}
