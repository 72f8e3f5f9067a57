package com.talrolio.android.nil.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.android.nil_release.net.bean.PaymentInfoBean;
import com.talrolio.moboplayer_release.R;

public class PaymentRecordAdapter extends MoboBaseAdapter<PaymentInfoBean.PaymentInfo> {

	public PaymentRecordAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row each time and ignores convertView, so no text from another record
		// carries over.
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.adapter_payment_record, null);
		TextView pTime = (TextView) view.findViewById(R.id.payment_pay_time);
		TextView pTitle = (TextView) view.findViewById(R.id.payment_pay_title);
		TextView pEndTime = (TextView) view.findViewById(R.id.payment_pay_end_time);
		PaymentInfoBean.PaymentInfo dataItem = (PaymentInfoBean.PaymentInfo)getItem(position);
		pTime.setText(dataItem.associator_start_time);
		pTitle.setText(dataItem.remark);

		// Only values longer than 10 characters are shown, cut to their first 10 characters and
		// followed by the vip_expire text. Shorter values leave the field as the layout defines
		// it.
		if(dataItem.associator_end_time!=null&&dataItem.associator_end_time.length()>10){
			String time = dataItem.associator_end_time.substring(0,10);
			String outText = time + mContext.getString(R.string.vip_expire);
			pEndTime.setText(outText);
		}
		return view;
	}
}
