/*
 * Lets the user pick a paired Bluetooth device and returns its address to the calling screen.
 * onCreate first sets a cancelled result, then initBLE wires a list adapter over listItems. Each
 * onResume calls refresh to reload the bonded devices, leaving out LE-only ones, sort them and
 * choose a status message. Tapping a row returns RESULT_OK with the address in the "device" extra
 * and finishes; the back button finishes with the cancelled result.
 */
package com.miterix.gpstracker_new.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miterix.gpstracker_new.R;

import java.util.ArrayList;
import java.util.Collections;

public class BLEDeviceActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The adapter is built over this exact list, so refresh clears and refills it in place and
     * then notifies instead of replacing it.
     */
    private final ArrayList<BluetoothDevice> listItems = new ArrayList<>();
    private BluetoothAdapter bluetoothAdapter;
    private ArrayAdapter<BluetoothDevice> listAdapter;


    TextView tvNoFound;
    ListView listDevices;
    Button btnBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_device);

        tvNoFound = findViewById(R.id.tv_no_device);
        listDevices = findViewById(R.id.lst_devices);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        // Default outcome, so leaving by the back button or system back reports cancellation; only
        // onItemClick replaces it with RESULT_OK.
        setResult(Activity.RESULT_CANCELED);

        initBLE();
    }


    private void initBLE() {
        // Returning here leaves bluetoothAdapter and listAdapter null and the list view without an
        // adapter; refresh and onResume check for null in that case.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
            Toast.makeText(this, getResources().getString(R.string.key_ble_no_support), Toast.LENGTH_LONG).show();
            return;
        }

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Opens the system Bluetooth settings instead of waiting; when the user comes back,
        // onResume refreshes the list and the status text.
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent();
            enableIntent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
            startActivity(enableIntent);
        }

        // Layout id 0 is passed because getView inflates device_list_item itself; a recycled view
        // is reused when one is given.
        listAdapter = new ArrayAdapter<BluetoothDevice>(this, 0, listItems) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                BluetoothDevice device = listItems.get(position);
                if (view == null)
                    view = getLayoutInflater().inflate(R.layout.device_list_item, parent, false);
                TextView text1 = view.findViewById(R.id.text1);
                TextView text2 = view.findViewById(R.id.text2);

                text1.setText(device.getName());
                text2.setText(device.getAddress());
                return view;
            }
        };
        listDevices.setAdapter(listAdapter);
        listDevices.setOnItemClickListener(this);

    }


    void refresh() {
        listItems.clear();
        if (bluetoothAdapter != null) {
            for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                // Keeps classic, dual-mode and unknown-type devices and drops only those reported
                // as LE-only.
                if (device.getType() != BluetoothDevice.DEVICE_TYPE_LE) {
                    listItems.add(device);
                }
            }
        }

        Collections.sort(listItems, BLEDeviceActivity::compareTo);
        if (listAdapter != null)
            listAdapter.notifyDataSetChanged();
    }

    /**
     * Named devices (non-null, non-empty name) sort before unnamed ones, by name and then by
     * address; unnamed devices sort by address. Example: "Car" vs an empty name gives -1, and two
     * devices both named "Car" are ordered by address.
     */
    static int compareTo(BluetoothDevice a, BluetoothDevice b) {
        boolean aValid = a.getName() != null && !a.getName().isEmpty();
        boolean bValid = b.getName() != null && !b.getName().isEmpty();
        if (aValid && bValid) {
            int ret = a.getName().compareTo(b.getName());
            if (ret != 0) return ret;
            return a.getAddress().compareTo(b.getAddress());
        }
        if (aValid) return -1;
        if (bValid) return +1;
        return a.getAddress().compareTo(b.getAddress());
    }

    @Override
    public void onResume() {
        super.onResume();
        // refresh runs first so the empty-list check sees the current bonded devices; the checks
        // go in order: no adapter, Bluetooth off, no devices, otherwise the text is cleared.
        refresh();
        if (bluetoothAdapter == null) {
            tvNoFound.setText(getResources().getString(R.string.key_ble_no_support));
        } else if (!bluetoothAdapter.isEnabled()) {
            tvNoFound.setText(getResources().getString(R.string.key_ble_disabled));
        } else if (listItems.size() == 0) {
            tvNoFound.setText(getResources().getString(R.string.key_ble_no_found));
        } else
            tvNoFound.setText("");
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack)
            finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes listItems directly because the adapter shows that list in the same
        // order.
        BluetoothDevice device = listItems.get(position);
        Intent intent = new Intent();
        intent.putExtra("device", device.getAddress());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
