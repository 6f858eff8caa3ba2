/*
 * Builds its layout in code, a row with the text field and 取消 above a list of places, and drives
 * it from the text. Each edit clears the list and, once setSuggestions has created the PoiSearch,
 * sends a nearby keyword search whose answer arrives in onGetPoiResult. mSuggestions is the
 * adapter's own backing list, so both paths change it in place and then call notifyDataSetChanged.
 * Without setSuggestions nothing is searched and the list stays empty.
 */
package com.bratanor.liewei.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.bratanor.library.cqx.utils.DensityUtils;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.core.SystemParams;

import java.util.ArrayList;

/**
 * Search overlay, hidden until showSearch: a text field and the places matching the typed text
 * around the current position. Picking one, or submitting with suggestions shown, hands its
 * location and name to the OnLocationClick set by the caller.
 */
public class MaterialSearchView extends FrameLayout implements OnGetPoiSearchResultListener {

    /**
     * Called with the place's coordinates and name; pick skips places without a location.
     */
    public interface OnLocationClick {
        void setlocation(LatLng latLng, String address);
    }

    private EditText mSearchText;
    private ArrayList<PoiInfo> mSuggestions = new ArrayList<>();
    private ArrayAdapter<PoiInfo> mAdapter;
    private PoiSearch mPoiSearch;
    private OnLocationClick mOnLocationClick;
    /**
     * Read in setRowText as each row is drawn, so a change shows on the next refresh of the list.
     */
    private boolean mEllipsize;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts hidden; showSearch and closeSearch toggle it.
        setVisibility(GONE);
        setBackgroundColor(Color.WHITE);
        int pad = DensityUtils.dip2px(context, 12);
        LinearLayout bar = new LinearLayout(context);
        mSearchText = new EditText(context);
        mSearchText.setHint("搜索地点");
        mSearchText.setSingleLine();
        mSearchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        bar.addView(mSearchText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setPadding(pad, pad, pad, pad);
        bar.addView(cancel);
        ListView list = new ListView(context);
        // simple_list_item_2 is not itself a TextView, so ArrayAdapter needs text1 named;
        // super.getView fills it with the PoiInfo's toString, which setRowText then overwrites.
        mAdapter = new ArrayAdapter<PoiInfo>(context, android.R.layout.simple_list_item_2, android.R.id.text1, mSuggestions) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // The name goes on the first line and the address on the second.
                setRowText((TextView) row.findViewById(android.R.id.text1), getItem(position).name);
                setRowText((TextView) row.findViewById(android.R.id.text2), getItem(position).address);
                return row;
            }
        };
        list.setAdapter(mAdapter);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad, pad, 0);
        box.addView(bar);
        box.addView(list);
        addView(box);

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(position);
            }
        });
        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key takes the first suggestion and with none does nothing; returning
                // true consumes the action either way.
                if (!mSuggestions.isEmpty()) {
                    pick(0);
                }
                return true;
            }
        });
        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so text of only spaces counts as empty and clears the list without a
                // search.
                search(s.toString().trim());
            }
        });
    }

    private void setRowText(TextView tv, String text) {
        tv.setText(text);
        // False lets a long name or address wrap over several lines.
        tv.setSingleLine(mEllipsize);
        tv.setEllipsize(mEllipsize ? TextUtils.TruncateAt.END : null);
    }

    private void search(String keyword) {
        mSuggestions.clear();
        // The old list goes at once, before any new answer arrives.
        mAdapter.notifyDataSetChanged();
        if (mPoiSearch != null && keyword.length() > 0) {
            // Centres on getmNowLatLng, or HangZhouLatLng when it returns null, and asks for the
            // first 20 places within 50000 m.
            LatLng center = LieWeiApplication.getmNowLatLng();
            mPoiSearch.searchNearby(new PoiNearbySearchOption().location(center != null ? center : SystemParams.HangZhouLatLng)
                    .keyword(keyword).radius(50000).pageNum(0).pageCapacity(20));
        }
    }

    private void pick(int position) {
        PoiInfo poi = mSuggestions.get(position);
        // pick neither closes the overlay nor changes the text; the listener decides what follows.
        if (mOnLocationClick != null && poi.location != null) {
            mOnLocationClick.setlocation(poi.location, poi.name);
        }
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        mSuggestions.clear();
        // A late answer for text that has since been cleared is dropped.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR && mSearchText.length() > 0) {
            mSuggestions.addAll(result.getAllPoi());
        }
        // Notified even when nothing was added, so a failed search shows an empty list.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult result) {
    }

    public void showSearch() {
        setVisibility(VISIBLE);
        // Focus comes first so the keyboard has a target; SHOW_IMPLICIT is a request the system
        // may decline.
        mSearchText.requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(mSearchText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void closeSearch() {
        // Emptying the text runs search on an empty string, which clears the list, so the next
        // showSearch starts blank.
        mSearchText.setText("");
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
        setVisibility(GONE);
    }

    /**
     * This view has no voice input; all callers turn it off.
     */
    public void setVoiceSearch(boolean voiceSearch) {
    }

    /**
     * True keeps each suggestion on one line, cut with "…".
     */
    public void setEllipsize(boolean ellipsize) {
        mEllipsize = ellipsize;
    }

    /**
     * Turns on the place suggestions. The caller's type (1 place picker, 2 finder map) makes no
     * difference to them.
     */
    public void setSuggestions(int type) {
        // Repeated calls reuse one PoiSearch and keep this view as its single listener.
        if (mPoiSearch == null) {
            mPoiSearch = PoiSearch.newInstance();
            mPoiSearch.setOnGetPoiSearchResultListener(this);
        }
    }

    public void setEndPointLocation(OnLocationClick onLocationClick) {
        // Replaces any earlier listener; null makes picks do nothing.
        mOnLocationClick = onLocationClick;
    }
}
