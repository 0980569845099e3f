/*
 * Shows a paged feed of social posts for the signed-in vendor. Posts are read from the local
 * VendorDatabaseHelper store, and GetIntercomPostsTask fetches more from the server when the store
 * is empty, a shop filter is applied, or scrolling comes to rest near the end of the list. Fetch
 * outcomes arrive in onResult as numeric statuses. While the activity is paused (screenState 3),
 * each status is parked as a screenState value and replayed by showStateDialog on the next
 * onResume. The inner PostAdapter binds rows with and without an image plus a footer row,
 * downloads post images and avatars into FileStore on demand, and routes row taps back to
 * onItemAction. onResume registers the comment receiver and reloads from the database; onPause
 * cancels downloads, drops the adapter and list, and unregisters.
 */
package com.pritarex.vendorapp.socialmainscreen.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.addsocialpostscreen.controller.PostToSocialActivity;
import com.pritarex.vendorapp.api.controller.ImageZoomInZoomOutActivity;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.dealerlistscreen.controller.DealersListActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.filterscreen.model.FilterCategory;
import com.pritarex.vendorapp.filterscreen.controller.FilterActivity;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.LineDividerDecoration;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.shopscreen.sync.ShopSyncTask;
import com.pritarex.vendorapp.socialcommentscreen.controller.ViewSocialCommentsActivity;
import com.pritarex.vendorapp.socialmainscreen.sync.GetIntercomPostsTask;
import com.pritarex.vendorapp.socialmainscreen.sync.SocialPost;

import java.util.ArrayList;

/**
 * The activity itself is the listener for the header avatar loader, the navigation bar, the alert
 * dialog, the post loader, the options dialog and the adapter rows. Every callback therefore works
 * on the same fields: posts, postAdapter, postLoader and the dialog references.
 */
public class SocialPostActivity extends AppCompatActivity implements View.OnClickListener, AsyncLoader.ResultListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener, OnItemActionListener, GetIntercomPostsTask.PostsCallback, PostOptionsDialog.ActionListener {

    /**
     * Used as the fragment tag for every dialog this screen shows.
     */
    public static final String TAG = SocialPostActivity.class.getSimpleName();
    /**
     * Set when the server reports status 4, either directly or replayed from screenState 8. It is
     * always set together with clearing hasMorePages.
     */
    boolean loadFailed = false;
    /**
     * Gates both the scroll prefetch and the footer progress bar. It is reset to true before each
     * fresh fetch or filter change and cleared on status 4, after which scrolling no longer starts
     * requests.
     */
    boolean hasMorePages = true;
    /**
     * Recomputed by the idle scroll listener in onCreate, and zeroed before a fresh fetch or a
     * filter change so the next check starts from an empty list.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    LinearLayoutManager layoutManager;
    /**
     * Files are stored under keys built from ids: "social_user_image" plus a user id for avatars,
     * and "social_post_image" plus a post id for post images. The adapter, onItemAction and onData
     * all rely on these same key formats.
     */
    FileStore imageCache;
    ImageProcessor bitmapDecoder;
    /**
     * The signed-in user's avatar key, built in onCreate from the "userID" preference (-1 when
     * that preference is absent).
     */
    String userImageKey;
    /**
     * At most one options dialog is open: openPostOptions dismisses any previous one first, and
     * both onActionComplete methods dismiss and clear it.
     */
    PostOptionsDialog postOptionsDialog;
    /**
     * 1 after onCreate, 2 after onResume and 3 after onPause. Values 4 to 8 record a fetch result
     * that arrived while paused: status 3 becomes 4, status 1 becomes 5, status 404 becomes 6,
     * status 2 becomes 7 and status 4 becomes 8. onResume replays these through showStateDialog.
     */
    int screenState;
    VendorDatabaseHelper databaseHelper;
    Context appContext;
    private TextView postsLabel;
    private RecyclerView postsList;
    private NavigationBarFragment navigationBar;
    private ArrayList<SocialPost> posts;
    private ProgressAlertDialog progressDialog;
    private SingleButtonAlertDialog alertDialog;
    private ImageView avatarImage, addPostImage;
    private AsyncLoader headerImageTask;
    private GetIntercomPostsTask postLoader;
    /**
     * Set to null in onPause together with the RecyclerView's adapter; displayPosts and the
     * adapter's onActionComplete create a new one when it is null.
     */
    private SocialPostActivity.PostAdapter postAdapter;
    /**
     * Value of the "isFrom" extra. When it equals "PostSocial" and currentPage is 0, displayPosts
     * fetches from the server instead of showing cached posts.
     */
    String fromScreen;
    /**
     * Static, so the value is shared by all instances of this activity in the process. It is
     * refreshed from getLastSocialPostRowNumber after each load and passed as the page argument of
     * every fetchPosts call.
     */
    static int currentPage = 0;
    /**
     * Only ever reset to 0 here, in fetchPosts and in the filter branch of onActivityResult.
     */
    private int postOffset = 0;
    /**
     * A prefetch starts when no more than this many rows lie below the visible window. For
     * example, with 20 items, 6 visible and the first visible at 9: 20 - 6 = 14 <= 9 + 5 = 14, so
     * a fetch starts.
     */
    private int prefetchThreshold = 5;
    private boolean initialLoad = true;
    /**
     * The ShopId chosen on the filter screen; -1 means no filter. It is passed to every fetchPosts
     * call and cleared, with the shops' checked flags, in onBackPressed.
     */
    int shopFilterId = -1;
    /**
     * Static. Set from the "index" extra of a request-code-103 result; -1 when the extra is
     * absent.
     */
    static int selectedPostIndex = -1;

