package com.talrolio.android.nil.sec.ui.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrolio.android.nil.sec.data.DataFileBrowser;
import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.lib.FileBrowserSort;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.adapter.FileBrowserAdapter;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.ui.fragment.BaseFragment;
import com.talrolio.android.nil.ui.view.DialogDelete;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lists scanned folders for either the hidden set (showhide true) or the visible set, and lets the
 * user hide or show, restore, or remove the selected entries after a confirmation.
 */
public class ScannedFragment extends BaseFragment implements FragmentListener{
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_SHOW_HIDE = "ARG_SHOW_HIDE";
    private static final String ARG_PARAM2 = "param2";

    private boolean showhide = false;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public ScannedFragment() {
        // Required empty public constructor
    }

    public static ScannedFragment newInstance(boolean showhide, String param2) {
        ScannedFragment fragment = new ScannedFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_HIDE, showhide);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            showhide = getArguments().getBoolean(ARG_SHOW_HIDE);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Clones of the folder list taken once when the fragment is created; restoreData writes
        // these back, so Restore goes back to this moment rather than undoing only the last
        // action.
        CopyOnWriteArrayList<DataFolder> list = LocalDataManager.getInstance(getActivity()).getFolderList();
        for(DataFolder dataFolder : list){
            originalBrowserArrayList.add((DataFolder)dataFolder.clone());
        }
        mPageName = "已扫描&&已隐藏";
    }

    RecyclerView fb_scanned_list;
    FileBrowserAdapter fileBrowserAdapter;
    Button fb_scanned_hide,fb_scanned_restore,fb_scanned_remove;

    ArrayList<DataFolder> originalBrowserArrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_scanned, container, false);

        fb_scanned_list = (RecyclerView)view.findViewById(R.id.fb_scanned_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        fb_scanned_list.setLayoutManager(linearLayoutManager);

        fileBrowserAdapter = new FileBrowserAdapter(getActivity());
        fileBrowserAdapter.setMoboRecyclerViewListener(moboRecyclerViewListener);
        fileBrowserAdapter.setIsShowCheck(true);
        fileBrowserAdapter.setIsShowPath(true);
        fb_scanned_list.setAdapter(fileBrowserAdapter);

        fb_scanned_remove = (Button)view.findViewById(R.id.fb_scanned_remove);
        fb_scanned_hide = (Button)view.findViewById(R.id.fb_scanned_hide);
        fb_scanned_restore = (Button)view.findViewById(R.id.fb_scanned_restore);
        // In hidden mode the same button shows the restore label, because the hide handler toggles
        // the direction based on checkHidenState.
        if(showhide){
            fb_scanned_hide.setText(getString(R.string.fb_scanned_restor));
        }
        else{
            fb_scanned_hide.setText(getString(R.string.fb_scanned_hide));
        }

        fb_scanned_remove.setOnClickListener(onClickListener);
        fb_scanned_hide.setOnClickListener(onClickListener);
        fb_scanned_restore.setOnClickListener(onClickListener);

        // Must run after the adapter is created, since initData hands the rows to it.
        initData();
        return view;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The prompt embeds the button's current label, so it follows the label set from
            // showhide.
            String msg = "确认要"+((Button)v).getText().toString()+"吗？";
            // Hide and remove do nothing while nothing is selected; Restore ignores the
            // selection, as restoreData does.
            if((v==fb_scanned_hide || v==fb_scanned_remove) && fileBrowserAdapter.getSelectList().isEmpty()){
                return;
            }
            showDialog(msg,v);
        }
    };

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement the listener, otherwise attaching throws.
        if (activity instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void onSelectStateChanged(int selectedNum);
    }

    FileBrowserAdapter.MoboRecyclerViewListener moboRecyclerViewListener = new FileBrowserAdapter.MoboRecyclerViewListener() {
        @Override
        public void onLoadFinished() {

        }

        @Override
        public void onStateChanged(String path, boolean isSelect) {
            if(mListener!=null){
                // Reports the selection count after every change so the host can update its UI.
                mListener.onSelectStateChanged(fileBrowserAdapter.getSelectList().size());
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            fileBrowserAdapter.check(position);
        }
    };

    /**
     * Rebuilds the rows from the folder list in the data manager, keeping only hidden or only
     * visible folders depending on showhide.
     */
    void initData(){
        ArrayList<DataFileBrowser> datalist = new ArrayList<>();
        CopyOnWriteArrayList<DataFolder> folderList = LocalDataManager.getInstance(getActivity()).getFolderList();
        HashMap<String,Boolean> map = new HashMap<>();
        for(DataFolder dataFolder : folderList){
            DataFileBrowser data = new DataFileBrowser();
            data.isFolder = true;
            data.name = dataFolder.getFolderName();
            data.path = dataFolder.getFolderPath();
            // The video count includes audio files, so audio is subtracted. For example, 5 and 2
            // give "3<video unit>  2<audio unit>", 5 and 5 give only the audio part, and 0 and 0
            // give an empty string.
            int videoNum = dataFolder.getVideoNum()-dataFolder.getAudioNum();
            String str = "";
            if(videoNum>0){
                str+=videoNum+getActivity().getResources().getString(R.string.video_unit);
            }
            // This is true exactly when the audio count is above zero.
            if(dataFolder.getVideoNum()>videoNum){
                if(!str.equals("")){
                    str+="  ";
                }
                str+=""+dataFolder.getAudioNum()+getActivity().getResources().getString(R.string.audio_unit);
            }
            data.childrenNum = str;
            data.isHiden = dataFolder.isHiden();

            if(showhide){
                if(dataFolder.isHiden()){
                    // Records the hidden paths already listed, so the pass over the hidden map
                    // below does not add them twice.
                    map.put(dataFolder.getFolderPath(),true);
                    datalist.add(data);
                }
            }
            else{
                if(!dataFolder.isHiden()){
                    datalist.add(data);
                }
            }

        }

        // In hidden mode, hidden paths that are not in the scanned folder list are added as bare
        // rows with no counts.
        if(showhide){
            // hidden paths that are no longer in the scanned folder list
            HashMap<String, Object> hidenMap = LocalDataManager.getInstance(getActivity()).getHidenMap();
            if(hidenMap.size()>0){
                Iterator<String> iterator = hidenMap.keySet().iterator();
                while(iterator.hasNext()){
                    String path = iterator.next();
                    if(!map.containsKey(path)){
                        DataFileBrowser data = new DataFileBrowser();
                        data.isHiden = true;
                        data.isFolder = true;
                        // The name is the last path segment. A path without "/" keeps its whole
                        // text, and a trailing "/" gives an empty name.
                        data.name = path.substring(path.lastIndexOf("/")+1);
                        data.path = path;
                        data.childrenNum="";
                        datalist.add(data);
                    }

                }
            }
        }

        // Sorting happens after both passes so the extra hidden rows are mixed in by name.
        new FileBrowserSort().sortByName(datalist);
        fileBrowserAdapter.setData(datalist);
    }

    void restoreData(){
        for(DataFolder dataFolder : originalBrowserArrayList){
            LocalDataManager.getInstance(getActivity()).setFolder(dataFolder);
        }
        initData();
    }

    void showDialog(final String msg, final View clickedView){
        // Only buttonIndex 1 in the callback below is acted on; any other button closes without
        // changes.
        DialogDelete dialogDelete = new DialogDelete(getActivity(),DialogLibBase.DIALOG_ID_DELETE);
        dialogDelete.setMessage(msg);
        dialogDelete.setDialogActionListener(new DialogLibBase.DialogActionListener() {
            @Override
            public void onAction(int id, int buttonIndex, HashMap<String, Object> customData) {
                if(buttonIndex==DialogLibBase.ACTION_ID_OK){
                    if(clickedView == fb_scanned_restore){
                        restoreData();
                        fileBrowserAdapter.cancelAll();
                    }
                    else if(clickedView == fb_scanned_hide){
                        ArrayList<DataFileBrowser> list = fileBrowserAdapter.getSelectList();
                        if(list!=null && !list.isEmpty()){
                            // When the check is true, every selected row is hidden; otherwise
                            // every selected row is shown.
                            if(checkHidenState(list)){
                                for(DataFileBrowser fileBrowser : list){
                                    if(fileBrowser.isSelect){
                                        fileBrowser.isHiden = true;
                                        DataFolder dataFolder = LocalDataManager.getInstance(getActivity()).getDataFolder(fileBrowser.path);
                                        // Paths that come only from the hidden map have no folder
                                        // entry, so the null check is needed; the hidden record is
                                        // still updated.
                                        if(dataFolder!=null){
                                            dataFolder.setHiden(true);
                                        }
                                        LocalDataManager.getInstance(getActivity()).hideFolder(getActivity(),fileBrowser.path);
                                    }
                                }
                            }
                            else{
                                for(DataFileBrowser fileBrowser : list){
                                    if(fileBrowser.isSelect){
                                        fileBrowser.isHiden = false;
                                        DataFolder dataFolder = LocalDataManager.getInstance(getActivity()).getDataFolder(fileBrowser.path);
                                        if(dataFolder!=null){
                                            dataFolder.setHiden(false);
                                        }
                                        LocalDataManager.getInstance(getActivity()).showFolder(getActivity(),fileBrowser.path);
                                    }
                                }
                            }
                            // Changed rows no longer belong in this view (hidden or visible), so
                            // they are dropped from the adapter.
                            fileBrowserAdapter.deleteData(list);
                        }
                    }
                    else if(clickedView == fb_scanned_remove){
                        ArrayList<DataFileBrowser> list = fileBrowserAdapter.getSelectList();
                        if(list!=null && !list.isEmpty()){
                            // Unlike hide, this loop does not test isSelect and removes every
                            // entry the adapter returns.
                            for(DataFileBrowser fileBrowser : list){
                                LocalDataManager.getInstance(getActivity()).removeFolder(fileBrowser.path);
                            }
                            fileBrowserAdapter.deleteData(list);
                        }
                    }
                }
            }
        });
        dialogDelete.showDialog();
    }

    /**
     * Returns true when any selected row is visible, or when no row in the list is hidden (an
     * empty list included). Returns false for null, or when some row is hidden and no selected row
     * is visible. For example, one hidden selected row plus one visible unselected row gives
     * false.
     */
    boolean checkHidenState(ArrayList<DataFileBrowser> list){
        if(list!=null){
            int hindenNum = 0;
            for(DataFileBrowser fileBrowser : list){
                if(fileBrowser.isHiden){
                    hindenNum++;
                }
                if(!fileBrowser.isHiden && fileBrowser.isSelect){
                    return true;
                }
            }
            if(hindenNum==0)
                return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves the key unconsumed.
        return false;
    }

    public void refresh() {
        initData();
    }

    public void selectAll() {
        fileBrowserAdapter.checkAll();
    }

    public void cancelAll() {
        fileBrowserAdapter.cancelAll();
    }
}
