/*
 * Drop-down list of Bluetooth devices with a progress spinner, shown under an anchor view.
 * showPopupWindow shows the popup and starts the spinner. The caller's later
 * setListBluetoothDevice or setSelectBluetooth calls hide the spinner and refresh the list.
 * Tapping a row shows the spinner again and passes the device to the registered listener; the row
 * is not marked until the caller reports the selection through setSelectBluetooth. The selected
 * row gets a checkbox icon, matched by device name.
 */
package com.norretia.mohuan.widget;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sellevan.library.ui.TBaseAdapter;
import com.norretia.mohuan.R;

import java.util.List;

public class PopupBluetooth extends PopupWindow {

    private Activity activity;
    private MyAdapter myAdapter;
    private ListView listView;
    private View view;
    private ProgressBar progressBar;
    private OnSelectBluetoothDeviceListener onSelectBluetoothDeviceListener;
    /**
     * Compared with rows by name only, so every device with the same name shows the mark.
     */
    private BluetoothDevice selectBluetooth;

    public PopupBluetooth(Activity activity) {
        super(activity);
        this.activity = activity;
        view = LayoutInflater.from(activity).inflate(R.layout.popup_bluetooth, null);
        progressBar = (ProgressBar) view.findViewById(R.id.PopupBluetooth_progressBar);
        listView = (ListView) view.findViewById(R.id.PopupBluetooth_listView);
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);

        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0xffffff);
        // 0xffffff has zero alpha, so this background is fully transparent despite the white
        // colour bits.
        this.setBackgroundDrawable(dw);
        this.setFocusable(true);
        setOutsideTouchable(false);
        this.setTouchable(true);
    }

    public void setSelectBluetooth(BluetoothDevice selectBluetooth) {
        // Any answer from the caller ends the wait, so the spinner is hidden first.
        hideProgressBar();
        this.selectBluetooth = selectBluetooth;
        myAdapter.notifyDataSetChanged();
    }

    public void setListBluetoothDevice(List<BluetoothDevice> listData) {
        hideProgressBar();
        // A null or empty list also clears the selection, so no stale mark survives into the next
        // list.
        if (listData == null || listData.isEmpty()) {
            selectBluetooth = null;
        }
        myAdapter.setListData(listData);
    }

    public void hideProgressBar(){
        // Posting to the spinner's queue runs the change on the UI thread, so these methods can be
        // called from any thread.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void showProgressBar() {
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    public void showPopupWindow(View view) {
        if (!isShowing()) {
            // The parameter view shadows the field. The content is measured unconstrained, but the
            // popup width is taken from the anchor's measured width.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            this.view.measure(w, h);
            this.setWidth(view.getMeasuredWidth());
            // Drops directly below the anchor with no offset, and only when not already showing.
            this.showAsDropDown(view, 0, 0);
            showProgressBar();
        }
    }

    public void setOnSelectBluetoothDeviceListener(OnSelectBluetoothDeviceListener onSelectBluetoothDeviceListener) {
        this.onSelectBluetoothDeviceListener = onSelectBluetoothDeviceListener;
    }

    private class MyAdapter extends TBaseAdapter<BluetoothDevice> {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A recycled view without a holder tag is treated like a missing one and inflated
            // again.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.listview_popup_bluetooth, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            BluetoothDevice bluetoothModel = listData.get(position);
            String name = bluetoothModel.getName();
            // 名称过长时只显示最后8个字符
            if(name != null && name.length() > 8){
                // For example, "ABCDEFGHIJ" shows as "CDEFGHIJ".
                name = name.substring(name.length() - 8);
            }
            viewHolder.tvName.setText(name);

            // The null checks on the selected device's name keep equals from throwing.
            if (selectBluetooth != null && selectBluetooth.getName() != null && selectBluetooth.getName().equals(bluetoothModel.getName())) {
                Drawable img_on = activity.getResources().getDrawable(R.drawable.checkbox_on);
                img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
                viewHolder.tvName.setCompoundDrawables(null, null, img_on, null);
            } else {
                // Clears the icon because recycled rows may still carry the mark from another
                // device.
                viewHolder.tvName.setCompoundDrawables(null, null, null, null);
            }

            viewHolder.llMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showProgressBar();
                    // This local shadows the field, so a tap does not change the stored selection.
                    BluetoothDevice selectBluetooth = (BluetoothDevice) myAdapter.getItem(position);
                    if (onSelectBluetoothDeviceListener != null) {
                        onSelectBluetoothDeviceListener.onSelectBluetoothDevice(selectBluetooth);
                    }
                }
            });
            return convertView;
        }

        private class ViewHolder extends TBaseAdapter<BluetoothDevice>.TViewHolder {
            public TextView tvName = (TextView) getViewById(R.id.ListViewPopupBluetooth_tvName);
            public LinearLayout llMain = (LinearLayout) getViewById(R.id.ListViewPopupBluetooth_llMain);

            public ViewHolder(View convertView) {
                super(convertView);
            }
        }
    }

    public interface OnSelectBluetoothDeviceListener {
        public void onSelectBluetoothDevice(BluetoothDevice selectBluetooth);
    }
}
