/*
 * An adapter that grows as scan results arrive. addDevice drops any device whose address is
 * already listed, appends the rest and redraws, and getView shows each entry's name and address.
 * The list given to the constructor is used directly, so entries added here also appear in the
 * caller's list.
 */
package com.mivoto.fit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivoto.fit.ProductNeed.entity.MyBleDevice;
import com.mivoto.fit.R;

import java.util.List;

/**
 * The bands a scan found, each once (by address): name and address per row.
 */
public class DeviceListAdapter extends BaseAdapter {
    private final Context context;
    private final List<MyBleDevice> devices;

    public DeviceListAdapter(Context context, List<MyBleDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    public void addDevice(MyBleDevice device) {
        // A linear search by address, so a band reported again by a later scan callback is ignored
        // and each address is listed once.
        for (MyBleDevice d : devices) {
            if (d.getDevice().getAddress().equals(device.getDevice().getAddress())) {
                return;
            }
        }
        devices.add(device);
        // Reached only after a real append, so a duplicate causes no redraw.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device, parent, false);
        }
        MyBleDevice device = devices.get(position);
        ((TextView) convertView.findViewById(R.id.deviceName)).setText(device.getDevice().getName());
        ((TextView) convertView.findViewById(R.id.deviceAddress)).setText(device.getDevice().getAddress());
        return convertView;
    }
}
