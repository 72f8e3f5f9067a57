package com.talrolio.android.nil.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.android.nil_release.net.bean.UserIntegralExchangeRecord;
import com.talrolio.moboplayer_release.R;

public class UserIntegralRecordAdapter extends MoboBaseAdapter<UserIntegralExchangeRecord.ExchangeRecord> {

	public UserIntegralRecordAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the payment record layout: the time, title and end-time fields show the change
		// time, goods and integral. A fresh row is inflated on every call.
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.adapter_payment_record, null);
		TextView pTime = (TextView) view.findViewById(R.id.payment_pay_time);
		TextView pTitle = (TextView) view.findViewById(R.id.payment_pay_title);
		TextView pEndTime = (TextView) view.findViewById(R.id.payment_pay_end_time);
		UserIntegralExchangeRecord.ExchangeRecord dataItem = (UserIntegralExchangeRecord.ExchangeRecord)getItem(position);
		pTime.setText(dataItem.change_time);
		pTitle.setText(dataItem.goods);
		pEndTime.setText(dataItem.integral);
		return view;
	}
}
