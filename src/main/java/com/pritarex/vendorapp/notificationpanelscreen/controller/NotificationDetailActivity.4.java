package com.pritarex.vendorapp.notificationpanelscreen.controller;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.api.controller.ImageZoomInZoomOutActivity;
import com.pritarex.vendorapp.api.controller.ThumbnailTask;
import com.pritarex.vendorapp.api.model.AddressResolver;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.LocationTracker;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ColorCodeTask;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPostActivity;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomComment;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.notificationpanelscreen.loader.PostRelatedDataTask;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask;
import com.pritarex.vendorapp.viewcommentscreen.comments.CommentPostTask;
import com.pritarex.vendorapp.viewcommentscreen.comments.IntercomPostParser;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationSettingsResult;
import java.util.ArrayList;

/**
 * Shows one post and its comments in a RecyclerView. The post held in activeAudioPost supplies the
 * group and post ids for every comment request made from here.
 */
public class NotificationDetailActivity
						extends AppCompatActivity
						implements View.OnClickListener,
							   	   	View.OnTouchListener,
							   	   	IntercomPostTask.AddPollCallback,
								   	AddressResolver.AddressListener,
								    AudioRecorder.PlaybackListener,
								   	LocationTracker.TrackerListener,
								   	IntercomGroupTask.GroupSyncListener,
								    ColorCodeTask.ColorCodeListener,
								    NavigationBarFragment.NavigationActionListener,
								   	DualButtonAlertDialog.ButtonClickListener,
								 	SingleButtonAlertDialog.SingleButtonListener,
									LikeIntercomPostTask.LikeListener,
									OnItemActionListener,
								    PostRelatedDataTask.PostRelatedDataListener,
								    SelectPollOptionTask.PollOptionListener,
								    CommentPostTask.CommentPostListener,
								    IntercomPostParser.PostLoadListener,
								   	GoogleApiClient.ConnectionCallbacks,
								   	GoogleApiClient.OnConnectionFailedListener,
							   	    LocationListener {

	public static final String TAG					= NotificationDetailActivity.class.getSimpleName();		// Holds the Activity name

	private RecyclerView							recyclerView;
	private ProgressAlertDialog 					progressDialog;
	private SingleButtonAlertDialog 				singleButtonDialog;
	private CommentPostTask 						commentsRequest;
	private PostItem								activeAudioPost;
	private ArrayList<IntercomComment>				comments = new ArrayList<>();
	public  String 		     							audioFormat;
	/**
	 * clickedPosition and commentIndex are indexes into comments, not adapter positions.
	 */
	private int clickedPosition, commentIndex, 		clickMode;
	FileStore 										fileHelper;
	String 											audioFilePath;

	public class LoadingViewHolder extends RecyclerView.ViewHolder {			// The loading text view holder
		TextView loadingText;

		public LoadingViewHolder( View itemView ){
			super( itemView );
			loadingText = (TextView) itemView.findViewById( R.id.loadingTextView );
			loadingText.setTypeface(Application.signikaRegular);
		}
	}

	/**
	 * The click listeners are built once in the constructor and shared by every row. Each one
	 * finds its row at click time through getChildAdapterPosition, not through a bound position.
	 */
	private class CommentsAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder>
							   implements ThumbnailTask.OnBitmapLoadedListener,
							   			  AsyncLoader.ProgressListener,
								          AudioRecorder.PlaybackListener,
										  PostOptionsDialogFragment.PostOptionsListener {

		private Drawable placeholderDrawable;
		private int viewType;
		private OnItemActionListener actionListener;
		private View.OnClickListener itemClickListener, imageZoomListener, viewPostListener, viewCommentsListener, pollClickListener;

		public CommentsAdapter( OnItemActionListener actionListener ){
			super();
			this.actionListener = actionListener;

			itemClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = recyclerView.getChildAdapterPosition(findItemView(v));
					// Comment rows sit after one header row, or two when hasExtraItems() is true,
					// so the adapter position is shifted back to a comments index. For example,
					// position 5 with extra items gives comments index 3, and without them gives
					// 4. Every click listener in this adapter repeats this mapping, so it has to
					// change in all of them together.
					if( hasExtraItems() ){
						// clickedPosition is a shared field, so it always holds the row of the
						// most recent tap in any listener.
						clickedPosition = ( position - 2 );
					}else{
						clickedPosition = ( position - 1 );
					}

					IntercomComment comment = comments.get( clickedPosition );
					onConnectionFailed( comment );
				}
			};

			imageZoomListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = recyclerView.getChildAdapterPosition(findItemView(v));
					if( hasExtraItems() ){
						clickedPosition = ( position - 2 );
					}else{
						clickedPosition = ( position - 1 );
					}

					String key   = "comments_post_image_" + comments.get( clickedPosition ).commentId;
					// The zoom screen opens only when the image for this comment is already stored
					// under this key. Otherwise the tap does nothing.
					if( fileHelper.exists( key ) ){
						Intent imageZoom = new Intent( NotificationDetailActivity.this, ImageZoomInZoomOutActivity.class );
						imageZoom.putExtra("fileName", key);
						imageZoom.putExtra("index", clickedPosition);
						// The index extra and request code 104 let the returned result be matched
						// to this comment.
						startActivityForResult( imageZoom, 104 );
					}
				}
			};

			viewPostListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = recyclerView.getChildAdapterPosition(findItemView(v));
					if( hasExtraItems() ){
						clickedPosition = ( position - 2 );
					}else{
						clickedPosition = ( position - 1 );
					}

					// commentIndex and clickMode record which comment was tapped and which action
					// was asked for, for use once the request answers. clickMode 0 here matches
					// the 0 passed to acknowledgeComment below.
					commentIndex = clickedPosition;
					clickMode    = 0;

					IntercomComment comment = comments.get(clickedPosition);
					// Any earlier progress dialog is dismissed before a new one is created, so at
					// most one stays on screen.
					if( progressDialog != null ){
						progressDialog.dismiss();
						progressDialog = null;
					}
					progressDialog = ProgressAlertDialog.newInstance("gettingpost", "Please Wait... checking your shops", false);
					progressDialog.show(getSupportFragmentManager(), TAG);

					// start the comment request unless one is already running
					if( commentsRequest == null ) {
						commentsRequest = new CommentPostTask(getApplicationContext());
						// activeAudioPost must already be set, because it supplies the group id
						// and post id for the request.
						commentsRequest.acknowledgeComment(comment.commentId, activeAudioPost.groupId, 0, activeAudioPost.postId);
						commentsRequest.setListener(NotificationDetailActivity.this);
					}
				}
			};

			viewCommentsListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = recyclerView.getChildAdapterPosition(findItemView(v));
					if( hasExtraItems() ){
						clickedPosition = ( position - 2 );
					}else{
						clickedPosition = ( position - 1 );
					}

					// Mode 1 marks the view-comments action and matches the 1 passed to
					// acknowledgeComment below.
					commentIndex = clickedPosition;
					clickMode = 1;

					IntercomComment comment = comments.get(clickedPosition);
					if( progressDialog != null ){
						progressDialog.dismiss();
						progressDialog = null;
					}
					progressDialog = ProgressAlertDialog.newInstance("gettingpost", "Please Wait... checking your shops", false);
					progressDialog.show(getSupportFragmentManager(), TAG);

					// start the comment request unless one is already running
					if( commentsRequest == null ) {
						commentsRequest = new CommentPostTask(getApplicationContext());
						commentsRequest.acknowledgeComment(comment.commentId, activeAudioPost.groupId, 1, activeAudioPost.postId);
						commentsRequest.setListener(NotificationDetailActivity.this);
					}
				}
			};

			pollClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = recyclerView.getChildAdapterPosition(findItemView(v));
					if( hasExtraItems() ){
						clickedPosition = ( position - 2 );
					}else{
						clickedPosition = ( position - 1 );
					}

					IntercomComment comment = comments.get( clickedPosition );
					showCommentMenu( comment, clickedPosition );
				}
			};
		}

		private void bindPollHolder(final int position, final MultiOptionPostViewHolder holder) {
			// With no options, the progress text is shown and the done button row is hidden.
			if( pollOptions.size() > 0 ){
				holder.doneButtonLayout.setVisibility( View.VISIBLE );
				holder.optionsProgressText.setVisibility( View.GONE );

				AppConstants.logDebug("Poll Option Model", "Post id : "+activeAudioPost.postId+pollOptions.size());

				optionColors          = AppConstants.getPollOptionCodes( pollOptions.size(), NotificationDetailActivity.this );
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, 70 );
				params.setMargins( (int) getResources().getDimension(R.dimen.activity_vertical_margin),
						(int) getResources().getDimension(R.dimen.minimum_padding_half),
						(int) getResources().getDimension(R.dimen.activity_vertical_margin),
						(int) getResources().getDimension(R.dimen.minimum_padding_half) );

				// Selections are reset on every bind, so choices made before a rebind are not
				// kept.
				selectedOptionIds = null;
				selectedOptionIds = new ArrayList<Integer>();

				// Each option becomes a horizontal row. The weights 1.2 and 0.8 sum to 2, so the
				// label takes 60% of the row width and the check icon takes 40%.
				for( int x = 0; x < pollOptions.size(); x++ ){
					final LinearLayout optionLayout 	= new LinearLayout(NotificationDetailActivity.this);
					LinearLayout.LayoutParams panelParams   = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2 );
					optionLayout.setOrientation( LinearLayout.HORIZONTAL );
					optionLayout.setLayoutParams( panelParams );
					panelParams.setMargins(0,0,0,(int) getResources().getDimension(R.dimen.activity_horizontal_margin));

					LinearLayout.LayoutParams textParams  = new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.MATCH_PARENT, 1.2f);
					textParams.setMargins((int) getResources().getDimension(R.dimen.activity_horizontal_margin),0, 0, 0);

					final TextView textView   = new TextView(NotificationDetailActivity.this);
					textView.setTypeface(Application.signikaRegular);
					textView.setGravity(Gravity.CENTER_VERTICAL);
					textView.setText(pollOptions.get(x).text);
					textView.setLayoutParams( textParams );
					textView.setTextSize(16);
					textView.setTextColor( getResources().getColor(R.color.formTextColor) );

					LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams( 0 , LinearLayout.LayoutParams.MATCH_PARENT, 0.8f);
					checkParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.activity_horizontal_margin), 0);

					final TextView checkIcon = new TextView( NotificationDetailActivity.this );
					// The view id is the option's index in pollOptions. The click handler uses
					// getId() to find the option again.
					checkIcon.setId(x);
					checkIcon.setGravity(Gravity.RIGHT);
					checkIcon.setLayoutParams( checkParams );
					// The tag carries the selection state, which the click handler toggles between
					// "not_selected" and "selected".
					checkIcon.setTag("not_selected");
					checkIcon.setTypeface(Application.smartMessageFont);
					checkIcon.setTextColor( getResources().getColor( R.color.primary_text) );
					checkIcon.setText( getResources().getString( R.string.icon_uncheck_circle ) );
					checkIcon.setTextSize(20);

					checkIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							TextView tView = (TextView) v;
							if( v.getTag() == "not_selected" ){
								tView.setText( getResources().getString( R.string.icon_check_circle ) );
								// This guard keeps each option id in selectedOptionIds at most
								// once, even after repeated taps.
								if( !selectedOptionIds.contains( pollOptions.get( v.getId() ).id ) )
									selectedOptionIds.add( pollOptions.get( v.getId() ).id );
								v.setTag("selected");
							}else{
								tView.setText( getResources().getString( R.string.icon_uncheck_circle ) );
								for (int count = 0; count < selectedOptionIds.size(); count++) {
									if( pollOptions.get(v.getId()).id == selectedOptionIds.get(count) ){
										if( selectedOptionIds.contains( selectedOptionIds.get( count ) ) )
											selectedOptionIds.remove( selectedOptionIds.get( count ) );
									}
								}
								v.setTag("not_selected");
							}

						}
					});

					optionLayout.addView( textView );
					optionLayout.addView( checkIcon );
					holder.multiOptionsContainer.addView( optionLayout );
				}


				// Second pass over the rows. Row i belongs to pollOptions entry i, and child 1 of
				// each row is the check icon added above. Here the icon takes the stored checked
				// state, and clicks are turned off once the poll is answered.
				for( int i = 0; i < holder.multiOptionsContainer.getChildCount(); i++ ){
					LinearLayout tView = ( LinearLayout ) holder.multiOptionsContainer.getChildAt(i);
					for( int j = 0; j < tView.getChildCount(); j++ ){
						if( j == 1 ){
							TextView childView = ( TextView ) tView.getChildAt(j);
							// Checks whether the user already attended the poll
							if( activeAudioPost.answered == 1 )
								childView.setClickable( false );

							if( pollOptions.get( i ).checked == 1 )
								childView.setText( getResources().getText( R.string.icon_check_circle ) );
							else
								childView.setText( getResources().getText( R.string.icon_uncheck_circle ) );
						}

					}
				}
			} else {
				holder.doneButtonLayout.setVisibility( View.GONE );
				holder.optionsProgressText.setVisibility( View.VISIBLE );
			}

			// The done button reports this holder's position to the action listener, whichever
			// branch above ran.
			holder.doneButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					actionListener.onItemAction( position, v, "na" );
				}
			});
		}

		@TargetApi(17)
		private void bindQuantityHolder(final int position, final QuantityPostViewHolder holder) {
			selectedOptionIds = null;
			selectedOptionIds = new ArrayList<Integer>();
			// The inputs are collected in pollOptions order. The done handler relies on that order
			// to pair entered values with option ids.
			final ArrayList<EditText> editTexts = new ArrayList<>();

			if( pollOptions.size() > 0 ){
				holder.optionsProgressText.setVisibility(View.GONE);

				for( int x = 0; x < pollOptions.size(); x++ ){
					final LinearLayout optionLayout  = new LinearLayout(NotificationDetailActivity.this);
					LinearLayout.LayoutParams panelParams   = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2 );
					optionLayout.setOrientation( LinearLayout.HORIZONTAL );
					optionLayout.setLayoutParams(panelParams);
					panelParams.setMargins(0,0,0,(int) getResources().getDimension(R.dimen.activity_horizontal_margin));
					LinearLayout.LayoutParams textParams  = new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.MATCH_PARENT, 1.2f );
					textParams.setMargins(0,0,(int) getResources().getDimension(R.dimen.minimum_padding),0);

					final TextView textView           = new TextView(NotificationDetailActivity.this);
					textView.setTypeface(Application.signikaRegular);
					textView.setGravity(Gravity.CENTER_VERTICAL);
					textView.setText(pollOptions.get(x).label);
					textView.setLayoutParams( textParams );
					textView.setTextColor( getResources().getColor(R.color.formTextColor) );

					LinearLayout.LayoutParams checkParams;

					final EditText checkIcon = new EditText( NotificationDetailActivity.this);
					checkIcon.setId(x);
					checkIcon.setPadding(0,10,0,10);
					checkIcon.setTextAlignment( View.TEXT_ALIGNMENT_CENTER );

					// An unanswered post gets an editable numeric field, 30dp high, limited to 10
					// characters. An answered post gets a read-only field showing the stored
					// value.
					if( activeAudioPost.answered == 0 ){
						checkParams = new LinearLayout.LayoutParams( 0 , ( int ) AppConstants.dpToPx(NotificationDetailActivity.this,30), 0.8f);
						checkIcon.setTextSize(20);
						checkIcon.setTextColor( getResources().getColor(R.color.formTextColor) );
						checkIcon.setInputType( InputType.TYPE_CLASS_NUMBER );
						checkIcon.setFilters( new InputFilter[]{ new InputFilter.LengthFilter( 10 ) } );
						checkIcon.setBackground( getResources().getDrawable(R.drawable.quantitative_edit_text_line) );
					}else{
						checkParams = new LinearLayout.LayoutParams( 0 , LinearLayout.LayoutParams.MATCH_PARENT, 0.8f);
						// Only all-digit text is formatted as currency. Anything else, including
						// empty text, shows "0", because \d+ needs at least one digit.
						if( pollOptions.get(x).text.matches("\\d+") ){
							checkIcon.setText( AppConstants.formatIndianCurrency( pollOptions.get( x ).text ) );
						}else{
							checkIcon.setText( "0" );
						}
						checkIcon.setTextSize(20);
						checkIcon.setBackground(null);
						checkIcon.setInputType( InputType.TYPE_NULL );
						checkIcon.setFilters( new InputFilter[]{} );
						checkIcon.setTextColor( getResources().getColor( R.color.pooling_orange ) );
					}

					checkIcon.setLayoutParams(checkParams);
					checkIcon.setGravity( Gravity.CENTER );
					checkIcon.setTypeface(Application.signikaRegular);
					editTexts.add( checkIcon );
					optionLayout.addView( textView );
					optionLayout.addView( checkIcon );
					holder.multiQuantContainer.addView( optionLayout );
				}
				// The done button appears only while the post is unanswered and at least one
				// option exists.
				if( activeAudioPost.answered == 0 ){
					holder.doneButton.setVisibility(View.VISIBLE);
				}else{
					holder.doneButton.setVisibility(View.GONE);
				}
			}else{
				holder.doneButton.setVisibility(View.GONE);
				holder.optionsProgressText.setVisibility(View.VISIBLE);
			}

			holder.doneButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// itemIds is rebuilt on every tap, and blank fields are left out of it.
					itemIds = new ArrayList<>();
					for(int x = 0; x<editTexts.size(); x++ ){
						if( !editTexts.get( x ).getText().toString().trim().equals("") ){
							itemIds.add(Integer.valueOf(editTexts.get(x).getText().toString()));
						}
					}

					// Submission goes ahead only when every field holds a value. Option ids are
					// then added in the same order as the values. For example, with three options
					// and entries 5, 0 and 12, itemIds is [5, 0, 12] and the ids follow as [id0,
					// id1, id2].
					if( itemIds.size() == editTexts.size() ){
						AppConstants.logDebug("Value Edit Text", String.valueOf(itemIds.size()));
						for (int y = 0; y < pollOptions.size(); y++)
							selectedOptionIds.add(pollOptions.get(y).id);

						actionListener.onItemAction( position, v, "na" );
					}else{
						// If any field is blank, a dialog asks for all values and nothing is sent.
						singleButtonDialog = SingleButtonAlertDialog.newInstance("noOptionMessage", "Please enter value for all options!!", "OK", true);
						singleButtonDialog.show(getSupportFragmentManager(), IntercomPostActivity.TAG);
						singleButtonDialog.setActionListener( (SingleButtonAlertDialog.SingleButtonListener) NotificationDetailActivity.this );
					}
				}
			});
		}

	}

	/**
	 * Starts at -1, before any item is selected. Being static, it is shared by every instance of
	 * this activity.
	 */
	static int lastSelectedIndex	= -1;					// the index of the selected Item
	ArrayList<Integer> itemIds, selectedOptionIds;
	ArrayList<PollOption> pollOptions;
	String[] optionColors; 									// The poll colors
	SelectPollOptionTask pollData;
	FrameLayout bottomContainer;
	PendingResult<LocationSettingsResult> locationResult;

}
