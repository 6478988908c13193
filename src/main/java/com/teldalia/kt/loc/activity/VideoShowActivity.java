/*
 * Plays back a list of chat video messages in a horizontal gallery, with a presenter doing the
 * media work and the activity doing the views. In onCreate the layout and gallery listeners are
 * set up before the intent extras reach the presenter, which fills the gallery through
 * updateGallery. Each row first shows a cached thumbnail. Tapping its play overlay swaps in a
 * SurfaceView and records vFile and playPosition; once that surface exists, surfaceCreated asks
 * the presenter to prepare playback. Moving the selection to another row releases the player, and
 * long-pressing a row offers a save dialog.
 */
package com.teldalia.kt.loc.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.inf.IVideoShowView;
import com.teldalia.kt.loc.presenter.VideoShowPresenter;
import com.teldalia.kt.loc.widget.FunctionTypeDialog;

import java.util.ArrayList;

public class VideoShowActivity extends BaseActivity implements View.OnClickListener,SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener,IVideoShowView {

	/**
	 * Absolute path of the video to play, set by the thumbnail tap handler and read in
	 * surfaceCreated.
	 */
	public String vFile;
	private Gallery gallery_pic;
	private GalleryAdapter galleryAdapter;
	private SurfaceHolder holder;
	private TextView centerView;
	/**
	 * Gallery position of the tapped row, passed with vFile to preparePlayer.
	 */
	private int playPosition ;
	private VideoShowPresenter videoShowPresenter;


