/*
 * Plays sound effects and background music, tracking everything in static maps keyed by resource
 * id. Short effects go through one shared SoundPool: a load yields a sound id, and each successful
 * play yields a stream id that pause and stop act on. Effects load ahead of time through
 * preloadEffect or lazily on the first playEffect, which retries while the sound is still
 * decoding. Background music uses one looping MediaPlayer per resource, built either synchronously
 * or by asynchronous preparation, where resId2Preparing holds the resource until the prepared
 * callback moves the player into resId2Player. release() tears down the pool and all ready
 * players.
 */
package org.normelor.lib.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * plays sound effect or background music, suitable to call from in-game thread, not ui thread.
 * although you can call from ui thread, but playEffect or playBkgMusic may costs unknown time,
 * which will lead to blocking the ui thread.
 */
public class UponAudio
{
    /**
     * max number of retries when playing an effect that is not ready yet.
     */
    private static final int WAIT_LIMIT = 100;

    /**
     * Milliseconds slept between play attempts; with WAIT_LIMIT at 100, playEffect makes at most
     * 101 attempts and sleeps 100 times, about one second in total.
     */
    private static final int THROTTLE = 10;

    private static final String TAG = "UponAudio";

    /**
     * we use pool to save short sound effect.
     */
    private static SoundPool soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

    /**
     * Holds only positive sound ids returned by load; an entry means the sound was loaded, though
     * it may still be decoding.
     */
    private static ConcurrentHashMap<Integer, Integer> resId2SoundId
                                    = new ConcurrentHashMap<Integer, Integer>();

    /**
     * Keeps only the stream of the latest successful play of each effect, so pause and stop reach
     * that stream alone when plays overlap.
     */
    private static ConcurrentHashMap<Integer, Integer> resId2StreamId
                                    = new ConcurrentHashMap<Integer, Integer>();

    /**
     * Players that can be started right away: synchronous creation adds them at once, asynchronous
     * creation adds them in onPrepared, and error or release removes them.
     */
    private static ConcurrentHashMap<Integer, MediaPlayer> resId2Player
        = new ConcurrentHashMap<Integer, MediaPlayer>();

    /**
     * Resource ids whose background player is still being prepared asynchronously.
     */
    private static ConcurrentHashMap<Integer, Boolean> resId2Preparing
        = new ConcurrentHashMap<Integer, Boolean>();

    public static void preloadEffect(Context context, int resId)
    {
        // Skipping resources already in the map prevents a second load, whose new sound id would
        // replace the first and leave it unreachable.
        if( !resId2SoundId.containsKey(resId) ){
            int soundId = soundPool.load(context, resId, 0);
            if(soundId > 0){
                resId2SoundId.put(resId, soundId);
            }else{
                Log.d(TAG, "preload effect "+resId+" failed");
            }
        }
    }

    public static void playEffect(Context context, int resId)
    {
        if( !resId2SoundId.containsKey(resId) ){
            int soundId = soundPool.load(context, resId, 0);
            if(soundId > 0){
                resId2SoundId.put(resId, soundId);
            }else{
                Log.d(TAG, "load effect "+resId+" failed");
                return;
            }
        }

        // play returns 0 while the sound is not ready yet, so retry a limited number of times
        int retry = 0;
        int streamId;
        while( true ){
            // A failed load returned above, so a sound id is stored for this resource here.
            streamId = soundPool.play(resId2SoundId.get(resId), 1, 1, 1, 0, 1);
            // Attempt count example: a sound that becomes ready after 30 ms fails at retries 0, 1
            // and 2, then returns a stream id on the fourth attempt.
            if( streamId != 0 || retry >= WAIT_LIMIT ) break;
            ++retry;
            SystemClock.sleep(THROTTLE);
        }

        // A failed play leaves any stream id from an earlier play in place.
        if(streamId > 0){
            resId2StreamId.put(resId, streamId);
        }else{
            Log.d(TAG, "play effect "+resId+" failed");
        }
    }

    public static void pauseEffect(int resId)
    {
        // Does nothing for an effect that has never played successfully.
        if( !resId2StreamId.containsKey(resId) ) return;
        soundPool.pause( resId2StreamId.get(resId) );
    }

    public static void stopEffect(int resId)
    {
        if( !resId2StreamId.containsKey(resId) ) return;
        soundPool.stop( resId2StreamId.get(resId) );
    }

