/*
 * Shows a short toast on creation, then leaves the rest of creation to ActivityBase; the launcher
 * base starts it from its default doActivity(Bundle).
 */
package com.lormeno.mobileapp.modules.activitylauncher;

import android.os.Bundle;
import android.widget.Toast;

import com.lormeno.mobileapp.ActivityBase;

public class DefaultLaunchedActivity extends ActivityBase {
    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Toast.makeText(this, "Default Activity Loaded!", Toast.LENGTH_SHORT).show();

        super.onCreate(savedInstanceState);
    }
}
