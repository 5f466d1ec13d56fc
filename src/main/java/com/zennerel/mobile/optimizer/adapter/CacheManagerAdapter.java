/*
 * List adapter for installed applications on the cache screen, with one row per item showing an
 * icon, a name and a checkbox. Each item's checked flag lives on the Application object itself. A
 * row's checkbox writes to that flag through a listener that finds its item by the position stored
 * in the checkbox tag, so selections survive view recycling. getAll builds a fresh sorted list
 * without touching the adapter, and the fragment's loader calls it on a background thread.
 * selectAll and getSelectedCount work only on the items the adapter currently holds.
 */
package com.zennerel.mobile.optimizer.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennerel.mobile.optimizer.R;
import com.zennerel.mobile.optimizer.tools.Application;
import com.zennerel.mobile.optimizer.tools.Utils;

import java.util.Collections;
import java.util.List;

public class CacheManagerAdapter extends ArrayAdapter<Application> {

    public CacheManagerAdapter(Context context) {
        super(context, R.layout.cache_manager_row);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled. A new row is inflated and gets its ViewHolder and listener once, and
        // a recycled row reuses the holder kept in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.cache_manager_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageViewCacheRow = (ImageView) convertView.findViewById(R.id.imageViewCacheRow);
            viewHolder.textViewCacheRow = (TextView) convertView.findViewById(R.id.textViewCacheRow);
            viewHolder.checkBoxCacheRow = (CheckBox) convertView.findViewById(R.id.checkBoxCacheRow);
            viewHolder.checkBoxCacheRow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The tag is read when the event fires, so a recycled checkbox always updates
                    // the item it was last bound to.
                    getItem((Integer) buttonView.getTag()).setChecked(buttonView.isChecked());
                }
            });
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        Application item = getItem(position);
        viewHolder.imageViewCacheRow.setImageDrawable(item.getIcon());
        viewHolder.textViewCacheRow.setText(item.getName());
        // The tag must be set before setChecked, because setChecked fires the listener, which
        // reads the tag to pick the item. With the old tag, this row's state would be written onto
        // the previously bound item.
        viewHolder.checkBoxCacheRow.setTag(position);
        viewHolder.checkBoxCacheRow.setChecked(item.isChecked());
        return convertView;
    }

    /**
     * Reads the apps through Utils.getApps and sorts them by Application's compareTo. The adapter
     * is left unchanged; the caller loads the result, as onLoadFinished does.
     */
    public List<Application> getAll() {
        List<Application> list = new Utils().getApps(getContext().getPackageManager(), (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE));
        Collections.sort(list);
        return list;
    }

    /**
     * Gives every current item the same state, then notifies the list so the visible checkboxes
     * redraw.
     */
    public void selectAll(boolean check) {
        for (int i = 0; i < getCount(); i++)
            getItem(i).setChecked(check);
        notifyDataSetChanged();
    }

    /**
     * Counts the items whose flag is set; an empty adapter gives 0.
     */
    public int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < getCount(); i++)
            if (getItem(i).isChecked())
                count++;
        return count;
    }

    /**
     * A null argument is ignored instead of being passed to the base remove.
     */
    @Override
    public void remove(Application object) {
        if (object != null)
            super.remove(object);
    }

    private static class ViewHolder {
        private ImageView imageViewCacheRow;
        private TextView textViewCacheRow;
        private CheckBox checkBoxCacheRow;
    }
}
