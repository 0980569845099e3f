package com.pritarex.vendorapp.notificationpanelscreen.controller;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.api.controller.ThumbnailTask;
import com.pritarex.vendorapp.api.model.AddressResolver;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.LocationTracker;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.api.view.CircleImageView;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.ColorCodeTask;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.notificationpanelscreen.loader.PostRelatedDataTask;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask;
import com.pritarex.vendorapp.viewcommentscreen.comments.CommentPostTask;
import com.pritarex.vendorapp.viewcommentscreen.comments.IntercomPostParser;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationSettingsResult;
import java.util.ArrayList;

public class NotificationDetailActivity extends AppCompatActivity implements View.OnClickListener,
        View.OnTouchListener, IntercomPostTask.AddPollCallback, AddressResolver.AddressListener,
        AudioRecorder.PlaybackListener, LocationTracker.TrackerListener, ColorCodeTask.ColorCodeListener,
        IntercomGroupTask.GroupSyncListener, NavigationBarFragment.NavigationActionListener,
        DualButtonAlertDialog.ButtonClickListener, SingleButtonAlertDialog.SingleButtonListener,
        LikeIntercomPostTask.LikeListener, OnItemActionListener, PostRelatedDataTask.PostRelatedDataListener,
        SelectPollOptionTask.PollOptionListener, CommentPostTask.CommentPostListener,
        IntercomPostParser.PostLoadListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    PendingResult<LocationSettingsResult> locationResult;
    float distance;
    private int currentUserId;
    private ProgressAlertDialog progressDialog;
    private SingleButtonAlertDialog singleButtonAlertDialog;
    private DualButtonAlertDialog dualButtonAlertDialog;
    private IntercomPostTask intercomPostTask;
    private PostItem activeAudioPost;
    private IntercomGroup intercomGroup;
    VendorDatabaseHelper dataManager;
    SelectPollOptionTask selectPollOptionTask;
    FileStore fileStore;
    ArrayList<Integer> idList;
    int pos;
    private int acknowledgeState;
    public String fullAddress;

    /**
     * Row holder for the loading indicator. The inflated layout must contain loadingTextView, or
     * the setTypeface call below fails on a null view.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        TextView loadingText;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            loadingText = (TextView) itemView.findViewById(R.id.loadingTextView);
            loadingText.setTypeface(Application.signikaRegular);
        }
    }

    /**
     * IntercomPost Adapter
     */
    private class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ThumbnailTask.OnBitmapLoadedListener, AsyncLoader.ProgressListener, AudioRecorder.PlaybackListener, PostOptionsDialogFragment.PostOptionsListener {
        /**
         * Every post field bound below comes from the activity's activeAudioPost and
         * intercomGroup, not from a per-position item. Both must be set before any bind, and
         * position is only passed through to the action listener.
         */
        private int viewType;
        private Drawable placeholderDrawable;
        private OnItemActionListener actionListener;

        /**
         * Binds the single active post into the given views. The same position is handed to every
         * listener callback, and the third argument tells the listener which action was taken
         * ("na", "comment" or "reply").
         */
        public void bindPostViews(final int position, TextView dateText, View groupNameContainer, TextView messageTextView,
                RelativeLayout commentsContainer, RelativeLayout likesContainer, TextView likeCountView,
                TextView likeNoteView, TextView postMenuText, TextView likePostText, RelativeLayout chatContainer,
                TextView likeIconText, TextView profileName, CircleImageView profileImage, TextView likeText,
                RelativeLayout approvalContainer, RelativeLayout pendingContainer, LinearLayout actionsLayout,
                RelativeLayout statsContainer, Button approveButton, Button disapproveButton, TextView commentIconText,
                TextView chatIconText, TextView postedInTextView, TextView privacyIconTextView, TextView groupNameText,
                TextView locationText, TextView commentCircleText, TextView commentCountText,
                TextView approvedByText) {
            groupNameText.setText(intercomGroup.name);
            approveButton.setTypeface(Application.signikaLight);
            disapproveButton.setTypeface(Application.signikaLight);

            Application.setFormattedDate(activeAudioPost.createdDate, dateText);

            commentCircleText.setTypeface(Application.smartMessageFont);
            commentCircleText.setText(getResources().getString(R.string.icon_comment_circle));
            commentCircleText.setTextColor(getResources().getColor(R.color.comment_icon_red_color));

            commentCountText.setTypeface(Application.signikaLight);
            commentCountText.setTextColor(getResources().getColor(R.color.post_icon));
            commentIconText.setText(getResources().getString(R.string.icon_comment_btn));
            commentIconText.setTextColor(getResources().getColor(R.color.post_icon));

            chatIconText.setText(getResources().getString(R.string.icon_chat));
            chatIconText.setTextColor(getResources().getColor(R.color.post_icon));

            likeText.setTextColor(getResources().getColor(R.color.post_icon));
            postedInTextView.setTextColor(getResources().getColor(R.color.post_icon));

            likePostText.setTypeface(Application.smartMessageFont);
            likePostText.setText(getResources().getString(R.string.icon_read_circle));

            likeText.setTypeface(Application.signikaRegular);
            privacyIconTextView.setTextColor(getResources().getColor(R.color.post_icon));

            profileName.setTextColor(getResources().getColor(R.color.profile_name));

            likeNoteView.setTextColor(getResources().getColor(R.color.post_icon));
            likeNoteView.setVisibility(View.GONE);
            likeCountView.setTextColor(getResources().getColor(R.color.post_icon));
            dateText.setTextColor(getResources().getColor(R.color.post_icon));

            postMenuText.setTextColor(getResources().getColor(R.color.post_icon));

            // location must be non-null. An empty value or "NA" in any letter case hides the
            // location row.
            if (!activeAudioPost.location.equals("") && !activeAudioPost.location.equalsIgnoreCase("NA")) {
                locationText.setVisibility(View.VISIBLE);
                locationText.setText(activeAudioPost.location);
            } else {
                locationText.setVisibility(View.GONE);
            }

            // When dealers are hidden from the group (isDealerVisible == 0), the author shows as
            // "Anonymous" unless the viewer owns the group, the author owns the group, or the
            // author is the viewer. Only the non-anonymous paths make the name clickable.
            if (intercomGroup.isDealerVisible == 0) {
                // The stored "userID" falls back to -1 when absent, so an unknown viewer is
                // checked as user -1.
                if (dataManager.isUserGroupOwner(PreferenceUtils.getInt(NotificationDetailActivity.this, "userID", -1), activeAudioPost.groupId)) {
                    bindIntercomUserImage(profileName, position, profileImage);
                    profileName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionListener.onItemAction(position, v, "na");
                        }
                    });
                } else if (!dataManager.isUserGroupOwner(activeAudioPost.userId, activeAudioPost.groupId)
                        && activeAudioPost.userId != PreferenceUtils.getInt(NotificationDetailActivity.this, "userID", -1)) {
                    profileName.setText("Anonymous");
                    profileImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
                } else {
                    bindIntercomUserImage(profileName, position, profileImage);
                    profileName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionListener.onItemAction(position, v, "na");
                        }
                    });
                }
            } else {
                bindIntercomUserImage(profileName, position, profileImage);
                profileName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionListener.onItemAction(position, v, "na");
                    }
                });
            }

            // Acknowledgement gating applies only when the group requires acknowledgement and the
            // viewer did not write the post. Authors and non-acknowledging groups always get the
            // full action and stats rows.
            if (intercomGroup.acknowledgePost == 1 && currentUserId != activeAudioPost.userId) {
                // An owner of the group sees approve/disapprove buttons on posts not yet visible
                // (visible != 1). Other viewers see the pending notice instead.
                if (dataManager.isUserGroupOwner(PreferenceUtils.getInt(NotificationDetailActivity.this, "userID", -1), activeAudioPost.groupId)) {
                    if (activeAudioPost.visible == 1) {
                        actionsLayout.setVisibility(View.VISIBLE);
                        statsContainer.setVisibility(View.VISIBLE);
                        approvedByText.setVisibility(View.VISIBLE);
                        approvalContainer.setVisibility(View.GONE);
                        pendingContainer.setVisibility(View.GONE);
                    } else {
                        // Unapproved post seen by an owner: only the approval buttons are shown,
                        // and likes, comments and stats stay hidden until it is approved.
                        approvalContainer.setVisibility(View.VISIBLE);
                        pendingContainer.setVisibility(View.GONE);
                        actionsLayout.setVisibility(View.GONE);
                        statsContainer.setVisibility(View.GONE);
                        approvedByText.setVisibility(View.GONE);
                    }
                } else if (activeAudioPost.visible == 1) {
                    actionsLayout.setVisibility(View.VISIBLE);
                    statsContainer.setVisibility(View.VISIBLE);
                    approvedByText.setVisibility(View.VISIBLE);
                    approvalContainer.setVisibility(View.GONE);
                    pendingContainer.setVisibility(View.GONE);
                } else {
                    // Unapproved post seen by a non-owner: only the pending notice is shown.
                    approvalContainer.setVisibility(View.GONE);
                    pendingContainer.setVisibility(View.VISIBLE);
                    actionsLayout.setVisibility(View.GONE);
                    statsContainer.setVisibility(View.GONE);
                    approvedByText.setVisibility(View.GONE);
                }
            } else {
                // No acknowledgement needed here, so the post behaves as already approved.
                actionsLayout.setVisibility(View.VISIBLE);
                statsContainer.setVisibility(View.VISIBLE);
                approvedByText.setVisibility(View.VISIBLE);
                approvalContainer.setVisibility(View.GONE);
                pendingContainer.setVisibility(View.GONE);
            }

            approveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any earlier progress dialog is dismissed first so that only one is ever on
                    // screen.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    progressDialog = ProgressAlertDialog.newInstance(
                            "AcknowledgePost",
                            "Please Wait... checking your shops", false);
                    progressDialog.show(getSupportFragmentManager(), "TAG");
                    // Records the choice sent with this request: 1 for approve, 0 for disapprove.
                    // It matches the value passed to acknowledgePost.
                    acknowledgeState = 1;
                    // A request starts only while intercomPostTask is null. Once a task exists,
                    // further taps show the progress dialog again but send nothing new.
                    if (intercomPostTask == null) {
                        intercomPostTask = new IntercomPostTask(NotificationDetailActivity.this);
                        intercomPostTask.acknowledgePost(activeAudioPost.postId, 1, activeAudioPost.groupId);
                        intercomPostTask.setListener(NotificationDetailActivity.this);
                    }
                }
            });

            disapproveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same sequence as approve, with acknowledgeState and the request value set to
                    // 0.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    progressDialog = ProgressAlertDialog.newInstance(
                            "AcknowledgePost",
                            "Please Wait... checking your shops", false);
                    progressDialog.show(getSupportFragmentManager(), "TAG");
                    acknowledgeState = 0;
                    if (intercomPostTask == null) {
                        intercomPostTask = new IntercomPostTask(NotificationDetailActivity.this);
                        intercomPostTask.acknowledgePost(activeAudioPost.postId, 0, activeAudioPost.groupId);
                        intercomPostTask.setListener(NotificationDetailActivity.this);
                    }
                }
            });

            // Text equal to "NA" (exact case) leaves messageTextView as it already was.
            if (!activeAudioPost.text.equals("NA")) {
                messageTextView.setText(activeAudioPost.text);
            }

            // With comments present, the container opens the comment list. With none, it asks for
            // a reply instead.
            if (activeAudioPost.commentCount > 0) {
                commentsContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionListener.onItemAction(position, v, "comment");
                    }
                });
            } else {
                commentsContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionListener.onItemAction(position, v, "reply");
                    }
                });
            }
            // The package-name test picks "Read" wording and read icons over "Like" wording and
            // thumb icons. The same test repeats throughout the like-related bindings below.
            if (activeAudioPost.liked == 1) {
                if (!"com.example.vendorapp.main".equals("com.example.vendorapp.partner")
                        && !"com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
                    likeText.setTextColor(getResources().getColor(R.color.primary));
                    likeText.setText("Read");
                } else {
                    likeText.setTextColor(getResources().getColor(R.color.primary));
                    likeText.setText("Like");
                }
            } else if (!"com.example.vendorapp.main".equals("com.example.vendorapp.partner")
                    && !"com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
                likeText.setTextColor(getResources().getColor(R.color.post_icon));
                likeText.setText("Read");
            } else {
                likeText.setTextColor(getResources().getColor(R.color.post_icon));
                likeText.setText("Like");
            }

            // The like count is clickable only when at least one like exists. At zero, any
            // listener set earlier on this view is left in place.
            if (activeAudioPost.likeCount != 0) {
                likeCountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionListener.onItemAction(position, v, "na");
                    }
                });
            }

            if (activeAudioPost.pollTypeId != 1) {}

            // Only a post the viewer has not yet liked keeps the likes container clickable. Once
            // liked, the listener is removed so the action cannot be repeated from there.
            if (activeAudioPost.liked == 0) {
                likesContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionListener.onItemAction(position, v, "na");
                    }
                });
            } else {
                likesContainer.setOnClickListener(null);
            }

            // Unlike likesContainer, the like icon stays clickable whatever the liked state.
            likePostText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onItemAction(position, v, "na");
                }
            });

            chatContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onItemAction(position, v, "na");
                }
            });

            postMenuText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPostMenu(activeAudioPost);
                }
            });

            // Examples: 1 gives "1 Comment", 5 gives "5 Comments", 0 gives the bare label
            // "Comment".
            if (activeAudioPost.commentCount > 0) {
                if (activeAudioPost.commentCount == 1) {
                    commentCountText.setText(activeAudioPost.commentCount + " Comment");
                } else {
                    commentCountText.setText(activeAudioPost.commentCount + " Comments");
                }
            } else {
                commentCountText.setText("Comment");
            }
            // The singular and plural branches differ only in the count suffix. For example, 1
            // gives "1 Read" and 3 gives "3 Reads", or "Like"/"Likes" with the other wording.
            if (activeAudioPost.likeCount > 0) {
                if (activeAudioPost.likeCount == 1) {
                    // The viewer's own like colours the icon with the primary colour. Otherwise it
                    // uses the neutral post_icon colour.
                    if (activeAudioPost.liked == 1) {
                        if (!"com.example.vendorapp.main".equals("com.example.vendorapp.partner")
                                && !"com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
                            likePostText.setText(R.string.icon_read_circle);
                        } else {
                            likePostText.setText(R.string.fa_like);
                        }
                        if (!"com.example.vendorapp.main".equals("com.example.vendorapp.partner")
                                && !"com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
                            likeIconText.setText(R.string.icon_read_unread);
                            likeIconText.setTextColor(getResources().getColor(R.color.primary));
                        } else {
                            likeIconText.setText(R.string.fa_like);
                            likeIconText.setTextColor(getResources().getColor(R.color.primary));
                        }
                    } else {
                        if (!"com.example.vendorapp.main".equals("com.example.vendorapp.partner")
                                && !"com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
                            likePostText.setText(R.string.icon_read_circle);
                        } else {
                            likePostText.setText(R.string.fa_un_like);
                        }
                        if (!"com.example.vendorapp.main".equals("com.example.vendorapp.partner")
                                && !"com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
                            likeIconText.setText(R.string.icon_read_unread);
                            likeIconText.setTextColor(getResources().getColor(R.color.post_icon));
                        } else {
                            likeIconText.setText(R.string.fa_un_like);
                            likeIconText.setTextColor(getResources().getColor(R.color.post_icon));
                        }
                    }
                    if (!"com.example.vendorapp.main".equals("com.example.vendorapp.partner")
                            && !"com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
                        likeCountView.setText(activeAudioPost.likeCount + " Read");
                    } else {
                        likeCountView.setText(activeAudioPost.likeCount + " Like");
                    }
                } else {
                    if (activeAudioPost.liked == 1) {
                        if (!"com.example.vendorapp.main".equals("com.example.vendorapp.partner")
                                && !"com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
                            likePostText.setText(R.string.icon_read_circle);
                        } else {
                            likePostText.setText(R.string.fa_like);
                        }
                        if (!"com.example.vendorapp.main".equals("com.example.vendorapp.partner")
                                && !"com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
                            likeIconText.setText(R.string.icon_read_unread);
                            likeIconText.setTextColor(getResources().getColor(R.color.primary));
                        } else {
                            likeIconText.setText(R.string.fa_like);
                            likeIconText.setTextColor(getResources().getColor(R.color.primary));
                        }
                    } else {
                        if (!"com.example.vendorapp.main".equals("com.example.vendorapp.partner")
                                && !"com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
                            likePostText.setText(R.string.icon_read_circle);
                        } else {
                            likePostText.setText(R.string.fa_un_like);
                        }
                        if (!"com.example.vendorapp.main".equals("com.example.vendorapp.partner")
                                && !"com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
                            likeIconText.setText(R.string.icon_read_unread);
                            likeIconText.setTextColor(getResources().getColor(R.color.post_icon));
                        } else {
                            likeIconText.setText(R.string.fa_un_like);
                            likeIconText.setTextColor(getResources().getColor(R.color.post_icon));
                        }
                    }
                    if (!"com.example.vendorapp.main".equals("com.example.vendorapp.partner")
                            && !"com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
                        likeCountView.setText(activeAudioPost.likeCount + " Reads");
                    } else {
                        likeCountView.setText(activeAudioPost.likeCount + " Likes");
                    }
                }
            } else {
                // Zero likes: the count view shows only the bare label, and the icon is always in
                // the neutral colour.
                if (!"com.example.vendorapp.main".equals("com.example.vendorapp.partner")
                        && !"com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
                    likePostText.setText(R.string.icon_read_circle);
                } else {
                    // Only this wording path recolours likePostText. The other path keeps the
                    // colour from earlier in the bind.
                    likePostText.setText(R.string.fa_un_like);
                    likePostText.setTextColor(getResources().getColor(R.color.post_icon));
                }
                if (!"com.example.vendorapp.main".equals("com.example.vendorapp.partner")
                        && !"com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
                    likeIconText.setText(R.string.icon_read_unread);
                    likeIconText.setTextColor(getResources().getColor(R.color.post_icon));
                    likeCountView.setText("Read");
                } else {
                    likeIconText.setText(R.string.fa_un_like);
                    likeIconText.setTextColor(getResources().getColor(R.color.post_icon));
                    likeCountView.setText("Like");
                }
            }

            // The chat entry shows when dealers may chat, or when the viewer or the author owns the group
            if (intercomGroup.canDealersChat != 0 && intercomGroup.isDealerVisible != 0) {
                chatContainer.setVisibility(View.VISIBLE);
            } else if (dataManager.isUserGroupOwner(PreferenceUtils.getInt(NotificationDetailActivity.this, "userID", -1), activeAudioPost.groupId)) {
                chatContainer.setVisibility(View.VISIBLE);
            } else if (dataManager.isUserGroupOwner(activeAudioPost.userId, activeAudioPost.groupId)) {
                chatContainer.setVisibility(View.VISIBLE);
            } else {
                chatContainer.setVisibility(View.GONE);
            }
        }
    }
}