    public static void unloadEffect(int resId)
    {
        if( !resId2SoundId.containsKey(resId) ) return;
        // Both ids are removed below, so the next playEffect loads the sound again.
        soundPool.unload( resId2SoundId.get(resId) );

        resId2SoundId.remove(resId);
        resId2StreamId.remove(resId);
    }

    public static void release()
    {
        // After release the static pool is unusable, so a fresh one is created for later effect
        // calls.
        soundPool.release();
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        resId2SoundId.clear();
        resId2StreamId.clear();

        // Players still being prepared are not in this map, so this loop leaves them untouched.
        if( resId2Player.size() > 0 ){
            for(Map.Entry<Integer, MediaPlayer> entry : resId2Player.entrySet()){
                if(entry.getValue()!=null) entry.getValue().release();
            }
        }
        resId2Player.clear();
    }

    /**
     * play background music synchronously.
     */
    public static void playBkgMusicSync(final Context context, final int resId)
    {
        // A ready player is resumed, not recreated, and a call for music that is already playing
        // has no effect.
        if( resId2Player.containsKey(resId) ){
            final MediaPlayer player = resId2Player.get(resId);
            if( !player.isPlaying() ) player.start();
            return;
        }
        // Blocks a second player while asynchronous preparation of the same resource is still
        // pending.
        if( resId2Preparing.containsKey(resId) ) return;

        // MediaPlayer.create prepares the player before it returns and gives null on failure, so
        // start can follow directly.
        final MediaPlayer player = MediaPlayer.create(context, resId);
        if( null == player )return;

        resId2Player.put(resId, player);
        player.setAudioStreamType( AudioManager.STREAM_MUSIC );
        player.setLooping(true);

        AudioManager audioManager
                = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The music stream's current volume index is used as both the left and the right player
        // volume.
        float streamVolume = audioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
        player.setVolume( streamVolume, streamVolume );

        // Releasing and unmapping the player on error means the next play call builds a fresh one.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener(){
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.release();
                resId2Player.remove(resId);
                return true;
            }
        });

        player.start();
    }

    public static void playBkgMusicAsync(final Context context, final int resId)
    {
        // Checks ready players here; a second async call made before preparation finishes is
        // ignored below.
        if( resId2Player.containsKey(resId) ){
            final MediaPlayer player = resId2Player.get(resId);
            if( !player.isPlaying() ) player.start();
            return;
        }
        // putIfAbsent claims the resource atomically, so of two racing calls only the one that
        // finds no previous value goes on to create a player.
        if( resId2Preparing.putIfAbsent(resId, Boolean.TRUE) != null ) return;

        final MediaPlayer player = new MediaPlayer();
        try{
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
            if(null == afd){
                Log.d(TAG, "can not open raw resource "+resId);
                // The marker is cleared so that a later call can try this resource again.
                resId2Preparing.remove(resId);
                return;
            }

            player.setAudioStreamType( AudioManager.STREAM_MUSIC );
            player.setLooping(true);

            AudioManager audioManager
                    = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            float streamVolume = audioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
            player.setVolume( streamVolume, streamVolume );

            // Until this callback runs, pause, stop and release find no player for the resource.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.d(TAG, "background music "+resId+" prepared");
                    resId2Player.put(resId, mp);
                    resId2Preparing.remove(resId);
                    mp.start();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener(){
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mp.release();
                    resId2Player.remove(resId);
                    resId2Preparing.remove(resId);
                    return true;
                }
            });

            // The player is given the offset and length because a raw resource can sit inside a
            // larger file.
            player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
            afd.close();
            player.prepareAsync();
        }catch (Exception e) {
            // The marker is cleared on any exception, such as a failing setDataSource, so later
            // calls are not ignored.
            Log.d(TAG, "create failed:", e);
            resId2Preparing.remove(resId);
        }
    }

    public static void pauseBkgMusic(int resId)
    {
        if( resId2Player.containsKey(resId) ){
            MediaPlayer player = resId2Player.get(resId);
            // Pausing is skipped when the player is not playing, while stopBkgMusic below stops
            // without that check.
            if( player.isPlaying() ) player.pause();
        }
    }

    public static void stopBkgMusic(int resId)
    {
        if( resId2Player.containsKey(resId) ){
            MediaPlayer player = resId2Player.get(resId);
            player.stop();
        }
    }

    public static void releaseBkgMusic(int resId)
    {
        // Releasing also unmaps the player, so a later play call creates a new one.
        if( resId2Player.containsKey(resId) ){
            MediaPlayer player = resId2Player.get(resId);
            if(player!=null){
                player.release();
                resId2Player.remove(resId);
            }
        }
    }
}
