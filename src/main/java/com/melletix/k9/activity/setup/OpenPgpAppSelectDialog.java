package com.melletix.k9.activity.setup;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.melletix.k9.K9;
import com.melletix.k9.activity.K9Activity;

import java.util.ArrayList;
import java.util.List;

/** Lets the user choose the OpenPGP provider app, saved as the app's provider; tells when none is installed. */
public class OpenPgpAppSelectDialog extends K9Activity {
    static final String OPENPGP_ACTION = "org.openintents.openpgp.IOpenPgpService2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<ResolveInfo> services = getPackageManager().queryIntentServices(new Intent(OPENPGP_ACTION), 0);
        List<String> names = new ArrayList<>();
        for (ResolveInfo service : services) {
            names.add(service.serviceInfo.loadLabel(getPackageManager()).toString());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("OpenPGP app");
        if (names.isEmpty()) {
            builder.setMessage("No OpenPGP app is installed.");
        } else {
            builder.setItems(names.toArray(new String[0]), (dialog, which) -> {
                K9.setOpenPgpProvider(services.get(which).serviceInfo.packageName);
                finish();
            });
        }
        builder.setOnDismissListener(dialog -> finish()).show();
    }
}