	/**
	 * Attaches the gallery item listeners; skipped when the activity is already finishing.
	 */
	private void findView(){
		if (isFinishing()) {
			return;
		}

		gallery_pic.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				// The long-pressed row is marked in the presenter first, so the save choice from
				// the dialog applies to that video.
				videoShowPresenter.selectVideo(position);

				FunctionTypeDialog functionTypeDialog = new FunctionTypeDialog(VideoShowActivity.this, 1, new FunctionTypeDialog.OnClickListener() {
					@Override
					public void onClick(int position) {
						videoShowPresenter.saveVideo(position);
					}
				});
				functionTypeDialog.show();

				// Returning false leaves the long-press event unconsumed.
				return false;
			}
		});
		gallery_pic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				videoShowPresenter.markAsRead(position);
				// A start position of -1 means nothing is playing. If playback started at row 2
				// and the user moves to row 3, the start position is reset and the player
				// released; reselecting row 2 keeps it.
				if(videoShowPresenter.getStartPosition() != -1 && videoShowPresenter.getStartPosition() != position){
					videoShowPresenter.setStartPosition(-1);
					videoShowPresenter.releasePlayer();
				}

			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	/**
	 * Blackens the title bar, shows the back button and hides the left divider layout.
	 */
	private void initTitleBar(){
		((RelativeLayout)findViewById(R.id.title_bg)).setBackgroundColor(Color.BLACK);
		ImageView backView = (ImageView)findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(this);
		centerView = (TextView)findViewById(com.teldalia.kt.R.id.ivTitleName);
		RelativeLayout mLineLayout = (RelativeLayout)findViewById(R.id.LeftButtonLine);
		mLineLayout.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void notifyToBack() {
		finish();
	}
	
	@Override
	public void notifyToast(String info) {
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void notifyShowDialog(String info) {
	}
	
	@Override
	public void notifyDismissDialog() {
		
	}
	
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// Playback is stopped before finishing so it does not outlive the screen.
		if(vid == com.teldalia.kt.R.id.ivTitleBtnLeftButton){
			videoShowPresenter.stopPlaying();
			finish();
		}else if(vid == R.id.playBtn){
			videoShowPresenter.togglePlayPause();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_show);
		initTitleBar();
		gallery_pic = (Gallery)findViewById(R.id.gallery_pic);

		videoShowPresenter = new VideoShowPresenter(getApplicationContext(), this);
		findView();
		// Runs after findView, so the gallery listeners are already attached when the presenter
		// receives the extras.
		videoShowPresenter.restoreArguments(getIntent().getExtras());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The presenter is released and then dropped. Other methods dereference it without a null
		// check.
		if(videoShowPresenter!=null) videoShowPresenter.releaseAll();
		videoShowPresenter = null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;
		// Back stops playback and finishes, returning false. Every other key goes to the default
		// handling.
		if(keyCode== KeyEvent.KEYCODE_BACK) {
			videoShowPresenter.stopPlaying();
			finish();
		}else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}
	
	@Override
	public void updatePlayBtnBackground(int resId) {}
	
	@Override
	public void notifyPlayComplete() {
		// Rebinding every row runs getView again, which puts each row back into its thumbnail
		// state.
		galleryAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void notifyPlayEnd() {}
	
	@Override
	public void notifyOnPrepared(int duration) {}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		videoShowPresenter.stopProgressUpdates();
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		try {
			videoShowPresenter.seekAndPlay(seekBar);
		} catch (Throwable e) {
			e.getCause();
		}

	}
	@Override
	public void updatePlayerSeek(int progress) {
		
	}
	
	@Override
	public void updateVideoCurTime(String timeStr) {
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Fires only for a surface whose holder was registered in the thumbnail tap handler. By
		// then vFile and playPosition already point at that row.
		videoShowPresenter.preparePlayer(holder, vFile, playPosition);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
	
	@Override
	public void updateGallery(ArrayList<ChatBean> list, int position) {
		// A new adapter is built on each call, replacing the previous one and its data.
		galleryAdapter = new GalleryAdapter();
		galleryAdapter.setData(list);
		galleryAdapter.setVideoTitleListener(new VideoTitleListener() {
			@Override
			public void updateVideoTitle(String title) {
				if(centerView!=null) centerView.setText(title);
			}
		});
		gallery_pic.setAdapter(galleryAdapter);
		// Selecting the starting row also triggers onItemSelected, which marks that item as read.
		gallery_pic.setSelection(position);
	}
	
	@Override
	public void updateTitle(String title) {
		if (centerView != null) centerView.setText(title);
	}
	
	public interface VideoTitleListener{
		void updateVideoTitle(String time);
	}
	
	/**
	 * Binds ChatBean items to video rows. The screen metrics are captured once in the constructor
	 * and later used to size the video surface.
	 */
	private class GalleryAdapter extends BaseAdapter{
		
		private ArrayList<ChatBean> list = new ArrayList<>();
		private DisplayMetrics dm = new DisplayMetrics();
		private VideoTitleListener titleListener;
		
		public void setVideoTitleListener(VideoTitleListener titleListener) {
			this.titleListener = titleListener;
		}
		
		public void setData(ArrayList<ChatBean> list) {
			this.list = list;
			notifyDataSetChanged();
		}
		
		public GalleryAdapter() {
			super();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
		}
		
		@Override
		public int getCount() {
			// A null list from setData counts as empty.
			return list == null ? 0 : list.size();
		}
		
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(VideoShowActivity.this).inflate(R.layout.layout_video_show_item, null);
				holder.video_thumb 		= (ImageView)convertView.findViewById(R.id.video_thumb);
				holder.thub_play 		= (ImageView)convertView.findViewById(R.id.thub_play);
				holder.thumb_rl 		= (RelativeLayout)convertView.findViewById(R.id.thumb_rl);
				holder.video_opera_rl 	= (RelativeLayout)convertView.findViewById(R.id.video_opera_rl);
				holder.videoSurface 	= (SurfaceView)convertView.findViewById(R.id.videoSurface);
				holder.playBtn 			= (ImageView)convertView.findViewById(R.id.playBtn);
				holder.player_seek 		= (SeekBar)convertView.findViewById(R.id.player_seek);
				convertView.setTag(holder);
			} else holder = (ViewHolder)convertView.getTag();
			final ChatBean bean = list.get(position);
			// Listeners are reattached on every bind because a recycled row may previously have
			// served another position.
			holder.player_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar holder) {
					try {
						videoShowPresenter.seekAndPlay(holder);
					} catch (Exception e) {
						Log.e("VideoShowActivity", "seekAndPlay failed", e);
					}
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar holder) {
					videoShowPresenter.stopProgressUpdates();
				}
				
				@Override
				public void onProgressChanged(SeekBar holder, int progress, boolean fromUser) {
				}
			});
			
			// A recycled row may still be showing a video surface, so every bind resets it to the
			// thumbnail layout.
			holder.videoSurface.setVisibility(View.GONE);
			holder.thumb_rl.setVisibility(View.VISIBLE);
			holder.video_opera_rl.setVisibility(View.GONE);
			holder.playBtn.setImageResource(com.teldalia.kt.R.drawable.pause_video);
			
			holder.playBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A true result shows the play_video image and false shows pause_video.
					if(videoShowPresenter.togglePlayPause()){
						holder.playBtn.setImageResource(R.drawable.play_video);
					}else{
						holder.playBtn.setImageResource(com.teldalia.kt.R.drawable.pause_video);
					}
				}
			});
			
			if(titleListener!=null){
				// Each bind sets the title to the time string of the item being bound.
				titleListener.updateVideoTitle(bean.getTimeString());
			}
			
			Bitmap video_thumbnail = null;
			// Thumbnails are cached by the bean's time. On a miss, a 512x384 micro-kind thumbnail
			// is built and stored. A stored null still counts as a miss, so it is rebuilt on the
			// next bind.
			if(videoShowPresenter.getThumbnailCache().size() > 0 && videoShowPresenter.getThumbnailCache().get(bean.getTime())!=null){
				video_thumbnail = videoShowPresenter.getThumbnailCache().get(bean.getTime());
			}else{
				video_thumbnail = videoShowPresenter.createThumbnail(bean.getVideoFile(VideoShowActivity.this).getAbsolutePath(),
						512, 384, MediaStore.Images.Thumbnails.MICRO_KIND);
				videoShowPresenter.getThumbnailCache().put(bean.getTime(), video_thumbnail);
			}

			holder.video_thumb.setImageBitmap(video_thumbnail);
			
			holder.thub_play.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The presenter is pointed at this row's seek bar and pause button, so its
					// progress and state updates go to the row being played.
					videoShowPresenter.setSeekBar(holder.player_seek);
					videoShowPresenter.setPauseButton(holder.playBtn);
					
					holder.videoSurface.setVisibility(View.VISIBLE);
					holder.thumb_rl.setVisibility(View.GONE);
					holder.video_opera_rl.setVisibility(View.VISIBLE);
					
					// Both values are set before the surface callback is added below, since
					// surfaceCreated reads them.
					playPosition = position;
					vFile = bean.getVideoFile(VideoShowActivity.this).getAbsolutePath();
					
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.videoSurface.getLayoutParams();
					params.width = dm.widthPixels;
					// The height keeps a 1.22 ratio to the full screen width: 1080 px wide gives
					// (int)(1080/1.22) = 885 px tall.
					params.height = (int)(dm.widthPixels/1.22);
					holder.videoSurface.setLayoutParams(params);
					// Draws the surface above the window so the video is not hidden by the row's
					// other views.
					holder.videoSurface.setZOrderOnTop(true);
					
					// The activity becomes the surface's callback, so surfaceCreated starts
					// preparation once the newly visible surface exists.
					VideoShowActivity.this.holder = holder.videoSurface.getHolder();
					VideoShowActivity.this.holder.setFormat(PixelFormat.TRANSLUCENT);
					VideoShowActivity.this.holder.addCallback(VideoShowActivity.this);
					VideoShowActivity.this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				}
			});
			
			return convertView;
		}
		
	}
	
	/**
	 * Holds the views of one inflated row layout, stored as that row's tag for reuse.
	 */
	static class ViewHolder {
		ImageView video_thumb;
		ImageView thub_play;
		RelativeLayout thumb_rl;
		RelativeLayout video_opera_rl;
		SurfaceView videoSurface;
		ImageView playBtn;
		SeekBar player_seek;
	}
	
}
