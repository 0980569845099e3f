package com.pritarex.vendorapp.postreadlistscreen.controller;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.pritarex.vendorapp.addpostscreen.task.AddPollTask;
import com.pritarex.vendorapp.api.controller.BitmapLoader;
import com.pritarex.vendorapp.api.model.AccountDetails;
import com.pritarex.vendorapp.api.model.AudioPlayer;
import com.pritarex.vendorapp.api.model.UploadTask;
import com.pritarex.vendorapp.api.model.UserProfile;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercommainscreen.task.IntercomLikeTask;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomPostLikesTask;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPollRepliesActivity;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPostActivity;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.pollingscreen.model.PollOptionTask;
import java.util.ArrayList;

/**
 * Screen that lists a post and hosts its poll rows. It implements the poll, like, group-sync,
 * dialog and item-action callbacks so the adapter can report back to it.
 */
public class PostReadListActivity extends android.support.v7.a.e implements AddPollTask.AddPollCallback, IntercomGroupTask.GroupSyncListener,
		NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener, IntercomLikeTask.LikeListener,
		IntercomPostLikesTask.LikesResultListener, OnItemActionListener, PollOptionTask.PollOptionListener {

	public static final String TAG = PostReadListActivity.class.getSimpleName(); 

	UserProfile user;
	AccountDetails accountDetails;
	IntercomPostTask postTask;
	private NavigationBarFragment dialogHelper;

	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	
	private IntercomPostLikesTask contactsAdapter;
	private IntercomGroupTask optionListener;
	private PostItem postItem;

	SingleButtonAlertDialog dialog;
	ArrayList<PollOption> pollOptions;
	VendorDatabaseHelper adapter2;
	ArrayList<Integer> selectedOptionIds;
	String[] optionColors;
	ArrayList<Integer> enteredValues;
	private int selectedIndex = -1;
	int answerValue;
		
	/**
	 * Row holder for a contact. The phone number and invite checkbox are always hidden here, so a
	 * row shows only the initial and the name.
	 */
	private class ContactViewHolder extends RecyclerView.ViewHolder {

		TextView initialNameView; 
		TextView contactNameView; 
		TextView phoneNumberView;
		CheckBox inviteCheckBox; 

		public ContactViewHolder(View view) {
			super(view);
			initialNameView = (TextView) itemView.findViewById(R.id.initialNameImageView);
			initialNameView.setTypeface(Application.lightTypeface);
			contactNameView = (TextView) itemView.findViewById(R.id.ContactNameTextView);
			contactNameView.setTypeface(Application.lightTypeface);
			phoneNumberView = (TextView) itemView.findViewById(R.id.phoneNumberTextView);
			phoneNumberView.setTypeface(Application.lightTypeface);
			phoneNumberView.setVisibility(View.GONE);
			inviteCheckBox = (CheckBox) itemView.findViewById(R.id.checkInvite);
			inviteCheckBox.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds the poll row kinds. Each bind reloads the options and replaces the activity fields
	 * pollOptions and selectedOptionIds, so click handlers always act on whatever the most recent
	 * bind loaded.
	 */
	private class PollOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BitmapLoader.OnBitmapLoadedListener,
			UploadTask.ProgressListener, AudioPlayer.PlaybackListener, PostOptionsDialogFragment.PostOptionsListener
	{

		private Drawable checkDrawable;
		private OnItemActionListener clickListener;

		private int viewType;


		// Builds one row per poll option with a check toggle that collects the selected option ids.
		private void bindChoiceOptions(final int position,final PostReadListActivity.MultiOptionPostViewHolder holder) 
		{

			// Options are read from the database for this post on every bind and are not cached
			// between binds.
			pollOptions = adapter2.getPollOptions(postItem.postId);

			// An empty option list is treated as still loading: the progress view shows and the
			// done button is hidden.
			if(pollOptions.size() > 0)
			{		
				holder.doneBtnLayout.setVisibility(View.VISIBLE);
				holder.optionsProgress.setVisibility(View.GONE);
				AppConstants.logDebug("Poll Option Model",
						"Post id : "+postItem.postId+
						
						pollOptions.size());

				// One colour code is requested per option, so the array length follows
				// pollOptions.size().
				optionColors = AppConstants.getPollOptionCodes(pollOptions.size(), PostReadListActivity.this);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 70);
				layoutParams.setMargins((int)getResources().getDimension(R.dimen.activity_vertical_margin),
						(int)getResources().getDimension(R.dimen.minimum_padding_half),
						(int)getResources().getDimension(R.dimen.activity_vertical_margin),
						(int)getResources().getDimension(R.dimen.minimum_padding_half));

				// A fresh list per bind keeps an earlier row's selections from carrying over into
				// this one.
				selectedOptionIds = null;
				selectedOptionIds = new ArrayList<Integer>();

				for (int i = 0; i < pollOptions.size(); i++) 
				{
					// The name takes weight 1.2 and the icon 0.8 of the row's share of 2,
					// splitting the width 60% / 40%.
					LinearLayout layoutHorizontal = new LinearLayout(PostReadListActivity.this);

					LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 2);

					layoutHorizontal.setOrientation(LinearLayout.HORIZONTAL);

					// The margin is set on the same params object before the row is attached, so
					// it still takes effect.
					layoutHorizontal.setLayoutParams(layoutParam);
					layoutParam.setMargins(0, 0, 0,
							(int)getResources().getDimension(R.dimen.activity_horizontal_margin));

					layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.2f);
					layoutParams.setMargins((int)getResources().getDimension(R.dimen.activity_horizontal_margin),
							0, 0, 0);

					TextView optionNameText = new TextView(PostReadListActivity.this);
					optionNameText.setTypeface(Application.regularTypeface);
					optionNameText.setGravity(Gravity.CENTER_VERTICAL);
					optionNameText.setText(pollOptions.get(i).optionText);
					optionNameText.setLayoutParams(layoutParams);
					optionNameText.setTextSize(16f);
					optionNameText.setTextColor(getResources().getColor(R.color.formTextColor));


					layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.8f);
					layoutParams.setMargins(0, 0,
							(int)getResources().getDimension(R.dimen.activity_horizontal_margin), 0);

					final TextView allowInviteText = new TextView(PostReadListActivity.this);
					// The view id is the option's index, and the click handler relies on this to
					// find its option via pollOptions.get(v.getId()).
					allowInviteText.setId(i);
					allowInviteText.setGravity(Gravity.RIGHT);
					allowInviteText.setLayoutParams(layoutParams);
					// The tag holds the toggle state. The handler compares against these exact
					// strings, so both must stay in step.
					allowInviteText.setTag("not_selected");
					allowInviteText.setTypeface(Application.iconTypeface);
					allowInviteText.setTextColor(getResources().getColor(R.color.primary_text));
					allowInviteText.setText(getResources().getString(R.string.icon_uncheck_circle));
					allowInviteText.setTextSize(20f);
					allowInviteText.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							TextView editText = (TextView) v;

							// Selecting adds the option id only if it is absent, which keeps
							// duplicates out. Deselecting removes every entry equal to that
							// option's id.
							if(v.getTag() == "not_selected")
							{
								editText.setText(getResources().getString(R.string.icon_check_circle));

								if(!selectedOptionIds.contains(pollOptions.get(v.getId()).optionId))
								{
									selectedOptionIds.add(pollOptions.get(v.getId()).optionId);
								}

								v.setTag("selected");
							}
							else
							{
								editText.setText(getResources().getString(R.string.icon_uncheck_circle));

								for(int i = 0; i < selectedOptionIds.size(); i++)
								{
									if(pollOptions.get(v.getId()).optionId == selectedOptionIds.get(i) && selectedOptionIds.contains(selectedOptionIds.get(i)))
									{
										selectedOptionIds.remove(selectedOptionIds.get(i));
									}
								}

								v.setTag("not_selected");
							}		
						}
					});


					layoutHorizontal.addView(optionNameText);
					layoutHorizontal.addView(allowInviteText);

					holder.multiOptionsContainer.addView(layoutHorizontal);
				}

				// The second pass sets each icon from the stored isSelected value. Child index 1
				// is the icon because it was added after the name.
				for(int i=0;i < holder.multiOptionsContainer.getChildCount();i++)
				{
					LinearLayout layout = (LinearLayout) holder.multiOptionsContainer.getChildAt(i);

					for(int j=0;j < layout.getChildCount();j++)
					{
						if(j == 1)
						{
							TextView nestedEditText = (TextView) layout.getChildAt(j);

							if(postItem.answered == 1)
							{
								// This must run after setOnClickListener, because setting a
								// listener makes the view clickable again.
								nestedEditText.setClickable(false);
							}
							
							if(pollOptions.get(i).isSelected == 1)
							{
								nestedEditText.setText(getResources().getText(R.string.icon_check_circle));
							}
							else
							{
								nestedEditText.setText(getResources().getText(R.string.icon_uncheck_circle));
							}
						}
					}
				}
			}
			else
			{
				holder.doneBtnLayout.setVisibility(View.GONE);
				holder.optionsProgress.setVisibility(View.VISIBLE);
			}

			// The selected ids are not passed here. The listener reads them from
			// selectedOptionIds.
			holder.doneButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					clickListener.onItemAction(position, v, "na");

				}
			});
		}

		// Builds one numeric input per poll option; read-only once the poll has been answered.
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
		private void bindTextOptions(final int position,final PostReadListActivity.PollTextOptionViewHolder holder)
		{
			pollOptions = adapter2.getPollOptions(postItem.postId);

			selectedOptionIds = null;
			selectedOptionIds = new ArrayList<Integer>();

			// Local to this bind and captured by the done handler. It holds one field per option,
			// in option order.
			final ArrayList<EditText> editTexts = new ArrayList<EditText>();

			if(pollOptions.size() > 0)
			{
				holder.optionsProgressText.setVisibility(View.GONE);

				for (int i = 0; i < pollOptions.size(); i++) 
				{
					LinearLayout layoutHorizontal = new LinearLayout(PostReadListActivity.this);

					LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 2);

					layoutHorizontal.setOrientation(LinearLayout.HORIZONTAL);
					layoutHorizontal.setLayoutParams(layoutParam);
					layoutParam.setMargins(0, 0, 0, (int)getResources().getDimension(R.dimen.activity_horizontal_margin));

					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.2f);
					layoutParams.setMargins(0, 0,
							(int)getResources().getDimension(R.dimen.minimum_padding), 0);

					TextView optionNameText = new TextView(PostReadListActivity.this);
					optionNameText.setTypeface(Application.regularTypeface);
					optionNameText.setGravity(Gravity.CENTER_VERTICAL);
					optionNameText.setText(pollOptions.get(i).optionLabel);
					optionNameText.setLayoutParams(layoutParams);
					optionNameText.setTextColor(getResources().getColor(R.color.formTextColor));

					final EditText optionEditText = new EditText(PostReadListActivity.this);
					// The id is the option index, matching the position in editTexts and
					// pollOptions.
					optionEditText.setId(i);
					optionEditText.setPadding(0, 10, 0, 10);
					optionEditText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

					if (postItem.answered == 0)
					{	
						// The unanswered input is fixed at 30dp tall, numeric only, and limited to
						// 10 characters.
						layoutParams = new LinearLayout.LayoutParams(0, (int) AppConstants.dpToPx(PostReadListActivity.this, 30.0f), 0.8f);
						optionEditText.setTextSize(20f);
						optionEditText.setTextColor(getResources().getColor(R.color.formTextColor));
						optionEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
						optionEditText.setFilters(new InputFilter[] {
								new InputFilter.LengthFilter(10)
						});
						optionEditText.setBackground(getResources().getDrawable(R.drawable.quantitative_edit_text_line));
					}
					else 
					{
						layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.8f);
						// Only an all-digit value is formatted. Anything else, including an empty
						// string, is shown as "0".
						if(pollOptions.get(i).optionText.matches("\\d+")) 
						{
							optionEditText.setText(AppConstants.formatIndianCurrency(pollOptions.get(i).optionText));

						}else {
							optionEditText.setText("0");
						}

						optionEditText.setTextSize(20f);
						optionEditText.setBackground(null);
						// A null background and TYPE_NULL turn the field into a read-only display
						// of the submitted value.
						optionEditText.setInputType(InputType.TYPE_NULL);
						// No length filter is applied here, so the formatted value, which is
						// longer with separators, is not cut.
						optionEditText.setFilters(new InputFilter[] {});
						optionEditText.setTextColor(getResources().getColor(R.color.pooling_orange));
					}

					optionEditText.setLayoutParams(layoutParams);

					optionEditText.setGravity(Gravity.CENTER);
					optionEditText.setTypeface(Application.regularTypeface);

					editTexts.add(optionEditText);

					layoutHorizontal.addView(optionNameText);
					layoutHorizontal.addView(optionEditText);

					holder.multiQuantContainer.addView(layoutHorizontal);
				}

				if (postItem.answered == 0) {

					holder.doneButton.setVisibility(View.VISIBLE);

				}
				else
				{
					holder.doneButton.setVisibility(View.GONE);
				}
			}
			else
			{
				holder.doneButton.setVisibility(View.GONE);
				holder.optionsProgressText.setVisibility(View.VISIBLE);
			}

			holder.doneButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Blank fields are skipped. The poll is submitted only when every field
					// produced a value, which the size comparison checks.
					enteredValues = new ArrayList<Integer>();

					for (int i = 0; i < editTexts.size(); i++)
					{
						if(!editTexts.get(i).getText().toString().trim().equals(""))
						{
							enteredValues.add(Integer.valueOf(editTexts.get(i).getText().toString()));
						}
					}

					if (enteredValues.size() == editTexts.size())
					{
						AppConstants.logDebug("Value Edit Text", String.valueOf(enteredValues.size()));

						// Every option has a value, so every option id is sent as selected.
						for (int i = 0; i < pollOptions.size(); i++)
						{
							selectedOptionIds.add(pollOptions.get(i).optionId);
						}

						clickListener.onItemAction(position, v, "na");
					}
					else
					{
						// Any blank field shows this alert instead of submitting.
						dialog = SingleButtonAlertDialog.newInstance("noOptionMessage", 
								"Please enter value for all options!!",
								"OK", true);

						dialog.show(PostReadListActivity.this.e(), IntercomPostActivity.TAG);
						dialog.setActionListener((SingleButtonAlertDialog.SingleButtonListener) PostReadListActivity.this);
					}
				}
			});
		}

		// Shows a single numeric answer field, or the submitted value once the poll has been answered.
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		private void bindSingleAnswer(final int position,final PostReadListActivity.PollSingleAnswerViewHolder holder)
		{
			// A single-answer poll uses only the first option. Index 0 must exist whenever the
			// list is non-empty, and the size check guarantees this.
			pollOptions = adapter2.getPollOptions(postItem.postId);

			selectedOptionIds = null;
			selectedOptionIds = new ArrayList<Integer>();

			if(pollOptions.size() > 0)
			{		
				holder.optionsProgress.setVisibility(View.GONE);

				if (postItem.answered == 0) {

					holder.editQuantitativeLayout.setVisibility(View.VISIBLE);
					holder.doneButton.setVisibility(View.VISIBLE);
					holder.quantitativeInput.setVisibility(View.VISIBLE);

					// Numeric input limited to 10 characters, matching the text-option fields.
					holder.quantitativeInput.setInputType(InputType.TYPE_CLASS_NUMBER);

					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(10);
					holder.quantitativeInput.setFilters(FilterArray);

				}
				else 
				{
					holder.editQuantitativeLayout.setVisibility(View.VISIBLE);
					holder.doneButton.setVisibility(View.GONE);

					holder.optionsProgress.setVisibility(View.GONE);
					holder.quantitativeInput.setVisibility(View.VISIBLE);

					// The holder may be recycled from an unanswered bind. Clearing its length
					// filter first stops the formatted value from being truncated by setText.
					holder.quantitativeInput.setFilters(new InputFilter[] {});

					// Same rule as text options: non-digit or empty text is shown as "0".
					if(pollOptions.get(0).optionText.matches("\\d+")) {
						holder.quantitativeInput.setText(AppConstants.formatIndianCurrency(pollOptions.get(0).optionText));
					}else{
						holder.quantitativeInput.setText("0");
					}
					holder.quantitativeInput.setTextSize(30f);
					holder.quantitativeInput.setInputType(InputType.TYPE_NULL);
					holder.quantitativeInput.setTextColor(getResources().getColor(R.color.pooling_orange));
				}
			}
			else
			{
				holder.editQuantitativeLayout.setVisibility(View.GONE);
				holder.optionsProgress.setVisibility(View.VISIBLE);
			}

			holder.doneButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(!holder.quantitativeInput.getText().toString().trim().equals(""))
					{
						// The parsed value is kept in answerValue for the item-action listener,
						// paired with the first option's id.
						answerValue = Integer.valueOf(holder.quantitativeInput.getText().toString());
						selectedOptionIds.add(pollOptions.get(0).optionId);
						clickListener.onItemAction(position, v, "na");
					}
					else
					{
						dialog = SingleButtonAlertDialog.newInstance("noOptionMessage", 
								"Please answer the poll!!",
								"OK", true);

						dialog.show(PostReadListActivity.this.e(), IntercomPostActivity.TAG);
						dialog.setActionListener((SingleButtonAlertDialog.SingleButtonListener) PostReadListActivity.this);
					}
				}
			});

			holder.viewAllReplyLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) { 

					AppConstants.logDebug(TAG, "onClick: View all");

					// Request code 104 and the row position in "index" let the result be tied back
					// to this row.
					startActivityForResult(new Intent(PostReadListActivity.this, IntercomPollRepliesActivity.class)
					.putExtra("post_id", postItem.postId)
					.putExtra("poll_type", postItem.pollTypeId)
					.putExtra("index", position), 104);
				}
			});


		}

	}

}
