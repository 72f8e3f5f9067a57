package com.talrolio.android.nil.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;

/**
 * Drop-down of email suffixes from R.array.register_email_add that is filtered as the user types;
 * it starts with every entry.
 */
public class RegisterEmailAddPopwindow extends PopupWindow{
    Context context;
    String[] titleArray = null;
    ArrayList<String> filteredArray = new ArrayList<>();
    OnEmailAddressSelect onEmailAddressSelect;

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tag holds the same string getView displays, so the callback receives exactly the
            // entry shown.
            String email = view.getTag().toString();
            if(null != onEmailAddressSelect){
                onEmailAddressSelect.onEmailSelect(email);
            }
        }
    };

    ListView listView;
    EmailAddressAdapter emailAddressAdapter;

    public interface OnEmailAddressSelect{
        void onEmailSelect(String email);
    }

    public RegisterEmailAddPopwindow(Context c){
        context = c;
        this.titleArray = context.getResources().getStringArray(R.array.register_email_add);
        for (String s: titleArray){
            filteredArray.add(s);
        }
    }

    public void showPopWindow(View v){
        listView = new ListView(context);
        listView.setBackgroundColor(context.getResources().getColor(R.color.dialog_attri_text_color_gray));
        emailAddressAdapter = new EmailAddressAdapter(context);
        listView.setAdapter(emailAddressAdapter);
        emailAddressAdapter.setData(filteredArray);
        listView.setOnItemClickListener(onItemClickListener);

        setContentView(listView);
        int ww = v.getWidth();
        // A view that is not yet laid out reports width 0, so fall back to two thirds of
        // GlobalUtils.screenHeight.
        if(ww<=0){
            ww = 2 * GlobalUtils.screenHeight / 3;
        }
        int hh = GlobalUtils.screenWidth / 3;

        setWidth(ww);
        setHeight(hh);

        // Not focusable, so the anchoring text field keeps input while the list is open.
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());
        showAsDropDown(v);
    }

    /**
     * Call only after showPopWindow, which creates the adapter. Matching is a case-sensitive
     * substring test. Null or empty content keeps the previous filter, and the popup closes once
     * nothing matches.
     */
    public void setFilterContent(String content){
        if(null != content && !"".equals(content)){
            filteredArray.clear();
            for (String t: titleArray){
                if(t.contains(content)){
                    filteredArray.add(t);
                }
            }
            emailAddressAdapter.setData(filteredArray);
        }
        if(filteredArray.isEmpty()){
            if(isShowing()){
                dismiss();
            }
        }
    }

    class EmailAddressAdapter extends MoboBaseAdapter<String>{
        public EmailAddressAdapter(Context context){
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout view = (LinearLayout) LayoutInflater.from(RegisterEmailAddPopwindow.this.context).inflate(R.layout.adapter_register_email_add,null);
            TextView tw = view.findViewById(R.id.register_email_add_item_title);
            String email = getItem(position).toString();
            tw.setText(email);
            view.setTag(email);
            return view;
        }
    }

    public void setOnEmailAddressSelect(OnEmailAddressSelect onEmailAddressSelect1){
        onEmailAddressSelect = onEmailAddressSelect1;
    }
}
