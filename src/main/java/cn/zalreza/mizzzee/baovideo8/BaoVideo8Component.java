/*
 * Wraps an ExoPlayer in a uni-app native component that plays a local media file and reports
 * playback and audio analysis to the JS side as events. JS calls the annotated methods to load,
 * play, pause, stop, seek and change speed. The player listener reacts to a ready state by
 * starting a once-a-second ticker and rebuilding an audio Visualizer on the player's audio
 * session. The ticker, the listener and the FFT callback share the currentPosition and
 * videoDuration fields, and all of them report through callUni, which fires the event half a
 * second later on the main thread.
 */
package cn.zalreza.mizzzee.baovideo8;

import android.content.Context;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The host view is the StyledPlayerView built in initUI; its own controls are hidden, so playback
 * is driven only through the JS methods below.
 */
public class BaoVideo8Component extends UniComponent<StyledPlayerView> {
    private SurfaceView surfaceView;
    private StyledPlayerView playerView;
    /**
     * Created once in initPlayer and set to null only by releasePlayer; the seek, stop, pause and
     * play methods check for null before using it.
     */
    private ExoPlayer exoPlayer;
    private static final String TAG = "Amplitude";
    /**
     * Bound to the player's audio session, rebuilt on every ready state and enabled only while the
     * player is actually playing.
     */
    private Visualizer visualizer;
    /**
     * Indexed by currentSpeedIndex and by the "speed" value from JS; index 5 is 2.0x.
     */
    private static final float[] PLAYBACK_SPEEDS = new float[]{0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};
    private int currentSpeedIndex = 2; // 默认1.0x (index=2)
    private String videoPath = "";
    /**
     * Zero means no session is known, and setupAudioVisualizer then builds no Visualizer.
     */
    private int audioSessionId = 0;

    public BaoVideo8Component(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
    }

    @Override
    public StyledPlayerView initComponentHostView(@NonNull Context context) {
        // initUI must run first because initPlayer attaches the new player to playerView.
        initUI();
        initPlayer();
        return playerView;
    }

