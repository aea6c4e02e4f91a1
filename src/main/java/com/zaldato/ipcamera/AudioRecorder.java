/*
 * Captures mono 16-bit PCM audio at 44100 Hz from the microphone on a background thread. Each
 * buffer is handed to the shared native object along with a millisecond timestamp. start waits for
 * any earlier capture thread to finish, resets the timing counters and launches a new thread; stop
 * and pause only flip flags that the thread polls. Timestamps come from the count of samples sent,
 * are moved forward to clock time when they lag, and have paused time subtracted.
 * checkAuthorization uses the same recorder fields and busy flag, so it cannot overlap a running
 * capture.
 */
package com.zaldato.ipcamera;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

public class AudioRecorder {
	
	private final static String TAG = "IPCameraAudioRecorder";

	private IPCameraNative ipCameraNative;
	
	private int source = MediaRecorder.AudioSource.MIC;
	private int format = AudioFormat.ENCODING_PCM_16BIT;
	private int channel = AudioFormat.CHANNEL_IN_MONO;
	private int sampleRate = 44100;

	/**
	 * Bytes per read. At two bytes per mono sample this is 1024 samples, about 23 ms at 44100 Hz.
	 */
	private int readBufferSize = 2048;
	private int minBufferSize;
	private int cacheBufferSize;
	private AudioRecord audioRecord;
	private AudioRecordThread thread;	
	/**
	 * Loop condition of the capture thread; clearing it ends capture once the current read
	 * returns.
	 */
	private boolean isRecord = false;
	private boolean isPause = false;
	private long pauseTime = 0;
	private long pauseSumTime = 0;	
	private long startTime;
	private long sumSamples;
	/**
	 * Set from the moment a capture thread or authorization check starts opening the recorder
	 * until it has released it; waitLastAudioRecordStop polls it.
	 */
	private boolean isAudioRecordRun = false;
	
	/**
	 * Read by the capture thread on every buffer; when set, zeros are sent in place of the
	 * captured audio.
	 */
	public boolean isMute = false;
	
	public boolean isRecord() {
		return isRecord;
	}
	
	public AudioRecorder(IPCameraNative ipCameraNative) {
		this.ipCameraNative = ipCameraNative;
	}
	
	public boolean start(long startTime) {
		Log.i(TAG, "AudioRecorder start.");
		// Clearing isRecord first makes a still-running earlier thread leave its loop, so the wait
		// below can succeed.
		isRecord = false;
		isPause = false;
		if(waitLastAudioRecordStop()) {
			pauseTime = 0;
			pauseSumTime = 0;		
			sumSamples = 0;
			this.startTime = startTime;
			isRecord = true;
			thread = new AudioRecordThread();
			thread.start();		
			return true;
		}else {
			return false;
		}
	}
	
	public void stop() {
		Log.i(TAG, "AudioRecorder stop.");
		isRecord = false;
		isPause = false;	
	}
	
	public void pause() {	
		Log.i(TAG, "AudioRecorder pause.");
		isPause = true;
		// Only the first of repeated pause calls stamps the time, so the whole pause is measured
		// from its start.
		if(pauseTime == 0) {
			pauseTime = System.currentTimeMillis();
		}
	}
	
	public void resume() {	
		Log.i(TAG, "AudioRecorder resume.");
		if(pauseTime != 0) {
			// The accumulated pause time is later subtracted from the clock-based timestamp, so
			// the output timeline has no gap.
			pauseSumTime += System.currentTimeMillis() - pauseTime;
			pauseTime = 0;
		}	
		isPause = false;
	}
	
