/*
 * Keeps one process-wide game session: the song list to draw from, the ids already guessed, and
 * the Service, Preferences, Gson and Context used to load song details. The first
 * getCurrentSession call builds the singleton, wires in these helpers and saves that context. The
 * constructor also starts a background Parse query that fills songList later. getRandomSongs draws
 * songs not yet guessed, getSong fetches their details, and setResult and restartGame track
 * progress between rounds.
 */
package com.sydevio.guesssongs.session;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sydevio.guesssongs.interfaces.RequestJSONCallback;
import com.sydevio.guesssongs.interfaces.RequestSongCallback;
import com.sydevio.guesssongs.model.Song;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to manage the session, which means all the session data (service, preferences, songs...)
 * needed to perform a connection with the server
 *
 */
public final class Session {
	
	private static final String TAG = Session.class.getSimpleName();

	private static final String PARSE_CLASS_ID_SONGS_IDS = "songsIds";
	private static final String PARSE_ELEMENT_ID_SONGS_IDS = "songsId";
	private static final String PARSE_OBJECT_ID_SONGS_IDS_DEFAULT = "3WdO3HtzVB";

	public static final int TOTAL_NUMBER_SONGS_TO_GUESS = 5;

	// Useful objects
	private Context context;
	
	// For the implementation of the singleton pattern
	private Session() {
		// songsGuessed is created before the Parse query starts, so it exists even while songList
		// is still null.
		songsGuessed = new ArrayList<Integer>();
        createSongListWithParse();
	}
	
	/**
	 * The first access to SingletonHolder triggers class initialisation, which creates the
	 * instance lazily and once.
	 */
	private synchronized static Session getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	private static class SingletonHolder {
		private static final Session INSTANCE = new Session();
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}
	
	// Represent the service which allows to interact with the back-end 
	private Service service;
	
	// Service to perform the request to the back-end
	public void getSong(int id, final RequestSongCallback requestSongCallback) {
        // Return the song directly if it is already loaded
        // songList is null until the cloud list arrives or a question falls back to the local list.
        if (songList != null) {
            // A listed song is returned directly only when it reports non-empty. Otherwise, or
            // when no listed song has this id, the service is asked.
            for (Song song: songList) {
                if (song.getId() == id) {
                    if (!song.isEmpty()) {
                        requestSongCallback.done(
                                song,
                                ErrorHandler.RequestStatus.REQUEST_OK,
                                null);
                        return;
                    }
                }
            }
        }
        // Relies on createCurrentSession having already set service, gson and context.
        service.getSong(id, new RequestJSONCallback() {

			@Override
			public void done(JSONObject resultJSON, ErrorHandler.RequestStatus requestStatus) {
				// An error status is passed on with a null song and a user-facing message built
				// from the saved context.
				if (ErrorHandler.isError(requestStatus)) {
					requestSongCallback.done(
							null,
							requestStatus,
							ErrorHandler.parseRequestStatus(context, requestStatus));
					
				} else {
					try {
						// Takes the first element of "results". A missing or empty array throws
						// JSONException, which is reported below as ERROR_SERVER_GENERIC.
						JSONObject songJSON = resultJSON.getJSONArray("results").getJSONObject(0);
						// Gson maps the object's fields onto a new Song, which goes to the caller
						// with the original status.
						Song tmpSong = gson.fromJson(songJSON.toString(), Song.class);
						requestSongCallback.done(tmpSong, requestStatus, null);
					} catch (JSONException exception) {
						Log.e(TAG, "Error getting the results", exception);
						requestSongCallback.done(
								null,
								ErrorHandler.RequestStatus.ERROR_SERVER_GENERIC,
								ErrorHandler.parseRequestStatus(context, ErrorHandler.RequestStatus.ERROR_SERVER_GENERIC));
					}
				}
			}
		});
	}
	
	// Gson to parse the JSON
	private Gson gson;
	
	// Preferences to store the data about the session
	private Preferences preferences;

    private List<Song> songList;

    // Song list
    private List<Song> createSongList() {
        List<Song> songList = new ArrayList<Song>();
        Song tempSong = new Song();
        tempSong.setId(855455582);
        songList.add(tempSong);
        tempSong = new Song();
        tempSong.setId(652255046);
        songList.add(tempSong);
        tempSong = new Song();
        tempSong.setId(690928460);
        songList.add(tempSong);
        tempSong = new Song();
        tempSong.setId(745271151);
        songList.add(tempSong);
        tempSong = new Song();
        tempSong.setId(742761900);
        songList.add(tempSong);
        tempSong = new Song();
        tempSong.setId(555694745);
        songList.add(tempSong);
        tempSong = new Song();
        tempSong.setId(840381892);
        songList.add(tempSong);
        tempSong = new Song();
        tempSong.setId(773501409);
        songList.add(tempSong);
        tempSong = new Song();
        tempSong.setId(829282709);
        songList.add(tempSong);
        tempSong = new Song();
        tempSong.setId(824926866);
        songList.add(tempSong);
        tempSong = new Song();
        tempSong.setId(821730664);
        songList.add(tempSong);

        return songList;
    }

