// Stand-in for Google Cast (a device, not rebuilt here): the receiver's player. It keeps what it
// was asked to load and whether it was stopped, and tells its callbacks of each load.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;

import java.util.ArrayList;
import java.util.List;

public class RemoteMediaClient {

    private final List<Callback> callbacks = new ArrayList<Callback>();
    private MediaInfo mediaInfo;
    private MediaLoadOptions loadOptions;
    private boolean stopped;

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public void load(MediaInfo mediaInfo, MediaLoadOptions loadOptions) {
        this.mediaInfo = mediaInfo;
        this.loadOptions = loadOptions;
        stopped = false;
        for (Callback callback : new ArrayList<Callback>(callbacks)) {
            callback.onStatusUpdated();
        }
    }

    public void stop() {
        stopped = true;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public MediaLoadOptions getLoadOptions() {
        return loadOptions;
    }

    public boolean isStopped() {
        return stopped;
    }

    public abstract static class Callback {
        public void onStatusUpdated() {
        }

        public void onMetadataUpdated() {
        }

        public void onQueueStatusUpdated() {
        }

        public void onPreloadStatusUpdated() {
        }

        public void onSendingRemoteMediaRequest() {
        }

        public void onAdBreakStatusUpdated() {
        }
    }
}