    /**
     * Registered for local "Comment_Social_Received" broadcasts in onResume and unregistered in
     * onPause, so reloads from this receiver happen only while the screen is in the foreground.
     */
    private BroadcastReceiver commentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            reloadPosts();
        }
    };

    /**
     * Re-syncs the page counter with the stored rows before re-reading the list. An empty store
     * then falls through refreshPostList to a server fetch.
     */
    private void reloadPosts() {

        currentPage = databaseHelper.getLastSocialPostRowNumber();
        refreshPostList(currentPage);
    }


    /*
    Fetch intercom group posts from server
     */
    private void fetchPosts()
    {

        // Shown while a fetch runs so an empty screen still shows the add-post placeholder;
        // displayPosts hides it again once posts exist.
        addPostImage.setVisibility(View.VISIBLE);

        // Paging counters start from zero because the fetch replaces what the scroll listener
        // measured before.
        visibleItemCount = 0;
        totalItemCount = 0;
        firstVisibleItem = 0;
        postOffset = 0;
        hasMorePages = true;
        // Any earlier progress dialog is dismissed first so only one is on screen; onResult
        // dismisses this one when the fetch ends.
        if(progressDialog != null){
            progressDialog.dismissDialog();
            progressDialog = null;
        }
        progressDialog = ProgressAlertDialog.newInstance("gettingpost", "Get intercom group posts", false);
        progressDialog.show(getSupportFragmentManager(), TAG);
        // A non-null postLoader means a fetch is in flight. onResult sets it back to null, so this
        // guard keeps to one request at a time; a second call while one is running only shows the
        // dialog, which the running fetch's onResult then closes.
        if (postLoader == null) {
            postLoader = new GetIntercomPostsTask(getApplicationContext());
            // The active shop filter is passed as the last argument; -1 means no filter, matching
            // the -1 that onBackPressed treats as no filter.
            postLoader.fetchPosts(currentPage, PreferenceUtils.getInt2(appContext, "userID", -1), shopFilterId);
            postLoader.setListener(this);
        }

    }

    /**
     * With posts loaded, it either refetches (first page when arriving from "PostSocial") or shows
     * the list. When a "SocialPostId" preference is pending, it also opens that post's comments.
     * With no posts, it hides the list and shows the add-post placeholder.
     */
    private void displayPosts() {

        if (posts.size() > 0) {
            if (currentPage == 0 && fromScreen.equals("PostSocial")) {
                fetchPosts();
            }
            else {
                // The counter follows the stored rows so the next scroll prefetch requests the
                // page after what is cached.
                currentPage = databaseHelper.getLastSocialPostRowNumber();
                postsList.setVisibility(View.VISIBLE);
                addPostImage.setVisibility(View.GONE);
                // The adapter is created lazily because onPause drops it; otherwise the existing
                // one is told the posts changed, since it reads the posts field directly.
                if (postAdapter == null) {
                    postAdapter = new SocialPostActivity.PostAdapter(this);
                    postsList.setAdapter(postAdapter);
                }
                else {
                    postAdapter.notifyDataSetChanged();
                }
                // A pending post id saved elsewhere in the app; -1 means nothing to open.
                int found = PreferenceUtils.getInt2(this, "SocialPostId", -1);
                if (found != -1) {
                    int position=-1;
                    Boolean isFound = false;
                    // Linear search by post id; the first match wins.
                    for (int i = 0; i < posts.size(); i++) {
                        if (found == posts.get(i).socialPostId) {
                            isFound = true;
                            position = i;
                            break;
                        }
                    }
                    // Cleared whether or not the post was found, so the same id is not looked up
                    // again on the next display.
                    PreferenceUtils.saveInt(this, "SocialPostId", -1);

                    if (isFound) {

                        SocialPost socialPost = posts.get(position);
                        final int postId = socialPost.socialPostId;
                        Intent intent = new Intent(this,
                                ViewSocialCommentsActivity.class);
                        intent.putExtra("PostId", postId);
                        startActivity(intent);
                    }
                    return;

                }
            }
        }

        else {
            // An empty result list shows the placeholder instead of an empty RecyclerView.
            postsList.setVisibility(View.GONE);
            addPostImage.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Replays a fetch result that was parked in screenState while paused, after closing any open
     * dialogs. 8 stops paging, 4 reloads from the database, and 6, 7 and 5 show the same alerts
     * onResult would have shown for statuses 404, 2 and 1.
     */
    private void showStateDialog() {

        if (progressDialog != null) {
            progressDialog.dismissDialog();
            progressDialog = null;
        }
        if (alertDialog != null) {
            alertDialog.dismissDialog();
            alertDialog = null;
        }
        // 8 (parked status 4) stops paging the same way onResult does for status 4.
        if (screenState == 8) {
            loadFailed = true;
            hasMorePages = false;
        }
        else if (screenState == 4) {

            // State 4 is a successful fetch while paused, so the stored posts are read back the
            // same way onResult does for status 3.
            currentPage = databaseHelper.getLastSocialPostRowNumber();
            posts = databaseHelper.getAllSocialPostsByDate();
            displayPosts();
        }
        else if (screenState == 6) {
            if (alertDialog != null) {
                alertDialog.dismissDialog();
                alertDialog = null;
            }
            // State 6 comes from status 404.
            alertDialog = SingleButtonAlertDialog.newInstance("unauthorized", "Unable to authenticate user!!",
                    "OK", true);
            alertDialog.show(getSupportFragmentManager(), TAG);
            alertDialog.setActionListener(this);
        }
        else if (screenState == 7) {
            if (alertDialog != null) {
                alertDialog.dismissDialog();
                alertDialog = null;
            }
            // State 7 comes from status 2.
            alertDialog = SingleButtonAlertDialog.newInstance("postlistError", "Processing Error",
                    "OK", true);
            alertDialog.show(getSupportFragmentManager(), TAG);
            alertDialog.setActionListener(this);

        }
        else if (screenState == 5) {
            if (alertDialog != null) {
                alertDialog.dismissDialog();
                alertDialog = null;
            }
            // State 5 comes from status 1.
            alertDialog = SingleButtonAlertDialog.newInstance("postlistError", "Connection Error",
                    "OK", true);
            alertDialog.show(getSupportFragmentManager(), TAG);
            alertDialog.setActionListener(this);
        }
    }


    /**
     * Handles row taps reported by PostAdapter, dispatching on the tapped view's id; the type
     * argument is not used. Taps on ids not listed here, such as the name, share or like icon, do
     * nothing.
     */
    @Override
    public void onItemAction(int index, View view, String type) {

        // index is the adapter position captured when the row was bound, so posts must still be
        // the list that was bound.
        SocialPost socialPost = posts.get(index);
        switch (view.getId()){
            case R.id.viewCommentsTextview:
                Intent intent = new Intent(this,
                        ViewSocialCommentsActivity.class);
                intent.putExtra("PostId", socialPost.socialPostId);
                startActivity(intent);
                break;
            case R.id.postImageView:
                // Same key the adapter uses when saving a downloaded post image, so the zoom
                // screen opens only once the image is cached; a tap before the download finishes
                // does nothing.
                final String imageKey = "social_post_image"+ socialPost.socialPostId;
                 if(imageCache.exists(imageKey)){
                     Intent intentImg = new Intent(this,
                             ImageZoomInZoomOutActivity.class);
                     intentImg.putExtra("fileName", imageKey);
                     intentImg.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                     startActivity(intentImg);
                 }
                break;
            case R.id.likesTextView:
                // The likers list opens only when there is at least one like; the adapter also
                // removes the listener in that case.
                if(socialPost.likeCount != 0) {
                    Intent intentLikes = new Intent(this, DealersListActivity.class);
                    intentLikes.putExtra("SocialPostId", socialPost.socialPostId);
                    intentLikes.putExtra("isComingFrom", "social");
                    startActivity(intentLikes);
                }
                break;

        }
    }

    /**
     * Status from the header avatar loader; the reference is dropped so the finished task is not
     * held.
     */
    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int requestCode) {

        headerImageTask = null;

    }

    @Override
    public void onProgress(final Double downloaded) {
        /*Not Using kept Dummy*/
    }

    /**
     * The OK button of any alert shown here just closes it; the tag is not used.
     */
    @Override
    public void onSingleActionClicked(String tag) {

        if (alertDialog != null) {
            alertDialog.dismissDialog();
            alertDialog = null;
        }
    }


    /**
     * Receives the signed-in user's avatar bytes requested in onCreate. Any older file under the
     * key is deleted before the new bytes are saved.
     */
    @Override
    public void onData(byte[] data, int requestCode) {

        if (imageCache.exists(userImageKey)) {
            imageCache.delete(userImageKey);
        }

        // The avatar is replaced only if saveBytes reports success; otherwise the view keeps what
        // it had.
        if (imageCache.saveBytes(userImageKey, data, 20)) {
            avatarImage.setImageBitmap(bitmapDecoder.decodeRotatedBitmap(imageCache
                    .getPath(userImageKey)));
        }

        headerImageTask = null;
    }

    @Override
    public void onMenuClick() {
        // Opens the filter screen with request code 1; onActivityResult handles its RESULT_OK and
        // 121 results.
        Intent filterIntent = new Intent(this, FilterActivity.class);
        filterIntent.putExtra("isComingFrom", true);
        startActivityForResult(filterIntent, 1);
    }

    @Override
    public void onFilterClick() {

    }

    /**
     * Reads the stored posts; an empty store triggers a server fetch, otherwise they are
     * displayed. The currentPage parameter shadows the static field of the same name.
     */
    void refreshPostList(int currentPage)
    {

        posts = databaseHelper.getAllSocialPostsByDate();
        if (posts.size() <= 0) {
            fetchPosts();
        }
        else {
            displayPosts();
        }
    }


    /**
     * Called by GetIntercomPostsTask when a fetch ends. The loader and any dialogs are cleared
     * first. Then each known status either acts now or, if paused (screenState 3), is parked as a
     * state for onResume. Statuses other than 1, 2, 3, 4 and 404 only close the dialogs.
     */
    @Override
    public void onResult(int status)
    {

        // Clearing the loader lets the next scroll, filter or fetchPosts call start a new request.
        postLoader = null;

        if (progressDialog != null) {
            progressDialog.dismissDialog();
            progressDialog = null;
        }
        if (alertDialog != null) {
            alertDialog.dismissDialog();
            alertDialog = null;
        }
        if (status == 4) {

            // Paused: parked as 8, which showStateDialog later turns into stopped paging.
            if (screenState == 3) {
                screenState = 8;
            }
            else {
                // Status 4 stops further prefetching, then shows whatever the store now holds.
                loadFailed = true;
                hasMorePages = false;
                currentPage = databaseHelper.getLastSocialPostRowNumber();
                posts = databaseHelper.getAllSocialPostsByDate();
                displayPosts();
            }
        }

        else if (status == 3)
        {

            // Paused: parked as 4, which showStateDialog later turns into a reload from the
            // database.
            if (screenState == 3) {
                screenState = 4;
            }
            else {

                // Status 3 refreshes the page counter and the list from the database, where the
                // task is expected to have stored the fetched posts.
                currentPage = databaseHelper.getLastSocialPostRowNumber();
                AppConstants.logDebug("`", String.valueOf(currentPage));
                posts = databaseHelper.getAllSocialPostsByDate();
                displayPosts();
            }

        }

        else if (status == 404) {

            // Paused: parked as 6; otherwise the authentication alert is shown at once.
            if (screenState == 3) {
                screenState = 6;
            }
            else {
                alertDialog = SingleButtonAlertDialog.newInstance("unauthorized", "Unable to authenticate user!!",
                        "OK", true);
                alertDialog.show(getSupportFragmentManager(), TAG);
                alertDialog.setActionListener(this);
            }
        }
        else if (status == 2) {

            // Paused: parked as 7; otherwise the processing-error alert is shown at once.
            if (screenState == 3) {
                screenState = 7;
            }
            else {
                alertDialog = SingleButtonAlertDialog.newInstance("postlistError", "Processing Error",
                        "OK", true);
                alertDialog.show(getSupportFragmentManager(), TAG);
                alertDialog.setActionListener(this);
            }
        }
        else if (status == 1) {

            // Paused: parked as 5; otherwise the connection-error alert is shown at once.
            if (screenState == 3) {
                screenState = 5;
            }
            else {
                alertDialog = SingleButtonAlertDialog.newInstance("postlistError", "Connection Error",
                        "OK", true);
                alertDialog.show(getSupportFragmentManager(), TAG);
                alertDialog.setActionListener(this);
            }

        }

    }

    /**
     * Called by an options dialog whose listener is the activity; it only closes the dialog.
     * Dialogs opened from rows report to the adapter's own onActionComplete instead.
     */
    @Override
    public void onActionComplete(String tag) {

        if (postOptionsDialog != null) {

            postOptionsDialog.dismissDialog();
            postOptionsDialog = null;
        }
    }

    @Override
    public void onBackClick() {
        // The navigation bar's back button takes the same path as the system back key, so the
        // filter reset in onBackPressed runs too.
        onBackPressed();
    }

    @Override
    public void onCartClick() {

    }

    /**
     * Handles the filter screen (request code 1) and request code 103. Both filter branches read
     * "ShopId" and clear the stored posts before loading again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK) {



            // RESULT_OK applies a new shop filter. The cached posts are deleted, the counters are
            // reset to page 0, and a fetch starts directly without a progress dialog.
            shopFilterId = data.getIntExtra("ShopId", -1);

            databaseHelper.deleteSocialPosts(appContext);
            currentPage = 0;

            visibleItemCount = 0;
            totalItemCount = 0;
            firstVisibleItem = 0;
            postOffset = 0;
            hasMorePages = true;
            // Skipped if a fetch is already running; in that case the new filter takes effect on
            // the next fetch.
            if (postLoader == null) {
                postLoader = new GetIntercomPostsTask(getApplicationContext());
                postLoader.fetchPosts(currentPage, PreferenceUtils.getInt2(appContext, "userID", -1), shopFilterId);
                postLoader.setListener(this);
            }

        }


        else if (requestCode == 1 && resultCode == 121)
        {

            // Result code 121 also clears the stored posts, then goes through refreshPostList,
            // which fetches from the server if the cleared table reads back empty.
            databaseHelper.deleteSocialPosts(appContext);
            shopFilterId = data.getIntExtra("ShopId", -1);
            currentPage = databaseHelper.getLastSocialPostRowNumber();
            refreshPostList(currentPage);
        }

        else if(requestCode == 103 && resultCode == RESULT_OK)
        {

            // Stores the index returned by the screen started with request code 103; nothing else
            // here reads it.
            selectedPostIndex = data.getIntExtra("index",-1);
        }

    }

    /**
     * Before leaving, an active shop filter is undone: every stored shop's checked flag is set to
     * 0 and shopFilterId returns to -1, so the filter screen starts unfiltered next time.
     */
    @Override
    public void onBackPressed() {

        if(shopFilterId != -1)
        {
            FilterCategory filterCategory = new FilterCategory();
            filterCategory.shops = databaseHelper.getShops();
            for (int i = 0; i < filterCategory.shops.size(); i++) {
                databaseHelper.updateShopChecked(filterCategory.shops.get(i).shopId, 0);
            }
            shopFilterId = -1;
        }

        super.onBackPressed();
    }


    /**
     * Only postsLabel is registered with this listener, so a tap on it opens the composer with
     * "From" set to "NewPost".
     */
    @Override
    public void onClick(View v) {

        Intent intent = new Intent(getApplicationContext(), PostToSocialActivity.class);
        intent.putExtra("From", "NewPost");
        startActivity(intent);
    }

    /**
     * Builds the screen. The list and placeholder stay hidden until onResume's reloadPosts decides
     * what to show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_post);

        // 1 marks created but not yet resumed; onResume sets 2, and onPause sets 3.
        screenState = 1;
        appContext = this.getApplicationContext();
        // Uses the same "social_user_image" prefix as the adapter's avatar keys, so the user's own
        // avatar shares the cache with row avatars.
        userImageKey = "social_user_image" + PreferenceUtils.getInt2(this, "userID", -1);
        Intent intent = getIntent();
        fromScreen = intent.getStringExtra("isFrom");
        navigationBar = NavigationBarFragment.newInstance("SOCIAL", true, true, false, false);
        navigationBar.setActionListener(this);
        // menuButton exists only once the fragment's view is created, so the filter icon font and
        // text are set in this callback rather than directly.
        navigationBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                navigationBar.menuButton.setTypeface(Application.fontAwesome);
                navigationBar.menuButton.setText(getResources().getString(R.string.fa_icon_filter));
            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, navigationBar);
        transaction.commit();

        // Opened once here and shared by every load, delete and shop update in this activity.
        databaseHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
        // Stores the user's shops and their categories, which the edit screen reads for a post.
        new ShopSyncTask(this).fetchShops();

        imageCache = new FileStore(getApplicationContext());
        bitmapDecoder = new ImageProcessor(getApplicationContext());

        postsLabel = (TextView) findViewById(R.id.postsTextView);
        addPostImage = (ImageView) findViewById(R.id.addPostImageView);
        // Hidden until displayPosts or fetchPosts decides whether the list is empty.
        addPostImage.setVisibility(View.GONE);
        avatarImage = (ImageView) findViewById(R.id.imageView);

        postsLabel.setTypeface(Application.signikaLight);
        postsLabel.setOnClickListener(this);

        // The avatar source depends on the "image" preference: "na" (any case) shows the bundled
        // placeholder, a cached file is decoded directly, and anything else is downloaded, with
        // onData saving and showing it.
        if (PreferenceUtils.getString2(this, "image", "").toLowerCase().equals("na")) {
            avatarImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.postavatar));
        }
        else if (imageCache.exists(userImageKey)) {

            avatarImage.setImageBitmap(bitmapDecoder.decodeRotatedBitmap(imageCache.getPath(userImageKey)));

        }
        else {

            /*User avatar*/
            headerImageTask = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, this);
            headerImageTask.loadUrl(PreferenceUtils.getString2(this, "image", ""));
            headerImageTask.setResultListener(this);
        }
        postsList = (RecyclerView) findViewById(R.id.listOfPost);
        // Stays hidden until displayPosts finds posts to show.
        postsList.setVisibility(View.GONE);
        postsList.addItemDecoration(new LineDividerDecoration(getResources(), "SocialPostActivity"));

        layoutManager = new LinearLayoutManager(getApplicationContext());
        postsList.setLayoutManager(layoutManager);
        // Implements endless scrolling. When scrolling stops near the end and more pages are
        // expected, the next page is requested with the current page counter and shop filter.
        postsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Checked only when scrolling has come to rest, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    visibleItemCount = postsList.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    // Example: 30 items, 5 visible, first visible at 18, so 30 - 5 = 25 > 18 + 5 =
                    // 23, and nothing is fetched until the first visible row reaches 20.
                    if (totalItemCount - visibleItemCount <= (firstVisibleItem + prefetchThreshold) && hasMorePages)
                        if (postLoader == null) {
                            postLoader = new GetIntercomPostsTask(getApplicationContext());
                            postLoader.fetchPosts(currentPage, PreferenceUtils.getInt2(appContext, "userID", -1), shopFilterId);
                            postLoader.setListener(SocialPostActivity.this);
                        }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    /**
     * Tears down what onResume and the adapter set up. Once screenState is 3, later fetch results
     * are parked instead of shown.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Application.isFirstRun is true only between onResume and onPause of this screen.
        Application.isFirstRun = false;

        /* Cancel asynchronous requests and remove listeners */
        cancelPostDownloads();

        /*
         * Reset adapter
         */
        postsList.setAdapter(null);
        // The RecyclerView lets go of its adapter here. displayPosts and the adapter's
        // onActionComplete build a new one when postAdapter is null.
        postAdapter = null;

        /*
         * Dereference posts data
         */
        if (posts != null) {
            posts = null;
        }


        // Pairs with the registration in onResume, so comment broadcasts are not handled while
        // paused.
        android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(commentReceiver);
        // From here, onResult parks statuses as states 4 to 8 for showStateDialog.
        screenState = 3;
    }

    /**
     * Detaches and cancels the image downloads held by each post. It iterates posts, so it must
     * run while posts is non-null, as onPause and the adapter's onActionComplete do.
     */
    private void cancelPostDownloads() {
        for (int i = 0; i < posts.size(); i++) {
            // Each post may hold two downloads. Both are detached and cancelled, so no callback
            // reaches an adapter that is dropped or rebound afterwards.
            SocialPost socialPost = posts.get(i);
            if (socialPost.request != null) {
                socialPost.request.setProgressListener(null);
                socialPost.request.cancel(true);
                socialPost.request = null;
            }
            if (socialPost.backupRequest != null) {
                socialPost.backupRequest.setProgressListener(null);
                socialPost.backupRequest.cancel(true);
                socialPost.backupRequest = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Marks this screen as in the foreground until onPause resets the flag.
        Application.isFirstRun = true;

        // onPause sets posts to null, so this only replaces a list that is still held.
        if (posts != null) {
            posts = new ArrayList<SocialPost>();
        }
        // A result parked while paused is replayed now, before reloadPosts and before screenState
        // moves to 2.
        if (screenState == 8 || screenState == 6 || screenState == 7 || screenState == 5 || screenState == 4) {
            showStateDialog();
        }
        // Records that the comment screen is not the one in front.
        PreferenceUtils.saveBoolean(this, "isSocialCommentPageOn", false);
        IntentFilter intentFilter = new IntentFilter("Comment_Social_Received");

        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(commentReceiver, intentFilter);
        // Each resume re-reads the stored posts, so changes made on other screens appear without a
        // server call unless the store is empty.
        reloadPosts();
        // Set after the replay so later fetch results in onResult act at once instead of being
        // parked.
        screenState = 2;

    }

        /*Post adapter*/

    class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AsyncLoader.ProgressListener,PostOptionsDialog.ActionListener {

        /**
         * Reads the activity's posts field directly, so any replacement of posts needs
         * notifyDataSetChanged or a new adapter. The imageHeight below is 320 dp in pixels, for
         * example 640 px at density 2.0; it is the default and upper bound for a post image's
         * height.
         */
        private LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        /*Convert dps into pixels*/
        private int imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources()
                .getDisplayMetrics());
        /**
         * Receives row taps; the activity passes itself, and the adapter's onActionComplete passes
         * it on to a new adapter.
         */
        private OnItemActionListener itemListener;


        public PostAdapter(OnItemActionListener itemClickListener) {

            itemListener = itemClickListener;
        }

        /**
         * The footer sits one past the last post, so with an empty list position 0 is the footer.
         */
        private boolean isFooterPosition(int position) {

            return position == posts.size();
        }

        @Override
        public int getItemCount() {

            // One extra row for the footer; an empty posts list still yields a count of 1.
            return posts.size()+1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vHolder, final int position) {
            // Holders are matched by class, so each type from getItemViewType(int) must map to the holder that
            // onCreateViewHolder(ViewGroup, int) builds for it.
            if (vHolder instanceof PostWithImageViewHolder) {


                final SocialPost socialPost = posts.get(position);
                int mItemViewType = getItemViewType(position);
                // View type 0 marks a post with an image, so it is bound with the full image, blur
                // and height handling below.
                if (mItemViewType == 0) {

                    // The text is shown unless it is exactly "NA", which shows blank.
                    Application.setFormattedDate(socialPost.modifiedDate, ((PostWithImageViewHolder) vHolder).dateText);
                    // The text is cleared when it is exactly "NA".
                    if (!socialPost.text.equals("NA")) {
                        ((PostWithImageViewHolder) vHolder).commentsText.setText(socialPost.text);
                    } else {
                        ((PostWithImageViewHolder) vHolder).commentsText.setText("");
                    }


                    // The reply area opens comments through onItemAction only when comments exist;
                    // onItemAction acts only on the comments, image and likes ids.
                    if (socialPost.commentCount > 0) {
                        ((PostWithImageViewHolder) vHolder).replyLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                itemListener.onItemAction(position, v, "comment");
                            }
                        });
                    }
                    // With no likes the listener is removed, so a recycled row does not open an
                    // empty likers list.
                    if (socialPost.likeCount != 0) {
                        ((PostWithImageViewHolder) vHolder).likesText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                itemListener.onItemAction(position, v, "na");
                            }
                        });
                    } else {
                        ((PostWithImageViewHolder) vHolder).likesText.setOnClickListener(null);
                    }

                    // Example: 3 comments shows "view all 3 comments"; with none, the link is
                    // hidden.
                    if (socialPost.commentCount > 0) {
                        ((PostWithImageViewHolder) vHolder).viewCommentsText.setVisibility(View.VISIBLE);
                        ((PostWithImageViewHolder) vHolder).viewCommentsText.setText("view all " + socialPost.commentCount + " comments");
                        ((PostWithImageViewHolder) vHolder).viewCommentsText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                itemListener.onItemAction(position, v, "na");

                            }
                        });
                    } else {
                        ((PostWithImageViewHolder) vHolder).viewCommentsText.setVisibility(View.GONE);
                    }
                    ((PostWithImageViewHolder) vHolder).shareLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemListener.onItemAction(position, v, "na");
                        }
                    });
                    ((PostWithImageViewHolder) vHolder).likeUnlikeText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemListener.onItemAction(position, v, "na");
                        }
                    });
                    ((PostWithImageViewHolder) vHolder).muteText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The post is looked up at click time from the position captured at
                            // bind.
                            openPostOptions(posts.get(position));
                        }
                    });
                    ((PostWithImageViewHolder) vHolder).postImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemListener.onItemAction(position, v, "na");
                        }
                    });

                    // Like labels: 1 like that is the user's shows "you"; more likes including the
                    // user's shows "you and N-1 others" (5 gives "you and 4 others"); otherwise
                    // the plain count. The icon and its color follow the liked flag.
                    if (socialPost.likeCount > 0) {
                        if (socialPost.likeCount == 1) {
                            if (socialPost.liked == 1) {
                                ((PostWithImageViewHolder) vHolder).likeUnlikeText.setText(R.string.fa_like);
                                ((PostWithImageViewHolder) vHolder).likesText.setText("you");
                                ((PostWithImageViewHolder) vHolder).shareIconText.setText(R.string.fa_like);
                                ((PostWithImageViewHolder) vHolder).shareIconText.setTextColor(getResources().getColor(R.color.primary));
                                ((PostWithImageViewHolder) vHolder).likeUnlikeText.setTextColor(getResources().getColor(R.color.primary));
                            } else {
                                ((PostWithImageViewHolder) vHolder).likeUnlikeText.setText(R.string.fa_un_like);
                                ((PostWithImageViewHolder) vHolder).shareIconText.setText(R.string.fa_un_like);
                                ((PostWithImageViewHolder) vHolder).shareIconText.setTextColor(getResources().getColor(R.color.appTextIconColor2));
                                ((PostWithImageViewHolder) vHolder).likeUnlikeText.setTextColor(getResources().getColor(R.color.appTextIconColor2));


                                ((PostWithImageViewHolder) vHolder).likesText.setText("" + socialPost.likeCount);
                            }

                        } else {
                            if (socialPost.liked == 1) {
                                ((PostWithImageViewHolder) vHolder).likeUnlikeText.setText(R.string.fa_like);
                                ((PostWithImageViewHolder) vHolder).shareIconText.setText(R.string.fa_like);
                                ((PostWithImageViewHolder) vHolder).shareIconText.setTextColor(getResources().getColor(R.color.primary));
                                ((PostWithImageViewHolder) vHolder).likeUnlikeText.setTextColor(getResources().getColor(R.color.primary));
                                ((PostWithImageViewHolder) vHolder).likesText.setText("you and " + (socialPost.likeCount - 1) + " others");
                            } else {
                                ((PostWithImageViewHolder) vHolder).likeUnlikeText.setText(R.string.fa_un_like);
                                ((PostWithImageViewHolder) vHolder).shareIconText.setText(R.string.fa_un_like);
                                ((PostWithImageViewHolder) vHolder).shareIconText.setTextColor(getResources().getColor(R.color.appTextIconColor2));
                                ((PostWithImageViewHolder) vHolder).likeUnlikeText.setTextColor(getResources().getColor(R.color.appTextIconColor2));
                                ((PostWithImageViewHolder) vHolder).likesText.setText("" + socialPost.likeCount);
                            }
                        }

                    } else {

                        ((PostWithImageViewHolder) vHolder).likeUnlikeText.setText(R.string.fa_un_like);
                        ((PostWithImageViewHolder) vHolder).shareIconText.setText(R.string.fa_un_like);
                        ((PostWithImageViewHolder) vHolder).likeUnlikeText.setTextColor(getResources().getColor(R.color.appTextIconColor2));
                        ((PostWithImageViewHolder) vHolder).shareIconText.setTextColor(getResources().getColor(R.color.appTextIconColor2));
                        ((PostWithImageViewHolder) vHolder).likesText.setText("" + socialPost.likeCount);
                    }

                    // Also sets the name text, and starts the avatar download if needed.
                    bindUserAvatar(((PostWithImageViewHolder) vHolder).nameText, position, ((PostWithImageViewHolder) vHolder).userImage);

                    ((PostWithImageViewHolder) vHolder).nameText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemListener.onItemAction(position, v, "na");
                        }
                    });


                    // shareCount holds the image view's pixel height here: 0 means not measured
                    // yet, so imageHeight is used. The value worked out below takes effect on the
                    // next bind of this post.
                    if (socialPost.shareCount != 0) {
                        ((PostWithImageViewHolder) vHolder).postImage.getLayoutParams().height = socialPost.shareCount;
                        ((PostWithImageViewHolder) vHolder).blurImage.getLayoutParams().height = socialPost.shareCount;
                    } else {
                        ((PostWithImageViewHolder) vHolder).postImage.getLayoutParams().height = imageHeight;
                        ((PostWithImageViewHolder) vHolder).blurImage.getLayoutParams().height = imageHeight;
                    }
                    // "na" in any case, after trimming, means the post has no image to show or
                    // fetch.
                    if (!socialPost.image.toString().trim().toLowerCase().equals("na")) {
                        String imageKeyPost = "social_post_image" + socialPost.socialPostId;
                        if (imageCache.exists(imageKeyPost)) {

                            Bitmap postBitmap = bitmapDecoder.decodeRotatedBitmap(imageCache.getPath(imageKeyPost));
                            // First decode fixes the height. A 480 px bitmap with imageHeight 640
                            // stores 480, and a 900 px bitmap stores the 640 cap.
                            if (socialPost.shareCount == 0) {
                                if (postBitmap.getHeight() < imageHeight) {
                                    socialPost.shareCount = postBitmap.getHeight();
                                } else {
                                    socialPost.shareCount = imageHeight;
                                }

                            }


                            ((PostWithImageViewHolder) vHolder).postImage.setImageBitmap(postBitmap);

                            // isPinned marks the post image as handled, so no further download
                            // starts for this post.
                            socialPost.isPinned = true;
                            // A 4x4 downscale of the image, stretched in blurImage, gives a
                            // blurred backdrop behind it.
                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(postBitmap, 4, 4, true);
                            ((PostWithImageViewHolder) vHolder).blurImage.setImageBitmap(scaledBitmap);
                            ((PostWithImageViewHolder) vHolder).blurImage.setVisibility(View.VISIBLE);
                        } else {
                            ((PostWithImageViewHolder) vHolder).postImage.setImageBitmap(BitmapFactory.decodeResource(SocialPostActivity.this.getResources(),
                                    R.drawable.postimage));
                            ((PostWithImageViewHolder) vHolder).blurImage.setVisibility(View.GONE);


                            // At most one post image download per post: not already handled and
                            // none in flight. The placeholder stays until onData saves the bytes
                            // and rebinds.
                            if (!socialPost.isPinned && socialPost.request == null) {
                                socialPost.isPinned = true;
                                socialPost.request = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC,
                                        AsyncLoader.ContentType.IMAGE, getApplicationContext());
                                socialPost.request.setProgressListener(this);
                                socialPost.request.setResultListener(null);
                                socialPost.request.requestBody = "";
                                socialPost.request.label = "";
                                // The position and request code 2 come back in onData and onStatus
                                // so the right post's request is cleared and its key used.
                                socialPost.request.loadUrlWithCodes(socialPost.image, position, 2);
                            }

                        }

                    }
                    else {
                        ((PostWithImageViewHolder) vHolder).postImage.setImageBitmap(BitmapFactory.decodeResource(SocialPostActivity.this.getResources(),
                                R.drawable.postimage));
                        ((PostWithImageViewHolder) vHolder).blurImage.setVisibility(View.GONE);

                    }
                }
            } else if (vHolder instanceof PostWithoutImageViewHolder) {

                // Rows without an image use the same like, comment and name rules as image rows,
                // but show the text as is and have no image or height handling.
                final SocialPost socialPost = posts.get(position);
                ((PostWithoutImageViewHolder) vHolder).nameText.setText(socialPost.userName);
                Application.setFormattedDate(socialPost.modifiedDate, ((PostWithoutImageViewHolder) vHolder).dateText);
                ((PostWithoutImageViewHolder) vHolder).commentsText.setText(socialPost.text);
                ((PostWithoutImageViewHolder) vHolder).likeUnlikeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemListener.onItemAction(position, v, "na");

                    }
                });
                // With no likes, the likes listener is removed so a recycled row does not open an
                // empty likers list.
                if(socialPost.likeCount != 0) {
                    ((PostWithoutImageViewHolder) vHolder).likesText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemListener.onItemAction(position, v, "na");
                        }
                    });
                } else {
                    ((PostWithoutImageViewHolder) vHolder).likesText.setOnClickListener(null);
                }
                if (socialPost.commentCount > 0) {
                    ((PostWithoutImageViewHolder) vHolder).replyLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemListener.onItemAction(position, v, "comment");
                        }
                    });
                }


                // Same like-label rules as for image rows: "you", "you and N-1 others", or the
                // plain count.
                if (socialPost.likeCount > 0) {
                    if (socialPost.likeCount == 1) {
                        if (socialPost.liked == 1) {
                            ((PostWithoutImageViewHolder) vHolder).likeUnlikeText.setText(R.string.fa_like);
                            ((PostWithoutImageViewHolder) vHolder).shareIconText.setText(R.string.fa_like);
                            ((PostWithoutImageViewHolder) vHolder).shareIconText.setTextColor(getResources().getColor(R.color.primary));
                            ((PostWithoutImageViewHolder) vHolder).likeUnlikeText.setTextColor(getResources().getColor(R.color.primary));
                            ((PostWithoutImageViewHolder) vHolder).likesText.setText("you");
                        } else {
                            ((PostWithoutImageViewHolder) vHolder).likeUnlikeText.setText(R.string.fa_un_like);
                            ((PostWithoutImageViewHolder) vHolder).shareIconText.setText(R.string.fa_un_like);
                            ((PostWithoutImageViewHolder) vHolder).shareIconText.setTextColor(getResources().getColor(R.color.appTextIconColor2));
                            ((PostWithoutImageViewHolder) vHolder).likeUnlikeText.setTextColor(getResources().getColor(R.color.appTextIconColor2));
                            ((PostWithoutImageViewHolder) vHolder).likesText.setText("" + socialPost.likeCount);
                        }

                    } else {
                        if (socialPost.liked == 1) {
                            ((PostWithoutImageViewHolder) vHolder).likeUnlikeText.setText(R.string.fa_like);
                            ((PostWithoutImageViewHolder) vHolder).shareIconText.setText(R.string.fa_like);
                            ((PostWithoutImageViewHolder) vHolder).shareIconText.setTextColor(getResources().getColor(R.color.primary));
                            ((PostWithoutImageViewHolder) vHolder).likeUnlikeText.setTextColor(getResources().getColor(R.color.primary));
                            ((PostWithoutImageViewHolder) vHolder).likesText.setText("you and " + (socialPost.likeCount - 1) + " others");
                        } else {
                            ((PostWithoutImageViewHolder) vHolder).likeUnlikeText.setText(R.string.fa_un_like);
                            ((PostWithoutImageViewHolder) vHolder).shareIconText.setText(R.string.fa_un_like);
                            ((PostWithoutImageViewHolder) vHolder).shareIconText.setTextColor(getResources().getColor(R.color.appTextIconColor2));
                            ((PostWithoutImageViewHolder) vHolder).likeUnlikeText.setTextColor(getResources().getColor(R.color.appTextIconColor2));
                            ((PostWithoutImageViewHolder) vHolder).likesText.setText("" + socialPost.likeCount);
                        }
                    }

                } else {

                    ((PostWithoutImageViewHolder) vHolder).likeUnlikeText.setText(R.string.fa_un_like);
                    ((PostWithoutImageViewHolder) vHolder).shareIconText.setText(R.string.fa_un_like);
                    ((PostWithoutImageViewHolder) vHolder).shareIconText.setTextColor(getResources().getColor(R.color.appTextIconColor2));
                    ((PostWithoutImageViewHolder) vHolder).likeUnlikeText.setTextColor(getResources().getColor(R.color.appTextIconColor2));
                    ((PostWithoutImageViewHolder) vHolder).likesText.setText("" + socialPost.likeCount);
                }


                bindUserAvatar(((PostWithoutImageViewHolder) vHolder).nameText, position, ((PostWithoutImageViewHolder) vHolder).userImage);
                ((PostWithoutImageViewHolder) vHolder).nameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemListener.onItemAction(position, v, "na");
                    }
                });
                ((PostWithoutImageViewHolder) vHolder).muteText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPostOptions(posts.get(position));
                    }
                });

                // The comments link is shown only when comments exist; the holder starts with it
                // hidden.
                if (socialPost.commentCount > 0) {
                    ((PostWithoutImageViewHolder) vHolder).viewCommentsText.setVisibility(View.VISIBLE);
                    ((PostWithoutImageViewHolder) vHolder).viewCommentsText.setText("view all " + socialPost.commentCount + " comments");
                    ((PostWithoutImageViewHolder) vHolder).viewCommentsText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemListener.onItemAction(position, v, "na");

                        }
                    });

                } else {
                    ((PostWithoutImageViewHolder) vHolder).viewCommentsText.setVisibility(View.GONE);
                }

            } else if (vHolder instanceof ProgressViewHolder) {

                // The footer spinner is shown only while more pages are expected and at least 10
                // posts are loaded; for example, 8 posts show no spinner.
                if (hasMorePages) {
                    if (posts.size() == 0) {
                        ((ProgressViewHolder) vHolder).progressBar.setVisibility(View.GONE);
                    }
                    if (posts.size() >= 10) {
                        ((ProgressViewHolder) vHolder).progressBar.setVisibility(View.VISIBLE);
                    } else {
                        ((ProgressViewHolder) vHolder).progressBar.setVisibility(View.GONE);
                    }
                } else {
                    ((ProgressViewHolder) vHolder).progressBar.setVisibility(View.GONE);
                }

            }
        }



        /**
         * Sets the poster's name and avatar. The avatar comes from the cache if present; otherwise
         * the placeholder is shown and, once per post, a download with request code 1 is started.
         */
        public void bindUserAvatar(TextView name, final int position, final ImageView userImage) {

            final SocialPost socialPost = posts.get(position);
            name.setText(socialPost.userName);

            if (!socialPost.userImage.toString().trim().toLowerCase().equals("na")) {
                // The key uses the poster's user id, so posts by the same user share one cached
                // avatar file once it is saved.
                String imageKey = "social_user_image" + socialPost.userId;
                if (imageCache.exists(imageKey)) {
                    Bitmap scaled = bitmapDecoder.decodeRotatedBitmap(imageCache.getPath(imageKey));
                    userImage.setImageBitmap(scaled);
                    // isHidden marks the avatar as handled for this post, parallel to isPinned for
                    // the post image.
                    socialPost.isHidden = true;
                } else {
                    userImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.postavatar));
					/* Download user image */
                    if (!socialPost.isHidden && socialPost.backupRequest == null) {
                        socialPost.isHidden = true;
                        socialPost.backupRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC,
                                AsyncLoader.ContentType.IMAGE, getApplicationContext());
                        socialPost.backupRequest.setProgressListener(this);
                        socialPost.backupRequest.setResultListener(null);
                        socialPost.backupRequest.requestBody = "";
                        socialPost.backupRequest.label = "";
                        // Request code 1 tells onData and onStatus to treat the bytes as an avatar
                        // for the post at this position.
                        socialPost.backupRequest.loadUrlWithCodes(socialPost.userImage, position, 1);
                    }
                }
            } else {
                userImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.postavatar));
            }
        }



        /**
         * Clears the finished request so this post does not hold it. The index is the bound
         * position, and the request code picks which request: 1 for the avatar, 2 for the post
         * image.
         */
        @Override
        public void onStatus(AsyncLoader.LoadStatus status, int index, int requestCode) {


            SocialPost socialPost = posts.get(index);

            if (requestCode == 1) {
                socialPost.backupRequest = null;
            } else if (requestCode == 2) {
                socialPost.request = null;
            }
        }

        /**
         * Opens the post options dialog with the adapter as its listener, so a delete there lands
         * in the adapter's onActionComplete.
         */
        void openPostOptions(SocialPost post) {
            if (postOptionsDialog != null) {
                postOptionsDialog.dismissDialog();
                postOptionsDialog = null;
            }
            postOptionsDialog = PostOptionsDialog.newInstance(post.socialPostId, -1, "PostScreen");
            postOptionsDialog.setActionListener(this);

            postOptionsDialog.show(SocialPostActivity.this.getSupportFragmentManager(), TAG);
        }

        @Override

        public void onProgress(Double downloaded, int index, int requestCode) {
            /*Not using kept dummy*/
        }


        /**
         * Saves downloaded bytes under the avatar or post-image key chosen by requestCode, then
         * rebinds all rows so the new file is decoded from the cache. Nothing is saved when the
         * list is empty.
         */
        @Override
        public void onData(byte[] data, int index, int requestCode) {


            if (posts.size() > 0) {

                // index is the position passed to loadUrlWithCodes when the download started.
                SocialPost socialPost = posts.get(index);
                if (requestCode == 1) {
                    socialPost.backupRequest = null;
                    String imageKey = "social_user_image" + socialPost.userId;
                    imageCache.saveBytes(imageKey, data, 40);
                    notifyDataSetChanged();
                }
                else if (requestCode == 2) {

                    socialPost.request = null;
                    String imageKeyPost = "social_post_image" + socialPost.socialPostId;
                    imageCache.saveBytes(imageKeyPost, data, 0);
                    notifyDataSetChanged();

                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // 2 for the footer, 1 for a post whose image is "na" in any case, 0 otherwise.
            // onCreateViewHolder must handle exactly these three values.
            return isFooterPosition(position) ? 2 : (posts.get(position).image.toLowerCase().equals("na") ? 1 : 0);
        }

        /**
         * Builds the holder for a view type and wires its views and fonts. Both post layouts hide
         * postColor, postLayout, tvArrow and tvGroupName, which this screen does not use.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            if (viewType == 0) {

                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_post_with_image
                        , parent, false);
                viewHolder = new PostWithImageViewHolder(view);
                ((PostWithImageViewHolder) viewHolder).nameText = (TextView) view.findViewById(R.id.postNameTextView);
                ((PostWithImageViewHolder) viewHolder).dateText = (TextView) view.findViewById(R.id.postDateTextView);
                ((PostWithImageViewHolder) viewHolder).commentsText = (TextView) view.findViewById(R.id.commentsTextView);
                ((PostWithImageViewHolder) viewHolder).iconText = (TextView) view.findViewById(R.id.iconTextView);
                ((PostWithImageViewHolder) viewHolder).userImage = (ImageView) view.findViewById(R.id.userImage);
                ((PostWithImageViewHolder) viewHolder).postImage = (ImageView) view.findViewById(R.id.postImageView);
                ((PostWithImageViewHolder) viewHolder).blurImage = (ImageView) view.findViewById(R.id.blurImageView);
                ((PostWithImageViewHolder) viewHolder).viewCommentsText = (TextView) view.findViewById(R.id.viewCommentsTextview);
                ((PostWithImageViewHolder) viewHolder).muteText = (TextView) view.findViewById(R.id.muteTextView);

                ((PostWithImageViewHolder) viewHolder).rlyIconText = (TextView) view.findViewById(R.id.rlyiconTextView);
                ((PostWithImageViewHolder) viewHolder).replyLayout = (RelativeLayout) view.findViewById(R.id.rl_reply);
                ((PostWithImageViewHolder) viewHolder).chatLayout = (RelativeLayout) view.findViewById(R.id.rl_chat);
                ((PostWithImageViewHolder) viewHolder).shareLayout = (RelativeLayout) view.findViewById(R.id.rl_share);
                ((PostWithImageViewHolder) viewHolder).likeUnlikeText = (TextView) view.findViewById(R.id.viewLikeUnlikeTextview);
                ((PostWithImageViewHolder) viewHolder).likesText = (TextView) view.findViewById(R.id.likesTextView);
                ((PostWithImageViewHolder) viewHolder).shareIconText = (TextView) view.findViewById(R.id.shareIconTextView);
                ((PostWithImageViewHolder) viewHolder).postColor = (View) view.findViewById(R.id.postColor);
                ((PostWithImageViewHolder) viewHolder).postColor.setVisibility(View.GONE);
                ((PostWithImageViewHolder) viewHolder).rlyIconText.setTypeface(Application.pritaRexIcons);
                ((PostWithImageViewHolder) viewHolder).iconText.setTypeface(Application.pritaRexIcons);
                ((PostWithImageViewHolder) viewHolder).muteText.setTypeface(Application.fontAwesome);

                ((PostWithImageViewHolder) viewHolder).shareIconText.setTypeface(Application.pritaRexIcons);

                ((PostWithImageViewHolder) viewHolder).nameText.setTypeface(Application.signikaSemibold);
                ((PostWithImageViewHolder) viewHolder).dateText.setTypeface(Application.signikaLight);
                ((PostWithImageViewHolder) viewHolder).commentsText.setTypeface(Application.signikaLight);
                ((PostWithImageViewHolder) viewHolder).viewCommentsText.setTypeface(Application.signikaLight);
                ((PostWithImageViewHolder) viewHolder).likeUnlikeText.setTypeface(Application.pritaRexIcons);
                ((PostWithImageViewHolder) viewHolder).likesText.setTypeface(Application.signikaLight);
                ((PostWithImageViewHolder) viewHolder).postLayout = (LinearLayout) view.findViewById(R.id.postLayout);
                ((PostWithImageViewHolder) viewHolder).postLayout.setVisibility(View.GONE);
                // tvArrow and tvGroupName are looked up only to be hidden, so the holder keeps no
                // field for them.
                view.findViewById(R.id.tvArrow).setVisibility(View.GONE);
                view.findViewById(R.id.tvGroupName).setVisibility(View.GONE);

            } else if (viewType == 1) {

                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_post_with_out_image
                        , parent, false);
                viewHolder = new PostWithoutImageViewHolder(view);
                ((PostWithoutImageViewHolder) viewHolder).nameText = (TextView) view.findViewById(R.id.postNameTextView);
                ((PostWithoutImageViewHolder) viewHolder).dateText = (TextView) view.findViewById(R.id.postDateTextView);
                ((PostWithoutImageViewHolder) viewHolder).commentsText = (TextView) view.findViewById(R.id.commentsTextView);
                ((PostWithoutImageViewHolder) viewHolder).iconText = (TextView) view.findViewById(R.id.iconTextView);
                ((PostWithoutImageViewHolder) viewHolder).userImage = (ImageView) view.findViewById(R.id.userImage);
                ((PostWithoutImageViewHolder) viewHolder).viewCommentsText = (TextView) view.findViewById(R.id.viewCommentsTextview);
                ((PostWithoutImageViewHolder) viewHolder).muteText = (TextView) view.findViewById(R.id.muteTextView);
                ((PostWithoutImageViewHolder) viewHolder).replyLayout = (RelativeLayout) view.findViewById(R.id.rl_reply);
                ((PostWithoutImageViewHolder) viewHolder).chatLayout = (RelativeLayout) view.findViewById(R.id.rl_chat);
                ((PostWithoutImageViewHolder) viewHolder).shareLayout = (RelativeLayout) view.findViewById(R.id.rl_share);
                ((PostWithoutImageViewHolder) viewHolder).likeUnlikeText = (TextView) view.findViewById(R.id.viewLikeUnlikeTextview);
                ((PostWithoutImageViewHolder) viewHolder).rlyIconText = (TextView) view.findViewById(R.id.rlyiconTextView);
                ((PostWithoutImageViewHolder) viewHolder).likesText = (TextView) view.findViewById(R.id.likesTextView);
                ((PostWithoutImageViewHolder) viewHolder).shareIconText = (TextView) view.findViewById(R.id.shareIconTextView);
                ((PostWithoutImageViewHolder) viewHolder).postColor = (View) view.findViewById(R.id.postColor);
                ((PostWithoutImageViewHolder) viewHolder).postColor.setVisibility(View.GONE);
                ((PostWithoutImageViewHolder) viewHolder).shareIconText.setTypeface(Application.pritaRexIcons);
                ((PostWithoutImageViewHolder) viewHolder).muteText.setTypeface(Application.fontAwesome);
                ((PostWithoutImageViewHolder) viewHolder).rlyIconText.setTypeface(Application.pritaRexIcons);
                ((PostWithoutImageViewHolder) viewHolder).iconText.setTypeface(Application.pritaRexIcons);
                ((PostWithoutImageViewHolder) viewHolder).viewCommentsText.setTypeface(Application.signikaLight);
                ((PostWithoutImageViewHolder) viewHolder).viewCommentsText.setVisibility(View.GONE);
                ((PostWithoutImageViewHolder) viewHolder).nameText.setTypeface(Application.signikaSemibold);
                ((PostWithoutImageViewHolder) viewHolder).dateText.setTypeface(Application.signikaLight);
                ((PostWithoutImageViewHolder) viewHolder).commentsText.setTypeface(Application.signikaLight);
                ((PostWithoutImageViewHolder) viewHolder).iconText.setTypeface(Application.pritaRexIcons);
                ((PostWithoutImageViewHolder) viewHolder).likeUnlikeText.setTypeface(Application.pritaRexIcons);
                ((PostWithoutImageViewHolder) viewHolder).likesText.setTypeface(Application.signikaLight);
                ((PostWithoutImageViewHolder) viewHolder).postLayout = (LinearLayout) view.findViewById(R.id.postLayout);
                ((PostWithoutImageViewHolder) viewHolder).postLayout.setVisibility(View.GONE);
                // Hidden here as in the image layout; the no-image layout also keeps its divider
                // line visible.
                view.findViewById(R.id.tvArrow).setVisibility(View.GONE);
                view.findViewById(R.id.tvGroupName).setVisibility(View.GONE);
                ((PostWithoutImageViewHolder) viewHolder).dividerLine = (TextView) view.findViewById(R.id.dividerLine);
                ((PostWithoutImageViewHolder) viewHolder).dividerLine.setVisibility(View.VISIBLE);


            }//progressbar
            else if (viewType == 2) {
                // Footer row; its progress bar visibility is decided in onBindViewHolder.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lazylist_progress,
                        parent, false);
                viewHolder = new ProgressViewHolder(view);
                ((ProgressViewHolder) viewHolder).loadMoreButton = (Button) view.findViewById(R.id.button);
                ((ProgressViewHolder) viewHolder).progressBar = (ProgressBar) view.findViewById(R.id.appProgressBar);
            } else {
                // Any view type other than 0, 1 or 2 returned by getItemViewType(int) ends here.
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
            }

            return viewHolder;
        }


        /**
         * Called when an options dialog opened from a row finishes. On "deletePostSuccess" the old
         * downloads are cancelled and posts is re-read from the database. In every case the list
         * is shown and the adapter is rebuilt or notified.
         */
        @Override
        public void onActionComplete(String tag) {
            if (postOptionsDialog != null) {

                postOptionsDialog.dismissDialog();
                postOptionsDialog = null;
            }

            if(tag.equals("deletePostSuccess"))
            {
                // Downloads of the old list carry old positions, so they are detached and
                // cancelled; the rebind below starts them again for the new list.
                cancelPostDownloads();
                posts = databaseHelper.getAllSocialPostsByDate();
            }

            postsList.setVisibility(View.VISIBLE);
            /*Postsadapter is null create new instance again*/
            if (postAdapter == null) {
                // postAdapter can be null after onPause; the new adapter keeps the same row
                // listener.
                postAdapter = new SocialPostActivity.PostAdapter(itemListener);
                postsList.setAdapter(postAdapter);
            }
            /*Notify adapter*/
            else {
                postAdapter.notifyDataSetChanged();
            }

        }

        /**
         * Footer holder; onBindViewHolder toggles only progressBar.
         */
        class ProgressViewHolder extends RecyclerView.ViewHolder {
            Button loadMoreButton;
            ProgressBar progressBar;

            public ProgressViewHolder(View v) {
                super(v);
            }
        }

        /**
         * Holder for image posts. Its fields are filled in onCreateViewHolder for view type 0.
         */
        public class PostWithImageViewHolder extends RecyclerView.ViewHolder {
            LinearLayout postLayout;
            TextView nameText, dateText, commentsText, iconText, muteText, viewCommentsText;
            TextView rlyIconText, likeUnlikeText, likesText, shareIconText;
            View postColor;
            ImageView userImage, postImage, blurImage;
            RelativeLayout replyLayout, chatLayout, shareLayout;

            public PostWithImageViewHolder(View v) {
                super(v);
            }
        }

        /**
         * Holder for posts without an image. Its fields, including dividerLine, are filled in
         * onCreateViewHolder for view type 1.
         */
        public class PostWithoutImageViewHolder extends RecyclerView.ViewHolder {
            LinearLayout postLayout;
            TextView nameText, dateText, commentsText, iconText, muteText, viewCommentsText, rlyIconText;
            TextView likeUnlikeText, likesText, shareIconText, dividerLine;
            View postColor;
            ImageView userImage;
            RelativeLayout replyLayout, chatLayout, shareLayout;

            public PostWithoutImageViewHolder(View v) {
                super(v);
            }
        }

    }
}
