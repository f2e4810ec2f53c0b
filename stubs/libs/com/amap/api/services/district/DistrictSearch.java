/*
 * Unlike the AMap SDK, which queries its server on a worker thread, the lookup here runs at once
 * on the calling thread. Only the listener call is posted to the main looper.
 */
package com.amap.api.services.district;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the AMap district search (its server is not reachable here). It answers from a
 * small table of the areas the app's data uses: each name with a rough outline ring
 * ("lng,lat;…"). A keyword finds the district of that name, or those whose name starts with it;
 * none found gives an empty list and AMapException.CODE_NO_MATCH. The listener hears the answer
 * later on the main looper.
 */
public class DistrictSearch {

    public interface OnDistrictSearchListener {
        void onDistrictSearched(DistrictResult districtResult);
    }

    private static final Map<String, String> DISTRICTS = new LinkedHashMap<>();

    static {
        DISTRICTS.put("浙江省", "118.02,29.18;118.55,28.25;119.22,27.63;120.25,27.14;121.00,27.85;121.95,28.95;"
                + "122.30,29.95;121.90,30.85;121.25,30.65;120.70,30.95;119.95,31.17;119.35,30.80;118.88,30.35;118.35,29.80");
        DISTRICTS.put("杭州市", "118.35,29.75;118.90,29.30;119.60,29.20;120.20,29.45;120.70,29.95;120.72,30.25;"
                + "120.50,30.55;119.90,30.55;119.40,30.40;118.90,30.30");
        DISTRICTS.put("西湖区", "120.03,30.14;120.16,30.15;120.17,30.27;120.14,30.33;120.05,30.30");
        DISTRICTS.put("上城区", "120.16,30.19;120.30,30.22;120.42,30.30;120.35,30.37;120.17,30.28");
        DISTRICTS.put("拱墅区", "120.08,30.29;120.18,30.27;120.21,30.33;120.17,30.41;120.09,30.37");
        DISTRICTS.put("滨江区", "120.12,30.15;120.24,30.14;120.26,30.21;120.17,30.22");
        DISTRICTS.put("宁波市", "120.90,30.10;121.25,29.50;121.45,28.85;121.95,29.05;122.30,29.50;122.10,30.00;"
                + "121.60,30.30;121.15,30.35");
        DISTRICTS.put("海曙区", "121.20,29.75;121.45,29.70;121.58,29.85;121.55,29.90;121.30,29.93");
        DISTRICTS.put("江北区", "121.45,29.90;121.56,29.88;121.62,29.95;121.58,30.05;121.47,30.02");
        DISTRICTS.put("上海市", "120.86,31.10;121.10,30.70;121.60,30.82;121.98,30.88;121.90,31.45;121.30,31.88;"
                + "121.08,31.50");
        DISTRICTS.put("黄浦区", "121.46,31.19;121.51,31.19;121.52,31.24;121.48,31.25");
        DISTRICTS.put("浦东新区", "121.50,31.19;121.55,30.87;121.98,30.88;121.90,31.20;121.65,31.38;121.52,31.30");
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DistrictSearchQuery query;
    private OnDistrictSearchListener listener;

    public DistrictSearch(Context context) {
    }

    public void setQuery(DistrictSearchQuery query) {
        this.query = query;
    }

    public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {
        this.listener = listener;
    }

    public void searchDistrictAsyn() {
        final DistrictResult result = search(query);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDistrictSearched(result);
                }
            }
        });
    }

    private static DistrictResult search(DistrictSearchQuery query) {
        ArrayList<DistrictItem> found = new ArrayList<>();
        String keywords = query.keywords == null ? "" : query.keywords.trim();
        if (DISTRICTS.containsKey(keywords)) {
            found.add(item(keywords, query.showBoundary));
        } else if (!keywords.isEmpty()) {
            for (String name : DISTRICTS.keySet()) {
                if (name.startsWith(keywords)) {
                    found.add(item(name, query.showBoundary));
                }
            }
        }
        return new DistrictResult(found, new AMapException(found.isEmpty() ? AMapException.CODE_NO_MATCH : AMapException.CODE_OK));
    }

    private static DistrictItem item(String name, boolean showBoundary) {
        return new DistrictItem(name, showBoundary ? new String[]{DISTRICTS.get(name)} : new String[0]);
    }
}
