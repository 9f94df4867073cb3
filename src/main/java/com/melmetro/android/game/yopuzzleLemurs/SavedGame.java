/*
 * Holds the state of one game in progress: album, game and mode, level, scores, and the puzzle's
 * shape, grid, cut and distortion. It stores this as a JSON document, encoded with UrlUtils, in a
 * file under the app's files directory. startNewGame sets the album and mode, then prepareLevel or
 * nextLevel runs configureLevel, which picks the grid, shape, distortion, rotation and time limit
 * from the game id and mode. addMove scores a move from those same fields through computeScores.
 * load reads a file back and sets pendingRestore, so the next prepareLevel keeps the restored
 * puzzle instead of computing a new one.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Random;

import com.melmetro.android.game.yopuzzleLemurs.f.Md5;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The saved game is kept as an encoded JSON file in the application's 
 * files directory.
 */
public class SavedGame
{
	/**
	 * The order in which configureCycling steps through shapes. nextShape moves to the following
	 * entry and wraps to the start.
	 */
	private static final int[] SHAPE_SEQUENCE = {0, 1, 2, 3, 5, 7, 10, 15, 17, 20, 21, 30};  
	private Context context;
	private Random random;
	/**
	 * The restored pieces, read from PuzzleData by load.
	 */
	public JSONArray pieces;
	
	/**
	 * Stays null until the first save names the file or load sets it. Later saves overwrite the
	 * same path.
	 */
	public String filePath;
	public int currentLevel;
	public PuzzleInfo album;
	public ChallengeParams customSettings;
	public long timeStamp;
	public int background;
	public int game;
	public int gameMode;
    public int rotation;
	public int rotationLimit;
	public int snapDistance;
	
	public int shape;
	public int style;
	public int rows;
	public int cols;
	public int distortion;
	public int cut;
	
	public int moveScore;
	public int totalScore;
	public int totalTime;
	public int levelTime;
	public int totalCount;
	public int currentPieces;
	// Indicate that we need to prepare for level 
	// after loading the level meta data.
	public boolean pendingRestore; 
	// The game's kind: 0 an album, 1 a challenge, 2 a bottle (PuzzleActions.isBottleGame).
	public int kind;
	// Pieces are redrawn shaded when their edges change.
	public boolean animated = true;

	public SavedGame(Context context)
	{
		this.context = context;
		this.random = new Random();
	}
	
