package com.talrolio.android.nil.sec.online_teaching.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.online_teaching.data.DataCourseCategoryBean;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.fragment.BaseFragment;
import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;

/**
 * Use the {@link CategoryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CategoryFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    LinearLayout ot_category_layout;

    public CategoryFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CategoryFragment.
     */
    public static CategoryFragment newInstance(String param1, String param2) {
        CategoryFragment fragment = new CategoryFragment();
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

        mPageName = "在线教育-分类";
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        LinearLayout linearLayout= (LinearLayout) inflater.inflate(R.layout.fragment_category, container, false);
        ot_category_layout=(LinearLayout)linearLayout.findViewById(R.id.ot_category_layout);
        // Runs on every view creation, so each rebuild of the view sends a fresh request.
        getData();
        return linearLayout;
    }

    SimpleNetAsyncTask.SimpleNetListener simpleNetListener=new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String content) {
            // Null content or a parse error leaves the layout as it was, with nothing shown to the
            // user.
            if(content!=null){
                try {
                    Gson gson=new Gson();
                    DataCourseCategoryBean dataCourseCategoryBean=gson.fromJson(content, DataCourseCategoryBean.class);
                    initCategoryView(dataCourseCategoryBean);
                }catch (Exception e){

                }
            }
        }

        @Override
        public void onProgressUpdate(float percent) {

        }
    };

    /**
     * Offline, this only shows a toast and returns; nothing retries later.
     */
    void getData(){
        if(!Global.isNetworkAvailable(getActivity())){
            Toast.makeText(getActivity(),getString(R.string.no_net), Toast.LENGTH_SHORT).show();
            return;
        }
        MoboNetUtil.ot_getAssortment(getActivity(), simpleNetListener);
    }

    /**
     * Clears old rows first so a repeated response does not stack duplicate categories. Null or
     * empty data leaves the layout empty.
     */
    void initCategoryView(DataCourseCategoryBean dataCourseCategoryBean){
        ot_category_layout.removeAllViews();
        if(dataCourseCategoryBean.data!=null&&dataCourseCategoryBean.data.size()>0){
            for(int i=0;i<dataCourseCategoryBean.data.size();i++){
                DataCourseCategoryBean.DataCourseCategory dataCourseCategory=dataCourseCategoryBean.data.get(i);
                LinearLayout category_item_layout=(LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.layout_online_school_category_item, null);
                addCategory(dataCourseCategory, category_item_layout);
                ot_category_layout.addView(category_item_layout);
            }
        }
    }

    /**
     * Builds one tappable chip per name in assortment_list under the category title. A null list
     * gives a title with no chips.
     */
    void addCategory(DataCourseCategoryBean.DataCourseCategory dataCourseCategory,LinearLayout category_item_layout){
        TextView ot_category_title=(TextView)category_item_layout.findViewById(R.id.ot_category_title);
        AutoLinefeedLayout ot_category_item_layout=(AutoLinefeedLayout)category_item_layout.findViewById(R.id.ot_category_item_layout);
        ot_category_title.setText(dataCourseCategory.assortment_name);
        if(dataCourseCategory.assortment_list!=null){
            for(int j = 0; j< dataCourseCategory.assortment_list.size(); j++){
                String assortment_name = dataCourseCategory.assortment_list.get(j);
                LinearLayout parent_layout=new LinearLayout(getActivity());
                TextView course_category_item_view=new TextView(getActivity());
                course_category_item_view.setTextSize(14);
                // The 12dp padding is converted to pixels for the screen density.
                int padding= GlobalUtils.dip2px(getActivity(),12);
                course_category_item_view.setPadding(padding, padding, padding, padding);
                course_category_item_view.setTextColor(getResources().getColor(R.color.black));
                String text=assortment_name;
                // The suffix is trimmed for display only; the parent's tag below keeps the full
                // name for the click. "系列课程" is tested first so a name like "A系列B系列课程" becomes
                // "A系列B", not "A". "Java系列" becomes "Java".
                if (text!=null){
                    if (text.contains("系列课程")){
                        text=text.substring(0,text.indexOf("系列课程"));
                    }else if (text.contains("系列")){
                        text=text.substring(0,text.indexOf("系列"));
                    }
                }
                course_category_item_view.setText(text);
                course_category_item_view.setBackgroundResource(R.drawable.school_btn_classify);
                course_category_item_view.setGravity(Gravity.CENTER);
                // Every chip in this category carries the same category code. The click handler
                // reads it back from the first child.
                course_category_item_view.setTag(dataCourseCategory.code);
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                int margin= GlobalUtils.dip2px(getActivity(),7);
                int margin_2= GlobalUtils.dip2px(getActivity(),6);
                lp.setMargins(margin, margin_2, margin, margin_2);
                parent_layout.addView(course_category_item_view,lp);
                // The full, untrimmed name goes on the parent, because the click listener is
                // attached there.
                parent_layout.setTag(dataCourseCategory.assortment_list.get(j));
                parent_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The name comes from the parent's tag and the code from its first child's
                        // tag. If the parent has no child, code stays null.
                        final Object tag=v.getTag();
                        if(tag!=null&&tag instanceof String){
                            String assortment_name = tag.toString();
                            String code = null;
                            if(v instanceof LinearLayout){
                                LinearLayout linearLayout=(LinearLayout)v;
                                if(linearLayout.getChildCount()>0){
                                    View view=linearLayout.getChildAt(0);
                                    code = view.getTag() != null ? view.getTag().toString() : null;
                                }
                            }
                            Intent intent=new Intent(getActivity(),CourseListActivity.class);
                            intent.putExtra("key_of_data_type", CourseListActivity.data_of_category);
                            intent.putExtra("key_of_category_name",assortment_name);
                            intent.putExtra("data_key_course_source_code",code);
                            startActivity(intent);
                        }
                    }
                });
                ot_category_item_layout.addView(parent_layout);
            }
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
