/*
 * Plays panoramas on Android from a parsed scene configuration, driving the base PanoPlayer
 * together with hotspots, VR event objects and background music. playByXml parses the
 * configuration, then posts setManagerData to the main thread. setManagerData validates the
 * configuration, picks the start panorama, creates the scene-wide music once, builds a PanoData
 * for play() and refills the hotspots. loadPano switches panoramas within that same configuration,
 * so setManagerData must have run first. Each draw() renders hotspots and event objects and then
 * runs queued IGLEvent tasks; close() releases the managers and clears the scene state.
 */
package com.lanlevan.android_panoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.lanlevan.android_panoplayer.core.IGLEvent;
import com.lanlevan.android_panoplayer.data.ManagerData;
import com.lanlevan.android_panoplayer.data.panoramas.BackMusic;
import com.lanlevan.android_panoplayer.data.panoramas.PanoramaData;
import com.lanlevan.android_panoplayer.hotspotutil.HotspotManager;
import com.lanlevan.android_panoplayer.hotspotutil.event.VrEventObjectManager;
import com.lanlevan.android_panoplayer.hotspotutil.music.AbsMusicPlayer;
import com.lanlevan.android_panoplayer.hotspotutil.music.MusicManager;
import com.lanlevan.android_panoplayer.renderer.PanoPlayerSurfaceView;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.enitity.PanoData;
import com.player.panoplayer.enitity.PanoPlayerError;
import com.player.panoplayer.enitity.PanoPlayerOption;
import com.player.panoplayer.enitity.PanoPlayerStatus;
import com.player.panoplayer.enitity.PanoViewMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Android上的全景播放器
 */
public class PanoPlayerImpl extends PanoPlayer implements PanoPlayerSurfaceView.GLSurfaceViewEvent {

	/**
	 * Shared by all instances; setManagerData is posted through it, so configuration setup runs on
	 * the main thread whichever thread the parser callback uses.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());

	protected PanoPlayerSurfaceView panoView;
	
	private String basePath;
	private ManagerData managerData;  //场景配置信息
	public PanoramaData currentPanoramaData;  //当前场景配置信息
	/**
	 * Guards the one-time creation of scene-wide background music; set after the first
	 * configuration that passes validation, and reset only by close().
	 */
	private boolean isScenesInit = false;
	
	private MusicManager musicManager; 
	HotspotManager hotspotManager;
	VrEventObjectManager vrEventObjectManager;

	/**
	 * Holds the last non-null option list given to setManagerData; loadPano does not update it.
	 */
	private List<PanoPlayerOption> moptions = null;
	
	/**
	 * Tasks queued here run in insertion order at the end of the next draw() and are removed as
	 * they run.
	 */
	public ArrayList<IGLEvent> events =  new ArrayList<IGLEvent>();
	/**
	 * Set true by autoplay, start and resume calls, and false by the single-player pause calls;
	 * pauseAllBackgroundMusic leaves it unchanged.
	 */
	public boolean backgroundmusicSwitch = false;
	IPanoPlayerHotpotListener hotpotListener;


	public PanoPlayerImpl(PanoPlayerSurfaceView panoView, Context context) {
		super(context);
		this.panoView = panoView;
		this.musicManager = new MusicManager();
		hotspotManager = new HotspotManager(getContext(), this);
		vrEventObjectManager = new VrEventObjectManager(this);
	}

	public void playByXml(PanoPlayerUrl managerDataUrl) {
		playByXml( managerDataUrl, null);
	}

