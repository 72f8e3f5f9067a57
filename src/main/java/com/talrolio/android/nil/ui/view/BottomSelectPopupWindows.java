package com.talrolio.android.nil.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

/**
 * 通用底部弹出框
 */
public class BottomSelectPopupWindows extends PopupWindow {
    /**
     * setPopWindowListener stores the action id and onSelect passes it back unchanged; which
     * section is shown depends on isEditAvatar, not on this id.
     */
    public final static int ACTION_ID_EDIT_AVATAR = 1;
    public final static int ACTION_ID_EDIT_GENDER = 2;
    Context mContext = null;
    LinearLayout user_gender_select_layout;
    LinearLayout user_avatar_select_layout;


    //gender
    TextView user_gender_male;
    TextView user_gender_female;
    TextView user_gender_secret;

    //avatar
    TextView user_edit_avatar_photo;
    TextView user_edit_avatar_picture;


    ImageView close;

    //true -->  isEditAvatar ,else is Select Gender
    boolean isEditAvatar = true;

    //action Id : ACTION_ID_EDIT_AVATAR or ACTION_ID_EDIT_GENDER
    int actionId;

    View mView;
    BottomSelectPopWindowListener mBottomSelectPopWindowListener = null;

    //gender :  0: male , 1 : secret,  2: female,
    //avatar : 0: photo , 1 : picture,
    public interface BottomSelectPopWindowListener {
        public void onSelect(int actionId, int which);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // which values overlap between modes, so 0 is male or photo; the listener tells them
            // apart by actionId. The close button matches no branch and only dismisses.
            if (v == user_gender_male) {
                if (mBottomSelectPopWindowListener != null) {
                    mBottomSelectPopWindowListener.onSelect(actionId, 0);
                }
            } else if (v == user_gender_secret) {
                if (mBottomSelectPopWindowListener != null) {
                    mBottomSelectPopWindowListener.onSelect(actionId, 1);
                }
            } else if (v == user_gender_female) {
                if (mBottomSelectPopWindowListener != null) {
                    mBottomSelectPopWindowListener.onSelect(actionId, 2);
                }
            } else if (v == user_edit_avatar_photo) {
                    if (mBottomSelectPopWindowListener != null) {
                        mBottomSelectPopWindowListener.onSelect(actionId, 0);
                    }
            } else if (v == user_edit_avatar_picture) {
                if (mBottomSelectPopWindowListener != null) {
                    mBottomSelectPopWindowListener.onSelect(actionId, 1);
                }
            }

            // Every click, including close, dismisses the window after the listener has run.
            dismiss();
        }
    };


    /**
     * No views are built here; the view fields stay null until showPopWindow inflates a fresh
     * layout, which it does on every call.
     */
    public BottomSelectPopupWindows(Context context,boolean isEditAvatar) {
        super(context);
        mContext = context;

        this.isEditAvatar = isEditAvatar;
    }

    public void showPopWindow(View v) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        mView = mInflater.inflate(R.layout.bottom_select_popupwindow, null);
        close = (ImageView) mView.findViewById(R.id.close);

        user_gender_select_layout = (LinearLayout) mView.findViewById(R.id.user_gender_select_layout);
        user_avatar_select_layout = (LinearLayout) mView.findViewById(R.id.user_avatar_select_layout);

        //gender

        user_gender_male = (TextView) mView.findViewById(R.id.user_gender_male);
        user_gender_secret = (TextView) mView.findViewById(R.id.user_gender_secret);
        user_gender_female = (TextView) mView.findViewById(R.id.user_gender_female);

        //avatar
        user_edit_avatar_photo = (TextView) mView.findViewById(R.id.user_edit_avatar_photo);
        user_edit_avatar_picture = (TextView) mView.findViewById(R.id.user_edit_avatar_picture);


        if (isEditAvatar) {
            user_avatar_select_layout.setVisibility(View.VISIBLE);
            user_gender_select_layout.setVisibility(View.GONE);
        } else {
            user_avatar_select_layout.setVisibility(View.GONE);
            user_gender_select_layout.setVisibility(View.VISIBLE);
        }


        close.setOnClickListener(mOnClickListener);

        //gender
        user_gender_male.setOnClickListener(mOnClickListener);
        user_gender_secret.setOnClickListener(mOnClickListener);
        user_gender_female.setOnClickListener(mOnClickListener);

        //avatar
        user_edit_avatar_photo.setOnClickListener(mOnClickListener);
        user_edit_avatar_picture.setOnClickListener(mOnClickListener);


        GlobalUtils.dynamicAddImageViewToActivity(mContext, user_gender_secret, "background", R.drawable.btn_round_solid_green);
        GlobalUtils.dynamicAddImageViewToActivity(mContext, user_edit_avatar_photo, "background", R.drawable.btn_round_solid_green);
        GlobalUtils.dynamicAddImageViewToActivity(mContext, user_edit_avatar_picture, "background", R.drawable.btn_round_solid_green);


        this.setContentView(mView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // PopupWindow handles outside touches and the back key through its background, so a
        // drawable is set even though nothing is drawn.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.AnimBottom);

        this.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Call this before the window can be tapped; with no listener, taps only dismiss.
     */
    public void setPopWindowListener(BottomSelectPopWindowListener mBottomSelectPopWindowListener, int actionId) {
        this.mBottomSelectPopWindowListener = mBottomSelectPopWindowListener;
        this.actionId = actionId;
    }
}
