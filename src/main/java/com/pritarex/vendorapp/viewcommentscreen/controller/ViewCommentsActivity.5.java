package com.pritarex.vendorapp.viewcommentscreen.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.pritarex.vendorapp.api.controller.ThumbnailTask;
import com.pritarex.vendorapp.api.model.AddressResolver;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.model.LocationTracker;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.api.view.CircleImageView;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomComment;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.viewcommentscreen.comments.CommentPostTask;
import com.pritarex.vendorapp.viewcommentscreen.comments.IntercomPostParser;
import com.google.android.gms.common.api.Status;
import java.util.ArrayList;

public class ViewCommentsActivity extends android.support.v7.a.e implements View.OnClickListener,View.OnTouchListener,AddressResolver.AddressListener
        ,AudioRecorder.PlaybackListener, LocationTracker.TrackerListener,IntercomGroupTask.GroupSyncListener,NavigationBarFragment.NavigationActionListener,
        DualButtonAlertDialog.ButtonClickListener,SingleButtonAlertDialog.SingleButtonListener, OnItemActionListener,CommentPostTask.CommentPostListener,IntercomPostParser.PostLoadListener,com.google.android.gms.common.api.c_2.b_2, com.google.android.gms.common.api.c_2.c_3,
        com.google.android.gms.location.f {

    private CommentsAdapter commentsAdapter;

    private PostItem currentPost;

    /**
     * Comments shown under the post, in row order after the header rows. The adapter offsets use
     * this ordering.
     */
    private ArrayList<IntercomComment> comments=new ArrayList();

    int commentCount;

    private IntercomGroup chatGroup;

    private boolean appendMode=false;

    private DualButtonAlertDialog alertDialog;

    private AudioRecorder audioPlayer;

    private PostOptionsDialogFragment cacheHelper;
    VendorDatabaseHelper databaseHelper;

    ArrayList<PollOption>pollOptions;

    private Uri cameraImageUri;

    private TextView headerTextView;

    private ImageView attachmentIcon;

    float touchStartY;

    float touchDownX;

    String [] permissionList;

    Status locationStatus;

    com.google.android.gms.common.api.d_2<com.google.android.gms.location.i> googleApiClient;

    int pageIndex=0;

    /**
     * Row holder for the loading indicator. The typeface is applied once at construction and is
     * not applied again on bind.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        TextView loadingText;
        public LoadingViewHolder(View itemView) {
            super(itemView);
            loadingText=(TextView)itemView.findViewById(R.id.loadingTextView);
            loadingText.setTypeface(Application.signikaRegular);
        }
    }

    /**
     * This adapter also receives thumbnail, progress, playback and post-option callbacks, and it
     * rebinds the affected row from the model fields each callback updates.
     */
    private class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ThumbnailTask.OnBitmapLoadedListener, AsyncLoader.ProgressListener, AudioRecorder.PlaybackListener, PostOptionsDialogFragment.PostOptionsListener {

        private OnItemActionListener commentListener;

        /**
         * Binds the single post header row from currentPost, which together with chatGroup and
         * databaseHelper must be set before binding. Every click on this row is forwarded to
         * commentListener with the same position and an action string ("na", "comment" or
         * "reply").
         */
        public void bindPostViews(final int position, TextView postDateText, View postView, TextView postText,
                RelativeLayout commentLayout, RelativeLayout likeLayout, TextView likeCountText, TextView extraInfoText,
                TextView labelText, TextView likeIcon, RelativeLayout optionsLayout, TextView likeStateIcon,
                TextView userNameText, CircleImageView userImageView, TextView likeLabelText, RelativeLayout mediaLayout,
                RelativeLayout attachmentLayout, LinearLayout optionListLayout, RelativeLayout extraLayout,
                TextView firstExtraText, TextView secondExtraText, TextView replyIcon, TextView chatIcon,
                TextView replyLabelText, TextView chatLabelText, TextView thirdExtraText, TextView subjectText,
                TextView hiddenText) {
            // Every optional section is hidden first so that a recycled row never keeps sections
            // from the item it showed before. Later steps show only the sections this post needs.
            optionListLayout.setVisibility(View.GONE);
            extraLayout.setVisibility(View.GONE);
            mediaLayout.setVisibility(View.GONE);
            attachmentLayout.setVisibility(View.GONE);
            labelText.setVisibility(View.GONE);
            hiddenText.setVisibility(View.GONE);
            Application.setDateText(currentPost.createdDate, postDateText);
            replyIcon.setText(getResources().getString(R.string.icon_reply));
            replyIcon.setTextColor(getResources().getColor(R.color.post_icon));
            chatIcon.setText(getResources().getString(R.string.icon_chat));
            chatIcon.setTextColor(getResources().getColor(R.color.post_icon));
            likeLabelText.setTextColor(getResources().getColor(R.color.post_icon));
            replyLabelText.setTextColor(getResources().getColor(R.color.post_icon));
            likeIcon.setTypeface(Application.iconFont);
            likeIcon.setText(getResources().getString(R.string.icon_read_unread));
            likeLabelText.setTypeface(Application.signikaRegular);
            chatLabelText.setTextColor(getResources().getColor(R.color.post_icon));
            userNameText.setTextColor(getResources().getColor(R.color.profile_name));
            extraInfoText.setTextColor(getResources().getColor(R.color.post_icon));
            extraInfoText.setVisibility(View.GONE);
            likeCountText.setTextColor(getResources().getColor(R.color.post_icon));
            postDateText.setTextColor(getResources().getColor(R.color.post_icon));
            labelText.setTextColor(getResources().getColor(R.color.post_icon));
            // An empty title or "NA" (in any case) means there is no subject. The title must not
            // be null, because equals would then throw.
            if (!currentPost.title.equals("") && !currentPost.title.equalsIgnoreCase("NA")) {
                subjectText.setVisibility(View.VISIBLE);
                subjectText.setText(currentPost.title);
            } else {
                subjectText.setVisibility(View.GONE);
            }

            // In anonymous groups the poster is shown only to admins, to the poster and for posts by admins
            if (chatGroup.showPosterName == 0) {
                // A missing userID preference reads as -1.
                if (databaseHelper.isGroupAdmin(PreferenceUtils.getInt(ViewCommentsActivity.this, "userID", -1),
                        currentPost.groupId)) {
                    bindUserImageWithBorder(userNameText, position, userImageView);
                    userNameText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            commentListener.onItemAction(position, view, "na");
                        }
                    });
                } else if (!databaseHelper.isGroupAdmin(currentPost.userId, currentPost.groupId)
                        && currentPost.userId != PreferenceUtils.getInt(ViewCommentsActivity.this, "userID", -1)) {
                    // Anonymous posts show a fixed name and the default avatar, and no click
                    // listener is added to the name.
                    userNameText.setText("Anonymous");
                    userImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
                } else {
                    bindUserImageWithBorder(userNameText, position, userImageView);
                    userNameText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            commentListener.onItemAction(position, view, "na");
                        }
                    });
                }
            } else {
                bindUserImageWithBorder(userNameText, position, userImageView);
                userNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commentListener.onItemAction(position, view, "na");
                    }
                });
            }

            // "NA" marks a post without text, and in that case postText is left untouched.
            if (!currentPost.text.equals("NA")) {
                postText.setText(currentPost.text);
            }

            // The comment area opens the existing comments when there are any and starts a reply
            // when the count is 0 or below.
            if (currentPost.commentCount > 0) {
                commentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commentListener.onItemAction(position, view, "comment");
                    }
                });
            } else {
                commentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commentListener.onItemAction(position, view, "reply");
                    }
                });
            }

            // The build flavor decides whether reactions are shown as "read" or as "like"
            if (currentPost.likeStatus == 1) {
                if (!"com.example.app.main".equals("com.example.app.partner")
                        && !"com.example.app.main".equals("com.example.app.partnertest")) {
                    likeLabelText.setTextColor(getResources().getColor(R.color.primary));
                    likeLabelText.setText("Read");
                } else {
                    likeLabelText.setTextColor(getResources().getColor(R.color.primary));
                    likeLabelText.setText("Like");
                }
            } else if (!"com.example.app.main".equals("com.example.app.partner")
                    && !"com.example.app.main".equals("com.example.app.partnertest")) {
                likeLabelText.setTextColor(getResources().getColor(R.color.post_icon));
                likeLabelText.setText("Read");
            } else {
                likeLabelText.setTextColor(getResources().getColor(R.color.post_icon));
                likeLabelText.setText("Like");
            }

            // Tapping the count only does something when likeCount is non-zero, and this includes
            // negative values.
            if (currentPost.likeCount != 0) {
                likeCountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commentListener.onItemAction(position, view, "na");
                    }
                });
            }
            if (currentPost.editStatus != 1) {}
            // Only a post the user has not reacted to yet gets a click action on the like layout.
            // Once likeStatus is 1 the listener is removed, while likeIcon stays clickable.
            if (currentPost.likeStatus == 0) {
                likeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commentListener.onItemAction(position, view, "na");
                    }
                });
            } else {
                likeLayout.setOnClickListener(null);
            }
            likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    commentListener.onItemAction(position, view, "na");
                }
            });
            optionsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    commentListener.onItemAction(position, view, "na");
                }
            });

            // The count text depends on likeCount and on whether the current user reacted. A count
            // of 1 with likeStatus 1 shows "you". A count of 1 without the user's reaction shows
            // "1". A count of 4 with likeStatus 1 shows "you and 3 others". A count of 4 without
            // it shows "4". A count of 0 or below shows the "Be first to ..." prompt.
            if (currentPost.likeCount > 0) {
                if (currentPost.likeCount == 1) {
                    if (currentPost.likeStatus == 1) {
                        if (!"com.example.app.main".equals("com.example.app.partner")
                                && !"com.example.app.main".equals("com.example.app.partnertest")) {
                            likeIcon.setText(R.string.icon_read_unread);
                        } else {
                            likeIcon.setText(R.string.fa_like);
                        }
                        likeCountText.setText("you");
                        if (!"com.example.app.main".equals("com.example.app.partner")
                                && !"com.example.app.main".equals("com.example.app.partnertest")) {
                            likeStateIcon.setText(R.string.icon_read_unread);
                            likeStateIcon.setTextColor(getResources().getColor(R.color.primary));
                        } else {
                            likeStateIcon.setText(R.string.fa_like);
                            likeStateIcon.setTextColor(getResources().getColor(R.color.primary));
                        }
                        likeIcon.setTextColor(getResources().getColor(R.color.post_icon));
                    } else {
                        if (!"com.example.app.main".equals("com.example.app.partner")
                                && !"com.example.app.main".equals("com.example.app.partnertest")) {
                            likeIcon.setText(R.string.icon_read_unread);
                        } else {
                            likeIcon.setText(R.string.fa_un_like);
                        }
                        if (!"com.example.app.main".equals("com.example.app.partner")
                                && !"com.example.app.main".equals("com.example.app.partnertest")) {
                            likeStateIcon.setText(R.string.icon_read_unread);
                            likeStateIcon.setTextColor(getResources().getColor(R.color.post_icon));
                        } else {
                            likeStateIcon.setText(R.string.fa_un_like);
                            likeStateIcon.setTextColor(getResources().getColor(R.color.post_icon));
                        }
                        likeIcon.setTextColor(getResources().getColor(R.color.post_icon));
                        likeCountText.setText("" + currentPost.likeCount);
                    }
                } else if (currentPost.likeStatus == 1) {
                    if (!"com.example.app.main".equals("com.example.app.partner")
                            && !"com.example.app.main".equals("com.example.app.partnertest")) {
                        likeIcon.setText(R.string.icon_read_unread);
                    } else {
                        likeIcon.setText(R.string.fa_like);
                    }
                    if (!"com.example.app.main".equals("com.example.app.partner")
                            && !"com.example.app.main".equals("com.example.app.partnertest")) {
                        likeStateIcon.setText(R.string.icon_read_unread);
                        likeStateIcon.setTextColor(getResources().getColor(R.color.primary));
                    } else {
                        likeStateIcon.setText(R.string.fa_like);
                        likeStateIcon.setTextColor(getResources().getColor(R.color.primary));
                    }
                    likeIcon.setTextColor(getResources().getColor(R.color.post_icon));
                    // The current user is one of the likeCount reactions, so that user is
                    // subtracted from the "others" count.
                    likeCountText.setText("you and " + (currentPost.likeCount - 1) + " others");
                } else {
                    if (!"com.example.app.main".equals("com.example.app.partner")
                            && !"com.example.app.main".equals("com.example.app.partnertest")) {
                        likeIcon.setText(R.string.icon_read_unread);
                    } else {
                        likeIcon.setText(R.string.fa_un_like);
                    }
                    if (!"com.example.app.main".equals("com.example.app.partner")
                            && !"com.example.app.main".equals("com.example.app.partnertest")) {
                        likeStateIcon.setText(R.string.icon_read_unread);
                        likeStateIcon.setTextColor(getResources().getColor(R.color.post_icon));
                    } else {
                        likeStateIcon.setText(R.string.fa_un_like);
                        likeStateIcon.setTextColor(getResources().getColor(R.color.post_icon));
                    }
                    likeIcon.setTextColor(getResources().getColor(R.color.post_icon));
                    likeCountText.setText("" + currentPost.likeCount);
                }
            } else {
                if (!"com.example.app.main".equals("com.example.app.partner")
                        && !"com.example.app.main".equals("com.example.app.partnertest")) {
                    likeIcon.setText(R.string.icon_read_unread);
                    likeIcon.setTextColor(getResources().getColor(R.color.post_icon));
                } else {
                    likeIcon.setText(R.string.fa_un_like);
                    likeIcon.setTextColor(getResources().getColor(R.color.post_icon));
                }
                if (!"com.example.app.main".equals("com.example.app.partner")
                        && !"com.example.app.main".equals("com.example.app.partnertest")) {
                    likeStateIcon.setText(R.string.icon_read_unread);
                    likeStateIcon.setTextColor(getResources().getColor(R.color.post_icon));
                    likeCountText.setText("Be first to read");
                } else {
                    likeStateIcon.setText(R.string.fa_un_like);
                    likeStateIcon.setTextColor(getResources().getColor(R.color.post_icon));
                    likeCountText.setText("Be first to like");
                }
            }

            // Post options are open to everyone only when the group allows them and also shows
            // poster names. Otherwise only an admin viewer, or a post written by an admin, gets
            // the options.
            if (chatGroup.allowPostOptions != 0 && chatGroup.showPosterName != 0) {
                optionsLayout.setVisibility(View.VISIBLE);
            } else if (databaseHelper.isGroupAdmin(PreferenceUtils.getInt(ViewCommentsActivity.this, "userID", -1),
                    currentPost.groupId)) {
                optionsLayout.setVisibility(View.VISIBLE);
            } else if (databaseHelper.isGroupAdmin(currentPost.userId, currentPost.groupId)) {
                optionsLayout.setVisibility(View.VISIBLE);
            } else {
                optionsLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap,int position) {

            // Bitmap callbacks can arrive while commentsAdapter is still null. In that case the
            // bitmap is dropped and nothing is rebound.
            if(commentsAdapter!=null) {
                // View type 0 is the post row and view type 1 is a comment row. The loaded bitmap
                // is cached on the model before rebinding so that the rebind can show it.
                if (commentsAdapter.getItemViewType(position) == 0) {
                    currentPost.thumbnail = bitmap;
                    bindPost(position, currentPost);

                } else if (commentsAdapter.getItemViewType(position) == 1) {

                    int commentIndex;
                    // Rows before the comments are the post at 0 and, when hasMoreComments() is
                    // true, one more row, so the offset is 2 instead of 1. For example, position 3
                    // maps to comments[1] when more comments exist, and to comments[2] otherwise.
                    if (hasMoreComments()) {
                        commentIndex = position - 2;
                    } else {
                        commentIndex = position - 1;
                    }

                    IntercomComment comment = comments.get(commentIndex);

                    comment.thumbnail = bitmap;
                    bindComment(position, comment);
                }
            }


        }

        @Override
        public void onPlaybackCompleted(MediaPlayer mediaPlayer,int position) {
            if(mediaPlayer!=null) {
                // A post whose isEnabled is false is the one whose audio is playing, so it is
                // checked before any comment. Comments are only considered when the post is not
                // the one playing.
                if (currentPost != null && !currentPost.isEnabled) {
                    PostItem post = currentPost;
                    audioPlayer.releasePlayer();
                    post.isEnabled = true;

                    // audioPlayer is released and set to null only after the item is marked
                    // enabled again. Any later playback then has to create a new player.
                    audioPlayer.release();
                    audioPlayer = null;
                    bindPost(position, post);

                } else if (comments != null && comments.size() > 0) {
                    // Here position is an index into comments, not an adapter row. That is why
                    // bindComment receives nextIndex(position) rather than position itself.
                    IntercomComment comment = comments.get(position);
                    audioPlayer.releasePlayer();
                    comment.isEnabled = true;
                    audioPlayer.release();
                    audioPlayer = null;
                    bindComment(nextIndex(position), comment);


                }


            }

        }

        /**
         * Progress updates for a player whose reference is null are ignored.
         */
        @Override
        public void onPlaybackProgress(MediaPlayer mediaPlayer, String elapsedTime, int index,int progressValue) {
            if(mediaPlayer!=null)
            {
                // The post's playback state is stored in tag for the elapsed time and in sortOrder
                // for the progress value. bindPost is expected to read them from those fields.
                if(currentPost!=null && !currentPost.isEnabled) {
                    PostItem post = currentPost;
                    post.tag=elapsedTime;
                    post.sortOrder=progressValue;
                    AppConstants.logDebug("Elapsed Time",elapsedTime);
                    AppConstants.logDebug("Elapsed Progress",String.valueOf(progressValue));
                    bindPost(index, post);

                }
                else if(comments!=null&&comments.size()>0) {
                // As in onPlaybackCompleted, index addresses the comments list directly. The
                // progress value goes into comment.position, so that field holds playback progress
                // here, not a list position.
                IntercomComment comment=comments.get(index);
                    comment.tag=elapsedTime;
                    comment.position=progressValue;
                    AppConstants.logDebug("Elapsed Time",elapsedTime);
                    AppConstants.logDebug("Elapsed Progress",String.valueOf(progressValue));


                    bindComment(nextIndex(index), comment);


                }

            }

        }
    }
}