    private void createSongListWithParse() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery(PARSE_CLASS_ID_SONGS_IDS);
        query.getInBackground(PARSE_OBJECT_ID_SONGS_IDS_DEFAULT, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject parseObject, ParseException e) {
                // On success, songList is replaced by new Songs that hold only ids, in cloud
                // order. On failure, songList stays as it was, so generateRandomSong falls back to
                // the local list.
                if (e == null) {
                    Log.v(TAG, "No error found");
                    // No error
                    // Put the songs retrieved in the same order as the cloud shows
                    List<Integer> songsIds = parseObject.getList(PARSE_ELEMENT_ID_SONGS_IDS);
                    songList = new ArrayList<Song>();
                    for (Integer songsId: songsIds) {
                        Song tempSong = new Song();
                        tempSong.setId(songsId);
                        songList.add(tempSong);
                    }

                } else {
                    Log.e(TAG, "Error retrieving the data", e);
                }
            }

        });
    }

    private Song generateRandomSong() {
        if (songList == null) {
            Log.e(TAG, "No song list found");
            // The local list of 11 fixed ids is kept in songList and used for later draws.
            songList = createSongList();
        }
        // Math.random is in [0,1), so the index runs from 0 to size-1; for example, with 11 songs
        // a draw of 0.95 gives (int) 10.45 = 10. The list must not be empty, because with size 0
        // the index is 0 and get throws.
        int randomPosition = (int) (Math.random() * songList.size());
        return songList.get(randomPosition);
    }

    // List of song already guessed
    private List<Integer> songsGuessed;

    public List<Song> getRandomSongs(int numberOfSong) {
        List<Song> randomSongs = new ArrayList<Song>();
        // Loops until numberOfSong distinct songs are collected, so there must be at least that
        // many listed songs whose ids are not in songsGuessed.
        while(randomSongs.size() < numberOfSong) {
            Song randomSong = generateRandomSong();
            // Redraws while this song's id was already guessed in the current game.
            while(songsGuessed.contains(randomSong.getId())) {
                randomSong = generateRandomSong();
            }

            // Just in case there is two random songs generated at the same time
            if (!randomSongs.contains(randomSong)) {
                // A song already picked in this call is skipped, so the result has no repeats.
                // Drawn songs join songsGuessed only through setResult.
                randomSongs.add(randomSong);
            }
        }

        return randomSongs;
    }
	
	//////////////////////////////////////////
	// Session behaviors
	/////////////////////////////////////////
	// The current session playing
	private static Session currentSession = null;
	
	public synchronized static Session getCurrentSession(Context context) {
		// The first caller's context is the one kept; later calls return the existing session
		// unchanged.
		if (currentSession == null) {
			Session.createCurrentSession(context);
		}
		return currentSession;
	}
	
	private static void createCurrentSession(Context context) {
		Preferences preferences = new Preferences(context);
		// Create the session
		Session currentSession = Session.getInstance();
		// Create the service
		Service service = new Service();
		currentSession.setService(service);
		currentSession.setPreferences(preferences);
		Gson gson = new GsonBuilder().create();
		currentSession.setGson(gson);
		// Save current Session as this one
		Session.setCurrentSession(currentSession);
		Session.currentSession.saveContext(context);
	}
	
	private void saveContext(Context context) {
		this.context = context;
	}
	
	private synchronized static void setCurrentSession(Session session) {
		Session.currentSession = session;
	}
		
	private void setService(Service service) {
		this.service = service;
	}
	
	private Service getService() {
		return this.service;
	}
	
	private Preferences getPreferences() {
		return this.preferences;
	}
	
	private void setPreferences(Preferences newPreferences) {
		this.preferences = newPreferences;
	}
	
	private Gson getGson() {
		return gson;
	}
	
	private void setGson(Gson gson) {
		this.gson = gson;
	}
	
	/**
	 * Register the song as guessed
	 * @param songGuessed
	 * @param result
	 */
	public void setResult(Song songGuessed, boolean result) {
		// Records the id so that getRandomSongs will not draw this song again until restartGame.
		songsGuessed.add(songGuessed.getId());
	}
	
	public int getNumberSongsGuessed() {
		return songsGuessed.size();
	}
	
	public void restartGame() {
		songsGuessed.clear();
	}
	//////////////////////////////////////////
	// Setters and getters
	/////////////////////////////////////////
	public List<Integer> getSongsGuessed() {
		// Returns the live list, so any change the caller makes affects later draws and the
		// guessed count.
		return songsGuessed;
	}

	/**
	 * The new list must not be null, since getRandomSongs and getNumberSongsGuessed call methods
	 * on it.
	 */
	public void setSongsGuessed(List<Integer> songsGuessed) {
		this.songsGuessed = songsGuessed;
	}


}
