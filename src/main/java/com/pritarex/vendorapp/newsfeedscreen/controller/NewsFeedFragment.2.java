package com.pritarex.vendorapp.newsfeedscreen.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.b.m;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.api.controller.ImageZoomInZoomOutActivity;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.api.view.CircleImageView;
import com.pritarex.vendorapp.chatscreen.unreadcount.UnreadCountTask;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.DualButtonDialogFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.AppRatingTask;
import com.pritarex.vendorapp.global.util.ColorCodeTask;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.LineDividerDecoration;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercommainscreen.model.GetIntercomGroupsTask;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask;
import com.pritarex.vendorapp.intercompostscreen.controller.GroupPostsFragment;
import com.pritarex.vendorapp.intercompostscreen.controller.ViewReportsActivity;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.intercompostscreen.model.PostsSyncTask;
import com.pritarex.vendorapp.mainchatscreen.controller.MainChatActivity;
import com.pritarex.vendorapp.mainchatscreen.history.ChatHistoryDatabase;
import com.pritarex.vendorapp.pollingscreen.listener.PollChoice;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask;
import com.pritarex.vendorapp.postreadlistscreen.controller.PostReadListActivity;
import com.pritarex.vendorapp.sync.AppVersionCheckTask;
import com.pritarex.vendorapp.viewcommentscreen.controller.ViewCommentsActivity;

import java.io.File;
import java.util.ArrayList;

public class NewsFeedFragment extends m implements View.OnClickListener, AppVersionCheckTask.VersionCheckListener, IntercomPostTask.AddPollCallback, AsyncLoader.ResultListener, UnreadCountTask.UnreadCountListener, IntercomGroupTask.GroupSyncListener, AppRatingTask.AppRatingCallback, ColorCodeTask.ColorCodeListener, DualButtonAlertDialog.ButtonClickListener, SingleButtonAlertDialog.SingleButtonListener, DualButtonDialogFragment.DualButtonListener, GetIntercomGroupsTask.GroupsListener, LikeIntercomPostTask.LikeListener, PostsSyncTask.PostsListener, OnItemActionListener, HorizontalIntercomGroupsFragment.OnModeChangeListener, SelectPollOptionTask.PollOptionListener {
    public static final String TAG = NewsFeedFragment.class.getSimpleName();
    FileStore fileStore;

    ImageProcessor imageDecoder;
    private RecyclerView.l scrollListener;

    int pageIndex = 0;
    boolean isLoading2 = false;

    int childCount;
    private TextView loadingText;
    private TextView errorText;

    private RelativeLayout emptyLayout;
    private FrameLayout fragmentContainer;

    VendorDatabaseHelper feedRepository;
    ChatHistoryDatabase chatDb;

    private TextView headerTitleText;
    private TextView headerSubtitleText;
    private TextView newPostText;

    private ImageView headerImage;
    private RecyclerView feedList;
    private TextView dividerView;
    private SwipeRefreshLayout swipeRefresh;
    private TextView emptyStateText;
    LinearLayoutManager layoutManager;
    private boolean isGroupMember;
    private boolean isFirstLoad;
    private boolean isCompanyOwner;
    int itemCount;
    private int currentUserId;
    private int feedType2;

    private boolean isPaused = false;
    private HomeActivity homeActivity;
    private PostsSyncTask postListLoader;
    private ProgressAlertDialog loadingDialog;
    private LikeIntercomPostTask intercomLoader;
    private UnreadCountTask intercomChatCountUpdater;
    GetIntercomGroupsTask groupsTask;
    PostOptionsDialogFragment postOptionsDialog;

