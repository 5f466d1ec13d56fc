/*
 * List adapter for running processes on the task screen, with one row per Proces showing a name
 * and a checkbox. Each row's checkbox writes its state back to the Proces at the position held in
 * its tag, so selections survive view recycling. getAll reads the process list from the activity
 * manager, excludes a fixed set of names and sorts the rest. selectAll and getSelectedCount act
 * only on the items already loaded.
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
import android.widget.TextView;

import com.zennerel.mobile.optimizer.R;
import com.zennerel.mobile.optimizer.tools.Proces;
import com.zennerel.mobile.optimizer.tools.Utils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TaskManagerAdapter extends ArrayAdapter<Proces> {

    public TaskManagerAdapter(Context context) {
        super(context, R.layout.task_manager_row);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and wired once; a recycled row reuses the ViewHolder stored in its
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.task_manager_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textViewTaskRow = (TextView) convertView.findViewById(R.id.textViewTaskRow);
            viewHolder.checkBoxTaskRow = (CheckBox) convertView.findViewById(R.id.checkBoxTaskRow);
            viewHolder.checkBoxTaskRow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The position is read from the tag when the event fires, so the item is
                    // whichever one the checkbox was last bound to.
                    getItem((Integer) buttonView.getTag()).setChecked(buttonView.isChecked());
                }
            });
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();


        Proces item = getItem(position);
        viewHolder.textViewTaskRow.setText(item.getName());
        // Set before setChecked, because setChecked triggers the listener, which uses this tag to
        // choose the item to update.
        viewHolder.checkBoxTaskRow.setTag(position);
        viewHolder.checkBoxTaskRow.setChecked(item.isChecked());

        return convertView;
    }

    public List<Proces> getAll() {
        // Names passed to Utils.getProcesses as the set to leave out of the list; a HashSet stores
        // each name once.
        Set<String> set = new HashSet<>();
        set.add("com.mddapps.sysoptimizer");
        set.add("system");
        set.add("com.android.phone");
        set.add("com.android.launcher");
        set.add("init");
        List<Proces> list = new Utils().getProcesses((ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE), set);
        // Order comes from Proces's compareTo.
        Collections.sort(list);
        return list;
    }

    /**
     * Applies one state to every loaded item, then notifies so the visible rows redraw.
     */
    public void selectAll(boolean check) {
        for (int i = 0; i < getCount(); i++)
            getItem(i).setChecked(check);
        notifyDataSetChanged();
    }

    /**
     * Returns 0 when the adapter is empty.
     */
    public int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < getCount(); i++)
            if (getItem(i).isChecked())
                count++;
        return count;
    }

    @Override
    public void remove(Proces object) {
        if (object != null)
            super.remove(object);
    }

    private static class ViewHolder {
        private TextView textViewTaskRow;
        private CheckBox checkBoxTaskRow;
    }
}
