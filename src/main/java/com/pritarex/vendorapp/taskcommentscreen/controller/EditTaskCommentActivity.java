/*
 * Lets the user edit an existing task comment: its text, plus an image or document attachment,
 * before the edit is sent through CommentUpdateTask. onCreate loads the comment from the local
 * database and shows the stored image, or the stored document, or downloads that document first
 * through AsyncLoader, whose onData callback then shows it. The attachment dialog starts the
 * camera, gallery or document picker, and onActivityResult copies the chosen file into local
 * storage under taskCommentFileName. The isTextOnly, hasAttachment, fileExtension and fileName
 * fields, set by those steps, later decide what onClick sends. The uploader field blocks a second
 * send until onResult clears it.
 */
package com.pritarex.vendorapp.taskcommentscreen.controller;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.GenericListAdapter;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.taskcommentscreen.sync.CommentUpdateTask;
import com.pritarex.vendorapp.taskcommentscreen.sync.TaskComment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as its own click, download-progress, toolbar and upload-result listener, so each callback
 * below reads and writes the shared fields of this one screen.
 */
public class EditTaskCommentActivity extends AppCompatActivity implements View.OnClickListener, AsyncLoader.ProgressListener, NavigationBarFragment.NavigationActionListener, CommentUpdateTask.ResultCallback {
	//Layouts
	private RelativeLayout imageLayout, addAttachmentLayout, keyboardOnLayout, keyboardOffLayout;
	RelativeLayout docLayout;
	private LinearLayout postButtonsLayout, descriptionLayout;
	//Font TextViews
	private TextView postsTextView, sendButton, addAttachmentIcon, sendIcon, attachmentIconView, attachmentTextView;
	//Normal TextViews
	private TextView docTypeView, docNameView;
	TextView removeTextView;
	private TextView removeDocView;
	//Other Views
	private EditText commentInput;
	private ImageView imagePostView;
	private Dialog attachmentDialog;
	private ListView optionsList;
	private ImageView intercomImageView;
	//Normal Variables
	int step;
	/**
	 * Both ids default to -1 when the launching intent lacks the extra, and the pair is the lookup
	 * key for the database read in onCreate.
	 */
	private int taskId, commentId;
	private String documentExtension;
	String documentKey;
	/**
	 * Storage key under which this screen keeps the comment's current attachment, e.g.
	 * "task_comments_image" plus the comment id for an image, or "task_comments_document" plus the
	 * id and a dotted extension for a document. Being static, one value is shared by all instances
	 * of this class.
	 */
	private static String taskCommentFileName;
	/**
	 * Display name sent with a document upload; empty while the attachment is an image or there is
	 * none.
	 */
	public String fileName = "";
	
	//Custom classes
	private GenericListAdapter optionsAdapter;
	private TaskComment taskComment = null;
	private NavigationBarFragment toolbarFragment;
	private ProgressAlertDialog progressDialog;
	private VendorDatabaseHelper databaseHelper;
	FileStore fileStorage;
	ImageProcessor imageLoader;
	private AsyncLoader apiRequest;
	private CommentUpdateTask uploader;
	Uri cameraUri;
	
	//Boolean Variables
	private boolean isTextOnly = true; // true - no attachment, false - has attachment
	/**
	 * Set to true only when the user picks a new attachment on this screen, and passed as the last
	 * argument of an image or document update.
	 */
	private boolean hasAttachment = false;;
	