	/**
	 * 播放指定的pano链接
	 * 
	 * @param managerDataUrl 场景配置链接
	 * @param options 播放选项
	 */
	public void playByXml(PanoPlayerUrl managerDataUrl, List<PanoPlayerOption> options) {
		// A null URL is ignored without any listener callback.
		if (managerDataUrl == null) {
			return;
		}
		managerDataUrl.ParserManagerData(new PanoPlayerUrl.PanoPlayerParserCallBack() {
			@Override
			public void onSuccess(final ManagerData data) {
				// Reports the device id of the first panorama before the configuration is applied,
				// and only when the list is not empty.
				if (mPanoPlayerListener != null && data != null && data.scenes.panoramalist.size() > 0) {
					mPanoPlayerListener.onPanoPlayerConfigLoaded(data.scenes.panoramalist.get(0).image.panoDeviceId.deviceId);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						setManagerData(data,options);
					}
				});
			}
			@Override
			public void onFailure() {
				if (mPanoPlayerListener != null) {
					// On parse failure the status text is the ordinal of
					// PLAY_MANAGER_DATA_IS_EMPTY written as a string.
					mPanoPlayerListener.onPanoPlayerStatusChanged(PanoPlayerStatus.ERROR, String.valueOf(PanoPlayerError.PLAY_MANAGER_DATA_IS_EMPTY.ordinal()));
				}
			}
		});
	}

	private void setManagerData(ManagerData data, List<PanoPlayerOption> options) {
		// Assigned before validation, so a failing configuration still replaces the previous one,
		// with null in the first case.
		managerData = data;

		if (this.managerData == null) {
			if (mPanoPlayerListener != null) {
				mPanoPlayerListener.onPanoPlayerStatusChanged(PanoPlayerStatus.ERROR,String.valueOf(1));
			}
			return;
		}
		// A non-null basePath overrides the configuration's own before the hotspots read it.
		if (basePath != null) managerData.basePath = basePath;
		if (this.managerData.settings == null) {
			if (mPanoPlayerListener != null) {
				mPanoPlayerListener.onPanoPlayerStatusChanged(PanoPlayerStatus.ERROR,String.valueOf(2));
			}
			return;
		}
		if (this.managerData.scenes.panoramalist.size() == 0) {
			if (mPanoPlayerListener != null) {
				mPanoPlayerListener.onPanoPlayerStatusChanged(PanoPlayerStatus.ERROR,String.valueOf(3));
			}
			return;
		}

		// 从场景配置中，查找指定的全景配置
		PanoramaData tempCurrentPanoData = null;
		// The first panorama whose name equals settings.panoinit wins; for names [a, b, c],
		// panoinit "b" selects b, while "x" falls back to a below.
		for (int i = 0; i < this.managerData.scenes.panoramalist.size(); i++) {
			PanoramaData tempPanoramaData = this.managerData.scenes.panoramalist.get(i);
			if (managerData.settings.panoinit.equals(tempPanoramaData.name)) {
				tempCurrentPanoData = tempPanoramaData;
				break;
			}
		}

		// 若无，则使用第一个场景
		currentPanoramaData = (tempCurrentPanoData == null ? managerData.scenes.panoramalist.get(0) : tempCurrentPanoData);
		// Error codes reported so far are 1 for no data, 2 for no settings, 3 for an empty list
		// and 4 here for a panorama without image URLs.
		if (currentPanoramaData.image.urls.length == 0) {
			if (mPanoPlayerListener != null) {
				mPanoPlayerListener.onPanoPlayerStatusChanged(PanoPlayerStatus.ERROR,String.valueOf(4));
			}
			return;
		}

		if (!this.isScenesInit) {
			BackMusic backMusic = managerData.backmp3;
			if (backMusic != null && !TextUtils.isEmpty(backMusic.url)) {
				AbsMusicPlayer musicPlayer = musicManager.getMusicPlayerFactory().createScenesBgPlayer(getContext(), backMusic);

				musicPlayer.setBackgroundVolume(backMusic.volume);

				// Without autoplay the player is still created, but it stays silent until
				// startBackgroundMusic.
				if (backMusic.isautoplay) {
					musicPlayer.startBackgroundMusic();
					backgroundmusicSwitch = true;
				}
			}

			this.isScenesInit = true;
		}

		PanoData panoData = new PanoData();
		panoData.nodePreview = currentPanoramaData.preview;
		panoData.nodeImage = currentPanoramaData.image;
		panoData.nodeView = currentPanoramaData.imageViewData;
		// A null list keeps the previously stored options, although play() still receives null.
		if(options != null){
			moptions = options;
		}
		play(panoData,options);

		// Hotspots and event objects from the previous panorama are cleared after play() starts,
		// then rebuilt for the current one.
		vrEventObjectManager.clear();
		if (hotspotManager != null) {
			hotspotManager.ClearHot();
			hotspotManager.setBasepath(managerData.basePath);
			hotspotManager.AddPanoData(currentPanoramaData);
		}
	}

	/**
	 * 加载指定名称的小场景
	 * 
	 * @param name 小场景的名称
	 * @param mMode 视角
	 * @param options 播放选项
	 */
	public void loadPano(String name, PanoViewMode mMode, List<PanoPlayerOption> options) {

		PanoramaData tempCurrentPanoData = null;
		// Needs managerData from a successful setManagerData. An unknown name leaves
		// currentPanoramaData unchanged, so the current panorama is replayed in the new mode.
		for (int i = 0; i < managerData.scenes.panoramalist.size(); i++) {
			PanoramaData tempPanoramaData = managerData.scenes.panoramalist.get(i);
			if (tempPanoramaData.name.equals(name)) {
				tempCurrentPanoData = tempPanoramaData;
				break;
			}
		}

		if (tempCurrentPanoData != null) {
			currentPanoramaData = tempCurrentPanoData;
		}

		if (currentPanoramaData.image.urls.length == 0) {
			if (mPanoPlayerListener != null) {
				mPanoPlayerListener.onPanoPlayerStatusChanged(PanoPlayerStatus.ERROR,String.valueOf(4));
			}
			return;
		}

		vrEventObjectManager.clear();
		hotspotManager.ClearHot();

		PanoData panoData = new PanoData();
		panoData.nodePreview = currentPanoramaData.preview;
		panoData.nodeImage = currentPanoramaData.image;
		panoData.nodeView = currentPanoramaData.imageViewData;
		// nodeView is the same object as currentPanoramaData.imageViewData, so this writes mMode
		// into the configuration itself, and later loads of this panorama keep it.
		panoData.nodeView.viewMode = mMode;
		
		play(panoData, options);

		hotspotManager.setBasepath(managerData.basePath);
		hotspotManager.AddPanoData(currentPanoramaData);
	}

	public RelativeLayout getHotLayout() {
		return panoView.getHotLayout();
	}

	public MusicManager getMusicManager() {
		return musicManager;
	}

	public HotspotManager getHotspotManager() {
		return hotspotManager;
	}

	public List<PanoPlayerOption> getOptions() {
		return moptions;
	}

	public ManagerData getManagerData() {
		return managerData;
	}

	public VrEventObjectManager getVrEventObjectManager() {
		return vrEventObjectManager;
	}

	public void setHotpotListener(IPanoPlayerHotpotListener listener) {
		this.hotpotListener = listener;
	}

	public IPanoPlayerHotpotListener getHotpotListener(){
		return this.hotpotListener;
	}

	@Override
	protected void draw() {
		// Read once into a local so the null check and Render use the same reference, since
		// close() sets the field to null.
		HotspotManager hotspotmgr = this.hotspotManager;
		if (hotspotmgr != null) {
			hotspotmgr.Render(getCurrentPanoViewMode());
		}

		if (this.vrEventObjectManager != null) {
			vrEventObjectManager.render(getCurrentPanoViewMode());
		}

		// Tasks that a task adds while it runs are also run in this same loop.
		while (events.size() > 0){
			IGLEvent event = events.remove(0);
			event.run();
		}
	}

	public AbsMusicPlayer getCurSceneMusicPlayer() {
		// The id is derived from the current panorama, and the lookup returns whatever player the
		// manager holds under it, possibly none.
		String id = musicManager.getMusicPlayerFactory().getSceneBgPlayerId(currentPanoramaData);
		AbsMusicPlayer musicPlayer = musicManager.getMusicPlayerById(id);
		return musicPlayer;
	}

	public AbsMusicPlayer getScenesMusicPlayer() {
		String id = musicManager.getMusicPlayerFactory().getScenesBgPlayerId();
		AbsMusicPlayer musicPlayer = musicManager.getMusicPlayerById(id);
		return musicPlayer;
	}

	/**
	 * Each start and pause method looks the player up twice, once for the null check and once for
	 * the call.
	 */
	public void startBackgroundMusic() {
		backgroundmusicSwitch = true;
		if (getScenesMusicPlayer() != null) {
			getScenesMusicPlayer().startBackgroundMusic();
		}
	}

	public void pauseBackgroundMusic() {
		backgroundmusicSwitch = false;
		if (getScenesMusicPlayer() != null) {
			getScenesMusicPlayer().pauseBackgroundMusic();
		}
	}

	public void startCurBackgroundMusic() {
		backgroundmusicSwitch = true;
		if (getCurSceneMusicPlayer() != null) {
			getCurSceneMusicPlayer().startBackgroundMusic();
		}
	}

	public void pauseCurBackgroundMusic() {
		backgroundmusicSwitch = false;
		if (getCurSceneMusicPlayer() != null) {
			getCurSceneMusicPlayer().pauseBackgroundMusic();
		}
	}

	/**
	 * Unlike the single-player pauses, this leaves backgroundmusicSwitch as it was, while
	 * resumeAllBackgroundMusic sets it true.
	 */
	public void pauseAllBackgroundMusic() {
		if (getCurSceneMusicPlayer() != null) {
			getCurSceneMusicPlayer().pauseBackgroundMusic();
		}
		if (getScenesMusicPlayer() != null) {
			getScenesMusicPlayer().pauseBackgroundMusic();
		}
	}

	public void resumeAllBackgroundMusic() {
		if (getCurSceneMusicPlayer() != null) {
			getCurSceneMusicPlayer().resumeBackgroundMusic();
		}
		if (getScenesMusicPlayer() != null) {
			getScenesMusicPlayer().resumeBackgroundMusic();
		}
		backgroundmusicSwitch = true;
	}

	public void pauseAllHotMusic() {
		HotspotManager hotspotManager = this.hotspotManager;
		// hotspotManager is null after close(), so the call is skipped then.
		if (hotspotManager == null) {
			return;
		}
		hotspotManager.pauseHotMusic();
	}

	public void resumeAllHotMusic() {
		HotspotManager hotspotManager = this.hotspotManager;
		if (hotspotManager == null) {
			return;
		}
		hotspotManager.resumeHotMusic();
	}

	@Override
	public void onGLSurfaceViewResume() {

	}

	@Override
	public void onGLSurfaceViewPause() {

	}

	@Override
	public void close() {
		super.close();

		if (hotspotManager != null) {
			hotspotManager.ClearHot();
			hotspotManager = null;
		}

		if (vrEventObjectManager != null) {
			vrEventObjectManager.clear();
		}

		if (musicManager != null) {
			musicManager.releaseAll();
		}
		// Lets the next configuration create its scene-wide music again.
		isScenesInit = false;

		currentPanoramaData = null;
		managerData = null;
	}
}