    public class PostViewHolder2 extends RecyclerView.v {
        View rootView;
        RelativeLayout headerLayout;
        TextView authorView;
        TextView countView;
        TextView detailView;
        RelativeLayout contentLayout;
        RelativeLayout actionsLayout;
        RelativeLayout shareLayout;
        Button commentButton;
        Button likeButton;
        EditText commentInput;
        Button sendButton;
        LinearLayout optionsContainer;
        RelativeLayout footerLayout;
        TextView likeCountText;
        TextView commentCountText;
        TextView shareCountText;
        TextView shareLabelText;
        TextView actionTextOne;
        TextView actionTextThree;
        TextView authorNameText;
        RelativeLayout badgeLayout;
        TextView badgeText;
        private TextView authorText;
        private TextView commentsText;
        private TextView commentText;
        TextView leftText;
        TextView dateText;
        TextView optionsProgressText;
        TextView titleText;
        CircleImageView avatarImage;
        TextView bodyText;
        TextView captionText;
        TextView detailText;
        RelativeLayout likeLayout;
        RelativeLayout commentLayout;
        RelativeLayout bottomButtonLayout;
        TextView footerText;
        TextView linkTitleText;
        TextView statusText;
        TextView companyText;

        public PostViewHolder2(View itemView) {
            super(itemView);
        }
    }

    public class PostViewHolder extends RecyclerView.v {
        View rootView;
        LinearLayout choicesContainer;
        Button doneButton;
        TextView noPollText;
        RelativeLayout doneBtnLayout;
        RelativeLayout headerLayout;
        TextView authorView;
        TextView countView;
        TextView detailView;
        RelativeLayout menuLayout;
        RelativeLayout approvalLayout;
        Button cancelButton;
        Button approvedButton;
        LinearLayout actionsLayout;
        RelativeLayout bottomLayout;
        TextView likeCountText;
        TextView commentCountText;
        TextView replyText;
        TextView chatLabelTextView;
        TextView approvalTextView;
        TextView subtitleText;
        TextView companyText;
        RelativeLayout footerLayout;
        TextView statusText;
        private TextView authorText2;
        private TextView commentsText;
        private TextView commentText;
        TextView leftText;
        TextView dateText;
        TextView optionsProgressText;
        TextView titleText;
        CircleImageView avatarImage;
        TextView bodyText;
        TextView captionText;
        TextView detailText;
        RelativeLayout likeLayout;
        RelativeLayout commentLayout;
        RelativeLayout bottomButtonLayout;
        TextView footerText;
        TextView optionOneText;
        TextView percentTwoText;
        TextView arrowTextView;

