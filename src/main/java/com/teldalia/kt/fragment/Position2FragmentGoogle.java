/*
 * Shows the WiFi positions stored for the child passed in the activity intent as a list, and lets
 * the user edit or delete each entry. onCreate registers socketHandler with SocketClient and asks
 * for the child's locations. Replies come back as messages whose arg1 names the action; they are
 * written to DataManager, and a delete acknowledgement also reloads the list from it. Tapping a
 * row opens PositionActionDialog, which either pushes WifiAmendFragmentGoogle for that entry or
 * sends a delete and shows a loading dialog until the acknowledgement arrives. onDestroy
 * unregisters the handler and writes the current list back to storage.
 */
package com.teldalia.kt.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.teldalia.kt.R;
import com.teldalia.kt.adapter.PositionAdapter;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.beens.Child;
import com.teldalia.kt.beens.PositionTo;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.LoadingDialog;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.Constants;
import com.teldalia.kt.utils.LogUtils;
import com.teldalia.kt.utils.MapUtil;

import java.util.ArrayList;

public class Position2FragmentGoogle extends Fragment implements View.OnClickListener {

    /**
     * Read from the activity intent in onCreate; its imei keys each position list loaded from
     * DataManager and the location request.
     */
    Child child;
    /**
     * Reassigned on every reload rather than changed in place; row clicks index into it, so it
     * must stay in step with the list last given to the adapter.
     */
    ArrayList<PositionTo> positions;
    private ListView listView;
    PositionAdapter adapter;
    PositionActionDialog actionDialog;

