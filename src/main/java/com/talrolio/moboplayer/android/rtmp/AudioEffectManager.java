package com.talrolio.moboplayer.android.rtmp;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * 全局音效管理器（单例，进程级共享）。
 * <p>
 * 使用原生 {@link android.media.audiofx} 的 Equalizer / BassBoost / Virtualizer。
 * 音效是「全局设置」：所有接入的播放器都通过 {@link #attachPlayer}
 * 拿到同一个 audioSessionId，因此一套设置全局生效。
 * <p>
 * 播放器必须用 getAudioSessionId() 返回的会话 Id 创建其音频输出。
 * <p>
 * 设计要点：
 * <ul>
 *   <li>音效启停：开关打开且有播放器调用过 {@link #attachPlayer} 时创建硬件效果；
 *       全部 {@link #detachPlayer} 后延迟释放，短暂的重建不会反复创建。</li>
 *   <li>参数持久化：开关、预设、自定义均衡点、低音增强 / 环绕音强度（0~1000）
 *       就地写入 SharedPreferences，构造时还原。</li>
 *   <li>效果不可用：硬件效果创建失败不崩溃，进入静默不生效状态。</li>
 * </ul>
 */
public final class AudioEffectManager {

    private static final String TAG = "AudioEffectManager";

    /** 预设总数：0 .. 8。 */
    public static final int PRESET_COUNT = 9;
    /** 当前使用自定义均衡（单独调整某个频段后）的哨兵值。 */
    public static final int PRESET_CUSTOM = -1;

    /** getStatus()：可用。 */
    public static final int STATUS_OK = 0;
    /** getStatus()：没有可用会话，或不支持 Equalizer。 */
    public static final int STATUS_UNSUPPORTED = 1;
    /** getStatus()：有播放器接入，但都没有应用共享 session 的音效。 */
    public static final int STATUS_DECODER_UNSUPPORTED = 2;
    /** getStatus()：效果实例创建 / 启用失败（系统效果耗尽等）。 */
    public static final int STATUS_INIT_FAILED = 3;
    /** getStatus()：当前没拿到该 session 的 Equalizer 控制权，此时开关无声。 */
    public static final int STATUS_CONTROL_LOST = 4;

    /** 音效状态变化监听：attach/detach/开关/控制权变化等事件触发。 */
    public interface OnStateChangedListener {
        void onAudioEffectStateChanged();
    }

    private static final String PREFS_NAME = "mobo_audio_effect";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_PRESET = "preset";
    private static final String KEY_CUSTOM_LEVELS = "custom_levels";
    private static final String KEY_BASS_STRENGTH = "bass_strength";
    private static final String KEY_VIRTUALIZER_STRENGTH = "virtualizer_strength";

    /** 预设表使用的参考频点（Hz）。 */
    private static final int[] PRESET_REFERENCE_FREQS = {60, 230, 910, 3600, 14000};

    /** 预设表（仅分贝数据，具体毫贝由「当前设备频点」对数插值推导）。
     *  各列对应 {@link #PRESET_REFERENCE_FREQS}，即 60/230/910/3.6k/14k Hz；单位 dB。*/
    private static final int[][] PRESET_GAINS_DB = {
            {0, 0, 0, 0, 0},
            {-2, -1, 3, 4, 1},
            {4, 1, 1, 2, 3},
            {-1, 2, 4, 1, -1},
            {5, 3, -1, 3, 5},
            {4, 2, -2, 2, 4},
            {5, 3, -2, 4, 4},
            {6, 4, 0, 0, 0},
            {0, 0, 0, 3, 6},
    };

    /** 默认中心频点（Hz），读到设备频段信息前使用。 */
    private static final int[] DEFAULT_CENTER_FREQS = {60, 230, 910, 3600, 14000};
    private static final int DEFAULT_BAND_COUNT = 5;
    /**
     * 1200 mB equals 12 dB.
     */
    private static final int MAX_LEVEL_LIMIT = 1200;
    private static final long IDLE_RELEASE_DELAY_MS = 2000;

    private static volatile AudioEffectManager sInstance;

    private final Context mContext;
    private final SharedPreferences mPrefs;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<OnStateChangedListener> mListeners = new ArrayList<>();
    /** 已接入的播放器 → 是否已应用共享 session 的音效（弱引用）。 */
    private final WeakHashMap<Object, Boolean> mPlayers = new WeakHashMap<>();

    // --- 会话 ---
    private int mSessionId = 0;                 // 0 = 未初始化

    // --- 硬件效果 ---
    private boolean mCapabilitiesLoaded = false; // 系统效果库能力是否已探测
    private boolean mEqualizerSupported = false; // 系统效果库可用
    private boolean mBassBoostSupported = false;
    private boolean mVirtualizerSupported = false;
    private int mBandCount = DEFAULT_BAND_COUNT;
    /**
     * Cloned so that replacing or changing this field never touches the shared default array.
     */
    private int[] mCenterFreqs = DEFAULT_CENTER_FREQS.clone();
    private int mMinLevel = -MAX_LEVEL_LIMIT;
    private int mMaxLevel = MAX_LEVEL_LIMIT;

    private Equalizer mEqualizer;
    private BassBoost mBassBoost;
    private Virtualizer mVirtualizer;
    private boolean mInitFailed = false;        // 硬件效果创建失败 → STATUS_INIT_FAILED
    private boolean mControlLost = false;       // 拿不到 EQ 控制权 → STATUS_CONTROL_LOST（开关无声）

    // --- 音效参数（内存 + 持久化镜像）---
    private boolean mEnabled;
    private int mPreset;
    private int[] mCustomLevels;
    private int mBassStrength;
    private int mVirtualizerStrength;

    /** 所有播放器断开后延迟释放硬件效果。 */
    private final Runnable mDelayedRelease = new Runnable() {
        @Override
        public void run() {
            // This check runs under the lock, so a player that attached during the delay keeps its
            // effects.
            synchronized (AudioEffectManager.this) {
                if (mPlayers.isEmpty()) releaseEffectsLocked();
            }
            notifyStateChanged();
        }
    };

    /** Equalizer 控制权变化：重新获得时重放频段参数，并通知刷新。 */
    private final AudioEffect.OnControlStatusChangeListener mControlStatusListener =
            new AudioEffect.OnControlStatusChangeListener() {
                @Override
                public void onControlStatusChange(AudioEffect effect, boolean controlGranted) {
                    synchronized (AudioEffectManager.this) {
                        // Callbacks from an Equalizer that has already been replaced or released
                        // are ignored.
                        if (effect != mEqualizer) return;
                        mControlLost = !controlGranted;
                        // Levels set while control was lost may not have taken effect, so they are
                        // written again once control returns.
                        if (controlGranted) applyBandLevelsLocked();
                    }
                    notifyStateChanged();
                }
            };

    public static AudioEffectManager getInstance(Context context) {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (sInstance == null) {
            synchronized (AudioEffectManager.class) {
                if (sInstance == null) {
                    // The application context is kept, so the singleton does not hold an Activity.
                    sInstance = new AudioEffectManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private AudioEffectManager(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // 从 SP 还原开关、强度、预设/自定义均衡点
        mEnabled = mPrefs.getBoolean(KEY_ENABLED, false);
        mPreset = mPrefs.getInt(KEY_PRESET, 0);
        // Any stored value outside 0..8 that is not PRESET_CUSTOM falls back to preset 0.
        if (mPreset != PRESET_CUSTOM && (mPreset < 0 || mPreset >= PRESET_COUNT)) {
            mPreset = 0;
        }
        // The parsed array can have any length. A mismatch with the band count is rejected later,
        // when levels are computed.
        mCustomLevels = parseLevels(mPrefs.getString(KEY_CUSTOM_LEVELS, null));
        mBassStrength = clampStrength(mPrefs.getInt(KEY_BASS_STRENGTH, 0));
        mVirtualizerStrength = clampStrength(mPrefs.getInt(KEY_VIRTUALIZER_STRENGTH, 0));
    }

    // ================= 播放器接入 =================

    /**
     * 某播放器需要音效（建立音频输出）时调用：申请并返回全局共享的 audioSessionId。
     * 调用方须用该 Id 创建音频输出，才能接受音效挂载。
     */
    public synchronized int attachPlayer(Object player) {
        int session = ensureSessionIdLocked();
        // A null player still gets the session but is not counted, so no effects are created for
        // it.
        if (player != null) mPlayers.put(player, Boolean.TRUE);
        updateEffectsLocked();
        notifyStateChanged();
        return session;
    }

    /**
     * 标记某播放器当前 session 是否已应用本 manager 的音效。
     * applied=false 表示该播放器用的是无音效 session。
     */
    public synchronized void setPlayerSessionApplied(Object player, boolean applied) {
        // Players that were never attached, or were already detached, are ignored.
        if (player == null || !mPlayers.containsKey(player)) return;
        mPlayers.put(player, applied);
        notifyStateChanged();
    }

    /** 某播放器释放音频输出（或不再需要音效）时调用。全部释放后延迟停用硬件效果。 */
    public synchronized void detachPlayer(Object player) {
        // Detaching a player that is not attached changes nothing and sends no notification.
        if (player != null && mPlayers.remove(player) != null) {
            updateEffectsLocked();
            notifyStateChanged();
        }
    }

    // ================= 播放器查询 =================

    /** audioSessionId；获取失败返回 0。 */
    public synchronized int getAudioSessionId() {
        return ensureSessionIdLocked();
    }

    public synchronized int getBandCount() { loadCapabilitiesLocked(); return mBandCount; }

    public synchronized int getCenterFreq(int band) {
        loadCapabilitiesLocked();
        if (band < 0 || band >= mBandCount) return 0;
        return mCenterFreqs[band];
    }

    public synchronized int getMinLevel() { loadCapabilitiesLocked(); return mMinLevel; }

    public synchronized int getMaxLevel() { loadCapabilitiesLocked(); return mMaxLevel; }

    public synchronized boolean isBassBoostSupported() {
        loadCapabilitiesLocked();
        return mBassBoostSupported;
    }

    public synchronized boolean isVirtualizerSupported() {
        loadCapabilitiesLocked();
        return mVirtualizerSupported;
    }

    /** 获取当前状态（STATUS_*）。 */
    public synchronized int getStatus() {
        loadCapabilitiesLocked();
        // 无会话或不支持 Equalizer
        if (mSessionId <= 0 || !mEqualizerSupported) return STATUS_UNSUPPORTED;
        // 有播放器接入，但没有一个应用了共享 session 的音效
        if (!mPlayers.isEmpty() && !mPlayers.containsValue(Boolean.TRUE)) return STATUS_DECODER_UNSUPPORTED;
        // 效果创建失败
        if (mEnabled && mInitFailed) return STATUS_INIT_FAILED;
        // 没拿到 EQ 控制权
        if (mEnabled && mControlLost) return STATUS_CONTROL_LOST;
        return STATUS_OK;
    }

    public synchronized boolean isEnabled() { return mEnabled; }

    /** 音效总开关：写入 SP，立即刷新硬件效果。 */
    public synchronized void setEnabled(boolean enabled) {
        // Setting the same value again causes no write, hardware update or notification.
        if (mEnabled == enabled) return;
        mEnabled = enabled;
        mPrefs.edit().putBoolean(KEY_ENABLED, enabled).apply();
        updateEffectsLocked();
        notifyStateChanged();
    }

    public synchronized int getPreset() { return mPreset; }

    /** 选择预设（0..PRESET_COUNT-1 或 {@link #PRESET_CUSTOM}）。预设不改总开关；写 SP，立即重算并喂给硬件。 */
    public synchronized void setPreset(int preset) {
        // An out-of-range preset is silently ignored. This method sends no state notification.
        if (preset != PRESET_CUSTOM && (preset < 0 || preset >= PRESET_COUNT)) return;
        mPreset = preset;
        mPrefs.edit().putInt(KEY_PRESET, preset).apply();
        applyBandLevelsLocked();
    }

    public synchronized int[] getBandLevels() {
        loadCapabilitiesLocked();
        return computeBandLevelsLocked();
    }

    /** 单独调整某个频段时切到自定义预设；写 SP，立即应用到硬件。 */
    public synchronized void setBandLevel(int band, int levelMb) {
        loadCapabilitiesLocked();
        if (band < 0 || band >= mBandCount) return;
        // The full current curve is computed first, so switching from a preset to custom keeps the
        // other bands at their preset-derived values instead of letting them jump.
        int[] levels = computeBandLevelsLocked();
        levels[band] = clampLevel(levelMb);
        mCustomLevels = levels;
        mPreset = PRESET_CUSTOM;
        mPrefs.edit().putInt(KEY_PRESET, PRESET_CUSTOM)
                .putString(KEY_CUSTOM_LEVELS, joinLevels(levels)).apply();
        if (mEqualizer != null) {
            try {
                // The cast to short cannot overflow because the level was clamped to at most ±1200
                // mB. Only the changed band is written to the hardware.
                mEqualizer.setBandLevel((short) band, (short) levels[band]);
            } catch (RuntimeException e) {
                Log.w(TAG, "setBandLevel failed", e);
            }
        }
    }

    public synchronized int getBassStrength() { return mBassStrength; }
    public synchronized void setBassStrength(int value) {
        mBassStrength = clampStrength(value);
        mPrefs.edit().putInt(KEY_BASS_STRENGTH, mBassStrength).apply();
        applyStrengthLocked(mBassBoost, mBassStrength);
    }

    public synchronized int getVirtualizerStrength() { return mVirtualizerStrength; }
    public synchronized void setVirtualizerStrength(int value) {
        mVirtualizerStrength = clampStrength(value);
        mPrefs.edit().putInt(KEY_VIRTUALIZER_STRENGTH, mVirtualizerStrength).apply();
        applyStrengthLocked(mVirtualizer, mVirtualizerStrength);
    }

    /** 恢复默认：预设 0、低音增强与环绕音强度 0。 */
    public synchronized void reset() {
        // The on/off switch and the saved custom levels are left unchanged.
        mPreset = 0;
        mBassStrength = 0;
        mVirtualizerStrength = 0;
        mPrefs.edit().putInt(KEY_PRESET, 0)
                .putInt(KEY_BASS_STRENGTH, 0)
                .putInt(KEY_VIRTUALIZER_STRENGTH, 0).apply();
        applyBandLevelsLocked();
        applyStrengthLocked(mBassBoost, 0);
        applyStrengthLocked(mVirtualizer, 0);
    }

    // ================= 监听 =================

    public void addOnStateChangedListener(OnStateChangedListener listener) {
        // The listener list uses its own lock, separate from the manager lock.
        synchronized (mListeners) {
            if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
        }
    }

    public void removeOnStateChangedListener(OnStateChangedListener listener) {
        synchronized (mListeners) { mListeners.remove(listener); }
    }

    // ================= 内部实现 =================

    private int ensureSessionIdLocked() {
        if (mSessionId > 0) return mSessionId;
        try {
            AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            // Any value of 0 or below, including AudioManager.ERROR, means no session.
            int id = am != null ? am.generateAudioSessionId() : AudioManager.ERROR;
            // 非正值都视为无 session
            mSessionId = (id > 0) ? id : 0;
        } catch (RuntimeException e) {
            Log.w(TAG, "generateAudioSessionId failed", e);
            mSessionId = 0;
        }
        return mSessionId;
    }

    /** 探测一次系统效果库可用性（幂等，结果缓存）。 */
    private void loadCapabilitiesLocked() {
        // Probing runs at most once per process, and only after a session exists. The flag is set
        // before the probe, so a failed probe is never retried.
        if (mCapabilitiesLoaded || ensureSessionIdLocked() <= 0) return;
        mCapabilitiesLoaded = true;

        // 已有 Equalizer 时直接读取，否则临时创建一个用于探测
        Equalizer probeEq = mEqualizer;
        boolean createdOnProbe = false;
        try {
            if (probeEq == null) {
                probeEq = new Equalizer(0, mSessionId);
                createdOnProbe = true;
            }
            readBandInfoLocked(probeEq);
            mEqualizerSupported = true;
        } catch (RuntimeException e) {
            Log.w(TAG, "Equalizer not supported", e);
            mEqualizerSupported = false;
        } finally {
            // Only the temporary probe instance is released; an existing mEqualizer stays in use.
            if (createdOnProbe && probeEq != null) probeEq.release();
        }

        // 低音增强 / 环绕音有独立的 getStrengthSupported()，单独探测
        mBassBoostSupported = queryStrengthSupported(true, mSessionId);
        mVirtualizerSupported = queryStrengthSupported(false, mSessionId);
    }

    /** 从已创建的 Equalizer 读取频段信息并（保守地）钳到 ±12dB。 */
    private void readBandInfoLocked(Equalizer eq) {
        short bands = eq.getNumberOfBands();
        if (bands <= 0) throw new IllegalStateException("no equalizer bands");
        int[] freqs = new int[bands];
        for (short i = 0; i < bands; i++) {
            // The integer division truncates, so 14000500 mHz becomes 14000 Hz.
            freqs[i] = eq.getCenterFreq(i) / 1000; // 设备上报毫Hz → 转 Hz
        }
        short[] range = eq.getBandLevelRange();    // [min, max] 毫贝
        mBandCount = bands;
        mCenterFreqs = freqs;
        // The narrower of the device range and ±1200 mB wins. A device reporting ±1500 gives
        // ±1200; a device reporting ±900 keeps ±900.
        mMinLevel = Math.max(range[0], (short) -MAX_LEVEL_LIMIT);
        mMaxLevel = Math.min(range[1], (short) MAX_LEVEL_LIMIT);
        // 自定义档数量与设备实际频段数不一致 → 丢弃旧自定义
        if (mCustomLevels != null && mCustomLevels.length != bands) mCustomLevels = null;
    }

    /** 用短寿命实例探测 BassBoost / Virtualizer 的 getStrengthSupported()。 */
    private static boolean queryStrengthSupported(boolean bassBoost, int sessionId) {
        AudioEffect eff = null;
        try {
            if (bassBoost) {
                BassBoost probe = new BassBoost(0, sessionId);
                eff = probe;
                return probe.getStrengthSupported();
            } else {
                Virtualizer probe = new Virtualizer(0, sessionId);
                eff = probe;
                return probe.getStrengthSupported();
            }
        } catch (RuntimeException e) {
            // Any failure while creating or querying the effect counts as unsupported.
            return false;
        } finally {
            if (eff != null) eff.release();
        }
    }

    /** 按「是否 mEnabled」+「是否有播放器」决定是否创建/释放硬件效果（锁内）。 */
    private void updateEffectsLocked() {
        // 任何 attach/detach/开关动作都会触发重查，先清掉挂起的延迟释放。
        mMainHandler.removeCallbacks(mDelayedRelease);

        // Turning the switch off, or having no session, releases the effects immediately with no
        // delay.
        if (!mEnabled || ensureSessionIdLocked() <= 0) {
            releaseEffectsLocked();
            return;
        }
        if (mPlayers.isEmpty()) {
            // 没有播放器时延迟释放；效果已为空则无需挂起释放。
            if (mEqualizer != null) {
                // The release is posted only when effects exist. The removeCallbacks call above
                // cancels a pending release on any later attach.
                mMainHandler.postDelayed(mDelayedRelease, IDLE_RELEASE_DELAY_MS);
            }
            return;
        }
        if (mEqualizer == null) {
            createEffectsLocked();
        }
    }

    private void createEffectsLocked() {
        loadCapabilitiesLocked();
        mInitFailed = false; // 重新创建效果实例，清掉上次的失败状态
        mControlLost = false;
        try {
            mEqualizer = new Equalizer(0, mSessionId);
            // Band info is read again from the live instance. This can change mBandCount and drop
            // custom levels whose band count differs.
            readBandInfoLocked(mEqualizer);
            // 监听控制权变化
            mEqualizer.setControlStatusListener(mControlStatusListener);
            applyBandLevelsLocked();
            mEqualizer.setEnabled(true);
            // Lost control is recorded but the effect is kept; the status reports it as
            // STATUS_CONTROL_LOST.
            mControlLost = !mEqualizer.hasControl();
        } catch (RuntimeException e) {
            // 系统效果耗尽等：保持静默不生效
            Log.w(TAG, "create Equalizer failed", e);
            mInitFailed = true;
            // Any partially created Equalizer is released. mInitFailed stays true until the next
            // creation attempt, because release does not clear it.
            releaseEffectsLocked();
            return;
        }

        // A failure in BassBoost or Virtualizer is not fatal; the Equalizer keeps working without
        // them.
        if (mBassBoostSupported) {
            try {
                mBassBoost = new BassBoost(0, mSessionId);
                applyStrengthLocked(mBassBoost, mBassStrength);
            } catch (RuntimeException e) {
                Log.w(TAG, "create BassBoost failed", e);
                mBassBoost = null;
            }
        }
        if (mVirtualizerSupported) {
            try {
                mVirtualizer = new Virtualizer(0, mSessionId);
                applyStrengthLocked(mVirtualizer, mVirtualizerStrength);
            } catch (RuntimeException e) {
                Log.w(TAG, "create Virtualizer failed", e);
                mVirtualizer = null;
            }
        }
        Log.i(TAG, "audio effects attached to session " + mSessionId);
    }

    private void releaseEffectsLocked() {
        if (mEqualizer != null) {
            try {
                mEqualizer.setControlStatusListener(null);
                mEqualizer.release();
            } catch (RuntimeException ignore) { }
            mEqualizer = null;
        }
        if (mBassBoost != null) {
            try { mBassBoost.release(); } catch (RuntimeException ignore) { }
            mBassBoost = null;
        }
        if (mVirtualizer != null) {
            try { mVirtualizer.release(); } catch (RuntimeException ignore) { }
            mVirtualizer = null;
        }
        // Only the control flag is cleared here; mInitFailed is kept.
        mControlLost = false;
    }

    /** 把当前档位毫贝播到硬件（新会话挂载 / 预设调整 / 重获控制权时调用）。 */
    private void applyBandLevelsLocked() {
        if (mEqualizer == null) return;
        int[] target = computeBandLevelsLocked();
        for (int i = 0; i < target.length; i++) {
            try {
                mEqualizer.setBandLevel((short) i, (short) target[i]);
            } catch (RuntimeException e) {
                Log.w(TAG, "setBandLevel failed", e);
            }
        }
    }

    /** 把强度 (0~1000) 播到硬件，并按 >0 启用；0 时停用。 */
    private void applyStrengthLocked(AudioEffect eff, int value) {
        if (eff == null) return;
        try {
            if (eff instanceof BassBoost) {
                ((BassBoost) eff).setStrength((short) value);
            } else if (eff instanceof Virtualizer) {
                ((Virtualizer) eff).setStrength((short) value);
            }
            // A strength of 0 also disables the effect, so the hardware effect is stopped rather
            // than running with no effect.
            eff.setEnabled(value > 0);
        } catch (RuntimeException e) {
            Log.w(TAG, "setStrength failed", e);
        }
    }

    /** 计算当前 N 档毫贝：自定义优先，否则按预设分贝表对当前频点对数插值推导。 */
    private int[] computeBandLevelsLocked() {
        int[] out = new int[mBandCount];
        if (mPreset == PRESET_CUSTOM && mCustomLevels != null
                && mCustomLevels.length == mBandCount) {
            // Stored custom levels are clamped again every time, because the device range is known
            // only after probing.
            for (int i = 0; i < mBandCount; i++) out[i] = clampLevel(mCustomLevels[i]);
            return out;
        }
        // PRESET_CUSTOM without a usable custom array falls back to preset 0.
        int id = (mPreset >= 0 && mPreset < PRESET_COUNT) ? mPreset : 0;
        int[] gainsDb = PRESET_GAINS_DB[id];
        for (int i = 0; i < mBandCount; i++) {
            out[i] = clampLevel(presetLevelAt(gainsDb, mCenterFreqs[i]));
        }
        return out;
    }

    /**
     * 按当前设备频点对预设分贝做对数插值，返回该频点毫贝。
     * 落在 60Hz..14kHz 参考区间内按对数频率线性插值；
     * 两侧超出区间取最近端点（平坦外推）。
     */
    private static int presetLevelAt(int[] gainsDb, int freqHz) {
        int last = PRESET_REFERENCE_FREQS.length - 1;
        // Frequencies at or outside the 60 Hz..14 kHz reference range take the nearest endpoint
        // unchanged. For example, 30 Hz in preset 7 gives 6 * 100 = 600 mB.
        if (freqHz <= PRESET_REFERENCE_FREQS[0]) return gainsDb[0] * 100;
        if (freqHz >= PRESET_REFERENCE_FREQS[last]) return gainsDb[last] * 100;
        for (int i = 0; i < last; i++) {
            int lo = PRESET_REFERENCE_FREQS[i];
            int hi = PRESET_REFERENCE_FREQS[i + 1];
            if (freqHz >= lo && freqHz <= hi) {
                // Logarithmic interpolation within one segment. Example with preset 1 at 1000 Hz,
                // which lies between 910 and 3600 (3 dB to 4 dB): t = ln(1000/910) / ln(3600/910)
                // ≈ 0.0943 / 1.375 ≈ 0.069, so db ≈ 3.069 and the result is 307 mB.
                double t = (Math.log(freqHz) - Math.log(lo))
                        / (Math.log(hi) - Math.log(lo));
                double db = gainsDb[i] + t * (gainsDb[i + 1] - gainsDb[i]);
                return (int) Math.round(db * 100);
            }
        }
        // The segments cover every frequency strictly between the endpoints, so the loop always
        // returns before this line.
        return 0;
    }

    private int clampLevel(int levelMb) {
        return Math.max(mMinLevel, Math.min(mMaxLevel, levelMb));
    }

    private static int clampStrength(int v) {
        return Math.max(0, Math.min(1000, v));
    }

    private static int[] parseLevels(String text) {
        if (text == null || text.length() == 0) return null;
        String[] parts = text.split(",");
        int[] out = new int[parts.length];
        try {
            // One unparsable entry discards the whole custom set.
            for (int i = 0; i < parts.length; i++) out[i] = Integer.parseInt(parts[i].trim());
        } catch (NumberFormatException e) {
            return null;
        }
        return out;
    }

    private static String joinLevels(int[] levels) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < levels.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(levels[i]);
        }
        return sb.toString();
    }

    private void notifyStateChanged() {
        // Listeners always run later on the main thread, outside the manager lock. This holds even
        // though callers invoke this method while holding that lock.
        mMainHandler.post(new Runnable() {
            @Override public void run() {
                OnStateChangedListener[] snapshot;
                synchronized (mListeners) {
                    // The snapshot lets a listener add or remove listeners during the callback.
                    snapshot = mListeners.toArray(new OnStateChangedListener[0]);
                }
                for (OnStateChangedListener l : snapshot) l.onAudioEffectStateChanged();
            }
        });
    }

    // ================= 静态能力查询 =================

    /** 当前系统是否为 Android 9（API 28）及以上。 */
    public static boolean isNativeSessionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
