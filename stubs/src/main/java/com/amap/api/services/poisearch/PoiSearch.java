/*
 * Stand-in for the Amap (Gaode) SDK, which is not served in a form that fits this build.
 * Searches the places of StandInPlaces: a place matches when its title, district or street holds
 * the keyword; places of the query's city come first, other cities are offered as suggestions.
 * The answer is delivered on the main thread, as the SDK does.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInPlaces;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.Objects;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem poiItem, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 0;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() {
            return keyword;
        }

        public String getCity() {
            return city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Query)) {
                return false;
            }
            Query q = (Query) o;
            return pageSize == q.pageSize && pageNum == q.pageNum && Objects.equals(keyword, q.keyword)
                    && Objects.equals(category, q.category) && Objects.equals(city, q.city);
        }

        @Override
        public int hashCode() {
            return Objects.hash(keyword, category, city, pageSize, pageNum);
        }
    }

    private Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final Query q = query;
        final PoiResult result = search(q);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private static PoiResult search(Query q) {
        ArrayList<PoiItem> inCity = new ArrayList<>();
        ArrayList<SuggestionCity> otherCities = new ArrayList<>();
        String keyword = q.keyword == null ? "" : q.keyword.trim();
        StandInPlaces.Place here = StandInPlaces.current();
        for (StandInPlaces.Place place : StandInPlaces.all()) {
            boolean match = keyword.isEmpty() || place.title.contains(keyword) || place.district.contains(keyword)
                    || place.street.contains(keyword);
            if (!match) {
                continue;
            }
            if (StandInPlaces.inCity(place, q.city)) {
                int distance = here == null ? -1 : (int) StandInPlaces.distance(here.latitude, here.longitude,
                        place.latitude, place.longitude);
                inCity.add(new PoiItem(place, distance));
            } else {
                boolean known = false;
                for (SuggestionCity city : otherCities) {
                    known |= city.getCityName().equals(place.city);
                }
                if (!known) {
                    otherCities.add(new SuggestionCity(place.city, place.cityCode, place.adCode));
                }
            }
        }
        // one page of the query's size
        ArrayList<PoiItem> page = new ArrayList<>();
        int from = q.pageNum * q.pageSize;
        for (int i = from; i < inCity.size() && i < from + q.pageSize; i++) {
            page.add(inCity.get(i));
        }
        int pageCount = q.pageSize <= 0 ? 0 : (inCity.size() + q.pageSize - 1) / q.pageSize;
        return new PoiResult(q, page, inCity.isEmpty() ? otherCities : new ArrayList<SuggestionCity>(), pageCount);
    }
}
