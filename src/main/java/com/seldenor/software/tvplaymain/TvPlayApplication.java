package com.seldenor.software.tvplaymain;

import android.app.Application;

import com.bumptech.glide.d_2;

public final class TvPlayApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        // The port depends on the saved connection mode.
        d_2.a = "starlink".equals(this.getSharedPreferences("connection_mode", 0).getString("mode", (String) null)) ? 18088 : 8088;
    }
}
