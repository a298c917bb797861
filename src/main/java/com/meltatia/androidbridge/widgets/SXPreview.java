/*
 * Hosts a TextureView on which an SXRenderThread draws a video project, and exposes playback
 * through the MediaController controls. A load call shows the progress view and waits for bridge
 * data to be installed, then ensures a TextureView exists. Once its surface is available, the
 * render thread is created and the project's element end times are fetched from a Python call. On
 * success the project is sent to the render thread, which reports readiness and its first frame
 * back. Each display frame is then forwarded through a Choreographer loop. Render thread callbacks
 * are posted to the UI thread before they touch views or the listener.
 */
package com.meltatia.androidbridge.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meltatia.androidbridge.SXAndroidBridge;
import com.meltatia.androidbridge.SXAndroidBridge$InstallationCallback;
import com.meltatia.androidbridge.models.SXDirectorInput;
import com.meltatia.androidbridge.models.SXProject;
import com.meltatia.androidbridge.python.SXPythonInterpreter;
import com.meltatia.androidbridge.python.SXPythonInterpreter$Listener;
import com.meltatia.androidbridge.rendering.SXRenderThread;
import com.meltatia.androidbridge.rendering.SXRenderThread$Listener;
import com.meltatia.androidbridge.rendering.SXRenderThread$RenderHandler;

import java.util.Locale;

/**
 * A view to preview a video project.
 */
