/*
 * Runs a Bluetooth LE scan for one beacon and reports its battery level, estimated distance and
 * signal strength to a listener. registerListener stores the listener and starts a low-latency
 * scan filtered to the listener's beacon, with this object as the callback; unregisterListener
 * stops that scan. Both act only when BeaconScanner reports scanning as authorized, and they share
 * a lazily cached adapter under one lock. Each result's advertisement is walked structure by
 * structure. Service data whose first two bytes match a configured beacon type is decoded and
 * passed on.
 */
package com.melnebex.beaconutils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BeaconInfoReaderScanner extends ScanCallback {

    private static final String HEXES = "0123456789ABCDEF";
    /**
     * AD type 0x16: service data whose first two data bytes hold a 16-bit UUID.
     */
    private static final int TYPE_SERVICE_DATA = 22;

    private BluetoothAdapter bluetoothAdapter;
    private BeaconInfoReaderListener listener;
    private final Object mutex = new Object();

    public void registerListener(BeaconInfoReaderListener listener, Context context) {
        synchronized (mutex) {
            this.listener = listener;
            startScan(context);
        }
    }

    public void unregisterListener(Context context){
        synchronized (mutex) {
            stopScan(context);
        }
    }

    private void startScan(Context context) {
        synchronized (mutex) {
            if (BeaconScanner.INSTANCE.isBluetoothScanAuthorized(context)) {
                BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                if (bluetoothManager != null && bluetoothAdapter == null) {
                    bluetoothAdapter = bluetoothManager.getAdapter();
                }
                // getBluetoothLeScanner returns null while Bluetooth is off, so with Bluetooth
                // disabled this call quietly does nothing.
                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled() && bluetoothAdapter.getBluetoothLeScanner() != null) {
                    List<ScanFilter> scanFilters = new ArrayList<>();
                    // The listener must already be set; registerListener assigns it before calling
                    // here.
                    scanFilters.add(ScanFilterUtils.getScanFilter(listener.getBeacon(), true));
                    bluetoothAdapter.getBluetoothLeScanner().startScan(scanFilters, getScanSettings(), this);
                }
            }
        }
    }

    private void stopScan(Context context) {
        synchronized (mutex) {
            if (BeaconScanner.INSTANCE.isBluetoothScanAuthorized(context)) {
                BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                if (bluetoothManager != null && bluetoothAdapter == null) {
                    bluetoothAdapter = bluetoothManager.getAdapter();
                }
                if (bluetoothAdapter != null && bluetoothAdapter.getBluetoothLeScanner() != null) {
                    bluetoothAdapter.getBluetoothLeScanner().stopScan(this);
                }
            }
        }
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);
        byte[] scanRecord = result.getScanRecord().getBytes();
        int advertisedDataLength;
        int advertisedDataType;
        // Each advertising structure is [length][type][data]; length counts the type byte too
        for (int i = 0; i < scanRecord.length; i += advertisedDataLength - 1){
            // Example: for bytes 03 16 34 12, the length is 3 at i=0. After reading the length and
            // type, i is 2 and the data covers indexes 2 to 3. The loop step then adds 3 - 1 to
            // reach the next structure at index 4.
            advertisedDataLength = getIntFromByte(scanRecord[i++]);
            // A zero length marks the end of the data. A length longer than the bytes remaining
            // stops parsing rather than reading past the array.
            if (advertisedDataLength == 0 || advertisedDataLength > scanRecord.length - i) {
                break;
            }
            advertisedDataType = getIntFromByte(scanRecord[i++]);
            if (advertisedDataType == 0) {
                break;
            }
            if (advertisedDataType == TYPE_SERVICE_DATA) {
                byte[] serviceData = Arrays.copyOfRange(scanRecord, i, i + advertisedDataLength -1);
                if(serviceData.length >= 9) {
                    // For example, bytes 0x12 and 0x34 give "1234", which is compared
                    // case-insensitively with each configured serviceUuid. Every matching config
                    // reports separately.
                    String concatenatedBytes = getHexFromByte(serviceData[0]) + getHexFromByte(serviceData[1]);
                    for(DKBeaconConfig beaconConfig : BeaconScanner.INSTANCE.getBeaconTypes()) {
                        if (beaconConfig.serviceUuid().equalsIgnoreCase(concatenatedBytes)) {
                            try {
                                int batteryLevel = getIntFromByte(serviceData[beaconConfig.batteryLevelPositionInService()]);
                                // Log-distance model with exponent 2. For example, rssiAtOneMeter
                                // -59 and rssi -79 give 10^((-59+79)/20) = 10.
                                double distance = calculateDistance(beaconConfig.rssiAtOneMeter(), result.getRssi());
                                int rssi = result.getRssi();
                                listener.onBeaconInfoRetrieved(batteryLevel, distance, rssi, beaconConfig.rssiAtOneMeter());
                            } catch (ArrayIndexOutOfBoundsException e) {
                                Log.e("DriveKit Beacon Utils", "Cannot retrieve battery level from service, invalid position in batteryLevelPositionInService()");
                            }
                        }
                    }
                }
            }
        }
    }

    private ScanSettings getScanSettings() {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setReportDelay(0L);
        // With no batching delay and the fastest mode, each advertisement is delivered as soon as
        // it is seen.
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        return builder.build();
    }

    private String getHexFromByte(byte b) {
        return String.valueOf(HEXES.charAt((b & 0xF0) >> 4)) + HEXES.charAt((b & 0x0F));
    }

    private double calculateDistance(double txPower, double rssi) {
        return Math.pow(10d, (txPower - rssi) / (10 * 2));
    }

    private int getIntFromByte(byte value) {
        // Masks the byte to an unsigned value, so byte -1 gives 255.
        return value & 0xFF;
    }
}