    @SuppressLint ("HandlerLeak")
    Handler socketHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int action = msg.arg1;
            PositionTo p;
            switch (action) {
                case Constants.TYPE_GET_POSITION:
                    p = (PositionTo) msg.obj;
                    if (p == null) {
                        return;
                    }
                    // A plain position update is only logged here; nothing is stored and the list
                    // is not redrawn.
                    LogUtils.error("zdk", "Position更新了2");
                    break;
                case Constants.TYPE_GET_POSITION_ACK:
                    p = (PositionTo) msg.obj;
                    if (p == null) {
                        return;
                    }
                    // The acknowledged entry is stored, but the visible list is not reloaded here.
                    DataManager.getInstance(getActivity()).savePositionForActionRequestByReportWifi(p);
                    break;
                case Constants.TYPE_DELETE_POSITION_ACK:
                    // Dismissed before the null check, so an acknowledgement without a payload
                    // still closes the dialog that deletePosition opened.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    p = (PositionTo) msg.obj;
                    if (p == null) {
                        return;
                    }
                    // Deletes by the acknowledged imei and mac, then reloads the child's list so
                    // the adapter matches storage.
                    DataManager.getInstance(getActivity()).deletePosition(p.getImei(), p.getMac());
                    positions = DataManager.getInstance(getActivity()).getPositions(child.getImei());
                    adapter.setData(positions);
                    break;
                case Constants.TYPE_WIFI_REPORT:
                    p = (PositionTo) msg.obj;
                    if (p == null) {
                        return;
                    }
                    // A reported WiFi is stored with the false flag; the list is not reloaded
                    // here.
                    DataManager.getInstance(getActivity()).savePositionForReportWifi(p, false);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Message what 0 re-runs resolveAddresses. Message what 2 refreshes the adapter; each geocoding
     * thread posts it when its address is set.
     */
    Handler adapterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    resolveAddresses();
                    break;
                case 2:
                    adapter.setData(positions);
                    break;
            }
        }
    };
    LoadingDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity's intent must carry a Child under "child"; the next two lines
        // dereference it.
        child = (Child) getActivity().getIntent().getSerializableExtra("child");
        // Registered before the request so the reply to requestLocation can reach socketHandler.
        SocketClient.addHandler(socketHandler);
        SocketClient.requestLocation(child.getImei());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.position2_layout, container, false);
        view.findViewById(R.id.line_back).setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.listview);
        // Loaded here rather than in onCreate, so each recreated view reads storage again.
        positions = DataManager.getInstance(getActivity()).getPositions(child.getImei());
        adapter = new PositionAdapter(getActivity(), positions);
        adapter.setHandler(adapterHandler);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The dialog gets the entry at the tapped row index, which is why positions must
                // match the adapter's rows.
                actionDialog = new PositionActionDialog(getActivity(), positions.get(position));
                actionDialog.show();
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.line_back) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the handler added in onCreate, so socket replies no longer reach this fragment.
        SocketClient.removeHandler(socketHandler);
        // The saved list includes any addresses the lookup threads have set on its entries.
        DataManager.getInstance(getActivity()).savePositions(positions, false);
    }

    /**
     * Reloads the list and starts one thread per entry whose address is empty. Each finished
     * lookup posts message 2, which refreshes the adapter.
     */
    final void resolveAddresses() {
        LogUtils.error("zdk", "解析地理位置");
        positions = DataManager.getInstance(getActivity()).getPositions(child.getImei());
        adapter.setData(positions);
        // Only entries with an empty address get a thread; p is final so each thread sets the
        // address on its own entry.
        for (int i = 0; i < positions.size(); i++) {
            final PositionTo p = positions.get(i);
            if (TextUtils.isEmpty(p.getAddress())) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String address = MapUtil.getAddressFromGoogle(getActivity(), p.getPosition().getLat(), p
                                .getPosition().getLon());
                        // The address is set on the worker thread, while the adapter refresh is
                        // posted as message 2 to adapterHandler instead of being done here.
                        p.setAddress(address);
                        Message.obtain(adapterHandler, 2).sendToTarget();
                    }
                }).start();
            }
        }
    }

    /**
     * Sends the delete and removes the entry locally at once, so the row disappears before the
     * acknowledgement; the loading dialog stays up until TYPE_DELETE_POSITION_ACK dismisses it.
     */
    private void deletePosition(PositionTo p) {
        SocketClient.sendDeletePosition(p.getImei(), p.getMac());
        DataManager.getInstance(getActivity()).deletePosition(p.getImei(), p.getMac());
        positions = DataManager.getInstance(getActivity()).getPositions(child.getImei());
        adapter.setData(positions);
        progressDialog = new LoadingDialog(getActivity());
        progressDialog.setIcon(R.drawable.refresh_normal);
        progressDialog.setMessage(getString(R.string.dialog_message_del));
        progressDialog.show();
    }

    /**
     * Passes the entry under "positionTo", which WifiAmendFragmentGoogle reads to enter edit mode
     * with that one entry; adding to the back stack is what lets its popBackStack return here.
     */
    private void showEditFragment(PositionTo p) {
        WifiAmendFragmentGoogle wifiAmendFragment = new WifiAmendFragmentGoogle();
        Bundle bundle = new Bundle();
        bundle.putSerializable("positionTo", p);
        wifiAmendFragment.setArguments(bundle);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_left_out, R.anim.push_left_int, R.anim
                .push_right_out);
        ft.addToBackStack((String) null);
        ft.replace(R.id.cs_root, wifiAmendFragment);
        ft.commit();
    }

    /**
     * Holds the entry for the tapped row and offers edit and delete for it.
     */
    class PositionActionDialog extends Dialog implements android.view.View.OnClickListener {
        private PositionTo position;

        public PositionActionDialog(Context context, PositionTo position) {
            super(context, R.style.CustomProgressDialog);
            setCancelable(true);
            this.position = position;
            setContentView(R.layout.edit_single_position2_dialog);
            AppUtils.setDialogParams(getWindow().getAttributes(), context, 0.0, 0.8);
            findViewById(R.id.tv_edit).setOnClickListener(this);
            findViewById(R.id.tv_del).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_edit) {
                showEditFragment(position);
            } else if (id == R.id.tv_del) {
                deletePosition(position);
            }
            // Runs after either action, closing the dialog whichever button was pressed.
            dismiss();
        }
    }
}
