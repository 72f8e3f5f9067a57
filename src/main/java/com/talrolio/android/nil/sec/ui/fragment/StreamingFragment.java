package com.talrolio.android.nil.sec.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.talrolio.android.nil.sec.data.DataStreamingHistory;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.sec.ui.adapter.StreamingHistoryAdapter;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.ui.view.DialogNetworkTip;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.ui.fragment.BaseFragment;
import com.talrolio.android.nil.ui.view.CleanableEditText;
import com.talrolio.android.recommend.lib.DataSaveLib;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lets the user enter a stream address, keeps a persisted history of played addresses, and asks
 * before playing over a mobile network.
 */
public class StreamingFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener{

    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public StreamingFragment() {
        // Required empty public constructor
    }

    public static StreamingFragment newInstance(String param1, String param2) {
        StreamingFragment fragment = new StreamingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    View rootLayout = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if(rootLayout==null){
            rootLayout = inflater.inflate(R.layout.activity_streaming, container, false);
            initData();
            initViews();
        }
        return rootLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 0 that carries a URL removes that address from the history and saves
        // the change. The request code is not checked.
        if(resultCode==0){
            if(data!=null){
                String url = data.getDataString();
                if(url!=null){
                    DataStreamingHistory dataStreamingHistory = null;
                    for(DataStreamingHistory tempHis : dataList){
                        // The last matching entry wins, and only one entry is removed even if the
                        // address appears more than once.
                        if(tempHis.getUrl().equals(url)){
                            dataStreamingHistory = tempHis;
                        }
                    }
                    if(dataStreamingHistory!=null){
                        dataList.remove(dataStreamingHistory);
                        streamingHistoryAdapter.setData(dataList);
                        saveData();
                    }
                }
            }
        }
    }

    ArrayList<DataStreamingHistory> dataList = null;
    DataSaveLib dataSaveLib = null;
    void initData(){
        // The history is read from storage; when nothing has been stored yet, getData gives null
        // and an empty list is used instead.
        dataSaveLib = new DataSaveLib(getActivity(),"data","streaming_history_list");
        dataList = (ArrayList<DataStreamingHistory>)dataSaveLib.getData();
        if(dataList==null){
            dataList = new ArrayList<DataStreamingHistory>();
        }
    }

    void saveData(){
        dataSaveLib.saveData(dataList);
    }

    CleanableEditText streaming_input;
    Button streaming_play;
    TextView streaming_history_clear;
    ListView streaming_history_list;
    StreamingHistoryAdapter streamingHistoryAdapter;

    void initViews(){
        toolbar = (Toolbar)rootLayout.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);

        streaming_input = (CleanableEditText)rootLayout.findViewById(R.id.streaming_input);
        streaming_play = (Button)rootLayout.findViewById(R.id.streaming_play);
        streaming_history_clear = (TextView)rootLayout.findViewById(R.id.streaming_history_clear);
        streaming_history_list = (ListView)rootLayout.findViewById(R.id.streaming_history_list);
        streamingHistoryAdapter = new StreamingHistoryAdapter(getActivity());
        streaming_history_list.setAdapter(streamingHistoryAdapter);
        streamingHistoryAdapter.setData(dataList);
        streaming_history_list.setOnItemClickListener(this);
        streaming_history_list.setDivider(null);

        streaming_play.setOnClickListener(this);
        streaming_history_clear.setOnClickListener(this);
    }

    Toolbar toolbar;
    ClipboardManager myClipboard;
    /**
     * Returns the text of the first clipboard item only if it starts, case-sensitively, with one
     * of the listed schemes. In every other case, and on any exception, it returns null.
     */
    String getClipContent(){
        String copyText = null;
        try{
            ClipData clip = myClipboard.getPrimaryClip();
            if(clip!=null){
                ClipData.Item item = clip.getItemAt(0);
                if(item!=null && item.getText()!=null){
                    copyText = item.getText().toString();
                    // only streaming addresses are taken from the clipboard
                    if(!(copyText!=null && (copyText.startsWith("http://") || copyText.startsWith("rtsp://")
                            || copyText.startsWith("mms://") || copyText.startsWith("rtmp://")))){
                        copyText = null;
                    }
                }
            }
        }
        catch (Exception e){

        }
        return copyText;
    }

    /**
     * Shared by play, history click and the network dialog callback, which all read the address
     * from here.
     */
    String url = "";
    @Override
    public void onClick(View v) {
        if(v==streaming_history_clear){
            dataList.clear();
            saveData();
            streamingHistoryAdapter.setData(dataList);
        }
        else if(streaming_play == v){
            url = streaming_input.getText().toString();
            if(checkUrlValid(url)){
                // The address is appended to the history whatever the network check decides, and
                // repeated plays add duplicate entries.
                checkNetwork();
                DataStreamingHistory dataStreamingHistory = new DataStreamingHistory();
                dataStreamingHistory.setUrl(url);
                dataList.add(dataStreamingHistory);
                streamingHistoryAdapter.setData(dataList);
                saveData();
            }
            else{
                Toast.makeText(getActivity(),getString(R.string.streaming_invalid_url),Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Null or empty input is invalid; otherwise the address must be recognised as media or as an
     * online video.
     */
    boolean checkUrlValid(String url){
        if(url!=null && !"".equals(url)){
            if(LocalDecodeModelLib.getInstance(getActivity()).checkIsMedia(url)||LocalDecodeModelLib.getInstance(getActivity()).checkIsOnlineVideo(url)){
                return true;
            }
        }
        return false;
    }

    void playVideo(String url){
        if(checkUrlValid(url)){
            Intent intent = new Intent(getActivity(),ActivityPlayerNormal.class);
            intent.putExtra("KEY_VIDEO_PATH",url);
            // The player's result comes back through onActivityResult.
            startActivityForResult(intent,111);
        }
        else{
            Toast.makeText(getActivity(),getString(R.string.streaming_invalid_url),Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row tag is expected to be the history entry. Playing from history does not add a new
        // entry.
        Object obj = view.getTag();
        if(obj!=null){
            DataStreamingHistory dataStreamingHistory = (DataStreamingHistory)obj;
            url = dataStreamingHistory.getUrl();
            checkNetwork();
        }
    }

    /**
     * On Wi-Fi playback starts at once, and on mobile data the user is asked first. If the network
     * is up but neither check passes, nothing happens.
     */
    void checkNetwork(){
        if(GlobalNetUtils.isNetworkEnable(getActivity())){
            if(GlobalNetUtils.isWifiEnable(getActivity())){
                playVideo(url);
            }
            else if(GlobalNetUtils.isMobileEnable(getActivity())){
                DialogNetworkTip dialogNetworkTip = new DialogNetworkTip(getActivity());
                dialogNetworkTip.setDialogActionListener(dialogActionListener);
                dialogNetworkTip.showDialog();
            }
        }
        else{
            //没有网络
            Toast.makeText(getActivity(),getString(R.string.no_net), Toast.LENGTH_SHORT).show();
        }
    }

    DialogLibBase.DialogActionListener dialogActionListener = new DialogLibBase.DialogActionListener() {
        @Override
        public void onAction(int id, int buttonIndex, HashMap<String, Object> customData) {
            // Plays only for dialog id 1144 and button 1; every other action is ignored.
            if(id==DialogLibBase.DIALOG_ID_NETWORK_TIP){
                if(buttonIndex==DialogLibBase.ACTION_ID_OK){
                    playVideo(url);
                }
            }
        }
    };

}