	private class AudioRecordThread extends Thread{
		@Override
		public void run() {
			Log.i(TAG, "AudioRecord thread start.");
			isAudioRecordRun = true;
			
			try {
				minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channel, format);
				// Rounds the buffer to a multiple of the minimum size, three units beyond the read
				// size. If the minimum were 3584, then 2048/3584 is 0 and the buffer is 3 × 3584 =
				// 10752 bytes.
				cacheBufferSize = (readBufferSize / minBufferSize + 3) * minBufferSize;
				Log.i(TAG, "minBufferSize = " + minBufferSize + ", cacheBufferSize = " + cacheBufferSize);
				audioRecord = new AudioRecord(source, sampleRate, channel, format, cacheBufferSize);
				audioRecord.startRecording();
			}catch(Exception e) {
				Log.e(TAG, "audioRecord start failed.");
				isAudioRecordRun = false;
				return;
			}
			// pcm is never filled, so it stays all zeros and is the silent buffer sent while
			// muted.
			byte[] pcm = new byte[readBufferSize];
			byte[] pcm2 = new byte[readBufferSize];	
			while(isRecord) {
				int ret = audioRecord.read(pcm2, 0, readBufferSize);
				if(ret > 0){
					// While paused, reads continue and the data is discarded, so the recorder
					// keeps draining but sumSamples does not advance.
					if(isPause) {
						try {
							sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}	
						continue;
					}
					long pts;
					long pts1 = System.currentTimeMillis() - startTime - pauseSumTime;
					// Timestamp from the samples sent so far; 44100 samples give 1000 ms.
					long pts2 = sumSamples * 1000 / sampleRate;
					long ptsDiff = pts1 - pts2;
					if(ptsDiff > 500) { // 读取延迟累积过大时，用时钟时间校正 pts
						pts = pts1;
						// Resets the sample count to match the clock, so later timestamps continue
						// from it. For example, pts of 2000 ms gives 88200 samples.
						sumSamples = sampleRate * pts / 1000;
						Log.i(TAG, "AudioRecord delay = " + ptsDiff + " " + pts2 + " -> " + pts1);
					}else {
						pts = pts2;
					}
					sumSamples += pcm2.length / 2;
					if(isMute) {
						ipCameraNative.inputAudioData(pcm, pcm2.length, pts);
					}else {
						ipCameraNative.inputAudioData(pcm2, pcm2.length, pts);
					}
				}
			}
	
			try {
				audioRecord.stop();
				audioRecord.release();
				audioRecord = null;
			}catch(Exception e) {
				Log.e(TAG, "audioRecord stop failed.");
			}	
			isAudioRecordRun = false;
			Log.i(TAG, "AudioRecord thread stop.");
		}
	}
	
	private boolean waitLastAudioRecordStop() {
		int x = 0;
		// Polls every 50 ms and gives up after 100 polls, roughly five seconds.
		while(isAudioRecordRun) {
			Log.i(TAG, "Wait last AudioRecord stop.");
			if(++x > 100) {
				Log.e(TAG, "Last AudioRecord not stop now.");
				return false;
			}
			SystemClock.sleep(50);
		}
		return true;
	}
	
	/**
	 * Opens the recorder on the caller's thread, reads one buffer and releases it. Returns true
	 * only when that read returns data.
	 */
	public boolean checkAuthorization() {
		if(waitLastAudioRecordStop()) {
			Log.i(TAG, "AudioRecord checkAuthorization start.");
			isAudioRecordRun = true;
			
			try {
				minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channel, format);
				cacheBufferSize = (readBufferSize / minBufferSize + 3) * minBufferSize;
				Log.i(TAG, "minBufferSize = " + minBufferSize + ", cacheBufferSize = " + cacheBufferSize);
				audioRecord = new AudioRecord(source, sampleRate, channel, format, cacheBufferSize);
				audioRecord.startRecording();
			}catch(Exception e) {
				Log.e(TAG, "audioRecord start failed.");
				isAudioRecordRun = false;
				return false;
			}
			byte[] pcm = new byte[readBufferSize];	
			int ret = audioRecord.read(pcm, 0, readBufferSize);
			boolean isOK;
			if(ret > 0){
				isOK = true;
			}else{
				isOK = false;
			}
	
			try {
				audioRecord.stop();
				audioRecord.release();
				audioRecord = null;
			}catch(Exception e) {
				Log.e(TAG, "audioRecord stop failed.");
			}	
			isAudioRecordRun = false;
			return isOK;
		}else {
			return false;
		}
	}

}
