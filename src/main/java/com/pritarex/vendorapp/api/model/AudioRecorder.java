/*
 * Records microphone audio to one file as AAC in MPEG-4 and plays that file back, reporting
 * elapsed recording time and playback progress to a PlaybackListener. Both reporters are Runnables
 * that repost themselves on the shared Handler every 100 ms until removed. toggleRecording(false)
 * needs an earlier toggleRecording(true), because stopping uses the recorder it created. Playback
 * resumes from playbackPosition, which pause saves and completion resets to 0.
 */
package com.pritarex.vendorapp.api.model;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import com.pritarex.vendorapp.global.util.AppConstants;

import java.io.IOException;

public class AudioRecorder {
	
	private PlaybackListener callback;
	
	private MediaRecorder recorder = null;
	private String outputPath = null;
	public MediaPlayer player = null;
	
	/**
	 * Created with no Looper argument, so it binds to the constructing thread's Looper, and both
	 * timers and their callbacks run on that thread.
	 */
	public Handler handler=new Handler();
	
	/**
	 * Passed back in progress and completion callbacks so the listener knows which track reported.
	 */
	private int trackIndex=-1;

	public int playbackPosition;
	
	private long recordStartTime = 0;
	long elapsedMillis=0;
	long accumulatedMillis=0;
	long totalMillis=0;
	private int elapsedSeconds = 0;
	String minutesText,secondsText,hoursText;
	
	
	public interface PlaybackListener{
		void onTimeUpdated(String hours,String minutes,String seconds);
		void onPlaybackProgress(MediaPlayer player,String duration,int index,int progress);
		void onPlaybackCompleted(MediaPlayer player,int index);
	}
	
	
	// Updates the recording time every 100 ms while recording
	public Runnable timerTask = new Runnable() {
		@Override
		public void run() {
			
			// Total time is accumulatedMillis plus uptime since start. For 3,725,000 ms:
			// totalSeconds 3725, hours 1 -> "01", minutes 62 (total minutes, hours not removed) ->
			// "62", seconds 5 -> "05". Zero minutes show as "0", but zero hours or seconds as
			// "00".
			elapsedMillis = (SystemClock.uptimeMillis() - recordStartTime);
			totalMillis = accumulatedMillis + elapsedMillis;
			int totalSeconds = (int) (totalMillis / 1000);
			elapsedSeconds=totalSeconds;

			int minutes = totalSeconds / 60;
			minutesText=String.valueOf(minutes);
			
			int hours = totalSeconds / 3600;
			hoursText=String.valueOf(hours);
			
			int seconds = totalSeconds % 60;
			secondsText=String.valueOf(seconds);
			
			int milliSeconds = (int) (totalMillis % 1000);

			if (minutes == 0)
				minutesText = "0";
			if (minutes < 10 && minutes > 0)
				minutesText = "0" + minutes;

			if (seconds == 0)
				secondsText = "00";
			if (seconds < 10  && seconds > 0)
				secondsText = "0" + seconds;
			
			if (hours == 0)
				hoursText = "00";
			if (hours < 10  && hours > 0)
				hoursText = "0" + hours;
			
			if(callback!=null)
				callback.onTimeUpdated(hoursText,minutesText,secondsText);
			

			handler.postDelayed(this, 100);

		}
	};
	
	// Reports playback progress every 100 ms while a player exists
	public Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			// Once player is null the task stops reposting itself, which ends the progress loop.
			if (player != null) {
				
				long totalDuration =player.getDuration();
                long currentDuration = player.getCurrentPosition();
                
                if(callback!=null){
                int progress = AppConstants.percentage(currentDuration, totalDuration);
                	callback.onPlaybackProgress(player,AppConstants.formatDuration(currentDuration),trackIndex,progress);
                }
                
				handler.postDelayed(this, 100);

			}

		}

	}; 
	
	public AudioRecorder(String path,int index){
		outputPath=path;
		trackIndex=index;
	}
	
	/**
	 * MediaRecorder needs this order: source, format, output file, encoder, then prepare and
	 * start. If prepare fails, the method returns before start, with the timer not posted and the
	 * recorder left non-null.
	 */
	private void startRecording(){
		
		recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(outputPath); 
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        try {
            recorder.prepare();
            recordStartTime = SystemClock.uptimeMillis();
            handler.postDelayed(timerTask, 100);
            
        } catch (IOException e) {
        	AppConstants.logDebug("AudioRecordTest", "prepare() failed");
        	return;
        }

        recorder.start();
		
	}

	private void stopRecording(){
		
		try{
			// stop throws a RuntimeException when no valid audio was captured; it is swallowed so
			// the timer is still removed and the recorder released.
			recorder.stop();
		}catch(RuntimeException stopException){
			
		}
        handler.removeCallbacks(timerTask);
        recorder.release();
        recorder = null;
		
	}
	
	/**
	 * Releases any earlier player so only one exists, then resumes at the saved playbackPosition
	 * in milliseconds.
	 */
	private void startPlayback(){
		if (player != null)
			player.release();
		player = new MediaPlayer();
		try {
			player.setDataSource(outputPath);
			player.prepare();
			player.seekTo(playbackPosition);
			player.start();
			
			handler.postDelayed(progressTask, 100);
			
			
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					AppConstants.logDebug("On COmplete","Audio Completed");
					// Resetting here makes the next startPlayback begin at the start of the file.
					playbackPosition=0;
					handler.removeCallbacks(progressTask);
					if(callback!=null)
						callback.onPlaybackCompleted(player,trackIndex);
					
				}
			});
			
			
		} catch (IOException e) {
        	AppConstants.logDebug("AudioRecordTest", "prepare() failed");
        }
	}
	
	private void pausePlayback(){
		if(player!=null){
			player.pause();
			// Saving the position lets a later startPlayback, which makes a new player, resume at
			// this point.
			playbackPosition=player.getCurrentPosition();
		}
	}
	
	
	public void release(){
        // Only timerTask is removed; progressTask ends itself on its next run because player
        // becomes null below.
        handler.removeCallbacks(timerTask);
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }

        if (player != null) {
            player.release();
            player = null;
        }
    }
	
	public void setPlaybackListener(PlaybackListener listener){
		callback=listener;
	}
	
	
	public void toggleRecording(boolean startRecording){
		if(startRecording)
			startRecording();
		else
			stopRecording();
	}
	
	public void releasePlayer(){
		// Requires a current player; unlike release, it does not check for null.
		player.release();
		player = null;
	}
	
	public void togglePlayback(boolean startPlayback){
		if(startPlayback)
			startPlayback();
		else
			pausePlayback();
	}
	
	
}
