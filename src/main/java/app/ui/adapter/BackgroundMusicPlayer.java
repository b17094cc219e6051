/*
 * Plays background music on one MediaPlayer, using downloaded tracks or a bundled asset when there
 * are none. The constructor lists the tracks, selects the saved one and applies the saved volume.
 * playTrack prepares a source asynchronously, and each completion advances to the next track, so
 * the list loops. With two or more tracks, play moves forward and pause moves back. release saves
 * the track name and volume and should come last, because it nulls the player.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BackgroundMusicPlayer implements PlayerControl{
	private static final String TAG = BackgroundMusicPlayer.class.getSimpleName();
	private static final String defaultFileName = "default_bg.mp3";
	private float volume = 0.6f;
	private List<MusicItem> tracks;
	private int currentIndex;
	private MusicDownloader directory;
	private Context context;
	private AssetManager assets;
	private MediaPlayer mediaPlayer;
	
	public BackgroundMusicPlayer(Context context){
		this.context = context;
		volume = AppPreferences.getInstance().getMusicVolume();
		tracks = new ArrayList<MusicItem>();
		// Must be created before loadTracks runs, because loadTracks reads the music directory
		// from it.
		directory= new MusicDownloader(tracks);
		loadTracks(tracks);
		findCurrentIndex();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setVolume(volume, volume);
		assets = context.getAssets();
	}
	
	/**
	 * A value of -1 means there are no tracks, and playTrack turns it into the default asset.
	 * Otherwise the result is the position of the saved name, or 0 when no name is saved or none
	 * matches; saved "b" in [a, b, c] gives 1.
	 */
	private void findCurrentIndex() {
		if(tracks ==null || tracks.isEmpty()){
			currentIndex = -1;
			return;
		}
		String name = AppPreferences.getInstance().getMusicName();
		currentIndex =0;
		if(name ==null || name.isEmpty())
			return;
		int index =0;
		for(MusicItem item : tracks){
			if(name.equals(item.getName())){
				currentIndex = index;
				break;
			}
			index++;
		}
	}

	public void reload(){
		findCurrentIndex();
		playTrack(currentIndex);
	}
	
	public void pausePlayback(){
		mediaPlayer.pause();
	}
	
	public void resumePlayback(){
		mediaPlayer.start();
	}
	
	public boolean isPlaying(){
		return mediaPlayer!=null && mediaPlayer.isPlaying();
	}
	
	public void release(){
		AppPreferences.getInstance().setMusicName(getStatus());
		AppPreferences.getInstance().setMusicVolume(volume);
		mediaPlayer.release();
		mediaPlayer =null;
		assets =null;
	}
	
	@Override
	public void setVolume(float vol){
		volume = vol;
		mediaPlayer.setVolume(volume, volume);
		AppPreferences.getInstance().setMusicName(getStatus());
	}
	
	public void setPlayerVolume(float v){
		mediaPlayer.setVolume(v,v);
	}

	@Override
	public String getStatus(){
		return currentIndex==-1? defaultFileName : tracks.get(currentIndex % tracks.size()).getName();
	}

	@Override
	public void play(){
		if (tracks!=null && tracks.size() >= 2)
			advanceTrack();
	}

	/**
	 * Wraps forward, so index 2 of three tracks becomes 0. With fewer than two tracks it replays
	 * the current one, so the default asset also loops through the completion listener.
	 */
	private void advanceTrack() {
		if (tracks!=null && tracks.size() >= 2){
			if (currentIndex + 1 > tracks.size() - 1)
				currentIndex = 0;
			else
				currentIndex++;
			playTrack(currentIndex);
		}else
			playTrack(currentIndex);
	}

	@Override
	public void pause(){
		// Wraps backward, so index 0 of three tracks becomes 2; nothing happens with fewer than
		// two tracks.
		if (tracks!=null && tracks.size() >= 2){
			if (currentIndex -1 >= 0)
				currentIndex --;
			else
				currentIndex = tracks.size() - 1;
			playTrack(currentIndex);
		}
	}
	
	public void playTrack(int index){
		try{
			if(mediaPlayer!=null){
				mediaPlayer.reset();
				if(index==-1){
					AssetFileDescriptor afd = assets.openFd(defaultFileName);
					
					mediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
					afd.close();
				}else{
					mediaPlayer.setDataSource(tracks.get(index).getPath());
					// Saving the name here lets the next findCurrentIndex resume this track.
					AppPreferences.getInstance().setMusicName(tracks.get(index).getName());
				}
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

					@Override
					public void onCompletion(MediaPlayer mp) {
						advanceTrack();	
					}
					
				});
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					
					@Override
					public void onPrepared(MediaPlayer mp) {
						mediaPlayer.start();
					}
				});
		    }
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	public void loadTracks(List<MusicItem> tracks) {
		// Each file becomes a track named by its base name, in listFiles order; an absent
		// directory adds no tracks.
		File file =new File(directory.getMusicDir());
		if(file.exists()){
			File[] children = file.listFiles();
			if(children.length!=0){
				int i =0;
				for(File f : children){
					MusicItem item = new MusicItem();
					item.setIndex(i++);
					item.setName(FileNameUtils.getBaseName(f.getName()));
					item.setPath(f.getAbsolutePath());
					tracks.add(item);
				}
			}
		}
	}
}
