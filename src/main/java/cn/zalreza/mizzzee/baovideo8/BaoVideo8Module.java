/*
 * Exposes one JS-callable test method that adds two integers from a JSON object and returns the
 * sum through a callback.
 */
package cn.zalreza.mizzzee.baovideo8;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class BaoVideo8Module extends UniModule {
    private String TAG = "BaoVideo8Module";

    /**
     * Runs off the UI thread. A missing a or b counts as 0 through getIntValue, and the callback
     * gets code "success" with the sum.
     */
    @UniJSMethod(uiThread = false)
    public void testAdd(JSONObject data, UniJSCallback callback) {
        Log.e(TAG, "aaa----" + data);
        int sum = add(data.getIntValue("a"), data.getIntValue("b"));
        if (callback != null) {
            JSONObject res = new JSONObject();
            res.put("code", "success");
            res.put("sum", sum);
            callback.invoke(res);
        }
    }

    private int add(int a, int b) {
        return a + b;
    }
}
