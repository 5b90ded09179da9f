/*
 * Builds a horizontal strip of filter preview thumbnails and forwards taps on them to a registered
 * listener. prepareThumbnails does the work on a new thread: it scales the source bitmap to a
 * 100x100 thumbnail, pairs it with a label and with each filter from z6.a_2.i, and adds the items
 * through d7.b_2. It then hands the list that d7.b_2.c returns back to the UI thread, where
 * setThumbnailsRecyclerView builds the adapter. onCreateView must have run first, since that is
 * where recyclerView is found.
 */
package com.lordania.contactphoto;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordania.contactphoto.BitmapFilters.SpacesItemDecoration;
import com.lordania.contactphoto.util.Analytics;

import java.util.ArrayList;
import java.util.List;

public class FiltersListFragment extends Fragment {
    RecyclerView recyclerView;
    ThumbnailsAdapter adapter;
    FilterSelectListener listener;

    /**
     * Returns the resource string when an activity is present, and otherwise logs and returns def;
     * with a null activity and def "Normal" the label is "Normal".
     */
    public static String getStringOr(Activity a, int id, String def) {
        if (a != null)
            return a.getString(id);
        Log.e("***_FiltersListFragment", "getString: activityNull");
        return def;
    }

    public interface FilterSelectListener {
        void onFilterSelected(b7.a_2 filter);
    }

    /**
     * Runs on the UI thread; any exception while wiring the list is printed and reported as an
     * analytics event rather than thrown on.
     */
    private void setThumbnailsRecyclerView(final List<d7.a_2> list) {
        try {
            adapter = new ThumbnailsAdapter(getContext(), list, new ThumbnailsAdapter.ThumbnailClickListener() {
                @Override
                public void onFilterClicked(b7.a_2 filter) {
                    // The listener is read at tap time, so setListener may be called before or
                    // after the thumbnails are ready; with none set, taps stop here.
                    if (null != listener) {
                        listener.onFilterSelected(filter);
                    }
                }
            });
            Log.d("***_FiltersListFragment", "setThumbnailsRecyclerView: listCount " + list.size());
            LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(llm);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Converts 8 dp to pixels for the current screen, e.g. 16 px at a density of 2.0.
            int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            recyclerView.addItemDecoration(new SpacesItemDecoration(space));
            recyclerView.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
            Analytics.logCategoryEvent("crash caught", "filters thumps");
        }
    }

    public void prepareThumbnails(Bitmap bitmap, final Activity activity) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Bitmap thumbImage;
                // The thumbnail is scaled without filtering; a null source bitmap ends the run
                // before any item is built or the list is shown.
                if (bitmap == null) {
                    Log.e("***_FiltersListFragment", "prepareThumbnail bitmap NUll");
                    thumbImage = null;
                } else {
                    Log.d("***_FiltersListFragment", "prepareThumbnail bitmap not NUll");
                    thumbImage = Bitmap.createScaledBitmap(bitmap, 100, 100, false);
                }

                if (thumbImage == null)
                    return;

                d7.b_2.b();
                d7.a_2 normalItem = new d7.a_2();
                normalItem.b = thumbImage;
                // The "Normal" item keeps the empty filter a new item starts with, so it shows the picture unchanged.
                normalItem.a = getStringOr(activity, R.string.filter_normal, "Normal");
                d7.b_2.a(normalItem);
                List<b7.a_2> filters = z6.a_2.i(activity);
                for (b7.a_2 filter : filters) {
                    d7.a_2 item = new d7.a_2();
                    item.b = thumbImage;
                    item.c = filter;
                    item.a = filter.b();
                    d7.b_2.a(item);
                }
                // The returned items are added to a new list, and that list is what the adapter
                // receives.
                final List<d7.a_2> thumbnailItemList = new ArrayList<d7.a_2>();
                thumbnailItemList.addAll(d7.b_2.c(activity));
                // Views may only be touched on the main thread, so the adapter and recycler setup
                // are posted there from the worker thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setThumbnailsRecyclerView(thumbnailItemList);
                    }
                });
            }
        };
        new Thread(r).start();
    }

    public void setListener(FilterSelectListener filterSelectListener) {
        listener = filterSelectListener;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_filters_list, viewGroup, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        return view;
    }
}
