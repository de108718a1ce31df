/*
 * Home screen: a tap on either button opens its screen. When house ads apply, MainAdsActivity is
 * shown first and told which screen to open afterwards. Back asks for confirmation before
 * HomeFinishListener runs.
 */
package com.pelretro.code.mp3cutter;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import ads.network.MainAdsActivity;
import ads.network.PacketStore;
import ads.network.ProVersionChecker;
import app.cutter.handlers.HomeFinishListener;

/**
 * Home screen: opens the cutter or the gallery, with the house interstitial in between when it is
 * on.
 */
public class MainHome extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_home);
        findViewById(R.id.btnCutter).setOnClickListener(this);
        findViewById(R.id.btnGallery).setOnClickListener(this);
    }

    @Override
    public void onClick(View button) {
        // Any button other than btnCutter leads to the gallery.
        Class screen = button.getId() == R.id.btnCutter ? CutterMp3Activity.class : ListCutterActivity.class;
        // All three conditions must hold. The user has no pro version, the stored
        // IsShowAdsLocalInteral flag in AdsNetworkAPI is 1 (a missing flag reads as 0), and the
        // last fetch left at least one app in PacketStore.
        if (!ProVersionChecker.isProVersion(this)
                && getSharedPreferences("AdsNetworkAPI", MODE_PRIVATE).getInt("IsShowAdsLocalInteral", 0) == 1
                && PacketStore.packets != null && !PacketStore.packets.isEmpty()) {
            // The target is left in a static field for MainAdsActivity to open once it closes.
            MainAdsActivity.targetActivity = screen;
            screen = MainAdsActivity.class;
        }
        startActivity(new Intent(this, screen));
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.exit_question)
                .setPositiveButton(android.R.string.yes, new HomeFinishListener(this))
                .setNegativeButton(android.R.string.no, null)
                .show();
    }
}
