/*
 * Fills a list with one row per guessed song identifier, pulling each song's details from the
 * session when its row is drawn. The identifier list is held as given and drives the row count,
 * item lookup and row binding. For each row, the session's getSong callback writes the artwork,
 * track, artist and collection name into that row's cached views. Each row view is inflated once
 * and then reused through a holder stored in its tag.
 */
package com.sydevio.guesssongs;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydevio.guesssongs.interfaces.RequestSongCallback;
import com.sydevio.guesssongs.model.Song;
import com.sydevio.guesssongs.session.ErrorHandler;
import com.sydevio.guesssongs.session.Session;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ResultListAdapter extends BaseAdapter {

	private static final String TAG = ResultListAdapter.class.getSimpleName();
	
	private Context context;
	private LayoutInflater inflater;
	private Session session;
	/**
	 * Identifiers passed to Session.getSong, one per row in list order; getCount and getItem read
	 * it directly, so changes to it show up on the next redraw.
	 */
	private List<Integer> songsGuessed;
	
	public ResultListAdapter(Context context, Session session, List<Integer> songsGuessed){
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.session = session;
		this.songsGuessed = songsGuessed;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View elementView = convertView;
		
		// Only a fresh row needs inflating and view lookups; a recycled convertView already
		// carries its ViewHolder as the tag set below.
		if (elementView == null) {
			elementView = inflater.inflate(R.layout.result_list_element_layout, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.setCollectionImageView((ImageView)elementView.findViewById(R.id.collectionImageView));
			viewHolder.setSongNameTextView((TextView)elementView.findViewById(R.id.songNameTextView));
			viewHolder.setArtistNameTextView((TextView)elementView.findViewById(R.id.artistNameTextView));
			viewHolder.setCollectionNameTextView((TextView)elementView.findViewById(R.id.collectionNameTextView));
			elementView.setTag(viewHolder);
		}
		
		// Read from the tag on both paths, so the callback writes into whichever row object is
		// returned here.
		final ViewHolder holder = (ViewHolder)elementView.getTag();
		
		// Row content is filled inside the callback; on an error status nothing is written, and a
		// reused row keeps the text and image it already held.
		session.getSong(songsGuessed.get(position), new RequestSongCallback() {
			public void done(Song song, ErrorHandler.RequestStatus requestStatus, String errorMessage) {
				if (!ErrorHandler.isError(requestStatus)) {
					Log.v(TAG, "Song collection url " + song.getArtworkUrl());
					// Picasso loads the artwork URL and places the image into this row's image
					// view.
					Picasso.with(context).load(song.getArtworkUrl()).into(holder.getCollectionImageView());
					holder.getSongNameTextView().setText(song.getTrackName());
					holder.getArtistNameTextView().setText(song.getArtistName());
					holder.getCollectionNameTextView().setText(song.getCollectionName());
				} else {
					Log.e(TAG, "Error getting the song");
				}
			}
		});
		return elementView;
	}
	
	@Override
	public int getCount() {
		return songsGuessed.size();
	}
	@Override
	public Object getItem(int position) {
		return songsGuessed.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Ids equal the row position, e.g. row 3 has id 3, whatever song identifier sits there.
		return position;
	}
	
	/**
	 * Caches the four child views of a row so reused rows skip repeated findViewById calls.
	 */
	private static class ViewHolder {
		private ImageView collectionImageView;
		private TextView songNameTextView;
		private TextView artistNameTextView;
		private TextView collectionNameTextView;

		public ImageView getCollectionImageView() {
			return collectionImageView;
		}
		public void setCollectionImageView(ImageView collectionImageView) {
			this.collectionImageView = collectionImageView;
		}
		public TextView getSongNameTextView() {
			return songNameTextView;
		}
		public void setSongNameTextView(TextView songNameTextView) {
			this.songNameTextView = songNameTextView;
		}
		public TextView getArtistNameTextView() {
			return artistNameTextView;
		}
		public void setArtistNameTextView(TextView artistNameTextView) {
			this.artistNameTextView = artistNameTextView;
		}
		public TextView getCollectionNameTextView() {
			return collectionNameTextView;
		}
		public void setCollectionNameTextView(TextView collectionNameTextView) {
			this.collectionNameTextView = collectionNameTextView;
		}
	}
}
