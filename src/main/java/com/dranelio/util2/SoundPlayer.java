/*
 * Plays short bundled sound effects through one shared SoundPool. getInstance returns the single
 * instance held by SoundPlayerHolder. loadSounds must run before playing, because it creates the
 * pool and maps each raw resource id to its loaded sound id. release tears the pool down, and a
 * later loadSounds rebuilds it. A sound plays only when the system stream volume is above zero and
 * the sound preference allows it; the latest stream id per resource is kept so stopSound can stop
 * it.
 */
package com.dranelio.util2;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.dranelio.R;

public class SoundPlayer {
    private SoundPool soundPool;
    private Map soundIds;
    private Map streamIds;

    SoundPlayer(){
    }

    public static SoundPlayer getInstance() {
        return SoundPlayerHolder.instance;
    }

    public void loadSounds(Context context) {
        if (soundPool == null) {
            if (Build.VERSION.SDK_INT >= 21) {
                SoundPool.Builder builder = new SoundPool.Builder();
                // One stream at a time: starting a sound while another plays can cut the first one
                // off.
                builder.setMaxStreams(1);
                soundPool = builder.build();
            } else {
                soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
            }

            soundIds = new HashMap();
            streamIds = new HashMap();
            // SoundPool loads asynchronously, so a play issued right after this may be silent.
            soundIds.put(R.raw.newmsg, soundPool.load(context, R.raw.newmsg, 1));
            soundIds.put(R.raw.scanning, soundPool.load(context, R.raw.scanning, 1));
            soundIds.put(R.raw.read_new_msg, soundPool.load(context, R.raw.read_new_msg, 1));
            soundIds.put(R.raw.new_coin_cast, soundPool.load(context, R.raw.new_coin_cast, 1));
            soundIds.put(R.raw.connect_wifi, soundPool.load(context, R.raw.connect_wifi, 1));
            soundIds.put(R.raw.passcoderecovery_success, soundPool.load(context, R.raw.passcoderecovery_success, 1));
            soundIds.put(R.raw.citicredit_pass, soundPool.load(context, R.raw.citicredit_pass, 1));
            soundIds.put(R.raw.shake, soundPool.load(context, R.raw.shake, 1));
            soundIds.put(R.raw.toolbar_add_to_group, soundPool.load(context, R.raw.toolbar_add_to_group, 1));
            soundIds.put(R.raw.history_task_complete, soundPool.load(context, R.raw.history_task_complete, 1));
            soundIds.put(R.raw.searching, soundPool.load(context, R.raw.searching, 1));
            soundIds.put(R.raw.button_disabled, soundPool.load(context, R.raw.button_disabled, 1));
        }
    }

    public void playSound(Context context, int resId){
        playSoundLoop(context, resId, 0);
    }

    public void playSoundLoop(Context context, int resId, int loopValue) {
        // Every sound played through playSound or playSoundLoop uses a fixed volume of 0.1 on both
        // channels.
        playSoundAt(context, resId, loopValue, 0.1f);
    }

    public void playSoundAt(Context context, int resId, int loopValue, float volume) {
        int streamVolume = getStreamVolume(context);
        if(streamVolume > 0 && AppPrefs.isNeedSound(context)){
            if (soundPool != null) {
                // resId must be one of the ids loaded above; an unknown one yields null, and
                // unboxing it throws NullPointerException. With priority 0 and rate 1, loopValue 0
                // plays once and -1 loops until stopped.
                int streamId = soundPool.play((Integer)this.soundIds.get(resId), volume, volume, 0, loopValue, 1);
                Logger.info("sound_play", "playing? " + streamId);
                // Replaces any earlier stream id for the same resource, so stopSound reaches only
                // the latest play.
                streamIds.put(resId ,streamId);
            }
        }
    }

    public int getStreamVolume(Context context){
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            return audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        }
        // -1 when no audio service is available, which also blocks playback in playSoundAt.
        return -1;
    }

    public void release(){
        if(soundPool != null){
            // Pauses active streams, then unloads each sound before releasing the pool, and nulls
            // the pool so loadSounds can start over.
            soundPool.autoPause();
            for(int resId : (Set<Integer>) this.soundIds.keySet()){
                soundPool.unload((Integer)this.soundIds.get(resId));
            }
            soundPool.release();
            soundIds.clear();
            streamIds.clear();
            soundPool = null;
        }
    }

    public void stopSound(Context context, int resId){
        // Only resources played since the last release have a stream id; others are ignored.
        if(soundPool != null && streamIds != null && streamIds.containsKey(resId) ) {
            soundPool.stop((Integer)streamIds.get(resId));
        }
    }
}
