// Stand-in for the audio_service Flutter plug-in's AudioService: a plain Service the app can start
// and stop (the plug-in's media session is not here).
package com.ryanheise.audioservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AudioService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