	/**
	 * Extension without its dot, such as "pdf"; a non-empty value marks the current attachment as
	 * a document, both in onClick and in restoreAttachmentLayout.
	 */
	public String fileExtension = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_edit_task_comment);
		step = 1;
		// Restores the content URI that the camera was told to write to, because the activity can
		// be recreated while the camera app is in front, and request 3 in onActivityResult needs
		// this URI to find the photo.
		if (savedInstanceState != null) {
			cameraUri = savedInstanceState.getParcelable("cameraUri");
		}
		final View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		
		if (getIntent() != null) {
			commentId = getIntent().getIntExtra("commentId", -1);
			taskId = getIntent().getIntExtra("taskId", -1);
		}
		
		fileStorage = new FileStore(getApplicationContext());
		imageLoader = new ImageProcessor(getApplicationContext());
		databaseHelper = new VendorDatabaseHelper(getApplicationContext(), "vendorappdb.db", null, 1);
		setupToolbar();
		
		// Every later step reads taskComment, so this lookup has to come before the views are
		// filled and before the attachment checks.
		taskComment = databaseHelper.getTaskComment(commentId, taskId);
		imageLayout = (RelativeLayout) findViewById(R.id.imageLayout);
		postButtonsLayout = (LinearLayout) findViewById(R.id.postButtonsLayout);
		intercomImageView = (ImageView) findViewById(R.id.imageView);
		postsTextView = (TextView) findViewById(R.id.postsTextView);
		descriptionLayout = (LinearLayout) findViewById(R.id.descriptionTextLayout);
		descriptionLayout.setOnClickListener(this);
		commentInput = (EditText) findViewById(R.id.postIntercomEditText);
		sendButton = (TextView) findViewById(R.id.discussionButton);
		imagePostView = (ImageView) findViewById(R.id.imagePostImageView);
		removeTextView = (TextView) findViewById(R.id.removetext);
		removeTextView.setOnClickListener(this);
		docLayout = (RelativeLayout) findViewById(R.id.docLayout);
		docTypeView = (TextView) findViewById(R.id.tvDoc);
		docTypeView.setTypeface(Application.smartMessageFont);
		docNameView = (TextView) findViewById(R.id.tvDocName);
		docNameView.setTypeface(Application.signikaRegular);
		removeDocView = (TextView) findViewById(R.id.tvRemoveDoc);
		removeDocView.setOnClickListener(this);
		sendButton.setTypeface(Application.signikaRegular);
		postsTextView.setTypeface(Application.signikaRegular);
		commentInput.setTypeface(Application.signikaRegular);
		
		//Attachment Button 
		addAttachmentLayout = (RelativeLayout) findViewById(R.id.addAttachmentLayout);
		attachmentIconView = (TextView) findViewById(R.id.tvAddAttachmentIcon);
		attachmentTextView = (TextView) findViewById(R.id.tvAddAttachmentText);
		attachmentIconView.setTypeface(Application.fontAwesome);
		attachmentIconView.setText(getResources().getString(R.string.fa_icon_chat_attachment));
		attachmentTextView.setTypeface(Application.signikaRegular);
		keyboardOnLayout = (RelativeLayout) findViewById(R.id.layoutWithKeyboardOn);
		keyboardOffLayout = (RelativeLayout) findViewById(R.id.layoutWithKeyboardOff);
		addAttachmentIcon = (TextView) findViewById(R.id.addAttachmentIcon);
		addAttachmentIcon.setTypeface(Application.fontAwesome);
		addAttachmentIcon.setOnClickListener(this);
		sendIcon = (TextView) findViewById(R.id.sendPostIcon);
		sendIcon.setTypeface(Application.fontAwesome);
		sendIcon.setOnClickListener(this);
		addAttachmentLayout.setOnClickListener(this);
		 
		postsTextView.setText(taskComment.userName);
		commentInput.setText(taskComment.comment);
		commentInput.setSelection(commentInput.getText().length());
		sendButton.setOnClickListener(this);
		
		// Only gaining focus is handled here; the global layout listener below also handles the
		// keyboard closing.
		commentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			  public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					keyboardOffLayout.setVisibility(View.GONE);
					keyboardOnLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Treats the keyboard as open when the window's root view is more than 200 dp
				// taller than the content view; on a screen with density 3 that is a gap of over
				// 600 px.
				if (rootView.getRootView().getHeight() - rootView.getHeight() > AppConstants.dpToPx(EditTaskCommentActivity.this, 200)) {
					// keyboard is opened
					keyboardOnLayout.setVisibility(View.VISIBLE);
					keyboardOffLayout.setVisibility(View.GONE);
					sendButton.setVisibility(View.GONE);
					RelativeLayout.LayoutParams buttonsParams = (RelativeLayout.LayoutParams) postButtonsLayout.getLayoutParams();
					// Pins the post buttons to the bottom of their parent while the keyboard is
					// up; passing 0 in the other branch removes the rule again.
					buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					postButtonsLayout.setLayoutParams(buttonsParams);
				}
				else {
					// keyboard is closed
					keyboardOnLayout.setVisibility(View.GONE);
					keyboardOffLayout.setVisibility(View.VISIBLE);
					sendButton.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams buttonsParams2 = (RelativeLayout.LayoutParams) postButtonsLayout.getLayoutParams();
					buttonsParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					postButtonsLayout.setLayoutParams(buttonsParams2);
				}
			}
		});
		
		FileStore fileStorage = new FileStore(this);
		// The poster's avatar is kept under "intercom_user_image" plus the user id, and is shown
		// only if it is already stored locally.
		String imageKey = "intercom_user_image" + taskComment.userId;
		
		if (fileStorage.fileExists(imageKey)) {
			showImagePreview(imageKey, "");
		}
		
		// Type "D" means the comment's attachment is a document, and multimediaName supplies its
		// extension, e.g. a name ending in ".pdf" gives a document key of "task_comments_document"
		// + commentId + ".pdf".
		if (taskComment.multimediaType.equals("D")) {
			//It means that taskComment has a document of extension - taskComment.multimediaName
			documentExtension = AppConstants.dotExtension(taskComment.multimediaName);
			taskCommentFileName = "task_comments_document" + taskComment.commentId + documentExtension;
			documentKey = "task_comments_document" + taskComment.commentId + documentExtension;
			
			if (!fileStorage.documentExists(documentKey)) {
				//It means that document is not in local storage
				//Download it from server and then save in local storage - in onData - showDocumentPreview
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}

				// Any earlier dialog is dismissed first so that only one progress dialog is shown;
				// onData or onStatus closes this one.
				progressDialog = ProgressAlertDialog.newInstance("getEditDoc", "Please Wait... checking your shops", false);
				progressDialog.show(getSupportFragmentManager(), "");

				apiRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, getApplicationContext());
				apiRequest.setProgressListener(this);
				apiRequest.setResultListener((AsyncLoader.LoadResultListener) null);
				apiRequest.requestBody = "";
				apiRequest.label = "";
				// Secondary code 3 tags this document download; onData and onStatus act only on
				// that code.
				apiRequest.loadUrlWithCodes(taskComment.multimediaName, 0, 3);
			}
			else {
				//It means that document is in local storage
				showDocumentPreview();
			}
		}
		else {
			// For any other type the attachment can only be a locally stored image; if none is
			// stored, isTextOnly stays true and the comment is edited as text.
			taskCommentFileName = "task_comments_image" + taskComment.commentId;
			String imageName = "task_comments_image" + taskComment.commentId;
			
			if (fileStorage.fileExists(imageName)) {
				isTextOnly = false;
				showImagePreview("", imageName);
			}
		}
	}
	
	/**
	 * Takes two keys, and only the first non-empty one is used: imageKey fills the avatar view,
	 * postImageKey fills the attachment preview and shows its remove control, and if both are
	 * empty nothing happens.
	 */
	void showImagePreview(String imageKey, String postImageKey) {
		FileStore fileStorage = new FileStore(this);
		ImageProcessor imageLoader = new ImageProcessor(this);
		
		if (!imageKey.equals("")) {
			Bitmap decodedByteMap = imageLoader.decodeRotatedBitmap(fileStorage.getFilePath(imageKey));
			intercomImageView.setImageBitmap(decodedByteMap);
		}
		else if (!postImageKey.equals("")) {
			Bitmap decodedByteMap = imageLoader.decodeRotatedBitmap(fileStorage.getFilePath(postImageKey));
			imagePostView.setImageBitmap(decodedByteMap);
			removeTextView.setVisibility(View.VISIBLE);
		}
	}
	
	private void setupToolbar() {
		// The toolbar's back action comes to this activity through setActionListener and ends in
		// onBackClick.
		toolbarFragment = NavigationBarFragment.newInstance("Edit Comment", true, false, false, false);
		toolbarFragment.setActionListener(this);
		FragmentTransaction transaction= getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.navigationBar, toolbarFragment);
		transaction.commit();
	}
	
	/**
	 * Builds a new dialog each time it is called, offering three sources whose request codes match
	 * the branches of onActivityResult: Camera uses 3, Gallery uses 1 and Document uses 200.
	 */
	private void showAttachmentDialog() {
		attachmentDialog = new Dialog(this);
		attachmentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		attachmentDialog.setContentView(R.layout.dialog_generic);
		attachmentDialog.setCancelable(true);
		attachmentDialog.setCanceledOnTouchOutside(true);
		attachmentDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		optionsList = (ListView) attachmentDialog.findViewById(R.id.genericListView);
		final ArrayList<String> options = new ArrayList<String>();
		options.add("Camera");
		options.add("Gallery");
		options.add("Document");
		optionsAdapter = new GenericListAdapter(this, options);
		optionsList.setAdapter(optionsAdapter);
		optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Choices are matched on their label text, so a renamed label must be changed in
				// both places; any row that is not Camera or Gallery starts the document picker.
				if (options.get(position).equals("Camera")) {
					AppConstants.logDebug("Clicked", "Camera");
					attachmentDialog.dismiss();
					launchCamera();
				} else if (options.get(position).equals("Gallery")) {
					AppConstants.logDebug("Clicked", "Gallery");
					attachmentDialog.dismiss();
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
					photoPickerIntent.setType("image/*");
					photoPickerIntent.putExtra("return-data", true);
					startActivityForResult(photoPickerIntent, 1);
				} else {
					AppConstants.logDebug("Clicked", "Document");
					attachmentDialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("*/*");
					intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/*", "text/*"});
					startActivityForResult(intent, 200);
				}
			}
		});
		attachmentDialog.show();
	}
	
	private void launchCamera() {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, "New Picture");
		values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
		// Inserting an empty MediaStore row first gives the camera a URI to write the full-size
		// photo to; cameraUri is kept in a field, and in the saved state, for the result.
		cameraUri = getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, 3);
	}
	
	/**
	 * Expects a path whose file name contains a dot, which the request-200 branch checks before
	 * calling. For "/sdcard/My Report.final.pdf" the extension becomes "pdf", the display name
	 * "MyReport", and the file is copied under "task_comments_document" + commentId + ".pdf".
	 */
	private void attachDocument(String filePath) {
		isTextOnly = false;
		hasAttachment = true;
		fileExtension = filePath.substring(filePath.lastIndexOf(".")).replace(".", "");
		AppConstants.logDebug("File Extention", fileExtension);
		// The file stored under the old key is deleted before the key is changed, because after
		// the rename the old key no longer points to it.
		fileStorage.deleteFile(taskCommentFileName);
		taskCommentFileName = "task_comments_document" + taskComment.commentId + "." + fileExtension;
		
		File file = new File(filePath);
		AppConstants.logDebug("File Size", Formatter.formatFileSize(this, file.length()));
		docTypeView.setText(AppConstants.getFileTypeLabel(filePath.substring(filePath.lastIndexOf(".")), this));
		docTypeView.setTextColor(AppConstants.getFileColor(filePath.substring(filePath.lastIndexOf(".")), this));
		// Takes the name up to its first dot and removes spaces, whereas the extension above comes
		// from the last dot.
		fileName = file.getName().substring(0, file.getName().indexOf(".")).replace(" ", "");
		AppConstants.logDebug("Name",fileName);
		docNameView.setText(file.getName());
		fileStorage.copyFile(filePath, fileStorage.getFilePath(taskCommentFileName));
	}
	
	/**
	 * Relies on documentKey, documentExtension and taskCommentFileName, which onCreate sets for a
	 * type "D" comment before calling this directly or through onData.
	 */
	private void showDocumentPreview() {
		docLayout.setVisibility(View.VISIBLE);
		imageLayout.setVisibility(View.GONE);
		isTextOnly = false;
		String imagePath = fileStorage.getDocumentPath(documentKey);
		fileExtension = documentExtension.replace(".", "");
		docTypeView.setText(AppConstants.getFileTypeLabel(documentExtension, this));
		docTypeView.setTextColor(AppConstants.getFileColor(documentExtension, this));
		// In the onCreate path documentKey and taskCommentFileName hold the same text, so the
		// source and target of this copy are the same key.
		fileStorage.copyFile(imagePath, fileStorage.getDocumentPath(taskCommentFileName));
		// Relies on multimediaName containing an underscore: the name is cut from the first
		// underscore and every underscore is removed, e.g. "abc_report_v2.pdf" becomes
		// "reportv2.pdf".
		fileName = taskComment.multimediaName.substring(taskComment.multimediaName.indexOf("_")).replace("_", ""); 
		docNameView.setText(fileName);
	}
	
	/**
	 * Resolves a MediaStore content URI to a file path through its DATA column; it returns null
	 * when the query yields no cursor or no rows.
	 */
	public String getFilePathFromUri(Uri uri) {
		String filePath = null;
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, filePathColumn, null,
				null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
				filePath = cursor.getString(columnIndex);
			}
			cursor.close();
		}
		return filePath;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Gallery result. fileExtension and fileName are cleared so that a later send takes the
		// image branch with type "I" and not the document branch.
		if (requestCode == 1 && resultCode == RESULT_OK && null != data && null != data.getData()) {
			imageLayout.setVisibility(View.VISIBLE);
			imagePostView.setVisibility(View.VISIBLE);
			fileExtension = "";
			fileName = "";
			docLayout.setVisibility(View.GONE);
			Uri imageUri = data.getData();
			String imagePath = fileStorage.getPathFromUri(imageUri);
			
			if (imagePath != null) {
				isTextOnly = false;
				hasAttachment = true;
				// The previous attachment under the current key is removed before the picked image
				// is copied in its place.
				fileStorage.deleteFile(taskCommentFileName);
				fileStorage.copyFile(imagePath, fileStorage.getFilePath(taskCommentFileName));
				imagePostView.setImageBitmap(imageLoader.decodeRotatedBitmap(fileStorage.getFilePath(taskCommentFileName)));
			}
			else {
				// A URI that gives no path leaves no usable image, so the comment falls back to
				// text-only.
				isTextOnly = true;
			}
		}
		else if (requestCode == 3 && resultCode == RESULT_OK) {
			// Camera result: the photo is read through the URI saved in launchCamera, because the
			// camera intent was given an output URI.
			imageLayout.setVisibility(View.VISIBLE);
			imagePostView.setVisibility(View.VISIBLE);
			fileExtension = "";
			fileName = "";
			docLayout.setVisibility(View.GONE);
			String imagePath = getFilePathFromUri(cameraUri);
			
			if (imagePath != null) {
				isTextOnly = false;
				hasAttachment = true;
				fileStorage.deleteFile(taskCommentFileName);
				fileStorage.copyFile(imagePath, fileStorage.getFilePath(taskCommentFileName));
				imagePostView.setImageBitmap(imageLoader.decodeRotatedBitmap(fileStorage.getFilePath(taskCommentFileName)));
			}
			else {
				isTextOnly = true;
			}
		}
		else if (requestCode == 200 && resultCode == RESULT_OK) {
			if (data != null) {
				String filePath;
				docLayout.setVisibility(View.VISIBLE);
				imageLayout.setVisibility(View.GONE);
				Uri fileUri = data.getData();
				String tempFile = "" + fileUri;
				String[] parts = tempFile.split("(///)|(files/)|google.android.apps.docs|.documents/", 2);
				
				if (parts[0].equals("content://com.")) {
					String tempPath = fileStorage.createFilePath(fileUri);
					
					try {
						fileStorage.copyUriToFile(new File(tempPath), fileUri);
					} catch (IOException e) {
						e.printStackTrace();
						restoreAttachmentLayout();
						return;
					}
					
					filePath = tempPath;
				}
				else if (!parts[0].equals("content://com.estrongs.") && !parts[0].equals("file:")) {
					filePath = fileStorage.getPathFromUri(fileUri);
				}
				else {
					filePath = "/" + parts[1];
				}
				
				// A null path, or a file name with no dot, is rejected before attachDocument,
				// whose extension and name parsing need a dot.
				if (filePath == null || new File(filePath).getName().lastIndexOf(".") < 0) {
					AppConstants.logDebug("File Path", "Unsupported");
					restoreAttachmentLayout();
					return;
				}
				
				attachDocument(filePath);
			}
			else {
				AppConstants.logDebug("File Path", "Empty");
			}
		}
	}
	
	/**
	 * Undoes the switch to the document panel made by the request-200 branch after a failed pick,
	 * using a non-empty fileExtension as the sign that a document is still attached.
	 */
	private void restoreAttachmentLayout() {
		boolean hasDocument = !fileExtension.equals("");
		docLayout.setVisibility(hasDocument ? View.VISIBLE : View.GONE);
		imageLayout.setVisibility(hasDocument ? View.GONE : View.VISIBLE);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the camera output URI so that the restore in onCreate can find it after the
		// activity is recreated.
		outState.putParcelable("cameraUri", cameraUri);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.discussionButton) {
			// Any stale progress dialog is closed before a new send starts.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			// Ignores taps while an update is running; onResult sets uploader back to null.
			if (uploader == null) {
				// A text-only edit is sent with type "T" only when the input is not empty; with no
				// text, nothing is sent.
				if (isTextOnly) {
					if (!commentInput.getText().toString().isEmpty())
					{
					progressDialog = ProgressAlertDialog.newInstance("taskUpdateComments", "", false);
					progressDialog.show(getSupportFragmentManager(), "");
					uploader = new CommentUpdateTask(this);
					uploader.sendUpdateComment(taskComment.commentId, taskComment.taskId, commentInput.getText().toString().trim(), taskComment.mentionUserId, "T", isTextOnly, "", true, "NA",taskComment.latitude,taskComment.longitude,taskComment.location,false);
					uploader.setListener(this);
					}
				} else {
					progressDialog = ProgressAlertDialog.newInstance("taskUpdateComments", "", false);
					progressDialog.show(getSupportFragmentManager(), "");
					uploader = new CommentUpdateTask(this);
					// An empty fileExtension means the attachment is an image (type "I");
					// otherwise it is sent as a document (type "D") with its extension and display
					// name.
					if (fileExtension.equals("")) {
						uploader.sendUpdateComment(taskComment.commentId, taskComment.taskId, commentInput.getText().toString().trim(), taskComment.mentionUserId, "I", isTextOnly, "", true, "taskCommentsImage",taskComment.latitude,taskComment.longitude,taskComment.location,hasAttachment);

					} else {
						uploader.sendUpdateComment(taskComment.commentId, taskComment.taskId, commentInput.getText().toString().trim(), taskComment.mentionUserId, "D", isTextOnly, fileExtension, true, fileName,taskComment.latitude,taskComment.longitude,taskComment.location,hasAttachment);

					}
					uploader.setListener(this);
				}
			}
		} else if (v.getId() == R.id.addAttachmentLayout) {
			showAttachmentDialog();

		} else if (v.getId() == R.id.removetext) {
			// Removing the image deletes its stored file, when present, and marks the comment
			// text-only so that the next send takes the "T" branch.
			FileStore fileStorage = new FileStore(this);
			if (fileStorage.fileExists(taskCommentFileName)) {
				fileStorage.deleteFile(taskCommentFileName);
			}
			isTextOnly = true;
			imagePostView.setVisibility(View.GONE);
			removeTextView.setVisibility(View.GONE);

		} else if (v.getId() == R.id.addAttachmentIcon) {
			// The icons shown while the keyboard is open hide the keyboard and then trigger the
			// normal controls, so both routes use the same handler branches.
			AppConstants.hideKeyboard(this, addAttachmentIcon);
			addAttachmentLayout.performClick();

		} else if (v.getId() == R.id.sendPostIcon) {
			AppConstants.hideKeyboard(this, sendIcon);
			sendButton.performClick();

		} else if (v.getId() == R.id.tvRemoveDoc) {
			// Clearing fileExtension here makes restoreAttachmentLayout and the next send treat
			// the comment as having no document.
			fileStorage.deleteFile(taskCommentFileName);
			isTextOnly = true;
			fileExtension = "";
			docLayout.setVisibility(View.GONE);
			imageLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onProgress(Double progress, int requestCode, int secondaryCode) {
	}

	@Override
	public void onData(byte[] data, int requestCode, int secondaryCode) {
		// The document download is finished, so its progress dialog is closed whatever the code
		// is.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		// Saves the downloaded bytes under a name built the same way as documentKey in onCreate,
		// so that showDocumentPreview finds them.
		if (secondaryCode == 3) {
			String existingTaskCommentFileExtension = AppConstants.dotExtension(taskComment.multimediaName);
			String newTaskCommentFileName = "task_comments_document" + taskComment.commentId + existingTaskCommentFileExtension;
			fileStorage.saveFile(newTaskCommentFileName, data);
			showDocumentPreview();
		}
	}

	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int requestCode, int secondaryCode) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		// Clearing apiRequest after the code-3 download reports its status drops the finished
		// request.
		if (secondaryCode == 3) {
			apiRequest = null;
		}
	}
	
	@Override
	public void onResult(int requestId) {
		// Clearing uploader first allows another send, even when the update did not succeed.
		uploader = null;

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		// Only result id 4 closes the screen; for any other id the user stays on the edit screen
		// with the dialog closed.
		if (requestId == 4) {
			onBackClick();
		}
	}

	@Override
	public void onMenuClick() {
		
	}

	@Override
	public void onCartClick() {
		
	}

	@Override
	public void onBackClick() {
		// The toolbar's back action behaves like the system Back button.
		onBackPressed();
	}

	@Override
	public void onFilterClick() {

	}
}
