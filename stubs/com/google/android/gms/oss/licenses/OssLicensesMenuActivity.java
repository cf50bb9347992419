// Stand-in for OssLicensesMenuActivity from Google's play-services-oss-licenses, which no registry
// here serves. Written from its caller in this project: AboutActivity's Open source licenses button.
package com.google.android.gms.oss.licenses;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.my.VoltaicCellLab.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the licences named in res/raw/third_party_license_metadata, one "offset:length name" line
 * per entry, sorted by name. Tapping an entry shows its text, the bytes at offset..offset+length
 * of res/raw/third_party_licenses.
 */
public class OssLicensesMenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Open source licenses");

        final byte[] texts = read(R.raw.third_party_licenses);
        List<License> entries = new ArrayList<>();
        for (String line : new String(read(R.raw.third_party_license_metadata)).split("\n")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            int space = line.indexOf(' ');
            int colon = line.indexOf(':');
            long offset = Long.parseLong(line.substring(0, colon));
            int length = Integer.parseInt(line.substring(colon + 1, space));
            entries.add(License.create(line.substring(space + 1).trim(), offset, length, "third_party_licenses"));
        }
        Collections.sort(entries);

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, entries));
        // Shows the licence text in a dialog, whereas the library opens a separate licence
        // activity for the tapped entry.
        list.setOnItemClickListener((parent, view, position, id) -> {
            License entry = (License) parent.getItemAtPosition(position);
            new AlertDialog.Builder(this)
                    .setTitle(entry.toString())
                    .setMessage(new String(texts, (int) entry.getOffset(), entry.getLength()))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        });
        setContentView(list);
    }

    private byte[] read(int id) {
        try (InputStream in = getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
