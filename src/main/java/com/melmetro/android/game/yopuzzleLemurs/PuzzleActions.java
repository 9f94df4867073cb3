/*
 * Performs game actions over a shared SavedGame and AlbumSource and reports each outcome to a
 * caller's Handler as an integer code: 6 or 7 for wallpaper, 4 or 5 for saving a favorite. Score
 * submission and server requests run on new threads that answer with their own codes. The
 * constructor loads GameSettings before any action can run.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.melmetro.android.game.yopuzzleLemurs.album.AlbumSource;
import com.melmetro.android.game.yopuzzleLemurs.f.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

public class PuzzleActions {
	Context context;
	public AlbumSource gameData;
	public GameSettings storage;
	public SavedGame gameContext;
	
	PuzzleActions(Context context,SavedGame gameContext,AlbumSource gameData)
	{
		this.gameContext=gameContext;
		this.gameData=gameData;
		this.context=context;
		this.storage=new GameSettings(context);
		storage.loadSettings();
	}	
	
	public boolean isAtMaxLevel()
	{
		int size=this.gameData.getLevelCount();
		// An album with no levels is never at max; with 10 levels, a currentLevel of 10 or more
		// counts as past the last level.
		return (size>0 && gameContext.currentLevel>=size);
	}
	
	public boolean isBottleGame()
	{		
		// Kind 2 is the bottle game; showResult, handleBack and onPause branch on it.
		return (gameContext.kind==2);
	}
	
	//---------------------------------------------------
	//       interface
	//---------------------------------------------------	 
	public void requestFromServer(String key,Handler handler) {		
		new Thread(new ServerRequestTask(this, key, handler)).start();
	}
	 
	public void submitScore(String masterKey,Handler callback)
	{
		// The name is stored before the thread starts, so it is kept even if submission fails.
		storage.setMasterName(masterKey);
		new Thread(new ScoreSubmitTask(this, masterKey, callback)).start();
	}
	
	public void setWallpaper(Bitmap bmp,Handler handler)
	{
		// A null bitmap returns without sending any code.
		if(bmp==null)
			return;
		WallpaperManager wm=WallpaperManager.getInstance(context);
		try
		{
			wm.setBitmap(bmp);			
		}
		catch(Exception ex)
		{
			handler.sendEmptyMessage(7);
			return;
		}		
		handler.sendEmptyMessage(6);
	}
	
	public void saveToFavorites(Bitmap bmp,Handler handler)
	{
		if(!FileUtils.isExternalStorageMounted())
		{
			handler.sendEmptyMessage(5);
			return;
		}
		String dir=Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"YoPuzzle2/favorites/";
		File dfile=new File(dir);
		if(!dfile.exists()) dfile.mkdirs();
		// The name joins the album path and the current level, so saving the same level again
		// overwrites the earlier file.
		String path=String.format("%s/%s_%d.jpg",dir,gameContext.album.path,gameContext.currentLevel);
		try
		{
			FileOutputStream out=new FileOutputStream(path);
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
		catch(Exception ex)
		{
			handler.sendEmptyMessage(5);
			return;
		}
		// Code 4 carries the path in obj for the success toast.
		Message m=new Message();
		m.what=4;
		m.obj=path;
		handler.sendMessage(m);
	}	
}
