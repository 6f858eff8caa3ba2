/*
 * Builds a service menu whose five entries each open another screen, and asks the server whether
 * the user has a reservation of their own. onCreateView sets up the network helper first, then
 * finds the views, then sets listeners and sends the request, and finally calls addListener. The
 * click listeners set in initData point at the host activity, and addListener replaces them with
 * its own. The reply arrives in onDataChanged, which saves the parsed reservation and records
 * whether one exists in the static LieWeiApplication.IsHaveReservation flag.
 */
package com.bratanor.liewei.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.activity.RActivity.ParkingOrder;
import com.bratanor.liewei.activity.SearchCp.SearchActivity;
import com.bratanor.liewei.activity.ui.FeedbckActivity;
import com.bratanor.liewei.activity.ui.WebActivity;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.http.NetworkHelper;
import com.bratanor.liewei.http.ReverseRegisterNetworkHelper;
import com.bratanor.liewei.http.UIDataListener;
import com.bratanor.liewei.net.response.OwnReservation;
import com.bratanor.liewei.net.response.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceFragment extends Fragment implements UIDataListener<ResponseBean> {
    private View view;
    private LinearLayout mLlTemporaryParking, mOrder, mLlContract;
    private LieWeiApplication lwAc;
    private NetworkHelper<ResponseBean> networkHelper;
    /**
     * Starts as an empty object and is replaced by the parsed reply in onDataChanged.
     */
    private OwnReservation mOwnReservation = new OwnReservation();

    /**
     * Annotated here but still assigned by findViewById in initView, like the other layouts.
     */
    @ContentWidget(R.id.ll_rent_notice)
    private LinearLayout mLlRentNotice;

    @ContentWidget(R.id.ll_response)
    private LinearLayout mLlResponse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.service_fragment, null);
        lwAc = (LieWeiApplication) getActivity().getApplication();
        networkHelper = new ReverseRegisterNetworkHelper(getActivity());
        networkHelper.setUiDataListener(this);
        initView();
        initData();
        addListener();
        return view;
    }

    private void initView() {
        mLlTemporaryParking = (LinearLayout) view.findViewById(R.id.ll_temporary_parking);
        mOrder = (LinearLayout) view.findViewById(R.id.ll_order);
        mLlContract = (LinearLayout) view.findViewById(R.id.ll_contract);
        mLlRentNotice = (LinearLayout) view.findViewById(R.id.ll_rent_notice);
        mLlResponse = (LinearLayout) view.findViewById(R.id.ll_response);
    }

    private void initData() {
        // Casts the host activity to View.OnClickListener, so the activity must implement it or
        // this throws ClassCastException; addListener, which runs next, replaces all five
        // listeners.
        mLlTemporaryParking.setOnClickListener((View.OnClickListener) getActivity());
        mOrder.setOnClickListener((View.OnClickListener) getActivity());
        mLlContract.setOnClickListener((View.OnClickListener) getActivity());
        mLlRentNotice.setOnClickListener((View.OnClickListener) getActivity());
        mLlResponse.setOnClickListener((View.OnClickListener) getActivity());
        // Asks for the user's own reservation; the reply arrives in onDataChanged.
        lwAc.sendGetOwnReservation(lwAc, networkHelper);
    }

    private void addListener() {
        mLlTemporaryParking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent et = new Intent(getActivity(), SearchActivity.class);
                et.putExtra("type", 2);
                startActivity(et);
            }
        });
        mOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ip = new Intent(getActivity(), ParkingOrder.class);
                startActivity(ip);
            }
        });

        mLlContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), WebActivity.class);
                it.putExtra("url", SystemParams.CONTRACT);
                startActivity(it);
            }
        });

        mLlRentNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), WebActivity.class);
                it.putExtra("url", SystemParams.RENT_NOTICE);
                startActivity(it);
            }
        });

        mLlResponse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), FeedbckActivity.class);
                startActivity(it);
            }
        });
    }


    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager
            .NameNotFoundException {
        // Only the own-reservation reply is handled, and other URLs are ignored. A reply without
        // the reservation field throws JSONException to the caller, as the method declares.
        if (urls.equals("http://api.liewei.example/liewei-api/api/reservation/get_own_reservation.json")) {
            String data = new JSONObject(response.getData()).getString("reservation");
            mOwnReservation = JSON.parseObject(data, OwnReservation.class);
            // A have_reservation of 0 clears the static flag, and any other value, such as 1, sets
            // it.
            if (mOwnReservation.getHave_reservation() == 0) {
                LieWeiApplication.IsHaveReservation = false;
            } else {
                LieWeiApplication.IsHaveReservation = true;
            }
        }
    }

}
