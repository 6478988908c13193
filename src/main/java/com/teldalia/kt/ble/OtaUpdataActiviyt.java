package com.teldalia.kt.ble;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalia.kt.R;
import com.teldalia.kt.beens.UpdataBleFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The Bluetooth firmware update of a watch ("updata", an UpdataBleFile): the file is fetched into
 * the app's files and its name, watch and size shown. Writing it to the watch needs a DFU library
 * the build does not have, so the screen ends at the fetched file.
 */
public class OtaUpdataActiviyt extends Activity {
    private TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final UpdataBleFile file = (UpdataBleFile) getIntent().getSerializableExtra("updata");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView infoView = new TextView(this);
        statusView = new TextView(this);
        layout.addView(infoView);
        layout.addView(statusView);
        setContentView(layout);
        if (file == null) {
            statusView.setText(R.string.updata_message_not_found_file);
            return;
        }
        infoView.setText(getString(R.string.updata_message_name) + " " + file.getName() + "\n"
                + getString(R.string.updata_message_imei) + " " + file.getImei());
        statusView.setText(R.string.updata_message_start_scan);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File target = new File(getFilesDir(), "ota_" + file.getImei() + ".bin");
                boolean ok = false;
                try {
                    InputStream in = new URL(file.getUrl()).openStream();
                    OutputStream out = new FileOutputStream(target);
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                    ok = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean fetched = ok;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        statusView.setText(fetched
                                ? getString(R.string.updata_message_size) + " " + target.length()
                                : getString(R.string.updata_message_not_found_file));
                    }
                });
            }
        }).start();
    }
}
