/*
 * Supplies the rows of a Bluetooth LE device list, inflating listview_popup_bluetooth and keeping
 * its views in a ViewHolder stored as the row's tag. Devices arrive as a whole list through
 * setListBluetoothDevice or one at a time through addBluetoothDevice. getView reads the selection
 * from setSelectBluetooth and the checkmark flag from clearDrawable to decide which rows get the
 * checkbox_on drawable.
 */
package com.norretia.mohuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellevan.library.ui.TBaseAdapter;
import com.norretia.mohuan.R;
import com.norretia.mohuan.bluetooth.BluetoothLeDevice;

import java.util.List;

public class BluetoothAdapter extends TBaseAdapter<BluetoothLeDevice> {
    private Context activity;
    private BluetoothLeDevice selectBluetooth;
    /**
     * Lets clearDrawable hide the checkmark while keeping selectBluetooth; setSelectBluetooth
     * turns it back on.
     */
    private boolean showCheckmark = true;

    public BluetoothAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setSelectBluetooth(BluetoothLeDevice selectBluetooth) {
        this.selectBluetooth = selectBluetooth;
        showCheckmark = true;
        notifyDataSetChanged();
    }

    public void addBluetoothDevice(BluetoothLeDevice leDevice) {
        // A device already present by equals is ignored and triggers no refresh.
        if (!listData.contains(leDevice)) {
            listData.add(leDevice);
            notifyDataSetChanged();
        }
    }

    public List<BluetoothLeDevice> getBluetoothDevices() {
        return listData;
    }

    public void setListBluetoothDevice(List<BluetoothLeDevice> listData) {
        // Only a null or empty list drops the selection; a non-empty list keeps it even if the
        // selected device is not in it.
        if (listData == null || listData.isEmpty())
            selectBluetooth = null;
        setListData(listData);
    }

    public void clearDrawable() {
        showCheckmark = false;
        notifyDataSetChanged();
    }

    public void clearData() {
        listData.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled view with no tag is inflated again rather than cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.listview_popup_bluetooth, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BluetoothLeDevice device = listData.get(position);
        String name = device.getName();
        // Show only the last 8 characters of long device names
        if (name != null) {
            // For example "ABCDEFGHIJ" has length 10, so substring(2) gives "CDEFGHIJ"; null names
            // and names of 8 or fewer characters pass unchanged.
            if (name.length() > 8) {
                name = name.substring(name.length() - 8);
            }
        }

        viewHolder.tvName.setText(name);
        // Rows match the selection by full, untruncated name rather than by object, so every
        // device sharing that name is checked.
        if (selectBluetooth != null && selectBluetooth.getName() != null
                && selectBluetooth.getName().equals(device.getName()) && showCheckmark) {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.checkbox_on);
            // setCompoundDrawables draws with the bounds as given, so they are set to the
            // drawable's minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.tvName.setCompoundDrawables(null, null, drawable, null);
        } else
            viewHolder.tvName.setCompoundDrawables(null, null, null, null);
        return convertView;
    }

    private class ViewHolder extends TBaseAdapter<BluetoothLeDevice>.TViewHolder {
        public TextView tvName = (TextView) getViewById(R.id.ListViewPopupBluetooth_tvName);
        public LinearLayout llMain = (LinearLayout) getViewById(R.id.ListViewPopupBluetooth_llMain);

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
