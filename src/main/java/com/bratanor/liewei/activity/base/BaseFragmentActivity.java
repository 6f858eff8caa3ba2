/*
 * Sets up the shared request helper and push agent for each screen, then drives the subclass
 * through a fixed start-up sequence. setContentView is called through the overridable method, so
 * TitleBarActivity's version wraps the layout with the title bar before widgets are bound.
 * Annotated fields are bound by reflection before initViews, so subclasses can use their views
 * from initViews onward.
 */
package com.bratanor.liewei.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.http.NetworkHelper;
import com.bratanor.liewei.http.ReverseRegisterNetworkHelper;
import com.bratanor.liewei.http.UIDataListener;
import com.bratanor.liewei.net.response.ResponseBean;
import com.umeng.message.PushAgent;

import java.lang.reflect.Field;

/**
 * Base of every screen: sets the layout, binds the @ContentWidget fields, then runs initViews,
 * initData and addListeners in that order. Request answers reach onDataChanged.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity implements View.OnClickListener,
        UIDataListener<ResponseBean> {

    protected LieWeiApplication lwAc;
    protected NetworkHelper<ResponseBean> networkHelper;
    protected PushAgent mPushAgent;
    protected BaseFragmentActivity mBaseFragmentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseFragmentActivity = this;
        lwAc = (LieWeiApplication) getApplication();
        // The helper reports back to this activity, so every request answer lands in the
        // subclass's onDataChanged.
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);
        mPushAgent = PushAgent.getInstance(this);
        // A layout id of 0 skips setContentView entirely.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        bindWidgets();
        initViews();
        initData();
        addListeners();
    }

    /**
     * Sets each @ContentWidget field of this class and its superclasses, static ones included, to
     * the view with the annotation's id (null when the layout has none).
     */
    private void bindWidgets() {
        // The walk stops at this class, so only fields declared in subclasses are bound, nearest
        // class first.
        for (Class<?> c = getClass(); c != BaseFragmentActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ContentWidget widget = field.getAnnotation(ContentWidget.class);
                if (widget != null) {
                    field.setAccessible(true);
                    try {
                        // Runs after setContentView, so ids are looked up in the layout that was
                        // just set.
                        field.set(this, findViewById(widget.value()));
                    } catch (IllegalAccessException e) {
                        // An access failure is rethrown unchecked, which stops onCreate.
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }

    protected NetworkHelper<ResponseBean> getNetworkHelper() {
        return networkHelper;
    }

    protected void startMyActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    public abstract void addListeners();
}
