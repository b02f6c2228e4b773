/*
 * Plays a video URL received by intent on a SurfaceView with MediaPlayer, shows a fading control
 * panel with a seek bar and time labels, and loads the same URL on a Cast receiver when a Cast
 * session starts. onCreate reads the URL, registers the Cast listener, wires the surface
 * callbacks, ads and controls, and builds the UI-thread Handler. surfaceCreated calls
 * prepareAndStartVideo, which prepares a new player asynchronously; onPrepared starts it, and
 * onVideoSizeChanged fills in the total time and starts the polling thread. That thread ticks once
 * a second, moving the seek bar and posting time or "hide" messages to mHandler, and it shares
 * mediaPlayer, lastActionTime, isPaused and isStreamLive with the UI thread. surfaceDestroyed
 * releases the player, interrupts the thread and clears the URL and labels.
 */
package com.soldazo.atomvideo;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteButton;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.concurrent.TimeUnit;

/**
 * The activity registers itself as the player's info, buffering, completion, prepared and size
 * listener and as the surface holder callback, so playback is driven entirely by these callbacks.
 */
public class VideoPlayer extends AppCompatActivity implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnInfoListener,
        SurfaceHolder.Callback{
    private static final String TAG = "VideoPlayer";

    /**
     * Receives every touch through onTouchEvent and forwards it to GestureListener.
     */
    private GestureDetector gd;

    private InterstitialAd mInterstitialAd;
    private AdView mAdView;


    private SQLiteDatabase myDataBase;


    private ProgressBar bufferingBar;
    private TextView videoCurrentTime;
    private TextView videoTotalTime;
    private SeekBar timeline;
    private View bottomPanel;
    private SurfaceView view;
    private SurfaceHolder holder;
    private ImageButton media;
    private MediaPlayer mediaPlayer;
    private Handler mHandler;
    /**
     * Elapsed-realtime timestamp of the last showPanel call; 0 means no auto-hide is pending, and
     * the polling thread hides the panel once more than 6000 ms pass after a nonzero value.
     */
    private long lastActionTime;
    /**
     * True while the user has paused or the player reports buffering; hidePanel does nothing while
     * it is set, so the panel stays on screen.
     */
    private boolean isPaused;
    private ImageView pauseImage;
    /**
     * Read and written only by adjustDisplay to alternate between the fixed 16:9 box and the
     * video's own size.
     */
    private Boolean isFullscreen;

    /**
     * Set once the URL contains "cdn-live"; the seek bar is then disabled, the total label reads
     * "LIVE" and the polling thread sends NULLTIME instead of positions.
     */
    private Boolean isStreamLive;

    public String videoSource;            //Currently played url
    public String castSource; //video source loaded on chromecast when a session starts,
    //cleared when the cast session ends

    private ImageButton settingButton;

    private TextView errorBox;

    /**
     * Used both as the reset text of the time labels and as the message the polling thread sends
     * for live streams, which the handler discards.
     */
    private String NULLTIME;


    //CHROMECAST OBJECTS
    private CastContext mCastContext;
    private SessionManager mSessionManager;
    private CastSession mCastSession;
    private SessionManagerListener<CastSession> mSessionManagerListener;
    MediaRouteButton mMediaRouteButton;
    RemoteMediaClient remoteMediaClient;

    /**
     * Runs before onCreate, so views are only set to null here and looked up later with
     * findViewById.
     */
    public VideoPlayer(){
        bottomPanel = null;
        timeline = null;
        media = null;
        lastActionTime = 0;
        isPaused = false;

        settingButton = null;
        errorBox = null;
        pauseImage = null;
        isFullscreen = false;

        isStreamLive = false;
        videoSource = null;

        castSource = null;

        NULLTIME = "00:00:00";
    }

    /**
     * Builds the listener that onCreate registers with the session manager and onDestroy removes;
     * only start and ending events act on media.
     */
    private void setupCastListener() {
        mSessionManagerListener =
                new SessionManagerListener<CastSession>() {

                    @Override
                    public void onSessionEnded(CastSession session, int error) {
                        onApplicationDisconnected();
                    }

                    @Override
                    public void onSessionResumed(CastSession session, boolean wasSuspended) {
                        onApplicationConnected(session);
                    }

                    @Override
                    public void onSessionResumeFailed(CastSession session, int error) {
                        onApplicationDisconnected();
                    }

                    @Override
                    public void onSessionStarted(CastSession session, String sessionId) {
                        // Without a URL (no extra and no intent data, or already cleared by an
                        // ending session) nothing is sent to the receiver.
                        if(castSource == null) return;
                        // The MediaInfo carries only the content URL, with no content type or
                        // metadata set.
                        MediaInfo mediaInfo = new MediaInfo.Builder(castSource)
                                .build();
                        // Receiver playback starts automatically from the beginning, whatever
                        // position the local player has reached.
                        MediaLoadOptions options = new MediaLoadOptions.Builder()
                                .setAutoplay(true)
                                .setPlayPosition(0)
                                .build();
                        // The session is fetched again from the shared context rather than taken
                        // from the callback argument, and the media client of that current session
                        // receives the load.
                        mCastContext = CastContext.getSharedInstance(getApplicationContext());
                        mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
                        remoteMediaClient = mCastSession.getRemoteMediaClient();
                        // A fresh one-shot callback is registered before each load; see
                        // createRemoteMediaClientListener.
                        remoteMediaClient.registerCallback(createRemoteMediaClientListener());
                        remoteMediaClient.load(mediaInfo, options);
                    }

                    @Override
                    public void onSessionStarting(CastSession session) {}

                    @Override
                    public void onSessionStartFailed(CastSession session, int error) {
                        onApplicationDisconnected();
                    }

                    @Override
                    public void onSessionEnding(CastSession session) {
                        // Stops receiver playback and clears castSource, so a later session
                        // started from this same activity instance returns early in
                        // onSessionStarted.
                        if (remoteMediaClient != null) {
                            remoteMediaClient.stop();
                            if(castSource != null){
                                castSource = null;
                            }
                        }
                    }

                    @Override
                    public void onSessionResuming(CastSession session, String sessionId) {}

                    @Override
                    public void onSessionSuspended(CastSession session, int reason) {}

                    // Keeps the resumed session as the current one; no media is reloaded on
                    // resume.
                    private void onApplicationConnected(CastSession castSession) {
                        mCastSession = castSession;
                    }

                    private void onApplicationDisconnected() {
                    }
                };
    }

    /**
     * Returns a callback that removes itself from remoteMediaClient on its first status update, so
     * each load gets at most one status notification handled here.
     */
    private RemoteMediaClient.Callback createRemoteMediaClientListener() {
        return new RemoteMediaClient.Callback() {
            @Override
            public void onSendingRemoteMediaRequest() {}

            @Override
            public void onAdBreakStatusUpdated() {}

            @Override
            public void onMetadataUpdated() {}

            @Override
            public void onPreloadStatusUpdated() {}

            @Override
            public void onQueueStatusUpdated() {}

            @Override
            public void onStatusUpdated() {
                // Unregistering inside the callback relies on remoteMediaClient still pointing at
                // the client this callback was registered on.
                remoteMediaClient.unregisterCallback(this);
            }
        };
    }



    /** Called when the activity is first created. */
    @Override
    public void onCreate(final Bundle savedInstance) {

        super.onCreate(savedInstance);

        setContentView(R.layout.videoplayer);

        Log.d(TAG,"onCreate called");

        // if the activity was launched from another application, get the URL
        Intent intent = getIntent();
        // The EXTRA_STREAM extra wins over the intent's data URI; the settings button passes the
        // current URL back under the same key.
        String stream = intent.getStringExtra("EXTRA_STREAM");
        if(stream != null){
            videoSource = stream;
        } else {
            Log.d(TAG,"Try to get url from intent...");
            // If neither is present videoSource stays null and prepareAndStartVideo later returns
            // without playing.
            videoSource = intent.getDataString();
        }

        Log.d(TAG,"Url received: "+videoSource);
        // The receiver gets the string exactly as it arrived, as the local player does.
        castSource = videoSource;

        isFullscreen = false;

        //START CAST CONNECTION
        mMediaRouteButton = (MediaRouteButton) findViewById(R.id.media_route_button);
        // Binds the route button so the user can pick a Cast device, which triggers
        // onSessionStarted with castSource.
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mMediaRouteButton);

        mCastContext = CastContext.getSharedInstance(this);
        mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
        mSessionManager = CastContext.getSharedInstance(this).getSessionManager();
        setupCastListener();
        // Registration uses the listener built just above, so setupCastListener must run first.
        mSessionManager.addSessionManagerListener(
                mSessionManagerListener, CastSession.class);
        //END CAST CONNECTION


        view = (SurfaceView) findViewById(R.id.surface);
        holder = view.getHolder();
        // Playback is started from surfaceCreated, so the player is only created once the surface
        // exists.
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Keeps the display awake while this surface is shown.
        holder.setKeepScreenOn(true);

        //AD manager
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // The banner is loaded once here; the interstitial loaded below is shown on pause and
        // reloaded on resume in onMedia.
        mAdView = findViewById(R.id.adView);
        AdRequest mAdRequest = new AdRequest.Builder().build();
        mAdView.loadAd(mAdRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest mAdRequest2 = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(mAdRequest2);

        bufferingBar = (ProgressBar)findViewById(R.id.bufferingBar);

        errorBox = (TextView) findViewById(R.id.errorBox);
        // Hides any error left visible by the layout before playback starts.
        if(errorBox.getVisibility() == View.VISIBLE)
            errorBox.setVisibility(View.INVISIBLE);

        // Must run after holder and errorBox are set, because setFullScreen resizes the holder and
        // may write an error into errorBox.
        setFullScreen();

        //setting gesture detector
        gd = new GestureDetector(this, new GestureListener());

        bottomPanel = findViewById(R.id.bottom_panel);

        timeline = (SeekBar) findViewById(R.id.timeline);
        media = (ImageButton) findViewById(R.id.media);
        media.setOnClickListener(onMedia);
        settingButton = (ImageButton) findViewById(R.id.settingButton);
        settingButton.setOnClickListener(onSetting);
        pauseImage = (ImageView) findViewById(R.id.pauseImage);

        videoCurrentTime = (TextView) findViewById(R.id.videoCurrentTime);
        videoTotalTime = (TextView) findViewById(R.id.videoTotalTime);

        // Dragging pauses the player; releasing seeks to the chosen position and resumes, so the
        // bar value must be in milliseconds, which holds because the polling thread sets its max
        // to the duration.
        timeline.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.d(TAG,"onStartTrackingTouch called");
                if(mediaPlayer != null)
                    mediaPlayer.pause();
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d(TAG,"onStopTrackingTouch called");
                // Reading the bar again gives the final position even if the last
                // onProgressChanged was missed.
                progress = timeline.getProgress();
                Log.d(TAG,"update to progress "+progress);
                timeline.setProgress(progress);
                if(mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                    mediaPlayer.start();
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                // Also fires for the polling thread's setProgress calls, so the current-time label
                // updates on those ticks too, not only on user drags.
                progress = progressValue;
                String timeString = convertMsToString(progress);
                videoCurrentTime.setText(timeString);
            }
        });

        // Created on the UI thread in onCreate, so handleMessage runs there and may touch views;
        // it receives "hide", NULLTIME or a millisecond position as a decimal string from the
        // polling thread.
        mHandler = new Handler(){
            public void handleMessage(Message msg){
                String m_data = (String)msg.obj;
                if(m_data.equals("hide")){
                    hidePanel();
                    return;
                }
                if(m_data.equals(NULLTIME))
                    return;
                // For example "83000" becomes "00:01:23"; a position of 0 leaves the label
                // unchanged.
                int progress = Integer.parseInt(m_data);
                String timeString;
                if(progress > 0) {
                    timeString = convertMsToString(progress);
                    videoCurrentTime.setText(timeString);
                }
            }
        };
    }

    /**
     * Any touch first shows the panel and then clicks the media button, so every tap toggles play
     * and pause; double taps are only logged.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        public GestureDetector detector;

        @Override
        public boolean onDown(final MotionEvent e){
            Log.d(TAG,"onDown called");
            showPanel();
            media.performClick();
            return true;
        }

        @Override
        public boolean onDoubleTap(final MotionEvent e){
            Log.d(TAG,"Double tapped");
            return true;
        }
    }

    /**
     * Returns false regardless of whether the detector consumed the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gd.onTouchEvent(event);
        return false;
    }

    /**
     * Builds a new MediaPlayer for videoSource and prepares it asynchronously; the start happens
     * later in onPrepared and errors thrown while setting up are shown in errorBox.
     */
    public void prepareAndStartVideo(){
        if(videoSource == null){
            Log.d(TAG,"videoSource is null");
            return;
        }
        // Recorded as received, for HistoryList to list and replay.
        HistoryDatabaseHelper history = new HistoryDatabaseHelper(this);
        history.insertUrl(videoSource);
        history.close();

        // The URL is played as received. After surfaceDestroyed, videoSource is null, so a
        // recreated surface returns early above.
        Log.d(TAG, "prepareAndStartVideo, path: " + videoSource);

        //check if url is a live stream and set the parameter accordingly
        if(videoSource.indexOf("cdn-live") > 0){
            Log.d(TAG,"stream is LIVE");
            isStreamLive = true;
            timeline.setEnabled(false);
        }

        // Each call creates a new player; surfaceDestroyed releases the previous one and sets the
        // field to null.
        mediaPlayer = new MediaPlayer();
        try{
            mediaPlayer.setDataSource(videoSource);
            mediaPlayer.setDisplay(holder);
            mediaPlayer.prepareAsync();


            mediaPlayer.setOnInfoListener(this);              //show buffering indicator
            mediaPlayer.setOnBufferingUpdateListener(this);   //this is used to update buffer
            mediaPlayer.setOnCompletionListener(this);        //end of video
            mediaPlayer.setOnPreparedListener(this);          //after preparation
            mediaPlayer.setOnVideoSizeChangedListener(this);  //changed display size (resize surface for fullscreen)
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            Log.e(TAG,"Error: "+e.getMessage(),e);
            e.printStackTrace();
            errorBox.setText("An error has occured. This video cannot be played.");
            errorBox.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        Log.d(TAG,"onBufferingUpdate percent:" + percent);
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        Log.d(TAG,"onInfo: what = "+what+", extra = "+extra);
        switch (what) {
            // isPaused stays true while buffering so hidePanel keeps the panel visible.
            case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                Log.d(TAG,"buffering end");
                bufferingBar.setVisibility(View.INVISIBLE);
                isPaused = false;
                break;
            }
            case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                Log.d(TAG,"buffering start");
                bufferingBar.setVisibility(View.VISIBLE);
                isPaused = true;
                break;
            }
        }
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        Log.d(TAG,"onCompletion called");
    }

    @Override
    public void onPrepared(MediaPlayer mediaplayer) {
        Log.d(TAG,"onPrepared called");
        mediaPlayer.start();
        Log.d(TAG,"duration from onPrepared: "+mediaPlayer.getDuration());
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer player, int w, int h) {
        Log.d(TAG, "onVideoSizeChanged called, w: " + w + ", h: " + h);
        setFullScreen();

        if(isStreamLive == true) {
            //display total time (live indication)
            videoTotalTime.setText("LIVE");
        } else {
            // A duration of 0 or less, such as for an unknown length, leaves the label as it was.
            int duration = mediaPlayer.getDuration();
            Log.d(TAG,"duration from onVideoSizeChanged: "+duration);
            if(duration > 0){
                String timeString = convertMsToString(duration);
                videoTotalTime.setText(timeString);
            }
        }

        // thread is a single Thread object created with the activity; once it has finished it
        // cannot be restarted, so start throws IllegalThreadStateException, which is logged here
        // instead of crashing.
        if (thread.isAlive() == false) {
            Log.d(TAG,"thread is not running");
            try {
                thread.start();
            } catch(java.lang.IllegalThreadStateException e){
                Log.e(TAG,"ERROR: Illegal thread state: "+e);
            }
        }
        showPanel();
    }


    /**
     * Splits milliseconds into hours, minutes and seconds; for example 3725000 gives 1 hour, then
     * 125000 left gives 2 minutes, then 5000 gives 5 seconds, so "01:02:05". Hours are not
     * wrapped, so 100 hours prints as "100".
     */
    private String convertMsToString(int ms){
        long hours = TimeUnit.MILLISECONDS.toHours(ms);
        ms -= TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(ms);
        ms -= TimeUnit.MINUTES.toMillis(minutes);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(ms);
        return String.format("%02d:%02d:%02d",hours,minutes,seconds);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
        Log.d(TAG,"surfaceChanged called, w: " + width + ", h: " + height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        Log.d(TAG, "surfaceCreated called");

        setFullScreen();

        prepareAndStartVideo();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        Log.d(TAG,"surfaceDestroyed called");

        if(errorBox.getVisibility() == View.VISIBLE)
            errorBox.setVisibility(View.INVISIBLE);

        if(mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Ends the polling loop either at its interrupted check or by making the sleep throw
        // InterruptedException.
        thread.interrupt();

        isStreamLive = false;
        videoSource = null;

        timeline.setProgress(0);
        videoCurrentTime.setText(NULLTIME);
        videoTotalTime.setText(NULLTIME);

        pauseImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Opens VideoPlayerActivity with the current URL in EXTRA_STREAM; after surfaceDestroyed the
     * URL is null and the extra is passed as null.
     */
    private ImageButton.OnClickListener onSetting = new ImageButton.OnClickListener(){
        @Override
        public void onClick(View v) {
            Log.d(TAG,"setting button clicked");
            Intent settingsIntent = new Intent(v.getContext(),VideoPlayerActivity.class);
            settingsIntent.putExtra("EXTRA_STREAM",videoSource);
            startActivity(settingsIntent);
        }
    };

    /**
     * Does nothing when no player exists; otherwise pauses a playing player (showing the overlay
     * and possibly the interstitial) or resumes a paused one.
     */
    private ImageButton.OnClickListener onMedia = new ImageButton.OnClickListener(){
        @Override
        public void onClick(View v) {
            Log.d(TAG,"media button clicked");
            if(mediaPlayer == null) return;

            if (mediaPlayer.isPlaying()) {
                isPaused = true;
                pauseImage.setVisibility(View.VISIBLE);
                // Picks the smaller play icon on devices newer than Honeycomb.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
                    media.setImageResource(R.drawable.play_nocircle_sm);
                else
                    media.setImageResource(R.drawable.play_nocircle);

                mediaPlayer.pause();

                // The interstitial is shown only if its load has finished; otherwise this pause
                // shows nothing.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }

            } else {
                isPaused = false;
                pauseImage.setVisibility(View.INVISIBLE);
                media.setImageResource(R.drawable.pause_nocircle);

                // Requests a new interstitial on every resume so the next pause can show one.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());


                mediaPlayer.start();
            }
        }
    };

    private void showPanel(){
        // Restarts the 6-second idle countdown checked by the polling thread, even when the panel
        // is already visible.
        lastActionTime = SystemClock.elapsedRealtime();
        // Only start if not there already
        if(bottomPanel.getVisibility() == View.GONE || bottomPanel.getVisibility() == View.INVISIBLE){
            Log.v(TAG, "fading in");
            bottomPanel.startAnimation(AnimationUtils.loadAnimation(this,android.R.anim.fade_in));
            bottomPanel.setVisibility(View.VISIBLE);
        }
    }
    private void hidePanel(){
        // While paused or buffering it returns before clearing lastActionTime, so the polling
        // thread keeps sending "hide" each second until playback resumes.
        if(isPaused)
            return;
        // Clearing the timestamp stops further "hide" messages until showPanel runs again.
        lastActionTime = 0;
        if(bottomPanel.getVisibility() == View.VISIBLE){
            Log.v(TAG, "fading out");
            bottomPanel.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            bottomPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Polls the player once a second: it hides the panel after idle time, moves the seek bar and
     * posts the position to mHandler. It reads mediaPlayer at start, so it must only be started
     * after a player exists, which onVideoSizeChanged ensures.
     */
    Thread thread = new Thread() {
        @Override
        public void run() {
            Log.d(TAG,"thread run");
            int curr;
            // The duration is read once, so the seek bar's max keeps the value from when the
            // thread started.
            int total = mediaPlayer.getDuration();
            Log.d(TAG,"setting timeline to: 0 and max: "+total);
            timeline.setProgress(0);
            timeline.setMax(total);
            try {
                while(!Thread.interrupted()) {
                    if(mediaPlayer == null)
                        break;      // NEEDED WHEN THREAD IS NOT RESET AFTER VIDEO IS DESTROYED AND VIDEO IS STARTED AGAIN
                    Thread.sleep(1000);
                    // For example, with the panel shown at 10000 ms elapsed, the first tick after
                    // 16000 ms sends "hide".
                    if (lastActionTime > 0 && SystemClock.elapsedRealtime() - lastActionTime > 6000){
                        Message m = new Message();
                        m.obj = "hide";
                        mHandler.sendMessage(m);
                    }
                    // surfaceDestroyed may null the field on the UI thread during the sleep.
                    MediaPlayer player = mediaPlayer;
                    if(player == null)
                        break;
                    curr = player.getCurrentPosition();
                    timeline.setProgress(curr);

                    Message m = new Message();
                    // Live streams send NULLTIME, which the handler ignores, so the current-time
                    // label stays unchanged.
                    if(isStreamLive == false)
                        m.obj = String.valueOf(curr);
                    else
                        m.obj = NULLTIME;
                    mHandler.sendMessage(m);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag that the sleep cleared, then the thread ends.
                Thread.currentThread().interrupt();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Computes a 16:9 box from the display width, then prepares a separate player synchronously on
     * videoSource into the mediaPlayer field to read the video size and sets the holder to it. The
     * final branch applies either that size or the box depending on display shape and
     * isFullscreen.
     */
    private void adjustDisplay(){
        Display display = getWindowManager().getDefaultDisplay();
        Log.d(TAG,"Display w: "+display.getWidth()+", h: "+display.getHeight());

        int w = display.getWidth();
        // For example a width of 1440 gives 1440*9/16 = 810.
        int h = w*9/16;
        Boolean portrait;
        // The flag named portrait is true when the display is wider than tall, and the branches
        // below use it as written.
        if(display.getWidth() > display.getHeight())
            portrait = true;
        else portrait = false;

        Log.d(TAG,"Calculated display w: "+w+", h: "+h);

        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(videoSource);
            mediaPlayer.prepare();

            w = mediaPlayer.getVideoWidth();
            h = mediaPlayer.getVideoHeight();
            Log.d(TAG,"resizing to w: "+w+", h: "+h);

            holder.setFixedSize(w, h);
            isFullscreen = false;

        } catch (Exception e) {
            Log.e(TAG,"Error: "+e.getMessage(),e);
            e.printStackTrace();
            errorBox.setText("An error has occured. This video cannot be played.");
            errorBox.setVisibility(View.VISIBLE);
        }


        if(!portrait && isFullscreen == true){
            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                w = mediaPlayer.getVideoWidth();
                h = mediaPlayer.getVideoHeight();
                Log.d(TAG,"resizing to w: "+w+", h: "+h);
                holder.setFixedSize(w, h);
                isFullscreen = false;
            }
        } else {
            Log.d(TAG,"resizing to w: "+w+", h: "+h);
            holder.setFixedSize(w, h);
            if(!portrait)
                isFullscreen = true;
        }
    }


    /**
     * Sets the surface to a box of display width by width*9/16, for example 720 by 405, and is
     * called on creation, surface creation, size changes and configuration changes.
     */
    private void setFullScreen(){

        Display display = getWindowManager().getDefaultDisplay();

        int w = display.getWidth();
        int h = w*9/16;
        Log.d(TAG,"Setting to full screen: "+w+" x "+h);
        holder.setFixedSize(w, h);

        // Only launches carrying this extra reach the size check below; without it the 16:9 box is
        // final.
        String callingActivity = getIntent().getStringExtra("callingActivityname");
        if(callingActivity == null) return;
        // Only for launches marked "Browser": a separate player is prepared synchronously just to
        // read the video size, then released. That size is used only when the video is taller than
        // the 16:9 box and taller than wide, for example 720×1280 against width 1080 (h = 607).
        if(callingActivity.equals("Browser")){
            try {
                MediaPlayer mp = new MediaPlayer();
                mp.setDataSource(videoSource);
                mp.prepare();

                int vidHeight = mp.getVideoHeight();
                int vidWidth = mp.getVideoWidth();
                // The probe player is released before resizing, so it never renders and does not
                // replace mediaPlayer.
                mp.release();
                Log.d(TAG,"resizing to w: "+w+", h: "+h);

                if (vidHeight > h && vidHeight > vidWidth) {
                    holder.setFixedSize(vidWidth, vidHeight);
                }

            } catch (Exception e) {
                Log.e(TAG,"Error: "+e.getMessage(),e);
                e.printStackTrace();
                errorBox.setText("An error has occured. This video cannot be played.");
                errorBox.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The session manager outlives this activity, so its listener is removed here.
        mSessionManager.removeSessionManagerListener(mSessionManagerListener, CastSession.class);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        Log.d(TAG,"config changed");
        super.onConfigurationChanged(config);
        setFullScreen();
    }


}
