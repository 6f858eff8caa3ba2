/*
 * Shows the user's own parking-space request and a paged list of shared spaces that match it. Each
 * resume fetches the own request; onDataChanged routes every response by its URL. When a request
 * exists it fills the summary card and asks for the first page of matching spaces; otherwise it
 * hides the card and list and shows the publish prompt. Pull-down reloads from cursor "0", and
 * pull-up passes the last item's distance as the cursor. IsRefresh tells the response handler
 * whether to clear the list before appending. PlatFromAdapter renders nearbyCarportList straight
 * from the activity, so the list must change before setDataChanged is called.
 */
package com.bratanor.liewei.activity.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.pulltorefresh.NoScrollListView;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshBase;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshScrollView;
import com.bratanor.library.cqx.utils.TimeUitlYY;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.activity.RentCarportActivity.RentCarportDetail;
import com.bratanor.liewei.net.response.MySeekHelpRp;
import com.bratanor.liewei.net.response.NearByCarportRp;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.LocationUtils;
import com.bratanor.liewei.utils.UIUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MySeekHelpActivity extends TitleBarActivity {
    @ContentWidget(R.id.rl_top)
    private RelativeLayout rlTop;
    @ContentWidget(R.id.ll_seek_help)
    private LinearLayout mLlSeekHelp;
    @ContentWidget(R.id.iv_close)
    private ImageView ivClose;
    @ContentWidget(R.id.tv_seek_help)
    private TextView mTvPublishSeekHelp;
    @ContentWidget(R.id.tv_address)
    private TextView tvAddress;
    @ContentWidget(R.id.tv_scope)
    private TextView tvScope;
    @ContentWidget(R.id.tv_rent_type)
    private TextView tvRentType;
    @ContentWidget(R.id.tv_price)
    private TextView tvPrice;
    @ContentWidget(R.id.ll_list)
    private NoScrollListView scrollListView;
    @ContentWidget(R.id.ptsv_near_carport)
    private PullToRefreshScrollView mPullToRefreshScrollView;

    /**
     * Reads nearbyCarportList from the enclosing activity rather than holding its own copy.
     */
    private PlatFromAdapter myAdapter;

    public ArrayList<NearByCarportRp> nearbyCarportList = new ArrayList<NearByCarportRp>();
    /**
     * Set just before a first-page request so the next matching-spaces response replaces the list
     * instead of appending; cleared again once that response is applied.
     */
    private boolean IsRefresh;
    /**
     * Page size sent with every matching-spaces request.
     */
    private int page_size = 15;
    /**
     * Null when the server reports no own request; the pull handlers and the delete action read
     * it.
     */
    private MySeekHelpRp mySeekHelpData;


    @Override
    public int getLayoutId() {
        return R.layout.my_seek_help_activity;
    }

    @Override
    public void initData() {
        mTvPublishSeekHelp.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        myAdapter = new PlatFromAdapter(this);
        scrollListView.setAdapter(myAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume makes a request published or deleted elsewhere appear as soon
        // as this screen returns.
        lwAc.sendMySeekHelp(lwAc, networkHelper);
    }

    @Override
    public void addListeners() {
        mTvPublishSeekHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MySeekHelpActivity.this, PublishNeedCarport.class);
                // Passes the current location and address so the publish form starts filled in.
                intent.putExtra("lat", lwAc.mNowLatLng.latitude);
                intent.putExtra("lng", lwAc.mNowLatLng.longitude);
                intent.putExtra("address", lwAc.mNowAddress);
                startActivity(intent);
            }
        });

        //附近车位滑动监听
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Flag first, so the response clears the stale list.
                IsRefresh = true;
                if (mySeekHelpData != null) {
                    lwAc.sendNearCarport(lwAc, networkHelper, mySeekHelpData.getLng(), mySeekHelpData.getLat(), mySeekHelpData.getShare_type()
                            , mySeekHelpData.getScope(), "0", page_size);
                } else {
                    // With no request loaded there are no matching spaces to page, so the spinner
                    // is stopped at once and the own request is fetched again instead.
                    mPullToRefreshScrollView.onRefreshComplete();
                    //用来刷新我的求助
                    lwAc.sendMySeekHelp(lwAc, networkHelper);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                if (mySeekHelpData != null) {
                    // Paging is cursor-based on distance: if the last of 15 loaded items has
                    // distance "830", the next page is requested from "830" and appended.
                    if (nearbyCarportList.size() > 0) {
                        lwAc.sendNearCarport(lwAc, networkHelper, mySeekHelpData.getLng(), mySeekHelpData.getLat(), mySeekHelpData.getShare_type()
                                , mySeekHelpData.getScope(), nearbyCarportList.get(nearbyCarportList.size() - 1).getDistance(), page_size);
                    } else {
                        // An empty list means nothing to continue from, so this becomes a fresh
                        // first-page load from "0".
                        IsRefresh = true;
                        lwAc.sendNearCarport(lwAc, networkHelper, mySeekHelpData.getLng(), mySeekHelpData.getLat(), mySeekHelpData.getShare_type()
                                , mySeekHelpData.getScope(), "0", page_size);
                    }
                } else {
                    mPullToRefreshScrollView.onRefreshComplete();
                    lwAc.sendMySeekHelp(lwAc, networkHelper);
                }
            }
        });

        scrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MySeekHelpActivity.this, RentCarportDetail.class);
                // The position indexes nearbyCarportList directly, the same list whose size the
                // adapter reports.
                intent.putExtra("id", nearbyCarportList.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initViews() {
        setCenterText("求助车位");
    }

    @Override
    public void onClick(View v) {
        if (v == ivClose) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("您确认删除吗？");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Deletion sends the request id together with its update_time; the delete
                    // response triggers a refetch, which then finds no request and hides the card.
                    lwAc.sendDeleteSeekHelp(lwAc, networkHelper, mySeekHelpData.getRequirement_id(), mySeekHelpData.getUpdate_time());
                }
            });
            builder.show();
        }


    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {
        if (urls.equals("http://api.carport.example/carport-api/api/requirement/get_own_requirement.json")) {
            // Presence of a request is detected by a substring check on the raw data string before
            // parsing it.
            if (response.getData().contains("requirement")) {
                String data = new JSONObject(response.getData()).getString("requirement");
                mySeekHelpData = JSON.parseObject(data, MySeekHelpRp.class);
                rlTop.setVisibility(View.VISIBLE);
                scrollListView.setVisibility(View.VISIBLE);
                mLlSeekHelp.setVisibility(View.GONE);
                initMySeekView();
                // Marks the upcoming first page as a replacement, so spaces from an earlier
                // request do not stay in the list.
                IsRefresh = true;
                lwAc.sendNearCarport(lwAc, networkHelper, mySeekHelpData.getLng(), mySeekHelpData.getLat(), mySeekHelpData.getShare_type()
                        , mySeekHelpData.getScope(), "0", page_size);
            } else {
                mySeekHelpData = null;
                rlTop.setVisibility(View.GONE);
                scrollListView.setVisibility(View.GONE);
                mLlSeekHelp.setVisibility(View.VISIBLE);
            }
        } else if (urls.equals("http://api.carport.example/carport-api/api/carport/share/find_carport_of_requirement_by_page.json")) {
            // Server results are in the "share_carports" array of the data object.
            String data = new JSONObject(response.getData()).getString("share_carports");
            ArrayList<NearByCarportRp> list = (ArrayList<NearByCarportRp>) JSON.parseArray(data, NearByCarportRp.class);
            // Clearing only on refresh lets later pull-up pages add to what is already shown.
            if (IsRefresh) {
                nearbyCarportList.clear();
                IsRefresh = false;
            }
            nearbyCarportList.addAll(list);
            myAdapter.setDataChanged();
            // Ends the pull animation started by either pull handler.
            mPullToRefreshScrollView.onRefreshComplete();
        } else if (urls.equals("http://api.carport.example/carport-api/api/requirement/modify_requirement_delete.json")) {
            // Deleting has no local effect; the screen updates only through the refetched own
            // request.
            lwAc.sendMySeekHelp(lwAc, networkHelper);
        }
    }

    public void initMySeekView() {
        tvAddress.setText(mySeekHelpData.getLocation_name());
        tvScope.setText(mySeekHelpData.getScope() + "米范围");
        // The stored amount is the entered price times 100 (see PublishNeedCarport), so dividing
        // by 100 shows it again: 30000 is shown as ¥300.
        tvPrice.setText("¥" + mySeekHelpData.getAmount() / 100 + "月");
        // Share type 1 is the staggered-hours kind; any other value is shown as whole rent.
        if (mySeekHelpData.getShare_type() == 1) {
            tvRentType.setText("错峰");
        } else {
            tvRentType.setText("整租");
        }
    }

    public class PlatFromAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Context context;

        public PlatFromAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
            this.context = context;
        }

        public void setDataChanged() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return nearbyCarportList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the space; callers use nearbyCarportList for the data.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when there is no recycled view and caches its text views in a
            // ViewHolder tag, so scrolling reuses rows without repeated lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.near_carport_list_item, null);
                holder.mAddress = (TextView) convertView.findViewById(R.id.tv_name);
                holder.mAmount = (TextView) convertView.findViewById(R.id.tv_amount);
                holder.mDesc = (TextView) convertView.findViewById(R.id.tv_time_read_num);
                holder.rentType = (TextView) convertView.findViewById(R.id.tv_unit_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (nearbyCarportList.get(position).getShare_type() == 1) {
                holder.rentType.setText("错时");
            } else {
                holder.rentType.setText("整租");
            }
            // Builds the space's coordinates so its distance from the user's current location can
            // be shown.
            LatLng latLng = new LatLng(nearbyCarportList.get(position).getLat(), nearbyCarportList.get(position).getLng());
            holder.mAddress.setText(nearbyCarportList.get(position).getLocation_name());
            // The price text is HTML produced from the unit type and amount, so it is parsed
            // before display.
            holder.mAmount.setText(Html.fromHtml(UIUtils.rentTypeColor(nearbyCarportList.get(position).getUnit_type(), nearbyCarportList.get(position).getAmount())));
            // The detail line joins distance from the current location, the relative update time
            // and the view count with "·".
            holder.mDesc.setText(LocationUtils.Mapdistance(lwAc.mNowLatLng, latLng) + "·" + TimeUitlYY.getOnlineTimeString(Long.valueOf(nearbyCarportList.get(position).getUpdate_time())) + "·" + nearbyCarportList.get(position).getRead_times() + "次浏览");
            return convertView;
        }

        class ViewHolder {
            TextView mAddress;
            TextView mAmount;
            TextView mDesc;
            TextView rentType;
        }
    }
}
