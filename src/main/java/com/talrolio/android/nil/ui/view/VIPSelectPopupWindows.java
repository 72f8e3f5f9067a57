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

import cn.seldato.skin.manager.entity.DynamicAttr;

import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil.ui.activity.BaseAppCompatActivity;
import com.talrolio.android.nil.ui.activity.BaseFragmentActivity;
import com.talrolio.android.nil.ui.activity.FAQNewActivity;
import com.talrolio.android.nil_release.net.bean.DataIntegralRuleBean;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom popup listing up to four plans. The type chosen in the constructor selects charge (1) or
 * integral exchange (2). The child views exist only after showPopWindow, so clicks and
 * highlighting assume it has run.
 */
public class VIPSelectPopupWindows extends PopupWindow {
    View mView = null;
    Context mContext = null;
    BottomSelectPopWindowListener mBottomSelectPopWindowListener = null;
    ImageView close;
    TextView text1;
    TextView text2;
    TextView text3;
    TextView text4;

    TextView text1_note;
    TextView text2_note;
    TextView text3_note;
    TextView text4_note;
    TextView text1_note_price;
    TextView text2_note_price;
    TextView text3_note_price;
    TextView text4_note_price;
    ImageView imageView1;
    ImageView imageView2;
    ImageView imageView3;
    ImageView imageView4;
    /**
     * Selected row, 1 to 4, passed to onSelect on buy. It starts at 1 to match the first row being
     * highlighted when the window is shown.
     */
    int index = 1;
    DataIntegralRuleBean dataIntegralRuleBean;
    int type = 1;
    TextView setting_vip_agreement;

    public static final int window_type_charge = 1;
    public static final int window_type_integral_exchange = 2;

    public VIPSelectPopupWindows(Context context) {
        super(context);
        this.mContext = context;
    }
    public VIPSelectPopupWindows(Context context,int type) {
        super(context);
        this.mContext = context;
        this.type = type;
    }
    //包装BottomSelectPopWindowListener方法，以弹出菜单item监听事件。
    public interface BottomSelectPopWindowListener {
        public abstract void onSelect(int index);
    }