@SuppressLint("NewApi")
public class SXPreview extends FrameLayout implements Choreographer.FrameCallback, TextureView.SurfaceTextureListener,
        MediaController.MediaPlayerControl, SXAndroidBridge$InstallationCallback, SXRenderThread$Listener {
    /**
     * Upper bound on the render surface height given to the project; the width follows from the
     * aspect ratio, so large views render at a reduced size.
     */
    public static final int MAX_RENDERING_HEIGHT = 640;

    /**
     * Bundle key under which the current seek time in seconds is saved and restored across
     * instance state.
     */
    public static final String STATE_SEEK_POSITION = "STATE_SEEK_POSITION";

    /**
     * Recreated by setUpTextureView and always inserted at child index 0, so the overlay views
     * stay drawn above it.
     */
    private TextureView textureView;

    /**
     * Found by id in onFinishInflate; its visibility doubles as the "loading" flag read by
     * isRendering, so it must be hidden once the first frame arrives.
     */
    private View progressView;
    private Animation progressViewAnimation;
    /**
     * Shown with a fade when paused and only while rendering; hidePauseAction fades it out and
     * then sets it to GONE.
     */
    View pauseView;
    TextView debugRenderView;
    private View errorView;

    private TextView debugStateTextView;
    /**
     * Exists only between onSurfaceTextureAvailable and onSurfaceTextureDestroyed; methods that
     * use it check for null, except the ones reached only while a surface exists.
     */
    private SXRenderThread sxRenderThread;

    // [width, height]
    private int[] renderDimensions;

    // [0] / [1]
    private double[] ratio = new double[]{1, 1};

    /**
     * The latest input passed to load; its parameters get the render width and height written into
     * them before each project load.
     */
    private SXDirectorInput sxDirectorInput;

    /**
     * Persists across reloads only until load, which resets it to false; updateRenderThread reads
     * it to decide between play and pause.
     */
    boolean isPaused = false;
    /**
     * Handle of the pending Python call, kept so unloadProject can cancel a result that would
     * otherwise load an outdated project.
     */
    private String pyCallIdentifier;
    /**
     * Cumulative end time in seconds of each project element, in order; the last entry is the
     * total duration. Null while no project is loaded or its times are still being fetched.
     */
    double[] assetTimes;

    /**
     * Playback position in seconds; it is refreshed from the render thread by getCurrentPosition
     * and used as the start position when a project is (re)loaded.
     */
    double seekTime = 0;
    /**
     * Asset index requested before assetTimes existed; -1 means no pending request. It is consumed
     * when the end times arrive.
     */
    int startAsset = -1;
    SXPreview.Listener listener;

    /**
     * Callbacks for preview events.
     */
    public interface Listener {
        /**
         * Each callback is invoked on the UI thread through post, since the triggering events come
         * from the render thread or the Python call.
         */
        void onReadyToDraw();

        void onDurationReady();

        void onFirstFrame();

        void onProjectDestroyed();
    }

    public SXPreview(Context context) {
        super(context);
    }

    public SXPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SXPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SXPreview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns false when the TextureView is not a child. Removing it detaches the surface, so the
     * destroy callback then unloads the project and ends the render thread.
     */
    private boolean destroySurface() {
        if (!isTextureViewAttached()) {
            return false;
        }
        removeView(textureView);
        return true;
    }

    /**
     * Sends shutdown, releases the texture and blocks the calling thread in join until the render
     * thread exits. Clearing the field and the frame callback ends the doFrame loop, since doFrame
     * stops re-posting itself once sxRenderThread is null.
     */
    private void finishRenderThread(SurfaceTexture surfaceTexture) {
        if (sxRenderThread != null) {
            SXRenderThread$RenderHandler handler = sxRenderThread.getHandler();
            if (handler != null) {
                handler.sendShutdown();
                surfaceTexture.release();
                try {
                    sxRenderThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            sxRenderThread = null;
            Choreographer.getInstance().removeFrameCallback(this);
        }
    }

    /**
     * Get desired Rendering FPS.
     *
     * @param context context.
     * @return the refresh rate of the default display
     */
    public static double getDisplayRefreshRate(Context context) {
        // Passed to SXRenderThread.newInstance as the target frame rate.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getRefreshRate();
    }

    /**
     * Width over height, e.g. {16, 9} gives 1.777; it is 1.0 until a load supplies a ratio.
     */
    private double getRatio() {
        return ratio[0] / ratio[1];
    }

    /**
     * For start, returns the end time of the previous element (0 for the first). Otherwise it
     * returns a point one second in, or halfway, whichever is earlier. With assetTimes {4, 10}:
     * index 1 gives 4 or min(5, 7) = 5; index 0 gives 0 or min(1, 2) = 1.
     */
    final double getTimeForAsset(int index, boolean start) {
        final double startTime = index > 0 ? assetTimes[index - 1] : 0;
        return start ? startTime : Math.min(startTime + 1, startTime + (assetTimes[index] - startTime) / 2);
    }

    final void hideError() {
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
    }

    private void hidePauseAction() {
        if (pauseView != null) {
            pauseView.setVisibility(VISIBLE);
            // Clearing the listener first prevents an earlier fade's end callback from firing;
            // only this fade's end sets the view GONE.
            pauseView.animate().setListener(null).alpha(0).setDuration(150).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    pauseView.setVisibility(GONE);
                }
            });
        }
    }

    final void hideProgress() {
        if (progressView != null) {
            progressView.clearAnimation();
            progressView.setVisibility(GONE);
        }
    }

    private boolean isTextureViewAttached() {
        return indexOfChild(textureView) >= 0;
    }

    /**
     * Needs renderDimensions and sxRenderThread, so it may only run after
     * onSurfaceTextureAvailable. The Python result arrives asynchronously and the listener's
     * callbacks can run after unloadProject unless the call was cancelled.
     */
    private void loadProject() {
        // we know our preview dimension
        sxDirectorInput.parameters.width = renderDimensions[0];
        sxDirectorInput.parameters.height = renderDimensions[1];
        final String json = sxDirectorInput.toJson();
        pyCallIdentifier = SXPythonInterpreter.executeFunction("get_elements_end_times", "director.api.mobile",
                new String[]{json}, new SXPythonInterpreter$Listener() {
                    @Override
                    public void onError(String identifier, String message) {
                        SXPreview.this.onError(message);
                    }

                    @Override
                    public void onSuccess(String identifier, String value) {
                        // A pending seekToAsset request is resolved here, always to the start of
                        // that asset, and only then is the project sent with that seekTime.
                        assetTimes = new Gson().fromJson(value, double[].class);
                        if (startAsset >= 0) {
                            seekTime = getTimeForAsset(startAsset, true);
                            startAsset = -1;
                        }
                        notifyDurationReady();
                        updateRenderThread(json);
                    }
                });
    }

    /**
     * Posted because loadProject's success callback may not run on the UI thread.
     */
    final void notifyDurationReady() {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDurationReady();
                }
            }
        });
    }

    final void setStateText(String state) {
        if (debugStateTextView != null) {
            debugStateTextView.setText(state);
        }
    }

    private void setUpRenderDebugViews() {
        debugRenderView = new TextView(getContext());
        debugRenderView.setBackgroundColor(Color.GRAY);
        // Bottom-end corner; the state text view uses bottom-start, so the two debug labels don't
        // overlap.
        final FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM);
        addView(debugRenderView, lp);
    }

    private void setUpStateTextView() {
        debugStateTextView = new TextView(getContext());
        debugStateTextView.setBackgroundColor(Color.GRAY);
        final FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        addView(debugStateTextView, lp);
    }

    private void setUpTextureView() {
        destroySurface();
        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(this);
        final FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Index 0 keeps the progress, pause, error and debug views layered above the rendered
        // video.
        addView(textureView, 0, lp);
    }

    final void showError() {
        if (errorView != null) {
            errorView.setVisibility(VISIBLE);
        }
    }

    final void showPauseAction() {
        // Skipped while the progress view is visible, so the pause overlay never shows over the
        // loading indicator; onFirstFrame calls this again once rendering starts.
        if (pauseView != null && isRendering()) {
            pauseView.setVisibility(VISIBLE);
            pauseView.animate().setListener(null).alpha(1).setDuration(150);
        }
    }

    private void showProgress() {
        if (progressView != null) {
            progressView.setVisibility(VISIBLE);
            if (progressViewAnimation != null) {
                progressView.startAnimation(progressViewAnimation);
            }
        }
    }

    /**
     * If the existing surface is usable, the old project is torn down and the new one loaded
     * directly. Otherwise a new TextureView is created and the load happens later in
     * onSurfaceTextureAvailable.
     */
    private void startProject() {
        if (isTextureViewAttached() && textureView.isAvailable()) {
            unloadProject();
            loadProject();
        } else {
            setUpTextureView(); // cannot call loadproject here
        }
    }

    /**
     * Stops the frame loop, drops the pending Python result and clears the durations so
     * getDuration returns 0 and isPlaying is false until the next load completes.
     */
    private void unloadProject() {
        Choreographer.getInstance().removeFrameCallback(this);
        SXPythonInterpreter.cancelCall(pyCallIdentifier);
        assetTimes = null;
        hidePauseAction();
        resetStatsViews();
        if (listener != null) {
            listener.onProjectDestroyed();
        }
    }

    /**
     * Only the height is taken from the surface, capped at 640; the width comes from the ratio. A
     * 1080-high surface at 16:9 gives {1137, 640}.
     */
    private void updateRenderDimensions(int width, int height) {
        height = Math.min(height, MAX_RENDERING_HEIGHT);
        width = (int) (height * getRatio());
        renderDimensions = new int[]{width, height};
    }

    /**
     * seekTime is passed so a reload resumes where playback was; the play or pause call afterwards
     * restores the user's paused state on the new project.
     */
    final void updateRenderThread(String json) {
        SXRenderThread$RenderHandler handler = sxRenderThread.getHandler();
        if (handler != null) {
            handler.sendLoadProject(json, seekTime, sxDirectorInput.project.hasAudio());
        }
        if (isPaused) {
            sxRenderThread.pause();
        } else {
            sxRenderThread.play();
        }
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    /**
     * Re-posting before forwarding keeps one callback per display frame for as long as the render
     * thread has a handler; readyToDraw starts this loop and unloadProject or finishRenderThread
     * stop it.
     */
    @Override
    public void doFrame(long frameTimeNanos) {
        if (sxRenderThread != null) {
            SXRenderThread$RenderHandler handler = sxRenderThread.getHandler();
            if (handler != null) {
                Choreographer.getInstance().postFrameCallback(this);
                handler.sendDoFrame(frameTimeNanos);
            }
        }
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    /**
     * Returns the first element whose end time in ms exceeds the position: with {4, 10} and 5000
     * ms the result is 1. Past the end, or before times load, it falls back to the pending
     * startAsset or 0.
     */
    public int getCurrentAssetIndex() {
        if (assetTimes != null) {
            final int current = getCurrentPosition();
            for (int i = 0; i < assetTimes.length; i++) {
                if (current < (int) (assetTimes[i] * 1000)) {
                    return i;
                }
            }
        }
        return startAsset >= 0 ? startAsset : 0;
    }

    @Override
    public int getCurrentPosition() {
        // Side effect: syncs seekTime with the render thread, so state saving and later reloads
        // use the live position.
        if (sxRenderThread != null) {
            seekTime = sxRenderThread.position();
        }
        return (int) (seekTime * 1000);
    }

    @Override
    public int getDuration() {
        return assetTimes == null ? 0 : (int) (assetTimes[assetTimes.length - 1] * 1000);
    }

    @Override
    public boolean isPlaying() {
        // All three must hold: not paused, progress hidden and end times loaded.
        return !isPaused && isRendering() && assetTimes != null;
    }

    public boolean isRendering() {
        return progressView.getVisibility() != VISIBLE;
    }

    /**
     * Load the director input and do not reset seek time.
     *
     * @param sxDirectorInput director input
     */
    public void load(SXDirectorInput sxDirectorInput) {
        load(sxDirectorInput, false);
    }

    /**
     * Set parameters of this preview.
     *
     * @param sxDirectorInput director input
     * @param resetSeek       whether to reset seek time
     */
    public void load(SXDirectorInput sxDirectorInput, boolean resetSeek) {
        // Any previous pause is dropped: a new load always starts playing.
        this.sxDirectorInput = sxDirectorInput;
        isPaused = false;
        hidePauseAction();

        if (resetSeek) {
            seekTime = 0;
        }

        final double[] ratio = sxDirectorInput.parameters.getRatio();
        // When the aspect ratio changes while rendering, only a relayout is requested. The resize
        // callback then calls load again, which finds the ratio equal and continues past this
        // block.
        if (ratio[0] != this.ratio[0] || ratio[1] != this.ratio[1]) {
            this.ratio = ratio;
            if (sxRenderThread != null) {
                requestLayout();
                // will be handled in onSurfaceTextureSizeChanged
                return;
            }
        }

        showProgress();
        hideError();
        // setup project and set directorInput

        SXAndroidBridge.notifyWhenInstalled(this);  // -> onSXDataInstalled
    }

    /**
     * Shortcut to load a project without changing anything else.
     *
     * @param project some project
     */
    public void load(SXProject project) {
        load(new SXDirectorInput(project));
    }

    @Override
    public void onError(String message) {
        post(new Runnable() {
            @Override
            public void run() {
                showError();
                hideProgress();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must supply children with the platform ids progress, button1 and message.
        // Missing ones stay null and the show/hide helpers then do nothing, though isRendering
        // reads progressView directly.
        setKeepScreenOn(true);
        progressView = findViewById(android.R.id.progress);
        pauseView = findViewById(android.R.id.button1);
        errorView = findViewById(android.R.id.message);
    }

    @Override
    public void onFirstFrame() {
        post(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                hideError();
                if (isPaused) {
                    showPauseAction();
                }
                if (listener != null) {
                    listener.onFirstFrame();
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A zero spec means UNSPECIFIED with size 0, so that side is derived from the other
        // through the ratio, keeping the other side's mode.
        if (heightMeasureSpec == 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(
                    widthMeasureSpec) / getRatio()), MeasureSpec.getMode(widthMeasureSpec));
        } else if (widthMeasureSpec == 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(
                    heightMeasureSpec) * getRatio()), MeasureSpec.getMode(heightMeasureSpec));
        } else {
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            final int height = MeasureSpec.getSize(heightMeasureSpec);
            // Fits the ratio inside both bounds: 1080x1920 at 16:9 gives 1080x607; 1920x600 gives
            // 1066x600, because 1080 exceeds 600 and the width is recomputed from the height.
            int newHeight = (int) (width * (1 / getRatio()));
            int newWidth = width;

            if (newHeight > height) {
                newHeight = height;
                newWidth = (int) (height * getRatio());
            }
            // else use width
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onRenderDebugUpdate(int fps, int frameDrops, double elapsed) {
        // Produces text such as "60fps-2drop-0.35", with elapsed shown to two decimals.
        final String s = String.format(Locale.US, "%1$dfps-%2$ddrop-%3$.2f", fps, frameDrops, elapsed);
        post(new Runnable() {
            @Override
            public void run() {
                if (debugRenderView != null) {
                    debugRenderView.setText(s);
                }
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only Bundles written by onSaveInstanceState are unpacked; any other state goes to the
        // superclass unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            Parcelable superState = bundle.getParcelable("superState");

            // Set local state
            seekTime = bundle.getDouble(STATE_SEEK_POSITION);
            state = superState;
        }

        super.onRestoreInstanceState(state);
    }

    @Override
    public void onSXDataInstalled() {
        startProject();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        // Save local state
        bundle.putDouble(STATE_SEEK_POSITION, seekTime);
        return bundle;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        updateRenderDimensions(width, height);
        // Created with the actual surface size, while loadProject later sends the capped
        // renderDimensions as the project size.
        sxRenderThread = SXRenderThread.newInstance(getDisplayRefreshRate(getContext()),
                surfaceTexture, width, height);
        sxRenderThread.setListener(this);
        sxRenderThread.start();
        loadProject();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        unloadProject();
        finishRenderThread(surfaceTexture);
        // Returning false tells the TextureView not to release the texture itself;
        // finishRenderThread releases it after the shutdown message.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        updateRenderDimensions(width, height);
        int previousHeight = sxRenderThread.getSurfaceHeight();
        int previousWidth = sxRenderThread.getSurfaceWidth();
        sxRenderThread.setSurfaceSize(width, height);
        // Compares aspect ratios as integer percentages: 1280x720 gives 177, 720x1280 gives 56. A
        // difference above 1 reloads the project at the new shape, while plain resizes only update
        // the surface size.
        if (Math.abs(previousWidth * 100 / previousHeight - (width * 100 / height)) > 1) {
            load(sxDirectorInput);
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // do nothing
    }

    @Override
    public void pause() {
        // Guarded so repeated calls don't replay the fade or resend pause to the render thread.
        if (!isPaused) {
            isPaused = true;
            showPauseAction();
            if (sxRenderThread != null) {
                sxRenderThread.pause();
            }
            setStateText("Paused");
        }
    }

    @Override
    public void readyToDraw() {
        post(new Runnable() {
            @Override
            public void run() {
                setStateText(isPaused ? "Paused" : "Playing");
                // Starts the per-frame loop in doFrame; until this callback arrives no frames are
                // driven.
                Choreographer.getInstance().postFrameCallback(SXPreview.this);
                if (listener != null) {
                    listener.onReadyToDraw();
                }
            }
        });
    }

    /**
     * Reset rendering stats view.
     */
    public void resetStatsViews() {
        if (debugStateTextView != null) {
            debugStateTextView.setText(null);
        }
        if (debugRenderView != null) {
            debugRenderView.setText(null);
        }
    }

    @Override
    public void seekTo(int positionMs) {
        // Converted to seconds; without a render thread it is only stored and applied by the next
        // project load.
        seekTime = positionMs / 1000.0;
        if (sxRenderThread != null) {
            sxRenderThread.seek(seekTime);
        }
    }

    /**
     * Seek to an asset of this project.
     *
     * @param assetIndex asset index to seek to
     * @param seekToStart whether seeking at the start of the asset or a bit into it
     */
    public void seekToAsset(int assetIndex, boolean seekToStart) {
        if (assetTimes == null) {
            // Before the end times arrive, the index is kept and resolved in loadProject's success
            // callback; no range check is possible yet.
            startAsset = assetIndex;
            return;
        }

        if (assetIndex < 0 || assetIndex >= assetTimes.length) {
            return;
        }

        final double seekTo = getTimeForAsset(assetIndex, seekToStart);
        seekTo((int) (seekTo * 1000));
        // Overwrites the millisecond-truncated value set by seekTo with the exact time in seconds.
        seekTime = seekTo;
    }

    /**
     * Set listener for custom actions.
     *
     * @param listener listener
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Set progress animation resource.
     *
     * @param progressAnimationId animation resource
     */
    public void setProgressAnimation(int progressAnimationId) {
        // Ids of zero or below are ignored and keep any animation loaded earlier.
        if (progressAnimationId > 0) {
            progressViewAnimation = AnimationUtils.loadAnimation(getContext(), progressAnimationId);
        }
    }

    /**
     * Whether to show rendering debug views.
     *
     * @param show show
     */
    public void showDebugViews(boolean show) {
        // Both labels are removed first so repeated calls never stack duplicate debug views.
        removeView(debugRenderView);
        removeView(debugStateTextView);
        if (show) {
            setUpRenderDebugViews();
            setUpStateTextView();
        }
    }

    @Override
    public void start() {
        // Only acts when paused. Without a render thread only the flag and overlay change, and
        // play is applied by updateRenderThread on the next load.
        if (isPaused) {
            isPaused = false;
            hidePauseAction();
            if (sxRenderThread != null) {
                sxRenderThread.play();
                setStateText("Playing");
            }
        }
    }

    /**
     * Stop any rendering in progress.
     */
    public void stop() {
        // Hiding progress first matters, since otherwise isRendering would stay false.
        hideProgress();
        destroySurface();
    }

    public void togglePause() {
        // Ignored while loading, so a tap cannot pause a project that has not shown its first
        // frame.
        if (!isRendering()) {
            return;
        }
        if (isPaused) {
            start();
        } else {
            pause();
        }
    }
}
