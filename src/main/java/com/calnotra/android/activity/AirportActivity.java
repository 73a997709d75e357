/*
 * Shows a user's airport VIP service usage. On creation it starts a QryAirportInfoAction with
 * itself as listener. When the OK callback delivers an AirportInfo, the result is stored and
 * applied on the main thread through a Handler. That step fills the summary line from the
 * allowance and used counts and builds a list adapter from the record list. The item, selection
 * and error callbacks are empty.
 */
package com.calnotra.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnotra.android.bean.AirportBean;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.customview.MyListView;
import com.calnotra.android.ui.widget.asyncimageview.SmartImageView;
import com.calnotra.android.utils.SyncImageLoader;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.face.QryAirportInfoAction;

import java.util.List;

public class AirportActivity extends BaseActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener,ActionListener {
	// 订阅服务的列表
	private MyListView myListView = null;
	private TextView topMessageTv;
	private AirportServiceRecordAdapter adapter = null;
	private QryAirportInfoAction.AirportInfo airportInfo = null;
	/**
	 * The Handler is created with the activity, so its posted runnables run on the thread that may
	 * touch views.
	 */
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airport);
		this.setTitleBack(true);
		this.setTitleText(getResources().getString(R.string.fragment_home_airport));	
		this.setBottom(false);
		initViews();	
		// The request is started after initViews, so the views exist before the result is applied.
		setData();
	}
	
	private void setData() {
		//请求在机场享受的服务
		QryAirportInfoAction action = new QryAirportInfoAction(this, this);
		action.start();
	}

	private void initViews() {
		topMessageTv = (TextView) findViewById(R.id.activity_airport_top_message);
		myListView = (MyListView) findViewById(R.id.activity_airport_listview);
	}
    
	
	@Override
    public void onItemClick(AdapterView<?> viewGroup, View view, int position, long id) {
		
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
    
    /**
     * 机场服务记录的适配器
     */
    public class AirportServiceRecordAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<AirportBean> serviceList;
        private SyncImageLoader syncImageLoader;

        public AirportServiceRecordAdapter(Context context, List<AirportBean> arrayList) {
        	// The given list is kept as is; it must be non-null because size() is read right away.
        	serviceList = arrayList;
            syncImageLoader = new SyncImageLoader();
            int count = arrayList.size();
			syncImageLoader.setLoadLimit(0, count);// 设置基于父控件位置的imageview的上下限
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return serviceList.size();
        }

        @Override
        public Object getItem(int postion) {
            return serviceList.get(postion);
        }

        @Override
        public long getItemId(int postion) {
            return postion;
        }

        @SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            convertView = inflater.inflate(R.layout.listview_item_airport, null);
            SmartImageView logo = (SmartImageView) convertView.findViewById(R.id.listview_item_img);
            if(serviceList.size() == 0){
            	logo.setImageResource(R.drawable.product_loading);
            } else {
            	logo.setImageUrl(serviceList.get(position).getLogoUrl(), Integer.valueOf(R.drawable.product_loading), Integer.valueOf(R.drawable.product_loading));
            	Log.i("Airport", serviceList.get(position).getLogoUrl());
            }
            TextView title = (TextView) convertView.findViewById(R.id.listview_item_title);
            // Each row shows the name followed by "VIP服务", the service time and flight number
            // separated by spaces, and the count followed by "人次".
            title.setText(serviceList.get(position).getName()+"VIP服务");
            TextView time = (TextView) convertView.findViewById(R.id.listview_item_time);
            time.setText(serviceList.get(position).getServiceTime()+"     "+serviceList.get(position).getFlightNo());
            TextView number = (TextView) convertView.findViewById(R.id.listview_item_number);
            number.setText(serviceList.get(position).getServiceNumber()+"人次");
            return convertView;
        }

		public void onError(Integer errorCode) {
			
		}
    }

	@Override
	public void OK(Object obj) {
		// obj must be non-null since toString is called on it; view work is posted to the handler
		// rather than done here.
		if (!Util.isEmpty(obj.toString())) {
			airportInfo = (QryAirportInfoAction.AirportInfo) obj;
			handler.post(setDataRunnable);
		}
	}

	@Override
	public void ERROR(int errorcode, String errormsg) {
		
	}
	
	private Runnable setDataRunnable = new Runnable() {
		
				@Override
				public void run() {
					if (airportInfo != null) {
						// Example: serviceNumber 10 and intotal 3 show 10 allowed, 3 used and 7
						// remaining; %S only changes letter case and leaves the digits as they
						// are.
						topMessageTv.setText(String.format("服务次数，可享受%s人次，已享受%S人次，剩余可享受%s人次", airportInfo.serviceNumber, airportInfo.intotal, airportInfo.serviceNumber
								- airportInfo.intotal));
						
						adapter = new AirportServiceRecordAdapter(AirportActivity.this, airportInfo.beanList);
						myListView.setAdapter(adapter);
						// The registered click handler is empty, so taps on rows do nothing.
						myListView.setOnItemClickListener(AirportActivity.this);
					}
		}
	};
	
	@Override
	public void HTTPERROR(int errorcode) {
		
	}
}
