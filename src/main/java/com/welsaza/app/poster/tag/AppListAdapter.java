/*
 * Shows installed apps as list rows, each with its label, package name and icon loaded through the
 * context's PackageManager. The count and item lookups treat a null list as empty. getView
 * inflates a row only when no recycled view is given, then fills its three views from the
 * ApplicationInfo at that position.
 */
package com.welsaza.app.poster.tag;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsaza.demo.R;

import java.util.List;

public class AppListAdapter extends ArrayAdapter {

    /**
     * The same list handed to the superclass. getApp and getView cast each element to
     * ApplicationInfo, so any other element type throws ClassCastException.
     */
    private List apps = null;
    private Context context;
    private PackageManager packageManager;

    public AppListAdapter(Context context, int resourceId,
                          List apps) {
        super(context, resourceId, apps);
        this.context = context;
        this.apps = apps;
        // Fetched once so every getView call reuses it to load labels and icons.
        packageManager = context.getPackageManager();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return ((null != apps) ? apps.size() : 0);
    }

    public ApplicationInfo getApp(int position) {
        return ((null != apps) ? (ApplicationInfo) apps.get(position) : null);
    }

    @Override
    public Object getItem(int position) {
        return (getApp(position));
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the row position rather than the app, so they change if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View cell = view;

        // A recycled row is reused as it is. Only a missing row is inflated, and it is inflated
        // with no parent view.
        if (null == cell) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            cell = inflater.inflate(R.layout.app_mndef_ii_list_app, null);
        }

        ApplicationInfo data = (ApplicationInfo) apps.get(position);
        if (null != cell) {
            TextView appName = (TextView) cell.findViewById(R.id.app_name);
            TextView packageName = (TextView) cell
                    .findViewById(R.id.app_paackage);
            ImageView iconview = (ImageView) cell.findViewById(R.id.app_icon);

            // The label and the icon are loaded from the PackageManager again on each bind.
            appName.setText(data.loadLabel(packageManager));
            packageName.setText(data.packageName);
            iconview.setImageDrawable(data.loadIcon(packageManager));
        }
        return cell;
    }
}
