package com.pritarex.vendorapp.intercompostscreen.controller;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.e_2;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.api.controller.ThumbnailTask;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.view.CircleImageView;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.ColorCodeTask;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.Logger;
import com.pritarex.vendorapp.intercommainscreen.model.GetIntercomGroupsTask;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroupMuteTask;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostCountTask;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.intercompostscreen.model.PostsSyncTask;
import com.pritarex.vendorapp.pollingscreen.listener.PollOptionsTask;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask;

import java.io.File;
import java.util.ArrayList;

public class IntercomPostActivity extends android.support.v7.a.e implements View.OnClickListener, IntercomPostTask.AddPollCallback, AsyncLoader.ResultListener,IntercomGroupTask.GroupSyncListener,
        ColorCodeTask.ColorCodeListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener,
        PostOptionsDialogFragment.PostOptionsListener, GetIntercomGroupsTask.GroupsListener, LikeIntercomPostTask.LikeListener, IntercomGroupMuteTask.MuteResultListener, PostCountTask.PostCountListener,PostsSyncTask.PostsListener
        , OnItemActionListener, SelectPollOptionTask.PollOptionListener {
    public static final String TAG = IntercomPostActivity.class.getSimpleName();

    public static String pendingPostId = "";

    int selectedPosition;
    boolean isLoading = false;
    /**
     * -1 means no row is playing audio.
     */
    int playingPosition = -1;

    boolean autoScroll = true;

    FileStore fileStore;

    private ArrayList<PostItem> posts;

    CardView postCard;

    /**
     * This is an inner class, so it reads the activity's posts, fileStore, resources and
     * loadingDialog directly.
     */
    class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ThumbnailTask.OnBitmapLoadedListener,
            AsyncLoader.ProgressListener, AudioRecorder.PlaybackListener, PostOptionsDialogFragment.PostOptionsListener, PollOptionsTask.PollOptionsListener {
        /**
         * This runs when the adapter is constructed. It needs the activity's application context,
         * so the adapter must be created no earlier than onCreate.
         */
        private LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /**
         * 320dp is converted to whole pixels and the fraction is dropped. At density 2.0 this
         * gives 640 px, at 1.5 it gives 480 px.
         */
        private int cardWidth = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics()));

        private OnItemActionListener clickListener;

        // View type depends on the row kind, the post's poll type and whether it has an image
        @Override
        public int getItemViewType(int position) {

            // The loadPosts check runs before any posts.get call, so rows where it is true never
            // read a PostItem.
            if(loadPosts(position))
                return 6;
            else
            if (posts.get(position).pollTypeId == 2 || posts.get(position).pollTypeId == 4)
                return 2;
            else
            if (posts.get(position).pollTypeId == 3)
                return 3;
            else
            if (posts.get(position).pollTypeId == 5)
                return 5;
            else if (posts.get(position).pollTypeId == 6) {
                // Poll type 6 maps to view type 7 because view type 6 is already taken by rows
                // where loadPosts(position) is true.
                return 7;
            } else if ((posts.get(position).imagePath.toLowerCase().equals("na"))
                    || posts.get(position).imagePath.equals("")) {
                return 1;
            } else
                return 0;
        }

        class ProgressViewHolder extends RecyclerView.ViewHolder {
            ProgressBar progressBar;
            Button actionButton;

            public ProgressViewHolder(View view) {
                super(view);
            }
        }

        /**
         * The fill is color and the 2-pixel stroke is color2. Only the rectangleShape layer
         * becomes the button background, not the whole layer list.
         */
        public void styleButton(Button likeButton, int color, int color2, int textColor) {
            LayerDrawable shape = (LayerDrawable) (getResources()
                    .getDrawable(R.drawable.button_rectangle_shape));
            GradientDrawable gradientDrawable = (GradientDrawable) shape
                    .findDrawableByLayerId(R.id.rectangleShape);
            gradientDrawable.setColor(color);
            gradientDrawable.setStroke(2, color2);
            likeButton.setBackgroundDrawable(gradientDrawable);
            likeButton.setTextColor(textColor);
        }

        public void styleProgressBar(ProgressBar progressBar, int progress, int color) {

            // The old drawable is removed first, so the bar never keeps a stale drawable while the
            // new one is set up.
            progressBar.setProgressDrawable(null);
            LayerDrawable drawable = (LayerDrawable) getResources().getDrawable(R.drawable.cell_progressbar);
            GradientDrawable progressRing = (GradientDrawable) (drawable).findDrawableByLayerId(R.id.my_progress_background);
            progressRing.setColor(color);
            // An alpha of 60 out of 255 leaves the background ring at about a quarter of full
            // opacity in the same color.
            progressRing.setAlpha(60);

            Drawable progress2 = (drawable).findDrawableByLayerId(R.id.my_progress);
            // SRC_IN keeps the progress layer's shape and replaces its pixels with color.
            progress2.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));


            // The drawable is set before the progress value, so the new layers show that level.
            progressBar.setProgressDrawable(drawable);
            progressBar.setProgress(progress);
            progressBar.invalidateDrawable(drawable);
        }

        public class PostViewHolder extends RecyclerView.ViewHolder {
            View divider;
            LinearLayout optionsContainer;
            Button likeButton;
            RelativeLayout likeLayout;
            TextView likeCountText;
            TextView commentCountText;
            TextView shareCountText;
            RelativeLayout commentLayout;
            RelativeLayout shareLayout;
            Button commentButton;
            Button shareButton;
            LinearLayout footerLayout;
            RelativeLayout resultLayout;
            TextView titleText;
            TextView bodyText;
            TextView descriptionText;
            TextView categoryText;
            TextView countText;
            TextView dateLabel;
            TextView hintText;
            RelativeLayout badgeLayout;
            TextView badgeText;
            private TextView pollTitle;
            private TextView expiryText;
            private TextView countdownText;
            TextView headerText;
            TextView ownerText;
            TextView quantityText;
            TextView ageText;
            CircleImageView avatarImage;
            TextView locationText;
            TextView dateText;
            TextView authorText;
            RelativeLayout topLayout;
            RelativeLayout middleLayout;
            RelativeLayout bottomLayout;
            TextView actionText1;
            TextView actionText2;
            TextView actionText3;
            TextView actionText4;

            public PostViewHolder(View view) {
                super(view);
            }
        }

        public class DocumentPostHolder extends RecyclerView.ViewHolder {
            View divider;
            LinearLayout optionsContainer;
            Button likeButton;
            RelativeLayout likeLayout;
            TextView likeCountText;
            TextView commentCountText;
            TextView shareCountText;
            RelativeLayout commentLayout;
            RelativeLayout shareLayout;
            Button commentButton;
            Button shareButton;
            LinearLayout footerLayout;
            RelativeLayout resultLayout;
            TextView titleText;
            TextView bodyText;
            TextView descriptionText;
            TextView categoryText;
            TextView countText;
            TextView dateLabel;
            TextView hintText;
            RelativeLayout badgeLayout;
            TextView badgeText;
            private TextView pollTitle;
            private TextView expiryText;
            private TextView countdownText;
            TextView headerText;
            TextView ownerText;
            TextView quantityText;
            TextView ageText;
            CircleImageView avatarImage;
            TextView locationText;
            TextView dateText;
            TextView authorText;
            RelativeLayout topLayout;
            RelativeLayout middleLayout;
            RelativeLayout bottomLayout;
            TextView actionText1;
            TextView actionText2;
            TextView actionText3;
            TextView actionText4;

            public DocumentPostHolder(View view) {
                super(view);
            }
        }

        public class AudioPostHolder extends RecyclerView.ViewHolder {
            View divider;
            LinearLayout optionsContainer;
            Button likeButton;
            TextView likeCountText;
            RelativeLayout likeLayout;
            RelativeLayout commentLayout;
            TextView commentCountText;
            TextView shareCountText;
            TextView resultText;
            RelativeLayout shareLayout;
            RelativeLayout resultLayout;
            Button commentButton;
            Button shareButton;
            LinearLayout footerLayout;
            RelativeLayout pollLayout;
            TextView titleText;
            TextView bodyText;
            TextView descriptionText;
            TextView categoryText;
            TextView countText;
            TextView dateLabel;
            TextView hintText;
            RelativeLayout badgeLayout;
            TextView badgeText;
            private TextView pollTitle;
            private TextView expiryText;
            private TextView countdownText;
            TextView headerText;
            TextView ownerText;
            TextView quantityText;
            TextView ageText;
            CircleImageView avatarImage;
            TextView locationText;
            TextView dateText;
            TextView authorText;
            RelativeLayout topLayout;
            RelativeLayout middleLayout;
            RelativeLayout bottomLayout;
            TextView actionText1;
            TextView actionText2;
            TextView actionText3;
            TextView actionText4;

            public AudioPostHolder(View view) {
                super(view);
            }
        }

        public class ButtonViewHolder extends RecyclerView.ViewHolder {
            TextView headerText;
            TextView ownerText;
            TextView quantityText;
            TextView ageText;
            TextView locationText;
            TextView dateText;
            TextView authorText;
            RelativeLayout topLayout;
            RelativeLayout middleLayout;
            RelativeLayout bottomLayout;
            ImageView mediaImage;
            Button editButton;
            Button deleteButton;
            Button replyButton;
            TextView actionText1, actionText2, actionText3;
            View actionDivider;

            public ButtonViewHolder(View view) {
                super(view);
            }
        }

        public class CommentInputViewHolder extends RecyclerView.ViewHolder {
            View divider;
            RelativeLayout likeLayout;
            TextView likeCountText;
            TextView commentCountText;
            TextView shareCountText;
            RelativeLayout commentLayout;
            RelativeLayout shareLayout;
            RelativeLayout answerLayout;
            Button likeButton;
            Button commentButton;
            EditText answerInput;
            Button sendButton;
            LinearLayout footerLayout;
            RelativeLayout resultLayout;
            TextView titleText;
            TextView bodyText;
            TextView descriptionText;
            TextView categoryText;
            TextView countText;
            TextView dateLabel;
            TextView hintText;
            RelativeLayout badgeLayout;
            TextView badgeText;
            private TextView pollTitle;
            private TextView deadlineText;
            private TextView countdownText;
            TextView headerText;
            TextView ownerText;
            TextView quantityText;
            TextView ageText;
            CircleImageView avatarImage;
            TextView locationText;
            TextView dateText;
            TextView authorText;
            RelativeLayout topLayout;
            RelativeLayout middleLayout;
            RelativeLayout bottomLayout;
            TextView actionText1;
            TextView actionText2;
            TextView actionText3;
            TextView actionText4;

            public CommentInputViewHolder(View view) {
                super(view);
            }
        }

        // Request codes: 1 user image, 2 post image, 3 document download
        @Override
        public void onStatus(AsyncLoader.LoadStatus status, int position, int requestCode) {
            // This guard only checks that the list is not empty. The position from the loader must
            // still be below posts.size().
            if (posts != null && posts.size() > 0) {
                final PostItem post = posts.get(position);
                // Code 1 clears only secondaryRequest. Codes 2 and 3 both clear primaryRequest, so
                // a later bind can start a new load.
                if (requestCode == 1) {
                    post.secondaryRequest = null;
                } else if (requestCode == 2) {
                    post.primaryRequest = null;
                } else if (requestCode == 3) {
                    post.primaryRequest = null;
                }
            }
        }

        @Override
        public void onProgress(Double value, int position, int requestCode) {
            if (posts != null && posts.size() > 0) {
                final PostItem post = posts.get(position);
                if (requestCode == 3) {
                    Logger.debug("Progress Value", String.valueOf(value));
                    // The Double goes through its string form to become a float, e.g. 37.5 becomes
                    // 37.5f. A null value gives the string "null", which does not parse. The
                    // download progress is kept in rating.
                    post.rating = Float.parseFloat(String.valueOf(value));
                    updateProgress(position, post);
                }
            }
        }

        @Override
        public void onTimeUpdated(String timeRemaining, String currentState, String progressInTime) {

        }

        // Stores the downloaded bytes by request code: 1 user image, 2 post image, 3 document, 6 audio
        @Override
        public void onData(byte[] value, int position, int requestCode) {
            if (posts != null && posts.size() > 0) {

                final PostItem post = posts.get(position);
                if (requestCode == 1) {
                    post.secondaryRequest = null;
                    // This key must match the one bindAvatar builds, or the saved avatar is never
                    // found and the default image stays.
                    String path = "intercom_user_image" + post.userId;
                    fileStore.saveBytes(path, value, 100);
                    // Every row is rebound, so bindAvatar and the other binders see the newly
                    // saved file on their next pass.
                    notifyDataSetChanged();
                } else if (requestCode == 2) {
                    post.primaryRequest = null;
                    String path = "intercom_post_image" + post.postId;
                    fileStore.saveBytes(path, value, 100);
                    notifyDataSetChanged();
                } else if (requestCode == 3) {
                    // Clearing isDirty marks the document as fully downloaded.
                    post.isDirty = false;
                    // The extension keeps its dot, so imagePath "files/report.pdf" with postId 42
                    // gives "intercom_post_document42.pdf". An imagePath with no dot makes
                    // lastIndexOf return -1, and substring(-1) throws.
                    int index = post.imagePath.lastIndexOf(".");
                    String extension = post.imagePath.substring(index);
                    String path = "intercom_post_document" + post.postId + extension;
                    fileStore.writeBytes(path, value);
                    notifyDataSetChanged();
                } else if (requestCode == 6) {
                    // Request code 6 stores audio under its own key prefix with the same extension
                    // rule as documents, so a post's audio and document files never share a name.
                    post.isDirty = false;
                    int index = post.imagePath.lastIndexOf(".");
                    String extension = post.imagePath.substring(index);
                    String path = "intercom_post_audio" + post.postId + extension;
                    fileStore.writeBytes(path, value);
                    Logger.debug("Download Audio", "Complete");
                    notifyDataSetChanged();
                }
            } else {
                // If the list is null or empty when a download finishes, the bytes are only logged
                // and not stored.
                Logger.debug("PostList", "NULL");
            }
        }

        void showProgressDialog(PostItem post) {
            // Any dialog still open is dismissed first, so at most one options dialog is held in
            // loadingDialog.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = PostOptionsDialogFragment.newInstance(post.groupId, post.postId, -1, "PostScreen");
            // The adapter receives the dialog's choices, not the activity.
            loadingDialog.setListener(this);
            loadingDialog.show(IntercomPostActivity.this.e(), TAG);
        }

        public void bindAvatar(TextView textView, int position, CircleImageView circleImageView) {
            PostItem post = posts.get(position);
            textView.setText(post.userName);

            // A userImage of "na", ignoring case and surrounding spaces, means the user has no
            // picture. The built-in postavatar is shown and nothing is downloaded.
            if (!post.userImage.toString().trim().toLowerCase().equals("na")) {
                final String text = "intercom_user_image" + post.userId;

                if (fileStore.exists(text)) {
                    final Uri myUri = Uri.fromFile(new File(fileStore.getFilePath(text)));
                    // extraText must be a color string that Color.parseColor accepts, such as
                    // "#FF5722". Anything else throws IllegalArgumentException. The border is 5
                    // pixels wide in every branch.
                    circleImageView.setBorderColor(Color.parseColor((post.extraText.trim())));
                    circleImageView.setBorderWidth(5);

                    e_2.a(IntercomPostActivity.this)
                            .a(new File(myUri.getPath()))
                            .a(new com.a.a.i.b_2(post.userImageModifiedDate))
                            .a(circleImageView);
                    // Once the file is on disk, isChecked stays true, so this post never starts an
                    // avatar download again.
                    post.isChecked = true;
                } else {
                    circleImageView.setBorderColor(Color.parseColor((post.extraText.trim())));
                    circleImageView.setBorderWidth(5);
                    circleImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));

                    // Download the avatar once; request code 1 marks a user image
                    if (!post.isChecked) {
                        // A non-null secondaryRequest means an avatar download is already running.
                        // isChecked is set before the request starts, so rebinding the row while
                        // it runs does not start a second one.
                        if (post.secondaryRequest == null) {
                            post.isChecked = true;
                            post.secondaryRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, getApplicationContext());
                            post.secondaryRequest.setProgressListener(this);
                            // No result listener is set. The bytes come back through this
                            // adapter's onData with request code 1, which saves the file and
                            // refreshes the list.
                            post.secondaryRequest.setResultListener(null);
                            post.secondaryRequest.requestBody = "";
                            post.secondaryRequest.label = "";
                            // The position goes back to onData, onStatus and onProgress, and they
                            // call posts.get with it. It has to point at the same post when the
                            // download finishes.
                            post.secondaryRequest.loadUrlWithCodes(post.userImage, position, 1);
                        }
                    }
                }
            } else {
                circleImageView.setBorderColor(Color.parseColor((post.extraText.trim())));
                circleImageView.setBorderWidth(5);
                circleImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
            }
        }

    }
}