    private void initUI() {
        playerView = new StyledPlayerView(getContext());
        // 设置布局参数
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                3.0f
        );
        // A height of 0 with weight 3 lets a vertical LinearLayout parent size the view by its
        // weight.
        playerView.setLayoutParams(layoutParams);
        //需要取消使用自身的UI控制器
        playerView.setUseController(false);
        //设置播放器加载状态
        playerView.setShowBuffering(StyledPlayerView.SHOW_BUFFERING_WHEN_PLAYING);
    }

    private final Handler handler = new Handler(Looper.getMainLooper()); // 主线程获取
    /**
     * Position and duration are refreshed only while playing, but an "onplay" state event fires on
     * every tick, so JS keeps getting "stop" ticks while paused.
     */
    private final Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (exoPlayer != null && exoPlayer.isPlaying()) {
                currentPosition = (int) exoPlayer.getCurrentPosition(); // 当前进度（毫秒）
                videoDuration = (int) exoPlayer.getDuration();   // 总时长（毫秒）
                Log.d(TAG, "当前播放时间: " + currentPosition + " ms / 总时长: " + videoDuration + " ms");
            }
            callUni("state", exoPlayer == null ? "stop" : exoPlayer.isPlaying() ? "play" : "stop", "onplay");
            // Reposting keeps the loop alive; only removeCallbacks in the ended state, onStop and
            // releasePlayer ends it.
            handler.postDelayed(this, 1000); // 每秒回调一次（必须重新提交任务）
        }
    };

    private void initPlayer() {
        //创建播放器
        exoPlayer = new ExoPlayer.Builder(getContext()).build();
        //关联播放器和UI
        playerView.setPlayer(exoPlayer);
        // 添加播放监听器
        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // Only READY and ENDED are handled; buffering and idle states send nothing.
                switch (state) {
                    case Player.STATE_READY:
                        Log.d(TAG, "播放器准备就绪");
                        // 自动设置音频可视化器
                        audioSessionId = exoPlayer.getAudioSessionId();
                        releaseVisualizer();
                        setupAudioVisualizer();
                        videoDuration = (int) exoPlayer.getDuration();   // 总时长（毫秒）
                        // Reports from playWhenReady because at READY the player may not yet be
                        // playing.
                        callUni("state", exoPlayer.getPlayWhenReady() ? "play" : "pause", "onplay");
                        // 避免重复进入就绪状态时叠加多个进度任务
                        handler.removeCallbacks(updateProgressRunnable);
                        handler.post(updateProgressRunnable);
                        break;
                    case Player.STATE_ENDED:
                        Log.d(TAG, "播放结束");
                        callUni("state", "end", "onplay");
                        // Stops the ticker so no "stop" ticks follow the "end" event.
                        handler.removeCallbacks(updateProgressRunnable);
                        break;
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                Log.e(TAG, "onIsPlayingChanged:" + isPlaying);
                // Capture follows actual playback: it is enabled when playing and disabled on
                // pause, buffering or end.
                if (isPlaying) {
                    startVisualizer();
                } else {
                    stopVisualizer();
                }
            }

            @Override
            public void onPositionDiscontinuity(@NonNull Player.PositionInfo oldPosition, @NonNull Player.PositionInfo newPosition, int reason) {
                Log.e(TAG, "onPositionDiscontinuity:" + newPosition.positionMs);
                Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
                // A seek updates the cached position at once, so the next event carries it before
                // the ticker runs again.
                currentPosition = (int) newPosition.positionMs;
            }
        });
    }

    @UniJSMethod
    public void onStartPlay(String playPath) {
        // The argument is treated as a local file path and turned into a file Uri; a new call
        // replaces the current source and starts playing it.
        videoPath = playPath;
        // 创建MediaItem
        Uri videoUri = Uri.fromFile(new File(videoPath));
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                getContext(),
                Util.getUserAgent(getContext(), "VideoPlayer")
        );
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(videoUri));
        //设置播放源
        exoPlayer.setMediaSource(mediaSource);
        //开始播放，准备资源
        exoPlayer.prepare();
        //设置成自动播放
        exoPlayer.play();
    }

    @UniJSMethod
    public void onPause() {
        Log.d("deBug", "isPlayingisPause");
        // The "pause" event is sent only if the player was playing, so repeated calls fire it
        // once.
        if (exoPlayer != null && exoPlayer.isPlaying()) {
            exoPlayer.pause();
            callUni("state", "pause", "onplay");
        }
    }

    @UniJSMethod
    public void togglePlaybackSpeed(JSONObject data, UniJSCallback callback) {
        // "speed" is an index into PLAYBACK_SPEEDS, not a rate. Positive values are capped at 5,
        // so 9 becomes 5 (2.0x). Zero, a negative value or a missing key (getIntValue gives 0)
        // steps to the next entry, wrapping 5 to 0 (0.5x).
        int speedIndex = data.getIntValue("speed");
        if (speedIndex > 0) {
            speedIndex = Math.min(speedIndex, 5); // 限制最大索引为5（对应2.0x）
        } else {
            speedIndex = (currentSpeedIndex + 1) % PLAYBACK_SPEEDS.length;
        }
        currentSpeedIndex = speedIndex;
        float speed = PLAYBACK_SPEEDS[currentSpeedIndex];
        exoPlayer.setPlaybackSpeed(speed);

        // 调用UniApp回调
        if (callback != null) {
            JSONObject res = new JSONObject();
            // The callback gets the index that was applied, not the float rate.
            res.put("speed", currentSpeedIndex);
            callback.invoke(res);
        }
    }

    /**
     * Both values are in milliseconds, cast to int, and sent with every event by callUni.
     */
    private int videoDuration = 0;
    private int currentPosition = 0;
    private static final int SEEK_INTERVAL = 5000; // 5秒
    @UniJSMethod
    public void seekForward() {
        if (exoPlayer == null) return;
        long newPosition = exoPlayer.getCurrentPosition() + SEEK_INTERVAL;
        // 确保不超过视频总时长
        newPosition = Math.min(newPosition, videoDuration);
        exoPlayer.seekTo(newPosition);
    }

    @UniJSMethod
    public void seekBackward() {
        if (exoPlayer == null) return;
        long newPosition = exoPlayer.getCurrentPosition() - SEEK_INTERVAL;
        // 确保不小于0
        newPosition = Math.max(newPosition, 0);
        exoPlayer.seekTo(newPosition);
    }

    @UniJSMethod
    public void seekTo(int time) {
        if (exoPlayer == null) return;
        exoPlayer.seekTo(time);
    }

    @UniJSMethod
    public void onStop() {
        if (exoPlayer != null) {
            exoPlayer.stop();
            // Only the ticker is stopped here; the visualizer is disabled through
            // onIsPlayingChanged.
            handler.removeCallbacks(updateProgressRunnable);
        }
        // The "stop" event is fired even when there is no player.
        callUni("state", "stop", "onplay");
    }

    @UniJSMethod
    public void onPlay() {
        if (exoPlayer != null) {
            exoPlayer.play();
        }
        // "play" is sent straight away, without waiting for the player to start.
        callUni("state", "play", "onplay");
    }

    /**
     * Every event carries a detail map with current, duration and the given key; a null callFunc
     * falls back to "onback".
     */
    public <T> void callUni(String key, T value, String callFunc) {
        if (callFunc == null) {
            callFunc = "onback";
        }
        Log.d("callUni", key + ", " + value + ", callFunc:" + callFunc);
        Map<String, Object> detailMap = new HashMap<>();
        // The values are boxed into the map now, so the event reports position and duration from
        // call time, not from 500 ms later when it fires.
        detailMap.put("current", currentPosition);
        detailMap.put("duration", videoDuration);
        detailMap.put(key, value);

        Map<String, Object> params = new HashMap<>();
        params.put("detail", detailMap);
        // 创建新Handler并投递到主线程
        String finalCallFunc = callFunc;
        // A fresh Handler is made for each call, so removeCallbacks on the shared handler does not
        // cancel these pending events.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            fireEvent(finalCallFunc, params);
        }, 500); // 延迟 500ms
    }

    /**
     * 设置音频可视化器
     */
    private void setupAudioVisualizer() {
        try {
            if (audioSessionId != 0) {
                visualizer = new Visualizer(audioSessionId);
                // Index 1 of the range is the largest capture size, which gives the most FFT bins.
                visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);

                // Requests FFT data only (the waveform flag is false) at half the maximum capture
                // rate.
                visualizer.setDataCaptureListener(
                        new Visualizer.OnDataCaptureListener() {
                            @Override
                            public void onWaveFormDataCapture(
                                    Visualizer visualizer, byte[] waveform, int samplingRate) {
                                if (waveform != null) {
                                    // The RMS level is on a 0 to 100 scale and is only logged.
                                    double rms = calculateRMSAmplitude(waveform);
                                    Log.e(TAG, "amplitude:" + rms);
                                }
                            }

                            @Override
                            public void onFftDataCapture(
                                    Visualizer visualizer, byte[] fft, int samplingRate) {
                                // 计算振幅
                                float amplitude = 0;
                                // The amplitude is the largest magnitude among the real and
                                // imaginary byte pairs, and it is only logged.
                                for (int i = 0; i < fft.length / 2; i++) {
                                    float real = fft[2 * i];
                                    float imaginary = fft[2 * i + 1];
                                    float magnitude = (float) Math.sqrt(real * real + imaginary * imaginary);
                                    if (magnitude > amplitude) {
                                        amplitude = magnitude;
                                    }
                                }
                                // 计算主频率
                                int maxIndex = 0;
                                // The search for the strongest bin starts from pair 0 and keeps
                                // the lower bin on ties.
                                double maxMagnitude = Math.hypot(fft[0], fft[1]);
                                for (int i = 1; i < fft.length / 2; i++) {
                                    double magnitude = Math.hypot(fft[2 * i], fft[2 * i + 1]);
                                    if (magnitude > maxMagnitude) {
                                        maxMagnitude = magnitude;
                                        maxIndex = i;
                                    }
                                }
                                // 将 maxIndex 映射到频率范围 [1, 100]
                                int minFrequency = 20; // 最小频率（Hz）
                                int maxFrequency = 3000; // 最大频率（Hz）
                                int samplingRateHz = samplingRate / 1000; // 采样率（毫赫兹转赫兹）
                                // Example: with 1024 bytes at 44100 Hz and bin 10, 10 * 44100 /
                                // 1024 ≈ 430.7 Hz. maxIndex stays below fft.length / 2, so the int
                                // product cannot overflow.
                                float frequency = (float) (maxIndex * samplingRateHz) / fft.length;

                                float minRangeValue = 1; // 目标范围最小值
                                float maxRangeValue = 100; // 目标范围最大值

// 确保 frequency 在 [minFrequency, maxFrequency] 范围内
                                float clampedFrequency = Math.max(minFrequency, Math.min(frequency, maxFrequency));

// 线性插值公式
                                float mappedFrequency = minRangeValue + (clampedFrequency - minFrequency) * (maxRangeValue - minRangeValue) / (maxFrequency - minFrequency);
                                // Each FFT capture fires an "onfreq" event under the key freq,
                                // delayed 500 ms by callUni.
                                callUni("freq", mappedFrequency, "onfreq");
                                // 输出计算结果
                                Log.d(TAG, "Amplitude: " + amplitude + ", Frequency: " + mappedFrequency + "Hz");
                            }
                        },
                        Visualizer.getMaxCaptureRate() / 2,
                        false,
                        true);

                Log.d(TAG, "音频可视化器设置完成");
            }
        } catch (Exception e) {
            // A failure is only logged; visualizer may stay null, and playback goes on without
            // freq events.
            Log.e(TAG, "设置音频可视化器失败: " + e.getMessage());
        }
    }

    /**
     * 启动可视化器
     */
    private void startVisualizer() {
        try {
            if (visualizer != null) {
                visualizer.setEnabled(true);
                Log.d(TAG, "音频可视化器启动");
            }
        } catch (Exception e) {
            Log.e(TAG, "启动音频可视化器失败: " + e.getMessage());
        }
    }

    /**
     * 停止可视化器
     */
    private void stopVisualizer() {
        try {
            if (visualizer != null) {
                visualizer.setEnabled(false);
                Log.d(TAG, "音频可视化器停止");
            }
        } catch (Exception e) {
            Log.e(TAG, "停止音频可视化器失败: " + e.getMessage());
        }
    }

    /**
     * 释放可视化器资源
     */
    private void releaseVisualizer() {
        try {
            if (visualizer != null) {
                visualizer.setEnabled(false);
                // Disabled before release; setting the field to null lets the next ready state
                // build a fresh one.
                visualizer.release();
                visualizer = null;
                Log.d(TAG, "音频可视化器已释放");
            }
        } catch (Exception e) {
            Log.e(TAG, "释放音频可视化器失败: " + e.getMessage());
        }
    }

    /**
     * 释放播放器资源
     */
    private void releasePlayer() {
        // 移除进度监听
        handler.removeCallbacks(updateProgressRunnable);
        // 释放音频可视化器资源
        if (visualizer != null) {
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }

        // 释放ExoPlayer资源
        if (exoPlayer != null) {
            // After this the field is null, so the null-checked JS methods do nothing.
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    /**
     * Each byte is divided by 128, and the mean square is turned into dB over a 60 dB range. For
     * example, every byte 64 gives 0.5, RMS 0.5, ≈ −6.02 dB, and (−6.02 + 60) × 100/60 ≈ 90.
     * Silence gives about −200 dB and clamps to 0.
     */
    private double calculateRMSAmplitude(byte[] data) {
        if (data == null || data.length == 0) {
            return 0.0;
        }
        double sum = 0;
        for (byte b : data) {
            double normalized = b / 128.0; // 归一化到 [-1, 1]
            sum += normalized * normalized;
        }
        double rms = Math.sqrt(sum / data.length);
        double db = 20 * Math.log10(rms + 1e-10); // 避免 log(0)
        // 映射到 0-100 范围（动态范围 60 dB）
        double normalizedDb = (db + 60) * (100 / 60.0);
        return Math.max(0, Math.min(100, normalizedDb));
    }

    @Override
    public void destroy() {
        super.destroy();
        // The Visualizer is released before the player, whose audio session it is bound to.
        releaseVisualizer();
        releasePlayer();
    }
}