        public PostViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class PollViewHolder extends RecyclerView.v {
        View rootView;
        LinearLayout optionsContainer;
        Button submitButton;
        RelativeLayout submitLayout;
        TextView authorView;
        TextView countView;
        TextView detailView;
        RelativeLayout menuLayout;
        RelativeLayout approvalLayout;
        Button cancelButton;
        Button approvedButton;
        LinearLayout actionsLayout;
        RelativeLayout bottomLayout;
        TextView likeCountText;
        TextView commentCountText;
        TextView replyText;
        TextView chatLabelTextView;
        TextView approvalTextView;
        TextView subtitleText;
        TextView companyText;
        RelativeLayout footerLayout;
        TextView statusText;
        private TextView authorText2;
        private TextView commentsText;
        private TextView commentText;
        TextView leftText;
        TextView dateText;
        TextView optionsProgressText;
        TextView titleText;
        CircleImageView avatarImage;
        TextView bodyText;
        TextView captionText;
        TextView detailText;
        RelativeLayout likeLayout;
        RelativeLayout commentLayout;
        RelativeLayout bottomButtonLayout;
        TextView footerText;
        TextView optionOneText;
        TextView percentTwoText;
        TextView arrowTextView;

        public PollViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ApprovalViewHolder extends RecyclerView.v {
        View container;
        RelativeLayout headerLayout;
        RelativeLayout approvalLayout;
        Button cancelButton;
        Button approvedButton;
        LinearLayout actionsLayout;
        RelativeLayout bottomLayout;
        TextView likeCountText;
        TextView commentCountText;
        TextView replyText;
        TextView chatLabelTextView;
        TextView approvalTextView;
        TextView companyText;
        private TextView authorText2;
        private TextView badgeText2;
        private TextView commentText;
        TextView leftText;
        TextView dateText;
        TextView optionsProgressText;
        TextView titleText;
        CircleImageView avatarImage;
        TextView bodyText;
        TextView captionText;
        TextView detailText;
        RelativeLayout likeLayout;
        RelativeLayout commentLayout;
        RelativeLayout bottomButtonLayout;
        TextView footerText;
        TextView fileSizeText;
        TextView badgeText;
        TextView timeText;

        public ApprovalViewHolder(View itemView) {
            super(itemView);
        }
    }

    class LoadingViewHolder extends RecyclerView.v {
        ProgressBar loadingBar;
        Button actionButton;

        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    private String jioUserStatus;

    DualButtonDialogFragment navigationListener;

    private TextWatcher searchTextWatcher;

    String currentFilter;

    private void openFileWithViewer(String src) {
        File file = new File(src);
        Uri uri = Uri.fromFile(file);
        Intent target = new Intent(Intent.ACTION_VIEW);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String type = mime.getMimeTypeFromExtension(file.getName().substring(file.getName().indexOf(".") + 1));
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        target.setDataAndType(uri, type);

        try {
            a(target);
        } catch (ActivityNotFoundException e) {
            AppConstants.logDebug("NO Activity Found", "true");
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_intercom_news_feed, container, false);

        itemCount = 1;
        currentUserId = PreferenceUtils.getInt2(homeActivity, "userID", -1);

        feedRepository = new VendorDatabaseHelper(homeActivity, "vendorappdb.db", null, 1);
        chatDb = new ChatHistoryDatabase(homeActivity, "chatdb.db", null, 1);
        isGroupMember = PreferenceUtils.getBoolean2(homeActivity, "GroupMember", false);
        isFirstLoad = PreferenceUtils.getBoolean2(homeActivity, "GroupOwner", false);
        isCompanyOwner = PreferenceUtils.getBoolean2(homeActivity, "CompanyOwner", false);

        headerImage = (ImageView) view.findViewById(R.id.iconBGImageView);
        headerImage.setOnClickListener(this);
        headerTitleText = (TextView) view.findViewById(R.id.tvNotificationCount);
        headerTitleText.setTypeface(Application.signikaRegular);
        fileStore = new FileStore(homeActivity);
        imageDecoder = new ImageProcessor(homeActivity);
        headerSubtitleText = (TextView) view.findViewById(R.id.postsTextView);
        headerSubtitleText.setTypeface(Application.signikaLight);
        headerSubtitleText.setOnClickListener(this);

        emptyLayout = (RelativeLayout) view.findViewById(R.id.postLayout);
        errorText = (TextView) view.findViewById(R.id.textViewPlusIcon);
        errorText.setTypeface(Application.geoCalendarFont);
        errorText.setText(m().getString(R.string.gc_icon_plus));
        errorText.setOnClickListener(this);

        feedList = (RecyclerView) view.findViewById(R.id.listOfPost);
        feedList.setVisibility(View.GONE);

        feedList.a(new LineDividerDecoration(m(), "NewsFeed"));
        layoutManager = new LinearLayoutManager(homeActivity);
        layoutManager.b(LinearLayoutManager.VERTICAL);

        feedList.setHasFixedSize(true);
        feedList.setItemViewCacheSize(20);
        feedList.setDrawingCacheEnabled(true);
        feedList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        feedList.setLayoutManager(layoutManager);

        loadingText = (TextView) view.findViewById(R.id.tvNoPostFound);
        loadingText.setTypeface(Application.signikaRegular);

        newPostText = (TextView) view.findViewById(R.id.newPostTextView);
        newPostText.setTypeface(Application.signikaLight);
        newPostText.setText("New Post");
        newPostText.setOnClickListener(this);

        fragmentContainer = (FrameLayout) view.findViewById(R.id.myGroupsContentLayout);
        dividerView = (TextView) view.findViewById(R.id.dividerLine);

        emptyStateText = (TextView) view.findViewById(R.id.progressTextView);
        emptyStateText.setTypeface(Application.signikaRegular);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        swipeRefresh.setColorSchemeResources(R.color.primary);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.b_2() {
            @Override
            public void a() {
                isPaused = true;
                if (postListLoader == null) {
                    postListLoader = new PostsSyncTask(homeActivity);
                    postListLoader.requestNewsFeed(0, "", feedType2);
                    postListLoader.setListener(NewsFeedFragment.this);
                }
            }
        });

        feedList.a(scrollListener);

        if (Application.currentActivity instanceof HomeActivity) {
            if (homeActivity.homeFragment.searchEditText != null) {
                homeActivity.homeFragment.searchEditText.addTextChangedListener(searchTextWatcher);
            }
        }

        return view;
    }

    public void showNonJioJacDialog() {
        AppConstants.logDebug("NON JAC USER DIALOG", "CALLED");
        if (jioUserStatus.equals("200") || jioUserStatus.equals("500")) {
            if (!PreferenceUtils.getBoolean2(homeActivity, "is_non_jio_jac_user_dialog_called", false)) {
                PreferenceUtils.saveBoolean(homeActivity, "is_non_jio_jac_user_dialog_called", true);
                if (navigationListener != null) {
                    navigationListener.b();
                    navigationListener = null;
                }
                navigationListener = DualButtonDialogFragment.newInstance("jioJac", AppConstants.membershipUpgradeMessage, "Register", "Later");
                navigationListener.setDualButtonListener(this);
                navigationListener.a(homeActivity.e(), HomeActivity.class.getSimpleName());
            }
        }
    }

    @Override
    public void onLikeUpdated(int error) {
        intercomLoader = null;
        if (loadingDialog != null) {
            loadingDialog.b();
            loadingDialog = null;
        }

        // 404: unauthorized, 2: processing error, 1: connection error
        if (error == 404) {
            dismissAlertDialog();
            showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
        } else if (error == 2) {
            dismissAlertDialog();
            showAlertDialog("likeUnlikeError", "Processing Error", "OK", true);
        } else if (error == 1) {
            dismissAlertDialog();
            showAlertDialog("likeUnlikeError", "Connection Error", "OK", true);
        } else if (error == 3) {
            dismissAlertDialog();
        }
    }

    @Override
    public void onUnreadCountResult(int result, int chatCount) {
        intercomChatCountUpdater = null;
        if (result == 4) {
            AppConstants.logDebug("Chat Count", String.valueOf(chatCount));

            int count = chatDb.getTotalUnreadCount();
            int totalCount = count + chatCount;

            if (totalCount > 0) {
                headerTitleText.setVisibility(View.VISIBLE);
                headerTitleText.setText(String.valueOf(totalCount));
            } else {
                headerTitleText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        super.a(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                int index = data.getIntExtra("index", 0);
                if (index != 0) {
                    feedList.a(index);
                }
            }
        }
    }

    @Override
    public void onSyncComplete(int result, int groupId, String groupName) {
        chatTask = null;
        if (loadingDialog != null) {
            loadingDialog.b();
            loadingDialog = null;
        }
        if (result == 3) {
            if (groupId != -1) {
                Intent intent = new Intent(homeActivity, MainChatActivity.class);
                intent.putExtra("groupID", groupId);
                intent.putExtra("groupName", groupName);
                intent.putExtra("index", chatRowIndex);
                chatRowIndex = -1;
                startActivityForResult(intent, 104);
            }
        }
    }

    @Override
    public void onSelectionResult(int result, int index, ArrayList<PollOption> statistics, int countOne, int countTwo) {
        pollingAdapter = null;

        if (loadingDialog != null) {
            loadingDialog.b();
            loadingDialog = null;
        }

        // 4: success, 702: the poll has expired
        if (result == 4) {
            AppConstants.logDebug("Select Option", String.valueOf(feedItems.get(index).postId));
            selectedOptionIds = null;
            postCount = 0;
            feedItems = feedRepository.getNewsFeedPosts();
            feedAdapter.e();
        } else if (result == 702) {
            dismissAlertDialog();
            showAlertDialog("expiryError", "This Post has Expired!!", "OK", true);

            AppConstants.logDebug("Select Option", String.valueOf(feedItems.get(index).postId));
            selectedOptionIds = null;
            postCount = 0;
            feedItems = feedRepository.getNewsFeedPosts();
            feedAdapter.e();
        }
    }

    @Override
    public void onItemAction(int position, View view, String categoryId) {
        PostItem postItem = feedItems.get(position);

        switch (view.getId()) {
            case R.id.buttonDone:
                pollOptions2 = new ArrayList<>();
                if (selectedOptionIds != null && selectedOptionIds.size() > 0) {

                    if (loadingDialog != null) {
                        loadingDialog.b();
                        loadingDialog = null;
                    }

                    loadingDialog = ProgressAlertDialog.newInstance("selectPollOptions", "", false);
                    loadingDialog.a(homeActivity.e(), TAG);

                    // Poll types 5 and 6 send values for the stored poll options instead of the selected ids
                    if (postItem.pollTypeId == 5 || postItem.pollTypeId == 6) {

                        pollOptions = feedRepository.getPollOptions(postItem.postId);

                        if (postItem.pollTypeId == 5) {
                            selectedOptionIds.add(pollOptions.get(0).optionId);
                            pollOptions2.add(new PollChoice(pollOptions.get(0).optionId, postCount));
                        } else {
                            for (int j = 0; j < pollOptions.size(); j++) {
                                pollOptions2.add(new PollChoice(pollOptions.get(j).optionId, enteredValues.get(j)));
                            }
                        }
                    } else {
                        for (int j = 0; j < selectedOptionIds.size(); j++) {
                            AppConstants.logDebug("OptionsSelected", String.valueOf(selectedOptionIds.get(j)));
                            pollOptions2.add(new PollChoice(selectedOptionIds.get(j), 0));
                        }
                    }

                    pollingAdapter = new SelectPollOptionTask(homeActivity);
                    if (postItem.pollTypeId == 5) {
                        pollingAdapter.sendSelection(postItem.groupId, postItem.postId, selectedOptionIds, position, postItem.pollTypeId, postCount, pollOptions2);
                    } else if (postItem.pollTypeId == 6) {
                        pollingAdapter.sendSelection(postItem.groupId, postItem.postId, selectedOptionIds, position, postItem.pollTypeId, 0, pollOptions2);
                    } else {
                        pollingAdapter.sendSelection(postItem.groupId, postItem.postId, selectedOptionIds, position, postItem.pollTypeId, 0, pollOptions2);
                    }

                    pollingAdapter.setListener(this);
                } else {
                    showAlertDialog("noOptionMessage", "Please select an option!!", "OK", true);
                }
                break;
            case R.id.likesTextView:
                if (postItem.likeCount != 0) {
                    Intent intent = new Intent(homeActivity, PostReadListActivity.class);
                    intent.putExtra("PostId", postItem.postId);
                    intent.putExtra("IntercomGroupId", postItem.groupId);
                    intent.putExtra("comingFrom", 7);
                    intent.putExtra("index", position);
                    startActivityForResult(intent, 104);
                }
                break;
            case R.id.postImageView:
                String fileName = "intercom_post_image" + postItem.postId;
                if (fileStore.fileExists(fileName)) {
                    Intent intent = new Intent(homeActivity, ImageZoomInZoomOutActivity.class);
                    intent.putExtra("fileName", fileName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index", position);
                    startActivityForResult(intent, 104);
                }
                break;
            case R.id.postNameTextView:
                GroupPostsFragment groupPostsFragment = new GroupPostsFragment();
                Bundle args = new Bundle();
                args.putInt("vendorID", postItem.userId);
                args.putString("vendorName", postItem.userName);
                args.putInt("intercomGroupId", postItem.groupId);
                groupPostsFragment.g(args);
                groupPostsFragment.a(homeActivity.e(), "");
                break;
            case R.id.tvViewReports:
                AppConstants.logDebug("View Reports Clicked", "true");
                pollOptions = feedRepository.getPollOptions(postItem.postId);
                Intent intent = new Intent(homeActivity, ViewReportsActivity.class);
                intent.putExtra("postModel", postItem);
                intent.putExtra("pollOptionModels", pollOptions);
                intent.putExtra("index", position);
                startActivityForResult(intent, 104);
                break;
            case R.id.viewCommentsTextview:
                Intent intent2 = new Intent(homeActivity, ViewCommentsActivity.class);
                intent2.putExtra("PostId", postItem.postId);
                intent2.putExtra("IntercomGroupId", postItem.groupId);
                intent2.putExtra("MentionUserId", postItem.userId);
                intent2.putExtra("index", position);
                intent2.putExtra("isNewsFeed", true);
                startActivityForResult(intent2, 104);
                break;
            case R.id.rl_share:
                lastSelectedIndex = -1;
                intercomLoader = null;
                if (postItem.liked == 1) {
                    if (intercomLoader == null) {
                        lastPosition = position;
                        postItem.liked = 0;
                        postItem.likeCount--;
                        feedItems.remove(position);
                        feedItems.add(position, postItem);
                        AppConstants.logDebug("Unlike", "Unlike");
                        showNewsFeedItems();
                        intercomLoader = new LikeIntercomPostTask(homeActivity);
                        intercomLoader.unlikePost(postItem.postId);
                        intercomLoader.setListener(this);
                    }
                } else {
                    if (intercomLoader == null) {
                        lastPosition = position;
                        postItem.liked = 1;
                        postItem.likeCount++;
                        feedItems.remove(position);
                        feedItems.add(position, postItem);
                        AppConstants.logDebug("like", "like");
                        isScrollToLatest = true;
                        showNewsFeedItems();
                        intercomLoader = new LikeIntercomPostTask(homeActivity);
                        intercomLoader.likePost(postItem.postId);
                        intercomLoader.setListener(this);
                    }
                }
                break;
            case R.id.rl_reply:
                if (feedRepository.getGroupById(postItem.groupId).allowComments == 0) {
                    showAlertDialog("noOptionMessage", "Comment has been disabled for this post!!", "OK", true);
                } else {
                    if (postItem.pollTypeId == 1) {
                        Intent intent3 = new Intent(homeActivity, ViewCommentsActivity.class);
                        intent3.putExtra("PostId", postItem.postId);
                        intent3.putExtra("IntercomGroupId", postItem.groupId);
                        intent3.putExtra("MentionUserId", postItem.userId);
                        intent3.putExtra("index", position);
                        intent3.putExtra("isNewsFeed", true);
                        startActivityForResult(intent3, 104);
                    } else {
                        boolean isGroupOwener = feedRepository.isUserGroupOwner(currentUserId, postItem.groupId);
                        if (isGroupOwener) {
                            Intent intent3 = new Intent(homeActivity, ViewCommentsActivity.class);
                            intent3.putExtra("PostId", postItem.postId);
                            intent3.putExtra("IntercomGroupId", postItem.groupId);
                            intent3.putExtra("MentionUserId", postItem.userId);
                            intent3.putExtra("index", position);
                            intent3.putExtra("isNewsFeed", true);
                            startActivityForResult(intent3, 104);
                        } else {
                            if (postItem.answered == 1) {
                                if (postItem.canCommentOnPoll == 1 || postItem.userId == currentUserId || feedRepository.isUserGroupOwner(currentUserId, postItem.groupId)) {
                                    Intent intent3 = new Intent(homeActivity, ViewCommentsActivity.class);
                                    intent3.putExtra("PostId", postItem.postId);
                                    intent3.putExtra("IntercomGroupId", postItem.groupId);
                                    intent3.putExtra("MentionUserId", postItem.userId);
                                    intent3.putExtra("index", position);
                                    intent3.putExtra("isNewsFeed", true);
                                    startActivityForResult(intent3, 104);
                                } else {
                                    showAlertDialog("noOptionMessage", "Comment is disabled for this COG Smart Message!!", "OK", true);
                                }
                            } else {
                                showAlertDialog("noOptionMessage", "Please answer the poll!!", "OK", true);
                            }
                        }
                    }
                }
                break;
            case R.id.rl_chat:
                openChatForPost(postItem, position);
                break;
            default:
        }
    }
}
