/*
 * Holds one shared object that records microphone audio to AMR-NB files through a MediaRecorder
 * and plays files back through a static MediaPlayer. Recording follows the order prepareRecording
 * (or startRecording), then startRecorder, then stopRecording; playRecording then replays the last
 * prepared file. Preparing a recording stops any playback, and starting playback stops the
 * previous player. Playback reports its progress through OnSetPress callbacks, and nullPress is
 * the no-op used by play(File).
 */
package com.teldalia.kt.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class MyMediaPlayer {
	public static final String EXTRA_MEDIA_STATE = "media_state";
	public static final int MEDIA_STATE_START=0;
	public static final int MEDIA_STATE_STOP=1;
	public static final int MEDIA_STATE_COMPLETE=2;
	public static final String EXTRA_RECORDER_STATE = "recorder_state";
	public static final int RECORDER_STATE_BEGING=0;
	public static final int RECORDER_STATE_FINISH=1;
	public static final double EMA_FILTER = 0.6; 
    private  double smoothedAmplitude = 0; 
	private MediaRecorder recorder;
	private boolean playing;
	/**
	 * Static, so there is at most one live player; startPlayback replaces it and stopPlayback
	 * releases it and sets it to null.
	 */
	private static MediaPlayer mPlayer;
	private String recordDir;
	private static MyMediaPlayer play;
	public int mediaState;//0start 1stop 2complete
	private File recordedFile;
	/**
	 * No-op listener that lets play(File) run without callbacks.
	 */
	public static final OnSetPress nullPress=new OnSetPress(){

		@Override
		public void onStop() {
		}

		@Override
		public void onPrepared2(int duration) {
		}

		@Override
		public void onError() {
		}

		@Override
		public void onComplete() {
		}

		@Override
		public void onStateChanged(int state) {
		}
		
	};
	private Context context;
	private File currentFile;
	/**
	 * Raised only when the recordDir overload of getInstance creates the instance.
	 */
	public static int count= 0;
	/**
	 * Creates the instance once and keeps the Context from that first call, ignoring later ones.
	 * recordDir is overwritten on every call, so the latest directory wins.
	 */
	public static synchronized MyMediaPlayer getInstance(Context context,String recordDir){
		if(play==null){
			count++;
			play= new MyMediaPlayer(context);
		}
		play.recordDir=recordDir;
		return play;
	}
	/**
	 * Leaves recordDir untouched, so if this overload creates the instance, recordDir stays null
	 * until the other overload runs.
	 */
	public static synchronized MyMediaPlayer getInstance(Context context){
		if(play==null){
			play= new MyMediaPlayer(context);
		}
		return play;
	}
	public int getMediaState(){return mediaState;}
	/**
	 * Returns 0 when the call throws, which also covers the case where recorder is null.
	 */
	public int getMaxAmplitude(){
		try{
			return recorder.getMaxAmplitude();
		} catch (Exception e) {
			e.printStackTrace();
			return  0;
		}
	}
	
	public File getRecordedFile() {
		return recordedFile;
	}
	
	public MediaPlayer getMediaPlayer() {
		return mPlayer;
	}
	
	public static interface OnSetPress{
		public void onPrepared2(int duration);
		public void onComplete();
		public void onError();
		public void onStop();
		public void onStateChanged(int state);
	}
	private MyMediaPlayer(){
	}
	private MyMediaPlayer(Context context){
		this.context=context;
	}
	
	
	/**
	 * Must follow a successful prepareRecording. If start fails, the recorder is released and set
	 * to null, so stopRecording then does nothing and getMaxAmplitude returns 0.
	 */
	public void startRecorder(){
		try {
			recorder.start();
		} catch (Exception  e) {
			// 开启录音失败
			e.printStackTrace();
			recorder.reset();
			recorder.release();
			recorder=null;
		}
		Log.e("record", "start record:"+ System.currentTimeMillis());
	}
	
	public void playRecording(OnSetPress press) {
		startPlayback(press, currentFile);
	}
	
	/**
	 * 开始播放语音,参考停止播放语音接口，使用了内部mPlayer变量
	 * @param onSet
	 * @param mFile
	 */
	public synchronized void startPlayback(final OnSetPress onSet,final File mFile) {
		stopPlayback();
		mPlayer = new MediaPlayer();
		try {
			if(mFile==null)
			{
				onSet.onError();
				Toast.makeText(context, "当前音频文件为空，请先录音后在播放", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!mFile.exists())
			{
				onSet.onError();
				Toast.makeText(context, "当前音频文件不存在！", Toast.LENGTH_SHORT).show();
				return;
			}
			mPlayer.setDataSource(mFile.getAbsolutePath());
			/*开始 预加载音频*/
			mPlayer.prepare();
			// 播放成功回调
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mPlayer.start();
					// The gain scales the stream's own volume, so 0.5 plays at half of it.
					mPlayer.setVolume(0.5f, 0.5f);
					onSet.onPrepared2(mPlayer.getDuration());
					Log.e("MyMediaPlaye", "mPlayer.getDuration()="+mPlayer.getDuration());
					playing = true;
				}
			});
			// Clears the playing flag before telling the listener playback is done.
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					playing = false;
					onSet.onComplete();
				}
			});
		} catch (IOException e) {
			onSet.onError();
			Log.e("startPlaying", "prepare() failed");
		}

	};
	
	/**
	 * Reads the player's own state rather than the playing field.
	 */
	public  boolean isPlaying() {
		if(mPlayer!=null){
			return  mPlayer.isPlaying();
		}
		return false;
	}
	
	public void play(File file) {
		
		startPlayback(nullPress, file);
	}
	
	public boolean startRecording(int maxRecordTime,MediaRecorder.OnInfoListener listener) {
		return prepareRecording(null, maxRecordTime, listener);
	}
	
	/**
	 * 停止当前录音和播放，创建录音文件并准备录音
	 * @param filename 录音文件名，为空时使用当前时间
	 * @param maxRecordTime 最大录制时间(秒)
	 * @param listener 录音信息回调
	 */
	public boolean prepareRecording(String filename, int maxRecordTime, MediaRecorder.OnInfoListener listener){
		try{
			stopRecording();
			stopPlayback();	
			// With no name given, the current time in milliseconds becomes the file name.
			String currentFileName = filename==null?(System.currentTimeMillis()+""):filename;
			currentFile = Utils.getRecorderFile(recordDir, currentFileName);
			if(currentFile == null){
				return false;
			}
			recordedFile = currentFile;
			recorder = new MediaRecorder(); 
			recorder.setOutputFile(currentFile.getAbsolutePath());
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC); 
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB); 
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); 
			Log.e("Alden","输出文件路径:"+currentFile.getAbsolutePath());
			// The seconds are converted to milliseconds with a 500ms margin: 60s becomes 60500ms.
			recorder.setMaxDuration(maxRecordTime * (1000)+500);
			recorder.setOnInfoListener(listener);
			recorder.prepare();
		}catch(IllegalStateException e){
			e.printStackTrace();
			recorder.reset();
			recorder.release();
			recorder=null;
			return false;
		}catch (IOException e) {
			e.printStackTrace();
			recorder.reset();
			recorder.release();
			recorder=null;
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			if(recorder!=null){
				recorder.release();
				recorder=null;
			}
			return  false;
		}
		return true;
	}
	

	
	/**
	 * stop can throw IllegalStateException when the player was never started; release still runs
	 * and the field is cleared.
	 */
	public  void stopPlayback() {
		if (mPlayer != null) {
			try{
				mPlayer.stop();
			}catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mPlayer.release();
			mPlayer = null;
		}
	}
	
	/**
	 * stop throws a RuntimeException when no valid audio was captured, for example when it is
	 * called right after start; the recorder is released and cleared either way.
	 */
	public  void stopRecording(){
		if(recorder!=null){
			try{
				recorder.stop();
			}catch (RuntimeException e) {
				e.printStackTrace();
			}
			currentFile.getName();
			recorder.release();
			recorder=null;
		}
	}
	
}