	/**
	 * Returns 0 on success and -1 when anything inside the try fails, for example a null
	 * customSettings in mode 2. On the first save, a string built from game, mode, album source
	 * and name, and a random number is hashed with Md5 and given a ".yo" ending. That naming runs
	 * outside the try, so album must be set before the first save.
	 */
	public int saveToFile(JSONObject puzzle)
    {
		if (filePath == null)
		{
	        filePath = String.format("game_%d_%d_%d_%s_%f.yo", game, gameMode, 
	        	album.source, album.name, Math.random());
	        filePath = Md5.md5(filePath) + ".yo";
	        filePath = context.getFilesDir().getAbsolutePath() +
	        	File.separator + filePath;
		}
    	JSONObject data = new JSONObject();
    	
    	// An instance is created with the context before the static encode is used. load does the
    	// same before decode.
    	new UrlUtils(context);
    	try
		{
    		JSONObject albumObj = new JSONObject();
    		albumObj.put("source", album.source);
    		albumObj.put("id", album.name);
    		albumObj.put("title", album.path);
    		albumObj.put("files", album.levelCount);
			data.put("AlbumInfo", albumObj);
			data.put("Background", background);
			data.put("TotalScore", totalScore);
			data.put("TotalTime", totalTime);
			data.put("Game", game);
			data.put("GameMode", gameMode);
			data.put("CurrentLevel", currentLevel);
			data.put("LevelTime", levelTime);
			if (gameMode == 2)
			{
				JSONObject settingsObj = new JSONObject();
	    		settingsObj.put("shape", customSettings.shape);
	    		settingsObj.put("rows", customSettings.rows);
	    		settingsObj.put("cols", customSettings.cols);
	    		settingsObj.put("rotation", customSettings.rotation);
	    		settingsObj.put("style", customSettings.style);
	    		settingsObj.put("distortion", customSettings.distortion);
	    		data.put("CustomSettings", settingsObj);
			}
			// The field and the stored value get the same time, so the caller can read when the
			// last save happened.
			timeStamp = System.currentTimeMillis();
			data.put("TimeStamp", timeStamp);
			
			if (puzzle != null)
			{
				// Save the PuzzleData. 
				data.put("PuzzleData", puzzle);
			}
			
			// The JSON text is encoded and written as bytes in the platform's default charset.
			// load reads it back the same way. The try-with-resources closes the stream even when
			// write fails.
			String dataString = UrlUtils.encode(data.toString());
			try (FileOutputStream file = new FileOutputStream(filePath))
			{
				if (file != null)
				{
					file.write(dataString.getBytes());
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return -1;
		}
		return 0;
    }
	
	/**
	 * The thumbnail's file name: the '*' is a plain character of the name, not a wildcard.
	 */
	public String getImageGlob()
	{
		return filePath + "*.png";
	}
	
	// Clean up the local files...
	public boolean deleteCurrent()
	{
		return deleteFiles(filePath);
	}
	
	/**
	 * Returns false for a null path. Otherwise it returns only whether the data file was deleted;
	 * the thumbnail's delete result is ignored.
	 */
	public boolean deleteFiles(String dataPath)
	{
		if (dataPath == null)
		{
			return false;
		}
		boolean success;
		
		// The thumbnail of the data file, named as getImageGlob names it.
		File imageFile = new File(dataPath + "*.png");
		imageFile.delete();
    	File dataFile = new File(dataPath);
    	success = dataFile.delete();
    	
    	return success;
	}
	
	/**
	 * In addition to loading the game, initialize the puzzle meta data
	 * like shape and number of pieces. This will be used to prepare 
	 * the correct puzzle when we play. 
	 */
	public boolean load(String filePath)
	{
		// Returns false when the file is missing, empty, decodes to null, or fails to parse as
		// JSON. filePath is taken before any reading, so a failed load still changes it. A missing
		// TimeStamp throws only after data is assigned, so loading continues from that document.
		File file = new File(filePath);
		if (!file.exists())
		{
			return false;
		}
		this.filePath = filePath;
		new UrlUtils(context);
		JSONObject data = null;
		try
		{
			RandomAccessFile randomFile = new RandomAccessFile(file, "r");
			byte[] bytes = new byte[(int) randomFile.length()];
			randomFile.readFully(bytes);
			randomFile.close();
			String s = new String(bytes);
			if (s.length() == 0)
			{
				return false;
			}
			s = UrlUtils.decode(s);
			if (s == null)
			{
				return false;
			}
			data = new JSONObject(s);
			timeStamp = data.getLong("TimeStamp");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		if (data != null)
		{
			// AlbumInfo
			try
			{
				JSONObject albumObj = data.getJSONObject("AlbumInfo");
				album = new PuzzleInfo();
				album.source = optInt(albumObj, "source", 0);
				album.name = albumObj.getString("id");
				album.path = albumObj.getString("title");
				album.levelCount = optInt(albumObj, "files", 0);
				
				// getJSONObject throws when PuzzleData is absent. The catch below then skips the
				// geometry, and pendingRestore is not set, so prepareLevel computes the level
				// afresh.
				JSONObject puzzleData = data.getJSONObject("PuzzleData");
				if (puzzleData != null)
				{
					shape = puzzleData.getInt("Shape");
					style = puzzleData.getInt("Style");
					rows = puzzleData.getInt("Rows");
					cols = puzzleData.getInt("Cols");
					distortion = puzzleData.getInt("Distortion");
					rotation = puzzleData.getInt("Rotation");
					cut = puzzleData.getInt("Cut");
					pieces = puzzleData.getJSONArray("Pieces");
					pendingRestore = true;
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			// These keys fall back to defaults through optInt, with CurrentLevel starting at 1. A
			// bad or missing key therefore never stops the load.
			totalScore = optInt(data, "TotalScore", 0);
			totalTime = optInt(data, "TotalTime", 0);
			game = optInt(data, "Game", 0);
			gameMode = optInt(data, "GameMode", 0);
			currentLevel = optInt(data, "CurrentLevel", 1);
			levelTime = optInt(data, "LevelTime", 0);
			background = optInt(data, "Background", 0);
			
			if (gameMode == 2)
			{
				try
				{					
					JSONObject settingsObj = data.getJSONObject("CustomSettings");
					customSettings = new ChallengeParams();
					customSettings.shape = optInt(settingsObj, "shape", 0);
					customSettings.rows = optInt(settingsObj, "rows", 0);
					customSettings.cols = optInt(settingsObj, "cols", 0);
					customSettings.rotation = optInt(settingsObj, "rotation", 0);
					customSettings.style = optInt(settingsObj, "style", 0);
					customSettings.distortion = optInt(settingsObj, "distortion", 0);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Scores and time restart from zero at level 1. The puzzle fields are left for the following
	 * prepareLevel to fill.
	 */
	public void startNewGame(int game, int gameMode, int totalCount, 
			PuzzleInfo puzzle, ChallengeParams params)
	{
		this.album = puzzle;
		this.customSettings = params;
		this.gameMode = gameMode;
		this.game = game;
		this.totalCount = totalCount;
		totalScore = 0;
		totalTime = 0;
		currentLevel = 1;
	}
	
	/** 
	 * Add a move to the current game state. This is when we need to update our
	 * scores.
	 */
	public void addMove(int time, int moves)
	{
		// computeMoveScore reads the current rows, cols, distortion, rotation and levelTime, so
		// prepareLevel must already have run for this level.
		moveScore = computeMoveScore(time, moves);
		totalScore += moveScore;
		totalTime += time;
	}
	
	public void nextLevel()
	{
		currentLevel++;
		prepareLevel();
	}
	
	/**
	 * Initialize the puzzle information from the level parameter.
	 * This should be called before the game starts in order for the 
	 * correct puzzle to be rendered. 
	 */
	public void prepareLevel()
	{
		// The restored puzzle is used once. The snap distances match configureRandom, which uses 26
		// in mode 1 and 16 otherwise.
		if (pendingRestore)
		{
			// Shape, grid, distortion and rotation stay as load read them; only the snap distance
			// is set here.
			snapDistance = (gameMode == 1) ? 26 : 16;
			pendingRestore = false;
		}
		else
		{
			configureLevel(game, gameMode, currentLevel, totalCount);
		}
	}
	
	private int optInt(JSONObject obj, String name, int dflt)
	{
		// Returns dflt when obj is null or the key is missing or not an int.
		int n = dflt;
		if (obj != null)
		{
			try
			{
				n = obj.getInt(name);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return n;
	}
	
	/**
	 * Set puzzle state based on the chosen game and level.
	 * @param gameId Game Id. The game Id determines how to set the 
	 *  puzzle for each level. 
	 * @param levelNumber This is the current level. 
	 * @param count The total count of puzzles in this game. 
	 */
	private void configureLevel(int gameId, int gameMode, int levelNumber, int count)
	{
		// The groups match those in CustomGameController.setGameType. Any other id, 0 included,
		// leaves every puzzle field unchanged.
		switch (gameId)
		{
		case 1:
		case 6:
			configureRandom(gameMode, levelNumber, count);
			break;
		case 2:
		case 3:
		case 4:
		case 7:
		case 8:
			configureNormal(gameMode, levelNumber, count);
			break;
		case 5:
			configureCycling(gameMode, levelNumber, count);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The rows and columns of the puzzle grow with the level's progress 
	 * through the game.
	 */
	private void configureNormal(int gameMode, int levelNumber, int count)
	{
		style = 2;
		rotation = 0;
		shape = 0;
		distortion = 0;
		// factor is the percentage of the game completed. Level 3 of 20 gives 15, which selects 5
		// by 5, and that becomes 4 by 4 after the decrement below. A count of 0 makes the float
		// division infinite for any positive level, so the last band is chosen.
		float factor = ((float)levelNumber) / ((float)count) * 100;
		switch (gameMode)
		{
		case 0:
			// Grow the grid with the progress through the game, up to 6 x 6. 
	        if (factor <= 5)
	        {
	        	rows = 4;
	        	cols = 4;
	        }
	        else if (factor <= 10)
	        {
	        	rows = 4;
	        	cols = 5;
	        }
	        else if (factor <= 20)
	        {
	        	rows = 5;
	        	cols = 5;
	        }
	        else if (factor <= 40)
	        {
	        	rows = 5;
	        	cols = 6;
	        }
	        else if (factor <= 65)
	        {
	        	rows = 6;
	        	cols = 6;
	        }
	        else if (factor <= 85)
	        {
	        	rows = 6;
	        	cols = 7;
	        }
	        else
	        {
	        	rows = 7;
	        	cols = 7;
	        }
	        // The decrement turns the bands into grids from 3 by 3 up to 6 by 6.
	        rows--;
        	cols--;
        	
        	// Determine a suitable time for solving the puzzle.
        	int[] scores = new int[3];
        	computeScores(scores);
        	// The level's time limit is the third value computeScores derives from the new grid.
        	levelTime = scores[2];
			break;
		case 1:
			levelTime = 0;
	    	if (factor <= 70)
	        {
	        	rows = 3;
	        	cols = 3;
	        }
	        else if (factor <= 90)
	        {
	        	rows = 3;
	        	cols = 4;
	        }
	        else
	        {
	        	rows = 4;
	        	cols = 4;
	        }
        	// The first levels override the progress bands: levels 1 and 2 get 2 by 2, and levels
        	// 3 and 4 get 2 by 3.
        	if (levelNumber < 3)
        	{
        		rows = 2;
        		cols = 2;
        	}
        	else if (levelNumber < 5)
        	{
        		rows = 2;
        		cols = 3;
        	}
			break;
		case 2:
			levelTime = 0;
			// Custom mode takes style and grid size from customSettings, which must be set, while
			// shape and distortion stay at 0 from above.
			style = customSettings.style;			
			rows = customSettings.rows;
			cols = customSettings.cols;
			break;
		}
	}
	
	
	private int nextShape(int currentShape)
	{
		int i;
		// The search uses the shape field. A shape missing from the sequence leaves i at the
		// length, and the wrap then returns the first entry. Example: 7 gives 10, 30 wraps to 0,
		// and 4 also gives 0.
		for (i = 0; i < SHAPE_SEQUENCE.length; i++)
		{
			if (SHAPE_SEQUENCE[i] == shape)
			{
				break;
			}
		}
		i++;
		if (i >= SHAPE_SEQUENCE.length)
		{
			i = 0;
		}
		return SHAPE_SEQUENCE[i];
	}
	
	private void configureCycling(int gameMode, int levelNumber, int count)
	{
		float factor = ((float)levelNumber) / ((float)count) * 100;
		// Each call steps from the previous level's shape, so the sequence depends on levels being
		// prepared in order.
		shape = nextShape(shape);
		distortion = 0;
		style = 2;
		rotation = 0;
		
		switch (gameMode)
		{
		case 0:
			// Grow the grid with the progress through the game, up to 6 x 6. 
	        if (factor <= 5)
	        {
	        	rows = 4;
	        	cols = 4;
	        	if (levelNumber == 1)
	        	{
	        		// The very first level of mode 0 always starts from the plain shape 0.
	        		shape = 0;
	        	}	        		
	        }
	        else if (factor <= 10)
	        {
	        	rows = 4;
	        	cols = 5;
	        }
	        else if (factor <= 20)
	        {
	        	rows = 5;
	        	cols = 5;
	        }
	        else if (factor <= 40)
	        {
	        	rows = 5;
	        	cols = 6;
	        }
	        else if (factor <= 65)
	        {
	        	rows = 6;
	        	cols = 6;
	        }
	        else if (factor <= 85)
	        {
	        	rows = 6;
	        	cols = 7;
	        }
	        else
	        {
	        	rows = 7;
	        	cols = 7;
	        }
	        rows--;
	        cols--;
	        int[] scores = new int[3];
        	computeScores(scores);
        	levelTime = scores[2];
			break;
		case 1:
	        levelTime = 0;
	        if (factor <= 70)
	        {
	        	rows = 3;
	        	cols = 3;
	        }
	        else if (factor <= 90)
	        {
	        	rows = 3;
	        	cols = 4;
	        }
	        else
	        {
	        	rows = 4;
	        	cols = 4;
	        }
        	if (levelNumber < 3)
        	{
        		rows = 2;
        		cols = 2;
        	}
        	else if (levelNumber < 5)
        	{
        		rows = 2;
        		cols = 3;
        	}
			break;
		case 2:
			levelTime = 0;
			style = customSettings.style;			
			rows = customSettings.rows;
			cols = customSettings.cols;
			break;
		}
	}
	
	private void configureRandom(int gameMode, int levelNumber, int count)
	{
		// ratio is the completed percentage, as in configureNormal. Mode 0 here uses finer bands
		// and no decrement, so grids run from 3 by 3 to 7 by 7.
		float ratio = ((float)levelNumber) / ((float)count) * 100;
		rotation = 0;
		style = 2;
		snapDistance = 16;
		
		switch (gameMode)
		{
		case 0:
			// Grow the grid with the progress through the game, up to 7 x 7. 
	        if (ratio <= 5)
	        {
	        	rows = 3;
	        	cols = 3;
	        }
	        else if (ratio <= 10)
	        {
	        	rows = 3;
	        	cols = 4;
	        }
	        else if (ratio <= 20)
	        {
	        	rows = 4;
	        	cols = 4;
	        }
	        else if (ratio <= 30)
	        {
	        	rows = 4;
	        	cols = 5;
	        }
	        else if (ratio <= 45)
	        {
	        	rows = 5;
	        	cols = 5;
	        }
	        else if (ratio <= 60)
	        {
	        	rows = 5;
	        	cols = 6;
	        }
	        else if (ratio <= 75)
	        {
	        	rows = 6;
	        	cols = 6;
	        }
	        else if (ratio <= 90)
	        {
	        	rows = 6;
	        	cols = 7;
	        }
	        else
	        {
	        	rows = 7;
	        	cols = 7;
	        	// Only the top band turns rotation on in mode 0.
	        	rotation = 1;
	        }
	        // Up to level 40 the level number is the shape. Beyond it, shape is level % 40 and
	        // distortion rises from its previous value. When levels run in order, level 40 sets
	        // distortion to 1, levels 41 to 46 raise it to 2 through 7, and level 47 reaches 8 and
	        // randomizes.
	        shape = levelNumber;
	        if (shape > 40)
	        {
	        	shape = levelNumber % 40;
	        	distortion++;
	        	if (distortion >= 8)
	        	{
	        		// Past the last distortion mode, randomize the 
	        		// shape and distortion and turn on rotation. 
	        		rotation = 1;
	        		distortion = random.nextInt(8);
	        		shape = random.nextInt(40);
	        	}
	        }
	        else
	        {
	        	// Start out with a slightly distorted shape. 
	        	distortion = 1;
	        }
	        int[] scores = new int[3];
        	computeScores(scores);
        	levelTime = scores[2];
			break;
		case 1:
	        if (ratio <= 70)
	        {
	        	rows = 3;
	        	cols = 3;
	        }
	        else if (ratio <= 90)
	        {
	        	rows = 3;
	        	cols = 4;
	        }
	        else
	        {
	        	rows = 4;
	        	cols = 4;
	        }
        	// As in configureNormal, levels 1 and 2 get 2 by 2 and levels 3 and 4 get 2 by 3.
        	if (levelNumber < 3)
        	{
        		rows = 2;
        		cols = 2;
        	}
        	else if (levelNumber < 5)
        	{
        		rows = 2;
        		cols = 3;
        	}
            distortion = 0;
            rotationLimit = 30;
            levelTime = 0;
            rotation = 0;
	        snapDistance = 26;
	        shape = levelNumber;
	        if (shape > 40)
	        {
	        	shape = levelNumber % 40;
	        	distortion++;
	        	if (distortion > 8)
	        	{
	        		// Past the last distortion mode, randomize the 
	        		// shape and distortion. 
	        		distortion = random.nextInt(8);
	        		shape = random.nextInt(40);
	        	}
	        }
			break;
		case 2:
	        rotationLimit = 30;
            levelTime = 0;

            // A negative custom shape, the controller's random choice, becomes a random shape from
            // 0 to 39.
            shape = customSettings.shape;
            if (customSettings.shape < 0)
            {
            	shape = random.nextInt(40);
            }
            
			rotation = customSettings.rotation;
			style = customSettings.style;			
			rows = customSettings.rows;
			cols = customSettings.cols;
			distortion = customSettings.distortion;
			break;
		}
	}
	
	/**
	 * Fills scores with a base score, a move target and a time target, and returns the difficulty
	 * factor. Example: game 2 on a 4 by 4 grid with no distortion or rotation has factor 2.0. That
	 * gives 4 * 16 * 2 - 8 = 120, then 16 * π * 2 * (16 / 9 = 1) = 100, then 16 * π² * 2 + 8 =
	 * 323. Because 16 / 9 is integer division, grids under 9 pieces get a move target of 0. Arrays
	 * shorter than 3 get only the factor.
	 */
	private final float computeScores(int[] scores)
	{
		float gameFactor = 1.0f;
		if (scores == null || scores.length < 3)
		{
			return gameFactor;
		}
		switch (game)
		{
		case 1:
			gameFactor *= 1.2f;
			break;
		case 2:
			gameFactor *= 2.0f;
			break;
		case 3:
			gameFactor *= 1.0f;
			break;
		case 4:
			gameFactor *= 1.15f;
			break;
		case 5:
			gameFactor *= 1.5f;
			break;
		case 6:
			gameFactor *= 1.3f;
			break;
		case 7:
			gameFactor *= 1.2f;
			break;
		case 8:
			gameFactor *= 1.7f;
			break;
		default:
			break;
		}
		// Strong distortion and rotation make the puzzle harder. 
		if ((distortion) > 2)
		{
			gameFactor += 0.15f;
		}
		if (rotation == 1)
		{
			gameFactor += 0.315f;
		}
		int piecesCount = rows * cols;
		scores[0] = (int) (((rows + cols) / 2 * piecesCount) * gameFactor -
			(rows + cols));
		scores[1] = (int) (piecesCount * Math.PI * gameFactor * (piecesCount / 9)); 
		scores[2] = (int) (piecesCount * Math.PI * Math.PI * gameFactor) + 
			(rows + cols);
		return gameFactor;
	}
	
	private int computeMoveScore(int time, int moves)
	{
		int[] scores = new int[3];
		float gameFactor = computeScores(scores);
		
		int score = scores[0];
		// Continuing the 120, 100, 323 example with 40 moves in 200 time units: half of (100 - 40
		// / 2) adds 40, and (323 - 200) * 2 * 0.315 * 0.5 adds 38, for 198. The floor keeps the
		// result at least the base score of 120.
		score += (int)((scores[1] - (moves / gameFactor)) * .5f);
		score += (int) ((scores[2] - time) * 
				gameFactor * .315f * .5f);
		if (score < scores[0])
		{
			score = scores[0];
		}
		
		// The bonus comes after the floor, so finishing past a positive levelTime can take the
		// score below the base. With levelTime 323 in the example, the score becomes 198 + 123 =
		// 321.
		if (levelTime > 0)
		{
			score += (levelTime - time);
		}
		return score;
	}
}
