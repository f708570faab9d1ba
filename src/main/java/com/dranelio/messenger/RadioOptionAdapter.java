/*
 * Shows a single-choice list of labelled radio rows, with optional sub-labels and per-row
 * availability. The selected row is the one whose position equals selectedIndex, which
 * setSelectedIndex changes before the next bind. The label array sets the row count, so any
 * subLabels or available array must be at least as long.
 */
package com.dranelio.messenger;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dranelio.R;
import com.dranelio.util2.AppUtils;

class RadioOptionAdapter extends BaseAdapter {
    /**
     * May be null, in which case every radio stays in its default enabled state.
     */
    boolean[] available;
    private Context context;
    int selectedIndex = 0;
    private String[] labels;
    private String[] subLabels;

    public RadioOptionAdapter(int selectedIndex, Context context, String[] labels, boolean[] available, String[] subLabels) {
        this.context = context;
        this.labels = labels;
        this.subLabels = subLabels;
        this.selectedIndex = selectedIndex;
        this.available = available;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public String getLabel(int position) {
        return this.labels[position];
    }

    public int getCount() {
        return this.labels.length;
    }

    public Object getItem(int position) {
        return getLabel(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public boolean hasStableIds() {
        return true;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        RadioOptionViewHolder vHolder;
        if(convertView == null) {
            convertView = View.inflate(this.context, R.layout.radio_item, null);
            vHolder = new RadioOptionViewHolder(this);
            vHolder.label = (TextView)convertView.findViewById(R.id.label);
            vHolder.radio = (RadioButton)convertView.findViewById(R.id.radio);
            vHolder.subLabel = (TextView)convertView.findViewById(R.id.sub_label);
            convertView.setTag(vHolder);
        } else {
            vHolder = (RadioOptionViewHolder)convertView.getTag();
        }
        vHolder.label.setText(this.labels[position]);
        if (this.subLabels != null) {
            vHolder.subLabel.setVisibility(View.VISIBLE);
            // A sub-label matching the system string is shown as is; any other sub-label gets "/"
            // and the category name for 0 appended.
            if (this.subLabels[position].equalsIgnoreCase(this.context.getString(R.string.system))) {
                vHolder.subLabel.setText(this.subLabels[position]);
            } else {
                vHolder.subLabel.setText(this.subLabels[position] + "/" + AppUtils.getCategoryName(this.context, 0));
            }
        } else {
            vHolder.subLabel.setVisibility(View.GONE);
        }
        if (position == this.selectedIndex) {
            vHolder.radio.setChecked(true);
        } else {
            vHolder.radio.setChecked(false);
        }
        if (this.available != null) {
            // The selected state mirrors availability, independently of the checked state.
            vHolder.radio.setSelected(this.available[position]);
            // Only a row that is unavailable and whose label contains the display string is
            // disabled with its sub-label hidden; every other row stays enabled.
            if (this.available[position]
                    || !this.labels[position].contains(this.context.getString(R.string.display))) {
                vHolder.radio.setEnabled(true);
                vHolder.subLabel.setVisibility(View.VISIBLE);
            } else {
                vHolder.radio.setEnabled(false);
                vHolder.subLabel.setVisibility(View.GONE);
            }
        }
        // The position is stored on the radio, so a click handler can tell which row was tapped.
        vHolder.radio.setTag(Integer.valueOf(position));
        return convertView;
    }
}
