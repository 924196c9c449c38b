package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;
import android.view.View;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

import java.util.Map;

/**
 * Stand-in for the uni-app runtime's base of a native component: made by the runtime on a page's
 * instance, it creates its host view and hands the events that it fires on to the instance.
 */
public abstract class UniComponent<T extends View> {
    private final UniSDKInstance instance;

    public UniComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        this.instance = instance;
        onCreate();
    }

    protected void onCreate() {
    }

    protected abstract T initComponentHostView(Context context);

    public Context getContext() {
        return instance.getContext();
    }

    public void fireEvent(String type, Map<String, Object> params) {
        instance.fireEvent(type, params);
    }

    /**
     * Empty in this stub, unlike the runtime's base, whose destroy tears the component down; here
     * only a subclass's override does anything.
     */
    public void destroy() {
    }
}
