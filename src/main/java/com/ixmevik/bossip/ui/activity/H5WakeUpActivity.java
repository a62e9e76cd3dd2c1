/*
 * A pass-through screen: when created, it starts the PandoraEntry activity unless the DCloud
 * runtime already tracks a live instance, then finishes itself either way.
 */
package com.ixmevik.bossip.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import io.dcloud.PandoraEntry;
import io.dcloud.application.DCLoudApplicationImpl;

import java.lang.ref.WeakReference;

public class H5WakeUpActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openPandora();
    }

    public final boolean isPandoraRunning() {
        // The entry is keyed by class name. A missing entry, or a weak reference whose activity
        // has been collected, counts as not running.
        WeakReference<Activity> weakReference = (WeakReference<Activity>) DCLoudApplicationImpl.self().topActiveMap.get("io.dcloud.PandoraEntry");
        if (weakReference != null && weakReference.get() != null) {
            return true;
        }
        return false;
    }

    public final void openPandora() {
        if (!isPandoraRunning()) {
            Intent intent = new Intent(this, PandoraEntry.class);
            startActivity(intent);
        }
        finish();
    }
}