    public static final int ACTION_ID_EDIT_AVATAR = 1;
    public static final int ACTION_ID_EDIT_GENDER = 2;

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The current index is reported before dismissing. With no listener set, buy only
            // closes the window.
            if (v.getId() == R.id.vip_buy) {
                if (mBottomSelectPopWindowListener != null) {
                    mBottomSelectPopWindowListener.onSelect(index);
                }
                dismiss();
            } else if(v == close){
                dismiss();
            }else if(v.getId() == R.id.money1){
                // Each row click sets index, paints the chosen title in the main color and the
                // rest in the default color, and swaps the check images. The chosen title's color is
                // also applied once through the skin manager.
                index = 1;
                text1.setTextColor(mContext.getResources().getColor(R.color.main_color));
                text2.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
                text3.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
                text4.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
                dynamicAddImageView(text1, "textColor", R.color.main_color);
                imageView1.setImageResource(R.mipmap.person_privilege_pay_select_on);
                imageView2.setImageResource(R.mipmap.person_privilege_pay_select_off);
                imageView3.setImageResource(R.mipmap.person_privilege_pay_select_off);
                imageView4.setImageResource(R.mipmap.person_privilege_pay_select_off);
            }else if(v.getId() == R.id.money2){
                index = 2;
                text1.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
                text2.setTextColor(mContext.getResources().getColor(R.color.main_color));
                text3.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
                text4.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
                dynamicAddImageView(text2, "textColor", R.color.main_color);
                imageView1.setImageResource(R.mipmap.person_privilege_pay_select_off);
                imageView2.setImageResource(R.mipmap.person_privilege_pay_select_on);
                imageView3.setImageResource(R.mipmap.person_privilege_pay_select_off);
                imageView4.setImageResource(R.mipmap.person_privilege_pay_select_off);
            }else if(v.getId() == R.id.money3){
                index = 3;
                text1.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
                text2.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
                text3.setTextColor(mContext.getResources().getColor(R.color.main_color));
                text4.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
                dynamicAddImageView(text3, "textColor", R.color.main_color);
                imageView1.setImageResource(R.mipmap.person_privilege_pay_select_off);
                imageView2.setImageResource(R.mipmap.person_privilege_pay_select_off);
                imageView3.setImageResource(R.mipmap.person_privilege_pay_select_on);
                imageView4.setImageResource(R.mipmap.person_privilege_pay_select_off);
            } else if(v.getId() == R.id.money4){
                index = 4;
                text1.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
                text2.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
                text3.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
                text4.setTextColor(mContext.getResources().getColor(R.color.main_color));
                dynamicAddImageView(text4, "textColor", R.color.main_color);
                imageView1.setImageResource(R.mipmap.person_privilege_pay_select_off);
                imageView2.setImageResource(R.mipmap.person_privilege_pay_select_off);
                imageView3.setImageResource(R.mipmap.person_privilege_pay_select_off);
                imageView4.setImageResource(R.mipmap.person_privilege_pay_select_on);
            }else if(v==setting_vip_agreement){
                // Opens the agreement page bundled in the app assets.
                FAQNewActivity.startActivity(mContext, "file:///android_asset/agreement.html");
            }

        }
    };
    /**
     * Registers one attribute of a view with the skin manager through the hosting activity. For
     * any other kind of context nothing is registered, and only the colors set directly apply.
     */
    void dynamicAddImageView(View view, String attr_name, int attr_value_ref) {
        List<DynamicAttr> viewAttrs = new ArrayList<DynamicAttr>();
        viewAttrs.add(new DynamicAttr(attr_name, attr_value_ref));

        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).dynamicInitSkinItem(view, viewAttrs);
        } else if (mContext instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) mContext).dynamicInitSkinItem(view, viewAttrs);
        } else if (mContext instanceof BaseAppCompatActivity) {
            ((BaseAppCompatActivity) mContext).dynamicInitSkinItem(view, viewAttrs);
        }
    }

    /**
     * Read only inside showPopWindow, so it must be set before that call. Null selects the
     * built-in fallback texts.
     */
    public void setDataIntegralRuleBean(DataIntegralRuleBean dataIntegralRuleBean) {
        this.dataIntegralRuleBean = dataIntegralRuleBean;
    }
    /**
     * 显示动作选择框
     *
     * @param parent
     */
    public void showPopWindow(View parent) {
        // A fresh layout is inflated on every call, so all row views and highlights start from the
        // layout defaults each time.
        mView = LayoutInflater.from(mContext).inflate(R.layout.vip_select_popupwindow, null);
        index = 1;
        close = (ImageView) mView.findViewById(R.id.close);
        text1 = (TextView) mView.findViewById(R.id.text1);
        text2 = (TextView) mView.findViewById(R.id.text2);
        text3 = (TextView) mView.findViewById(R.id.text3);
        text4 = (TextView) mView.findViewById(R.id.text4);
        LinearLayout money4 = (LinearLayout)mView.findViewById(R.id.money4);
        // A hidden fourth pay_orderlist entry removes that whole row.
        if(dataIntegralRuleBean != null && dataIntegralRuleBean.pay_orderlist != null
                && dataIntegralRuleBean.pay_orderlist.size() >= 4 && dataIntegralRuleBean.pay_orderlist.get(3).is_hide) {
            money4.setVisibility(View.GONE);
        }

        text1_note = (TextView) mView.findViewById(R.id.text1_note);
        text2_note = (TextView) mView.findViewById(R.id.text2_note);
        text3_note = (TextView) mView.findViewById(R.id.text3_note);
        text4_note = (TextView) mView.findViewById(R.id.text4_note);
        text1_note_price = (TextView) mView.findViewById(R.id.text1_note_price);
        text2_note_price = (TextView) mView.findViewById(R.id.text2_note_price);
        text3_note_price = (TextView) mView.findViewById(R.id.text3_note_price);
        text4_note_price = (TextView) mView.findViewById(R.id.text4_note_price);

        imageView1 = (ImageView) mView.findViewById(R.id.image1);
        imageView2 = (ImageView) mView.findViewById(R.id.image2);
        imageView3 = (ImageView) mView.findViewById(R.id.image3);
        imageView4 = (ImageView) mView.findViewById(R.id.image4);

        //隐藏note
        text1_note.setVisibility(View.GONE);
        text2_note.setVisibility(View.GONE);
        text3_note.setVisibility(View.GONE);
        text4_note.setVisibility(View.GONE);
        setting_vip_agreement = mView.findViewById(R.id.setting_about_vip_agreement);
        // Integral exchange fills only the first three rows from goodslist. Without at least three
        // goods it shows fixed prices 200, 1000 and 2000, each followed by the integral unit
        // string.
        if (type == window_type_integral_exchange) {
            //积分兑换
            if (dataIntegralRuleBean != null && dataIntegralRuleBean.goodslist != null && dataIntegralRuleBean.goodslist.size() >= 3) {
                text1_note_price.setText(dataIntegralRuleBean.goodslist.get(0).integral + mContext.getString(R.string.user_integral_integral));
                text2_note_price.setText(dataIntegralRuleBean.goodslist.get(1).integral + mContext.getString(R.string.user_integral_integral));
                text3_note_price.setText(dataIntegralRuleBean.goodslist.get(2).integral + mContext.getString(R.string.user_integral_integral));

                text1.setText(dataIntegralRuleBean.goodslist.get(0).goods);
                text2.setText(dataIntegralRuleBean.goodslist.get(1).goods);
                text3.setText(dataIntegralRuleBean.goodslist.get(2).goods);
            } else {
                text1_note_price.setText("200"+mContext.getString(R.string.user_integral_integral));
                text2_note_price.setText("1000"+mContext.getString(R.string.user_integral_integral));
                text3_note_price.setText("2000"+mContext.getString(R.string.user_integral_integral));
            }
        } else {
            //充值
            if (dataIntegralRuleBean != null && dataIntegralRuleBean.pay_orderlist != null && dataIntegralRuleBean.pay_orderlist.size() >= 4) {
                text1.setText(dataIntegralRuleBean.pay_orderlist.get(0).product_detail);
                text2.setText(dataIntegralRuleBean.pay_orderlist.get(1).product_detail);
                text3.setText(dataIntegralRuleBean.pay_orderlist.get(2).product_detail);
                text4.setText(dataIntegralRuleBean.pay_orderlist.get(3).product_detail);
                text1_note.setText(dataIntegralRuleBean.pay_orderlist.get(0).tag);
                text2_note.setText(dataIntegralRuleBean.pay_orderlist.get(1).tag);
                text3_note.setText(dataIntegralRuleBean.pay_orderlist.get(2).tag);
                text4_note.setText(dataIntegralRuleBean.pay_orderlist.get(3).tag);
                String tag1 = dataIntegralRuleBean.pay_orderlist.get(0).tag;
                String tag2 = dataIntegralRuleBean.pay_orderlist.get(1).tag;
                String tag3 = dataIntegralRuleBean.pay_orderlist.get(2).tag;
                String tag4 = dataIntegralRuleBean.pay_orderlist.get(3).tag;
                // A tag line is shown only for an entry that is not hidden and has a non-empty
                // tag. Otherwise it stays GONE as set above.
                if (!dataIntegralRuleBean.pay_orderlist.get(0).is_hide && tag1 != null && !"".equals(tag1)) {
                    text1_note.setVisibility(View.VISIBLE);
                }
                if (!dataIntegralRuleBean.pay_orderlist.get(1).is_hide && tag2 != null && !"".equals(tag2)) {
                    text2_note.setVisibility(View.VISIBLE);
                }
                if (!dataIntegralRuleBean.pay_orderlist.get(2).is_hide && tag3 != null && !"".equals(tag3)) {
                    text3_note.setVisibility(View.VISIBLE);
                }
                if (!dataIntegralRuleBean.pay_orderlist.get(3).is_hide && tag4 != null && !"".equals(tag4)) {
                    text4_note.setVisibility(View.VISIBLE);
                }

                // Price text is the yuan sign plus the fee as given, e.g. fee 35 shows "￥35".
                text1_note_price.setText("￥"+dataIntegralRuleBean.pay_orderlist.get(0).fee);
                text2_note_price.setText("￥"+dataIntegralRuleBean.pay_orderlist.get(1).fee);
                text3_note_price.setText("￥"+dataIntegralRuleBean.pay_orderlist.get(2).fee);
                text4_note_price.setText("￥"+dataIntegralRuleBean.pay_orderlist.get(3).fee);
            } else {
                // Fallback covers only the first three prices. Row titles and the fourth price
                // keep whatever the layout holds.
                text1_note_price.setText("￥35");
                text2_note_price.setText("￥199");
                text3_note_price.setText("￥365");
            }
        }

        // Registers theme colors for the default selection (row 1) and the first three prices, so
        // a skin change repaints them. The fourth price is not registered.
        dynamicAddImageView(text1,"textColor",R.color.main_color);
        dynamicAddImageView(text1_note_price,"textColor",R.color.main_color);
        dynamicAddImageView(text2_note_price,"textColor",R.color.main_color);
        dynamicAddImageView(text3_note_price,"textColor",R.color.main_color);
        dynamicAddImageView(mView.findViewById(R.id.vip_buy),"background",R.drawable.btn_rectangle_solid_green);
        close.setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.vip_buy).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.money1).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.money2).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.money3).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.money4).setOnClickListener(mOnClickListener);
        setting_vip_agreement.setOnClickListener(mOnClickListener);
        //设置弹窗的View
        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a touch outside or the back key dismiss the
        // window. The background drawable is set because older platform versions do not dismiss on
        // outside touch without one.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);

        // Full width, wrap height, pinned to the bottom center of the window that holds parent.
        this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Must be set before the buy button is pressed to receive the selection.
     */
    public void setPopWindowListener(BottomSelectPopWindowListener bottomSelectPopWindowListener) {
        this.mBottomSelectPopWindowListener = bottomSelectPopWindowListener;
    }
}
