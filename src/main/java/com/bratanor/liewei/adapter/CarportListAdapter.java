/*
 * Binds a list of CarPortListData to rows showing a name, a description with distance, and a fee.
 * Tapping a row opens the detail or starts navigation. The list is held by reference, so callers
 * change it and then call setDataChanged to redraw. Each row reads the application's current
 * location at bind time, for both the distance text and the navigation start.
 */
package com.bratanor.liewei.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.activity.ui.CarportsDetailActivity;
import com.bratanor.liewei.net.response.CarPortListData;
import com.bratanor.liewei.utils.LocationUtils;
import com.bratanor.liewei.utils.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Rows of SearchCarportFragment: shared carports (type 1, tap opens the detail) and public car
 * parks from the POI search (type 2, tap starts navigation).
 */
public class CarportListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<CarPortListData> mData;

    public CarportListAdapter(Context context, ArrayList<CarPortListData> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mData = data;
    }

    public void setDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row views are reused through a ViewHolder kept in the view's tag, so each field below is
        // set for both row types to overwrite old values.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.carportlist_item, parent, false);
            holder.mHead = (ImageView) convertView.findViewById(R.id.iv_head_parking);
            holder.mCarNum = (TextView) convertView.findViewById(R.id.tv_carport_number);
            holder.mDesc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.mFee = (TextView) convertView.findViewById(R.id.tv_service_fee);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CarPortListData data = mData.get(position);
        // Captured here and used by the click listener, so navigation starts from the location
        // known when the row was bound.
        final LatLng now = LieWeiApplication.getmNowLatLng();
        // The distance part stays empty unless both the current location and the item's location
        // are known.
        String distance = now != null && data.getLocation() != null ? "·" + LocationUtils.Mapdistance(now, data.getLocation()) : "";
        holder.mCarNum.setText(data.getCar_name());
        if (data.getType() == 1) {
            ImageLoader.getInstance().displayImage(data.getHead_pic(), holder.mHead, UIUtils.option_head);
            // Fee type 1 is the per-hour code. intValue cuts the money to whole yuan, so 5.8 shows
            // as ￥5/小时.
            if (data.getCarport_fee_type() == 1 && data.getCarport_fee_money() != null) {
                holder.mDesc.setText("收费车位" + distance + "·￥" + data.getCarport_fee_money().intValue() + "/小时");
            } else {
                holder.mDesc.setText("免费车位" + distance);
            }
            holder.mFee.setText(data.getService_money() == null ? "" : "出让: ￥" + data.getService_money().intValue());
        } else {
            // Any type other than 1 is drawn as a public car park.
            holder.mHead.setImageResource(R.drawable.public_carport);
            holder.mDesc.setText("公共停车场" + distance);
            // Cleared so a reused row does not keep a shared carport's fee.
            holder.mFee.setText("");
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.getType() == 1) {
                    Intent intent = new Intent(mContext, CarportsDetailActivity.class);
                    intent.putExtra("carport_id", data.getCarport_id());
                    mContext.startActivity(intent);
                } else if (now != null) {
                    // mContext must be an Activity for this cast. Without a current location, a
                    // tap on a public car park does nothing.
                    LocationUtils.routeplanToNavi(now, data.getLocation(), data.getCar_name(), (Activity) mContext);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView mHead;
        TextView mCarNum;
        TextView mDesc;
        TextView mFee;
    }
}
