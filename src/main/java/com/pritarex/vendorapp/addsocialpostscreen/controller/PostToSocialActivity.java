/*
 * Lets the user write a new social post, share an intercom post ("ShareCOG"), or edit an existing
 * post or comment, with a shop, a category and an optional photo, and then submit it. onCreate
 * reads the "From" extra and loads the post or comment from VendorDatabaseHelper. It also picks
 * the local file that holds the attached photo and fills the fields. That same mode decides in
 * onClick whether AddSocialPostTask or UpdateSocialGroupTask is started. Photos, the shop and the
 * category arrive through onActivityResult. Task results come back in onPosted and onResult, and
 * if the screen is paused they are parked in screenState and replayed by handleScreenState from
 * onResume.
 */
package com.pritarex.vendorapp.addsocialpostscreen.controller;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.addsocialpostscreen.request.AddSocialPostTask;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.categories.data.BusinessCategory;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercommainscreen.controller.IntercomMainFragment;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.shopscreen.controller.ShopPickerActivity;
import com.pritarex.vendorapp.shopscreen.sync.ShopInfo;
import com.pritarex.vendorapp.socialcommentscreen.parser.Comment;
import com.pritarex.vendorapp.socialmainscreen.sync.SocialPost;
import com.pritarex.vendorapp.socialmainscreen.sync.UpdateSocialGroupTask;
import com.pritarex.vendorapp.socialmainscreen.controller.SocialPostActivity;

/**
 * The activity is the listener for its own views, the navigation bar, both dialog types and both
 * network tasks, so every callback below lands on this one instance and shares its fields.
 */
public class PostToSocialActivity extends AppCompatActivity implements View.OnClickListener, AddSocialPostTask.PostListener, NavigationBarFragment.NavigationActionListener, DualButtonAlertDialog.ButtonClickListener, SingleButtonAlertDialog.SingleButtonListener, UpdateSocialGroupTask.UpdateCallback {

	/**
	 * Used as the fragment-manager tag when showing most dialogs.
	 */
	public static final String TAG = PostToSocialActivity.class.getSimpleName();
	private NavigationBarFragment headerFragment;

	private ImageView userImageView;
	private TextView nameTextView;
	private EditText postEditText;
	private TextView discussionButton;
	private ImageView postImageView;
	private TextView photoTextView;
	/**
	 * Both pickers are EditTexts whose touches are consumed, so they act as buttons that open
	 * ShopPickerActivity rather than taking typed text.
	 */
	EditText shopNameEditText;
	EditText categoryEditText;
	private DualButtonAlertDialog optionDialog;
	private SingleButtonAlertDialog messageDialog;
	private ProgressAlertDialog progressDialog;
	RelativeLayout photoClickLayout;
	TextView photoText;
	/**
	 * True while no photo is attached; onClick uses it to choose the "T" (text) or "I" (image)
	 * request type, and it is passed to the tasks as well.
	 */
	Boolean useDefaultImage = true;
	TextView removeText;
	/**
	 * Both read from the intent, with -1 when the extra is absent.
	 */
	int postId, commentId;
	private int groupId;

	String from;
	SocialPost postData = null;
	Comment commentData = null;
	/**
	 * -1 means "not chosen yet"; onClick and the category picker test for it before going on.
	 */
	int shopId = -1, categoryId = -1;

	VendorDatabaseHelper dbHelper;
	FileStore fileStore;
	ImageProcessor bitmapLoader;

	/**
	 * Name of the FileStore file that holds the attached photo, set per mode in onCreate; being
	 * static, it is shared by every instance of this activity.
	 */
	private static String imageFileName;

	/**
	 * Non-null while a request is running, which makes onClick ignore further submit taps.
	 */
	private AddSocialPostTask addPostTask;
	private UpdateSocialGroupTask socialPostTask;

	/**
	 * Target of the camera capture; kept across recreation in onSaveInstanceState so the camera
	 * result can still find the picture.
	 */
	Uri imageUri;
	PostItem intercomPostData = null;
	private ShopInfo intercomShopData;
	ShopInfo shopData;
	BusinessCategory categoryData;

	// 1 = created, 2 = resumed, 3 = paused; larger values record a result that arrived while paused
	int screenState;

