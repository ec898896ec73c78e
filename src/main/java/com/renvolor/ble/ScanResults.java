package com.renvolor.ble;

import com.polidea.rxandroidble2.scan.ScanResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holder for {@link ScanResult}s with their results merged accordingly.
 * Keeps a list of results associated with each BLE device. New results for the same device will
 * override the previous ones.
 */
class ScanResults {

    /**
     * Orders results by the MAC address string, so the list order does not depend on when a device
     * was first seen.
     */
    private static final Comparator<ScanResult> SORTING_COMPARATOR =
            (lhs, rhs) -> lhs.getBleDevice().getMacAddress().compareTo(rhs.getBleDevice().getMacAddress());

    public final List<ScanResult> data = new ArrayList<>();

    /**
     * Replaces an existing entry for the same device in place, or appends and re-sorts. Each
     * device appears at most once.
     */
    void addScanResult(ScanResult scanResult) {

        for (int i = 0; i < data.size(); i++) {

            if (data.get(i).getBleDevice().equals(scanResult.getBleDevice())) {

                // A replacement keeps its index, so the list stays sorted and needs no re-sort.
                data.set(i, scanResult);

                return;
            }
        }

        data.add(scanResult);
        Collections.sort(data, SORTING_COMPARATOR);
    }

    void clearScanResults() {

        data.clear();
    }

    int getItemSize() {

        return data.size();
    }

    ScanResult getItemAtPosition(int position) {

        return data.get(position);
    }
}
