package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/**
 * Stand-in for the AMap search SDK's PoiSearch: there are no POI data, so every search answers,
 * asynchronously on the main looper, with an empty PoiResult and code 1000 (success).
 */
public class PoiSearch {
    static final int CODE_SUCCESS = 1000;

    public static class Query {
        public Query(String keyword, String category, String city) {
        }

        public void setPageSize(int pageSize) {
        }

        public void setPageNum(int pageNum) {
        }
    }

    public static class SearchBound {
        public SearchBound(LatLonPoint center, int radiusMeters) {
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
    }

    /**
     * The keyword, category, city, page and bound are all ignored, so every search returns the
     * same empty result. onPoiItemSearched is never called. The listener is read when the post
     * runs, so one set right after this call still gets the result.
     */
    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(new ArrayList<PoiItem>()), CODE_SUCCESS);
                }
            }
        });
    }
}