	@Override
	protected void onPause() {
		super.onPause();
		// Marks the screen as paused so that onPosted and onResult store their outcome instead of
		// showing dialogs.
		screenState = 3;
		Application.u = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// States 4 to 9 are outcomes that arrived while paused; they are replayed once here, and
		// screenState then returns to 2 so they do not replay on the next resume.
		if(screenState == 6 || screenState == 7 || screenState == 5
				|| screenState == 4 || screenState == 8
				|| screenState == 9) {
			handleScreenState();
		}
		screenState = 2;
		Application.u = true;
	}

	/**
	 * Drops any progress or message dialog still showing, then acts on the parked outcome. 5 and 7
	 * show "Try Again" dialogs with id "postError", so the button resubmits through
	 * onSingleActionClicked. 4 and 9 are successes and leave the screen, and 6 shows the
	 * "unauthorized" dialog.
	 */
	private void handleScreenState() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (messageDialog != null) {
			messageDialog.dismiss();
			messageDialog = null;
		}
		if (screenState == 5) {
			if (messageDialog != null) {
				messageDialog.dismiss();
				messageDialog = null;
			}
			messageDialog = SingleButtonAlertDialog.newInstance("postError", "Connection Error",
					"Try Again", true);
			messageDialog.setActionListener(this);
			messageDialog.show(getSupportFragmentManager(), TAG);
		} else if (screenState == 7) {
			if (messageDialog != null) {
				messageDialog.dismiss();
				messageDialog = null;
			}
			messageDialog = SingleButtonAlertDialog.newInstance("postError", "Processing Error",
					"Try Again", true);
			messageDialog.setActionListener(this);
			messageDialog.show(getSupportFragmentManager(), TAG);
		} else if(screenState == 4) {
			onBackClick();
		} else if(screenState == 9) {
			onBackClick();
		} else if(screenState == 6) {
			messageDialog = SingleButtonAlertDialog.newInstance("unauthorized", "Unable to authenticate user!!",
					"OK", true);
			messageDialog.show(getSupportFragmentManager(), IntercomMainFragment.logTag);
			messageDialog.setActionListener(this);
		}
	}

	/**
	 * Decodes the named FileStore file, applying its rotation, into the avatar view; the
	 * remove-photo handler uses it.
	 */
	void showUserImage(String userImagePath) {
		FileStore fileStore = new FileStore(PostToSocialActivity.this);
		Bitmap imageBitmap = new ImageProcessor(PostToSocialActivity.this).decodeRotatedBitmap(fileStore.getFilePath(userImagePath));
		userImageView.setImageBitmap(imageBitmap);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_to_social);

		screenState = 1;
		if (savedInstanceState != null) {
			// Restores the camera target, since the activity can be recreated while the camera app
			// is in front.
			imageUri = savedInstanceState.getParcelable("imageUri");
		}

		postId = getIntent().getIntExtra("PostId", -1);
		commentId = getIntent().getIntExtra("CommentId", -1);
		from = getIntent().getStringExtra("From");

		if(getIntent().getParcelableExtra("post_model") != null) {
			intercomPostData = getIntent().getParcelableExtra("post_model");
		}

		// The extra is read twice with the same default. For example, an absent extra gives -1,
		// which is not 0, so groupId becomes -1; an extra of 12 gives 12; an extra of 0 leaves
		// groupId at its field default of 0.
		if(getIntent().getIntExtra("group_id", -1) != 0) {
			groupId = getIntent().getIntExtra("group_id", -1);
		}

		dbHelper = new VendorDatabaseHelper(PostToSocialActivity.this, "vendorappdb.db", null, 1);
		// Both lookups run in every mode, but postData is read only in EditPost and commentData
		// only in EditComment.
		postData = dbHelper.getSocialPost(postId);
		commentData = dbHelper.getSocialComment(commentId, postId);
		// New posts and shares use "tempPostImage". Edits name the file after the post or comment
		// id, which is the same name checked further down for an existing image, so a newly chosen
		// photo overwrites the stored one.
		if (from.equals("NewPost")||(from.equals("ShareCOG"))) {
			imageFileName = "tempPostImage";
			headerFragment = NavigationBarFragment.newInstance("New Post", true, false, false, false);
		} else if (from.equals("EditPost")) {
			imageFileName = "social_post_image" + postData.socialPostId;
			headerFragment = NavigationBarFragment.newInstance("Edit Post", true, false, false, false);
		} else if (from.equals("EditComment")) {
			imageFileName = "socialcomments_post_image_" + commentData.commentId;
			headerFragment = NavigationBarFragment.newInstance("Edit Comment", true, false, false, false);
		}

		// headerFragment is assigned only by the four "From" branches above.
		headerFragment.setActionListener(this);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.navigationBar, headerFragment);
		transaction.commit();

		fileStore = new FileStore(getApplicationContext());
		bitmapLoader = new ImageProcessor(getApplicationContext());

		userImageView = (ImageView) findViewById(R.id.imageView);
		nameTextView = (TextView) findViewById(R.id.postsTextView);
		postEditText = (EditText) findViewById(R.id.postIntercomEditText);
		discussionButton = (TextView) findViewById(R.id.discussionButton);
		photoTextView = (TextView) findViewById(R.id.photoTextView);
		removeText = (TextView) findViewById(R.id.removetext);
		photoText = (TextView) findViewById(R.id.photetext);
		postImageView = (ImageView) findViewById(R.id.imagePostImageView);
		photoClickLayout = (RelativeLayout) findViewById(R.id.photoclicklayout);

		shopNameEditText = (EditText) findViewById(R.id.assignTagEditText);
		categoryEditText = (EditText) findViewById(R.id.assignCategoryEditText);

		discussionButton.setTypeface(Application.d);
		removeText.setTypeface(Application.i);
		photoText.setTypeface(Application.d);
		photoTextView.setTypeface(Application.e);
		nameTextView.setTypeface(Application.d);
		postEditText.setTypeface(Application.d);
		photoClickLayout.setOnClickListener(this);
		nameTextView.setOnClickListener(this);
		photoTextView.setOnClickListener(this);
		removeText.setOnClickListener(this);

		discussionButton.setOnClickListener(this);
		shopNameEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Hides the soft keyboard before leaving for the picker.
					setAdjustResize();
					// The picker answers with result code 112, which onActivityResult handles for
					// this request.
					startActivityForResult(new Intent(PostToSocialActivity.this, ShopPickerActivity.class), 1011);
				}
				// Returning true consumes the touch, so the field's own touch handling does not
				// run. Tapping it hides the keyboard and opens the shop picker.
				return true;
			}
		});
		categoryEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					setAdjustResize();
					// Categories are chosen for a particular shop, so the picker is opened with
					// the shop id and needs a shop first.
					if (shopId == -1) {
						if (messageDialog != null) {
							messageDialog.dismiss();
							messageDialog = null;
						}
						messageDialog = SingleButtonAlertDialog.newInstance("validationError",
								"Please select shop first", "OK", true);
						messageDialog.setActionListener(PostToSocialActivity.this);
						messageDialog.show(getSupportFragmentManager(), TAG);
					} else {
						// The picker answers with result code 113 for this request.
						startActivityForResult(new Intent(PostToSocialActivity.this, ShopPickerActivity.class).putExtra("shopID", shopId), 1012);
					}
				}
				return true;
			}
		});

		FileStore fileStore = new FileStore(PostToSocialActivity.this);

		// Each mode fills the name, text and button label differently. New posts show only the
		// current user's avatar, read from preferences.
		if (from.equals("NewPost")) {
			nameTextView.setText(PreferenceUtils.getString2(this,"name",""));
			discussionButton.setText("Post");
			String imagePath = "social_user_image" + PreferenceUtils.getInt2(this, "userID", -1);
			if (fileStore.fileExists(imagePath)) {
				showImages(imagePath,"");
			}
		} else if(from.equals("EditPost")){
			nameTextView.setText(postData.userName);
			postEditText.setText(postData.text);
			// Editing a post pre-fills the shop and category ids, which onClick later sends
			// unchanged unless the user picks new ones.
			shopId = postData.shopId;
			categoryId = postData.businessCategoryId;
			shopData = dbHelper.getShop(shopId);
			categoryData = dbHelper.getSelectedBusinessCategory(shopId,categoryId);
			shopNameEditText.setText(shopData.name);
			categoryEditText.setText(categoryData.name);
			discussionButton.setText("Update Post");
			String imagePath = "social_user_image" + PreferenceUtils.getInt2(this, "userID", -1);
			if (fileStore.fileExists(imagePath)) {
				showImages(imagePath,"");
			}
			String imagepostPath = "social_post_image" + postData.socialPostId;
			if (fileStore.fileExists(imagepostPath)) {
				useDefaultImage = false;
				showImages("",imagepostPath);
			}
		} else if(from.equals("EditComment")){
			nameTextView.setText(commentData.userName);
			postEditText.setText(commentData.comment);
			discussionButton.setText("Update Comment");
			String imagePath = "social_user_image" + commentData.userId;
			if (fileStore.fileExists(imagePath)) {
				showImages(imagePath,"");
			}
			// "NA" marks a comment without an image, so no image file is looked up for it.
			if(!commentData.image.equals("NA")) {
				String imagepostPath = "socialcomments_post_image_" + commentData.commentId;
				if (fileStore.fileExists(imagepostPath)) {
					useDefaultImage = false;
					showImages("",imagepostPath);
				}
			}
			shopNameEditText.setVisibility(View.GONE);
			categoryEditText.setVisibility(View.GONE);
		} else if(from.equals("ShareCOG")){
			nameTextView.setText(PreferenceUtils.getString2(this,"name",""));
			discussionButton.setText("Post");
			// Sharing uses the intercom avatar and image file names rather than the social ones.
			String imagePath = "intercom_user_image" + PreferenceUtils.getInt2(this, "userID", -1);
			if (fileStore.fileExists(imagePath)) {
				showImages(imagePath,"");
			}
			// The shop comes from the group the intercom post belongs to; the category still has
			// to be picked before posting.
			intercomShopData = dbHelper.getShopForGroup(groupId);
			if(!intercomPostData.text.equals("NA")) {
				postEditText.setText(intercomPostData.text);
			}
			if(!intercomPostData.imagePath.equals("NA")) {
				String imagepostPath = "intercom_post_image" + intercomPostData.postId;
				// Copies the intercom image into "tempPostImage" (imageFileName for this mode),
				// which is the file the photo-removal code deletes.
				fileStore.copyFile(imagepostPath,fileStore.getFilePath(imageFileName));
				if (fileStore.fileExists(imagepostPath)) {
					useDefaultImage = false;
					showImages("",imagepostPath);
				}
			}
			shopNameEditText.setText(intercomShopData.name);
			shopId = intercomShopData.shopId;
		}

		// Keeps the keyboard hidden when the screen first opens.
		setAdjustResize();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageUri", imageUri);
	}

	/**
	 * Despite the name, this only sets the soft input mode to "always hidden".
	 */
	void setAdjustResize() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Each call here passes exactly one non-empty name. A user image goes to the avatar view; a
	 * post image goes to the photo view and reveals the remove link.
	 */
	void showImages(String userImg, String postImg){
		FileStore fileStore = new FileStore(PostToSocialActivity.this);
		ImageProcessor imageProcessor = new ImageProcessor(PostToSocialActivity.this);
		if(!userImg.equals("")) {
			Bitmap imageBitmap = imageProcessor.decodeRotatedBitmap(fileStore.getFilePath(userImg));
			userImageView.setImageBitmap(imageBitmap);
		} else if(!postImg.equals("")){
			Bitmap imageBitmap = imageProcessor.decodeRotatedBitmap(fileStore.getFilePath(postImg));
			postImageView.setImageBitmap(imageBitmap);
			removeText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.discussionButton) {
			// New posts and shares must have a shop and a category. For example, shopId 5 with
			// categoryId -1 shows "Please select category", and no task starts.
			if (from.equals("NewPost")||(from.equals("ShareCOG"))) {
				if(shopId == -1) {
					messageDialog = SingleButtonAlertDialog.newInstance("validationError",
							"Please select shop first", "OK", true);
					messageDialog.setActionListener(PostToSocialActivity.this);
					messageDialog.show(getSupportFragmentManager(), TAG);
				} else if(categoryId == -1) {
					messageDialog = SingleButtonAlertDialog.newInstance("validationError",
							"Please select category", "OK", true);
					messageDialog.setActionListener(PostToSocialActivity.this);
					messageDialog.show(getSupportFragmentManager(), TAG);
				} else if(shopId != -1 && categoryId != -1) {
					// addPostTask is cleared when a post fails, so taps while a post is running do
					// nothing, and a tap after an error submits again.
					if (addPostTask == null) {
						// A text-only post is sent only when the text is non-empty; with a photo
						// attached, empty text is allowed.
						if (useDefaultImage) {
							if(!postEditText.getText().toString().isEmpty()) {
								if (progressDialog != null) {
									progressDialog.dismiss();
									progressDialog = null;
								}
								progressDialog = ProgressAlertDialog.newInstance("getShops",
										"Please Wait... checking your shops", false);
								progressDialog.show(getSupportFragmentManager(), TAG);

								addPostTask = new AddSocialPostTask(getApplicationContext());
								// The last argument is 0 here. Only a share that carries an
								// intercom image passes that post's id instead.
								addPostTask.postToGroup(0, postEditText.getText().toString(), useDefaultImage, "T",shopId,categoryId,0);
								addPostTask.setListener(PostToSocialActivity.this);
							}
						} else {
							if (progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}
							progressDialog = ProgressAlertDialog.newInstance("getShops",
									"Please Wait... checking your shops", false);
							progressDialog.show(getSupportFragmentManager(), TAG);

							addPostTask = new AddSocialPostTask(getApplicationContext());
							if(from.equals("ShareCOG")) {
								if(!intercomPostData.imagePath.equals("NA")) {
									addPostTask.postToGroup(0, postEditText.getText().toString(), useDefaultImage, "I",shopId,categoryId,intercomPostData.postId);
								} else {
									addPostTask.postToGroup(0, postEditText.getText().toString(), useDefaultImage, "I",shopId,categoryId,0);
								}
							} else {
								addPostTask.postToGroup(0, postEditText.getText().toString(), useDefaultImage, "I",shopId,categoryId,0);
							}
							addPostTask.setListener(PostToSocialActivity.this);
						}
					}
				}
			} else if (from.equals("EditPost")) {
				// Edits of a post reuse socialPostTask as the in-flight guard and send the post's
				// own id with the current shop and category.
				if (socialPostTask == null) {
					if (useDefaultImage) {
						if(!postEditText.getText().toString().isEmpty()) {
							if (progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}
							progressDialog = ProgressAlertDialog.newInstance("getShops",
									"Please Wait... checking your shops", false);
							progressDialog.show(getSupportFragmentManager(), TAG);

							socialPostTask = new UpdateSocialGroupTask(getApplicationContext());
							socialPostTask.updatePost(postEditText.getText().toString(), useDefaultImage,
									postData.socialPostId, "T",shopId,categoryId);
							socialPostTask.setListener(PostToSocialActivity.this);
						}
					} else {
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						progressDialog = ProgressAlertDialog.newInstance("getShops",
								"Please Wait... checking your shops", false);
						progressDialog.show(getSupportFragmentManager(), TAG);

						socialPostTask = new UpdateSocialGroupTask(getApplicationContext());
						socialPostTask.updatePost(postEditText.getText().toString(), useDefaultImage,
								postData.socialPostId, "I",shopId,categoryId);
						socialPostTask.setListener(PostToSocialActivity.this);
					}
				}
			} else if (from.equals("EditComment")) {
				// A comment edit needs non-empty text whether or not a photo is attached.
				if (!postEditText.getText().toString().isEmpty()) {
					if (socialPostTask == null) {
						if (useDefaultImage) {
							if (progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}
							progressDialog = ProgressAlertDialog.newInstance("getShops",
									"Please Wait... checking your shops", false);
							progressDialog.show(getSupportFragmentManager(), TAG);

							socialPostTask = new UpdateSocialGroupTask(getApplicationContext());
							// The comment's ids and mention fields are resent as loaded from the
							// database; only the text and the image flag change.
							socialPostTask.updateComment(commentData.commentId, commentData.userId,commentData.userTypeId, commentData.postId,postEditText.getText().toString(), useDefaultImage, "T",commentData.mentionUserId,commentData.mentionUserTypeId);
							socialPostTask.setListener(PostToSocialActivity.this);
						} else {
							if (progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}
							progressDialog = ProgressAlertDialog.newInstance("getShops",
									"Please Wait... checking your shops", false);
							progressDialog.show(getSupportFragmentManager(), TAG);

							socialPostTask = new UpdateSocialGroupTask(getApplicationContext());
							socialPostTask.updateComment(commentData.commentId, commentData.userId,commentData.userTypeId, commentData.postId,postEditText.getText().toString(), useDefaultImage, "I",commentData.mentionUserId,commentData.mentionUserTypeId);
							socialPostTask.setListener(PostToSocialActivity.this);
						}
					}
				}
			}
		} else if (v.getId() == R.id.photoclicklayout) {
			// Both dialog buttons share the id "chooseOption". The first answers in
			// onFirstActionClicked (camera) and the second in onSecondActionClicked (gallery).
			if (optionDialog != null) {
				optionDialog.dismiss();
				optionDialog = null;
			}
			optionDialog = DualButtonAlertDialog.newInstance("chooseOption", "Select Option","Camera","Gallery");
			optionDialog.setActionListener(this);
			optionDialog.show(getSupportFragmentManager(), TAG);
		} else if (v.getId() == R.id.removetext) {
				// Deletes the stored photo file. Resetting useDefaultImage below makes the next
				// submit a text-only request, and hiding the views takes the photo off screen.
				fileStore.deleteFile(imageFileName);
				FileStore fileStore = new FileStore(PostToSocialActivity.this);
				if (fileStore.fileExists(imageFileName)) {
					showUserImage(imageFileName);
				}
				useDefaultImage = true;
				postImageView.setVisibility(View.GONE);
				removeText.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery result (request 1). The returned Uri is resolved to a file path before anything
		// is copied.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && null != data && null != data.getData()) {
			postImageView.setVisibility(View.VISIBLE);
			removeText.setVisibility(View.VISIBLE);
			Uri imageUri = data.getData();
			String path = fileStore.getPathFromUri(imageUri);
			if (path != null) {
				useDefaultImage = false;
				// The old file is removed before copying, so the view and the upload both read the
				// newly picked photo from imageFileName.
				fileStore.deleteFile(imageFileName);
				fileStore.copyFile(path, fileStore.getFilePath(imageFileName));
				postImageView.setImageBitmap(bitmapLoader.decodeRotatedBitmap(fileStore.getFilePath(imageFileName)));
			} else {
				// If no path can be resolved, the submission stays text-only.
				useDefaultImage = true;
			}
		} else if(requestCode == 3 && resultCode == Activity.RESULT_OK){
			postImageView.setVisibility(View.VISIBLE);
			removeText.setVisibility(View.VISIBLE);
			// The camera wrote to the MediaStore entry created in onFirstActionClicked, so the path is
			// read back from that field.
			String path = getRealPathFromUri(imageUri);
			if (path != null) {
				useDefaultImage = false;
				fileStore.deleteFile(imageFileName);
				fileStore.copyFile(path, fileStore.getFilePath(imageFileName));
				postImageView.setImageBitmap(bitmapLoader.decodeRotatedBitmap(fileStore.getFilePath(imageFileName)));
			} else {
				useDefaultImage = true;
			}
		} else if (requestCode == 1011 && resultCode == 112) {
			// A new shop invalidates the previous category, so categoryId is reset to -1 and the
			// field goes back to its hint.
			Bundle b = data.getExtras();
			shopId = b.getInt("shopID");
			String name = b.getString("shopName");
			shopNameEditText.setText(name);
			categoryEditText.setText("");
			categoryEditText.setHint("Select Category");
			categoryId = -1;
		} else if (requestCode == 1012 && resultCode == 113) {
			Bundle b = data.getExtras();
			categoryId = b.getInt("categoryID");
			String name = b.getString("categoryName");
			categoryEditText.setText(name);
		}
	}

	@Override
	public void onMenuClick() {
	}

	@Override
	public void onCartClick() {
	}

	@Override
	public void onFilterClick() {
	}

	@Override
	public void onBackClick() {
		onBackPressed();
	}

	/**
	 * The first dialog button opens the camera.
	 */
	@Override
	public void onFirstActionClicked(String actionId) {
		// For Camera
		if (optionDialog != null) {
			optionDialog.dismiss();
			optionDialog = null;
		}

		if (actionId.equals("chooseOption")) {
			// Fire intent for camera
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, "New Picture");
			values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
			imageUri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, 3);
		}
	}

	/**
	 * The second dialog button opens the gallery picker.
	 */
	@Override
	public void onSecondActionClicked(String actionId) {
		// For Gallery
		if (optionDialog != null) {
			optionDialog.dismiss();
			optionDialog = null;
		}
		if (actionId.equals("chooseOption")) {
			//Fire intent for Gallery
			Intent pickIntent = new Intent(Intent.ACTION_PICK);
			pickIntent.setType("image/*");
			pickIntent.putExtra("return-data", true);
			startActivityForResult(pickIntent, 1);
		}
	}

	/**
	 * Reads the file path stored in the MediaStore DATA column for the Uri. It returns null when
	 * the query gives no cursor or no row, and closes the cursor whenever one is returned.
	 */
	public String getRealPathFromUri(Uri contentUri) {
		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
		if (cursor != null) {
			String result = null;
			if (cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				result = cursor.getString(column_index);
			}
			cursor.close();
			return result;
		}
		return null;
	}

	@Override
	public void onSingleActionClicked(String actionId) {
		// Every message dialog is dismissed when its button is pressed; "postError" submits again
		// and "unauthorized" triggers further action.
		if (messageDialog != null) {
			messageDialog.dismiss();
			messageDialog = null;
		}
		if (actionId.equals("postError")) {
			// Re-runs the submit branch for the current mode with the current field values;
			// addPostTask was cleared on the error, so a new task starts.
			onClick(discussionButton);
		}
		if(actionId.equals("unauthorized")) {
			// Clears the verified flag and returns to HomeActivity with FLAG_ACTIVITY_CLEAR_TOP
			// and an "EXIT" extra.
			PreferenceUtils.saveBoolean(this, "isVerified", false);
			Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("EXIT", true);
			startActivity(intent);
		}
	}

	@Override
	public void onPosted(int status) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (messageDialog != null) {
			messageDialog.dismiss();
			messageDialog = null;
		}
		if (status == 1) {
			// Clearing the task on failure lets "Try Again" or another tap start a fresh post.
			addPostTask = null;
			if (screenState == 3) {
				screenState = 5;
			} else {
				if (messageDialog != null) {
					messageDialog.dismiss();
					messageDialog = null;
				}
				messageDialog = SingleButtonAlertDialog.newInstance("postError", "Connection Error",
						"Try Again", true);
				messageDialog.setActionListener(this);
				messageDialog.show(getSupportFragmentManager(), TAG);
			}
		} else if (status == 2) {
			addPostTask = null;
			if (screenState == 3) {
				screenState = 7;
			} else {
				if (messageDialog != null) {
					messageDialog.dismiss();
					messageDialog = null;
				}
				messageDialog = SingleButtonAlertDialog.newInstance("postError", "Processing Error",
						"Try Again", true);
				messageDialog.setActionListener(this);
				messageDialog.show(getSupportFragmentManager(), TAG);
			}
		} else if (status == 3) {
			if (screenState == 3) {
				screenState = 4;
			} else {
				// A successful share opens SocialPostActivity with "isFrom" = "PostSocial" and
				// finishes this screen; other modes just go back.
				if (from.equals("ShareCOG")) {
					Intent intent = new Intent(PostToSocialActivity.this, SocialPostActivity.class);
					intent.putExtra("isFrom", "PostSocial");
					startActivity(intent);
					finish();
				} else {
					onBackClick();
				}
			}
		}
	}

	@Override
	public void onResult(int result) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (messageDialog != null) {
			messageDialog.dismiss();
			messageDialog = null;
		}
		if (result == 3) {
			if (screenState == 3) {
				screenState = 9;
			} else {
				// On success the screen goes back to the previous one through onBackPressed.
				onBackClick();
			}
		} else if (result == 404) {
			if (screenState == 3) {
				screenState = 6;
			} else {
				if (messageDialog != null) {
					messageDialog.dismiss();
					messageDialog = null;
				}
				messageDialog = SingleButtonAlertDialog.newInstance("unauthorized", "Unable to authenticate user!!",
						"OK", true);
				messageDialog.show(getSupportFragmentManager(), IntercomMainFragment.logTag);
				messageDialog.setActionListener(this);
			}
		} else if (result == 1) {
			if (screenState == 3) {
				screenState = 5;
			} else {
				if (messageDialog != null) {
					messageDialog.dismiss();
					messageDialog = null;
				}
				// These error dialogs use the id "updatePostError", which onSingleActionClicked
				// does not test for, so pressing the button only dismisses the dialog.
				messageDialog = SingleButtonAlertDialog.newInstance("updatePostError", "Connection Error",
						"Try Again", true);
				messageDialog.setActionListener(this);
				messageDialog.show(getSupportFragmentManager(), TAG);
			}
		} else if (result == 2) {
			if (screenState == 3) {
				screenState = 5;
			} else {
				if (messageDialog != null) {
					messageDialog.dismiss();
					messageDialog = null;
				}
				messageDialog = SingleButtonAlertDialog.newInstance("updatePostError", "Processing Error",
						"Try Again", true);
				messageDialog.setActionListener(this);
				messageDialog.show(getSupportFragmentManager(), TAG);
			}
		}
	}
}
