/*
 * A serializable name and address pair for a Bluetooth device, whose name getter shortens long
 * names while equality and hashing use the stored values.
 */
package com.norretia.mohuan.bluetooth;

import java.io.Serializable;

public class BluetoothLeDevice implements Serializable {

    /**
     * 蓝牙设备名称
     */
    private String  name;

    /**
     * 蓝牙设备地址
     */
    private String address;

    public BluetoothLeDevice(String name, String address){
        this.name = name;
        this.address = address;
    }

    /**
     * 返回蓝牙设备名称，若名称长度超过8位，则返回最后8位
     * @return
     */
    public String getName() {
        // Keeps the last 8 characters: "ABCDEFGHIJ" (10 long) gives substring(2), "CDEFGHIJ";
        // names of 8 or fewer characters and null come back as stored.
        return name != null && name.length() > 8 ? name.substring(name.length() - 8) : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BluetoothLeDevice that = (BluetoothLeDevice)o;
        // Compares the full stored name, not the shortened one, so two devices with the same
        // address and the same last 8 characters can still differ.
        boolean sameName = name == null ? that.name == null : name.equals(that.name);
        return sameName && address.equals(that.address);
    }

    @Override
    public int hashCode() {
        int result = name == null ? 0 : name.hashCode();
        // Mixes the same two fields that equals compares, with a null name counting as 0.
        return 31 * result + address.hashCode();
    }

    @Override
    public String toString() {
        return "[" + name + "][" + address + "]";
    }
}
