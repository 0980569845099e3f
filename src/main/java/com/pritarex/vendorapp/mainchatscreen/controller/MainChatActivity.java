/*
 * Shows one chat group's messages from the local chat database in a ListView, and sends text,
 * image and audio messages through the ChatParser kept on the Application object. Each send
 * inserts a local row, reads it back, records its messageId in pendingMessageIds, appends it to
 * messages and calls sendMessage; onNewMessage later finds that id and copies the stored content
 * and localId into the shown row. onResume connects and joins the room, onJoinGroup reloads the
 * list and resends unsent texts, and onPause disconnects unless isActive was cleared for the
 * camera, gallery or image viewer. The messages list is read by the inner ChatAdapter through the
 * outer field, so it can be replaced or mutated and then redrawn with notifyDataSetChanged.
 */
package com.pritarex.vendorapp.mainchatscreen.controller;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.easydone.messagesendview.MessageSendView;

import com.pritarex.vendorapp.api.controller.ImageZoomInZoomOutActivity;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.OfflineFileDatabase;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.chatscreen.unreadcount.ClearUnreadTask;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.InputAlertDialog;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.mainchatscreen.history.ChatContact;
import com.pritarex.vendorapp.mainchatscreen.history.ChatGroupsFetcher;
import com.pritarex.vendorapp.mainchatscreen.history.ChatHistoryDatabase;
import com.pritarex.vendorapp.mainchatscreen.history.ChatParser;
import com.pritarex.vendorapp.mainchatscreen.history.GroupRenamer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Chat screen of one group: text, image and audio messages.
 */
public class MainChatActivity extends AppCompatActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, MessageSendView.OnSendClickListener,
        AudioRecorder.PlaybackListener, NavigationBarFragment.NavigationActionListener,
        DualButtonAlertDialog.ButtonClickListener, SingleButtonAlertDialog.SingleButtonListener,
        InputAlertDialog.InputListener, ChatParser.ChatParserListener, ChatGroupsFetcher.OnGroupsLoadedListener,
        GroupRenamer.OnRenameListener {

    /**
     * Single-button alert. dismissAlertDialog closes it before each new one is shown, and its
     * button comes back to onSingleActionClicked with the tag it was created with.
     */
    SingleButtonAlertDialog alertDialog;
    /**
     * Progress dialog shown on resume and before media sends. onNewMessage, onJoinGroup,
     * reloadMessages, onRenamed and onConnectError dismiss it.
     */
    ProgressAlertDialog loadingDialog;
    /**
     * Two-button dialog used both for the camera or gallery choice (tag "chooseOption") and for
     * the call confirmation (tag "callOption"). The tag decides what onFirstActionClicked and
     * onSecondActionClicked do.
     */
    DualButtonAlertDialog optionDialog;
    /**
     * Rename prompt opened by onCartClick. onActionDone and onSecondaryAction dismiss it.
     */
    InputAlertDialog groupNameDialog;
    /**
     * groupId comes from the "groupID" intent extra, or -1 when that extra is missing.
     * lastLoadedId is the last message id the database reports for the group, and it bounds the
     * history queries.
     */
    private int groupId, lastLoadedId;
    /**
     * newGroupName is written by onInputConfirmed and then read by onActionDone, so the input
     * callback must arrive first.
     */
    private String groupName, newGroupName;

    /**
     * Filled by onFilterClick and dialled as "tel:" plus this value when the call is confirmed.
     */
    private String mobileNumber;
    /**
     * Takes the place of messageSendView while a recording runs, and swaps back on release.
     */
    private RelativeLayout audioRecordLayout;

    private TextView micTextView, audioTimeTextView, slideToCancelLabel;
    /**
     * Wall-clock milliseconds at ACTION_DOWN. ACTION_UP subtracts it to tell a tap from a hold.
     */
    private long touchDownTime;
    /**
     * Set to true only by startRecordingRunnable. A release that comes before that runnable fires
     * finds it false and leaves the recorder alone.
     */
    private boolean isRecording;
    /**
     * A press shorter than this counts as a tap. Recording starts only after 500 ms, so a release
     * between 200 and 500 ms neither sends text nor records.
     */
    private static int clickThresholdMs = 200;

    // 1 = created, 2 = resumed, 3 = paused; 4-6 hold a history result received while paused.
    int pendingState;
    /**
     * Latch for onConnectError, held as a boxed Boolean and set in onCreate before any callback
     * can read it.
     */
    Boolean hasChatError;

    public static final String TAG = MainChatActivity.class.getSimpleName();

    NavigationBarFragment navigationBarFragment;
    ChatAdapter mAdapter;
    /**
     * Static, so every instance of this activity shares the last first-visible row index.
     */
    public static int firstVisibleItem;
    /**
     * Ids of rows sent from this screen whose onNewMessage has not come back yet. onConnect and
     * onJoinGroup may each add the same unsent id. onNewMessage removes only one matching entry
     * per call.
     */
    ArrayList<Integer> pendingMessageIds = new ArrayList<>();
    TextView oldMessageTextView, sendButtonView, connectionsTextView;
    TextView daysTextView;

    String messageText;
    /**
     * Copied from the "index" extra when present and returned unchanged by onBackPressed.
     */
    private int resultIndex = -1;

    ListView messagesListView;

    /**
     * isActive is false while the camera, gallery or image viewer is in front, which keeps onPause
     * from disconnecting. isMediaInvalid starts true. isActive and isOffline get their first
     * values in onCreate.
     */
    Boolean isActive, isOffline, isMediaInvalid = true;
    /**
     * Stays null until reloadMessages or onGroupsLoaded assigns it, which is why onScroll checks
     * for null.
     */
    ArrayList<ChatContact> messages;

    MessageSendView messageSendView;
    /**
     * MediaStore row inserted just before the camera launches. onActivityResult with request 3
     * resolves it to a file path.
     */
    Uri cameraImageUri;

    /**
     * The time is formatted as month/day/year with 24-hour time, right before each message is
     * inserted.
     */
    String currentTimestamp;

    ChatHistoryDatabase chatDatabase;
    ChatContact currentGroup;
    ImageProcessor imageCompressor;
    FileStore fileManager;

    /**
     * Each of these is set to null in its own result callback, onRenamed and onGroupsLoaded.
     */
    GroupRenamer groupTask;
    ChatGroupsFetcher chatLoader;

    /**
     * Read from the database in onCreate. Any nonzero value turns on the call button in the
     * navigation bar.
     */
    private int callEnabled = 0;
    /**
     * Row whose audio the shared audioPlayer was built for, or -1 before any playback.
     */
    private int playingPosition = -1;

    /**
     * Path of the current recording, reset to "NA" when a recording is cancelled.
     */
    String audioFilePath = "NA";
    /**
     * A single AudioRecorder is shared by recording, built with position -1, and by playback,
     * built with a row position. Only one of these can be live at a time.
     */
    AudioRecorder audioPlayer;

    float upX, downX, moveX, upY, downY;

    /**
     * Created when the activity is built on the main thread, so startRecordingRunnable runs on the
     * UI thread.
     */
    Handler handler = new Handler();
    /**
     * Holds "m4a" only while an audio message is sent, and is empty for every other sendMessage
     * call.
     */
    public String mediaExtension = "";

    /**
     * Adapter class that renders the ListView for the chat screen.
     */
    class ChatAdapter extends BaseAdapter implements AsyncLoader.ResultListener, AsyncLoader.ProgressListener, AudioRecorder.PlaybackListener {
        /**
         * Fetched once in the constructor and used for all eight row layouts.
         */
        private LayoutInflater inflater;
        /**
         * Lets getView start at most one image download. onStatus and onData clear it again.
         */
        private Boolean isImageLoading = false;
        /**
         * Message whose image is loading, kept by reference so the result reaches it even if row
         * positions change.
         */
        private ChatContact imageLoadingMessage;

        public ChatAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Runs when the shared player reaches the end. It marks the row paused and releases the
         * player, so the next tap builds a fresh AudioRecorder for whatever row is tapped.
         */
        @Override
        public void onPlaybackCompleted(MediaPlayer player, int position) {
            if (player != null && messages != null && messages.size() > 0) {

                ChatContact messageObject = messages.get(position);
                if (audioPlayer != null) {
                    audioPlayer.togglePlayback(false);
                    messageObject.paused = true;
                    audioPlayer.release();
                    audioPlayer = null;
                }

                notifyDataSetChanged();
            }
        }

        /**
         * Stores the elapsed label and seek-bar progress on the message, then redraws. Only a row
         * whose paused flag is false shows these two values in getView.
         */
        @Override
        public void onPlaybackProgress(MediaPlayer player, String elapsedText, int position, int progress) {
            if (player != null && messages != null && messages.size() > 0) {

                ChatContact messageObject = messages.get(position);

                messageObject.elapsedText = elapsedText;
                messageObject.progress = progress;

                AppConstants.logDebug("Elapsed Time", elapsedText);
                AppConstants.logDebug("Elapsed Progress", String.valueOf(progress));
                notifyDataSetChanged();
            }
        }

        /**
         * Result path of the image download started in getView. The loading flag is cleared
         * whatever the status, so another row may start its download. Because loaded is set,
         * getView does not request this message's image again until a reload creates a new message
         * object.
         */
        @Override
        public void onStatus(AsyncLoader.LoadStatus status, int requestCode) {

            ChatContact messageObject = imageLoadingMessage;
            messageObject.loaded = true;
            messageObject.loader = null;
            isImageLoading = false;
        }

        /**
         * Status path of the audio download. requestCode is the row position passed to
         * loadUrlWithCodes, so it reads the message back from the current list.
         */
        @Override
        public void onStatus(AsyncLoader.LoadStatus status, int requestCode, int contentType) {

            ChatContact messageObject = messages.get(requestCode);
            messageObject.loaded = true;
            messageObject.loader = null;
            messageObject.downloading = false;
        }

        @Override
        public void onProgress(Double download) {

        }

        /**
         * Progress of the audio download, whose content code 8 is passed by the download click in
         * getView. The value is kept in imageProgress, which the audio row draws on its circular
         * progress bar.
         */
        @Override
        public void onProgress(Double download, int requestCode, int contentType) {

            if (messages != null && messages.size() > 0) {
                ChatContact messageObject = messages.get(requestCode);

                if (contentType == 8) {

                    AppConstants.logDebug("Progress Value", String.valueOf(download));

                    // The Double goes through its string form into a float, so a value of 42.5 is
                    // stored as 42.5f.
                    messageObject.imageProgress = Float.parseFloat(String.valueOf(download));

                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onTimeUpdated(String hours, String minutes, String seconds) {

        }

        /**
         * Saves the image bytes of imageLoadingMessage and records the outcome in the offline file
         * database. On a successful save the message's createdAt is recorded, otherwise "na". A
         * null status is treated as "na" first, so a file with no record yet takes the insert
         * branch.
         */
        @Override
        public void onData(byte[] data, int requestCode) {
            ChatContact messageObject = imageLoadingMessage;
            messageObject.loaded = true;
            isImageLoading = false;
            messageObject.loader = null;

            String mediaFileName;

            // This name, built from localId, is the same one getView and onItemClick look up, so a
            // row only finds its saved image after onNewMessage has set its localId.
            mediaFileName = "message_pic_" + messageObject.localId;

            OfflineFileDatabase offlineFileDatabase = new OfflineFileDatabase(getApplicationContext(), "offlinefiledb.db", null, 1);

            String status = offlineFileDatabase.getStatus(mediaFileName);

            if (status == null) {
                status = "na";
            }
            if (fileManager.saveImageBytes(mediaFileName, data, 20)) {
                if (status.equals("na")) {
                    offlineFileDatabase.insertStatus(mediaFileName, messageObject.createdAt, OfflineFileDatabase.DEFAULT_STATUS);
                } else {
                    offlineFileDatabase.updateStatus(mediaFileName, messageObject.createdAt, OfflineFileDatabase.DEFAULT_STATUS);
                }
            } else {
                if (status.equals("na")) {
                    offlineFileDatabase.insertStatus(mediaFileName, "na", OfflineFileDatabase.DEFAULT_STATUS);
                } else {
                    offlineFileDatabase.updateStatus(mediaFileName, "na", OfflineFileDatabase.DEFAULT_STATUS);
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Audio counterpart of the image onData. The row is found by position, and only content
         * code 8 writes the file message_audio_<localId>.m4a plus its offline record. The flags
         * are cleared for any code.
         */
        @Override
        public void onData(byte[] data, int requestCode, int contentType) {

            ChatContact messageObject = messages.get(requestCode);
            messageObject.loaded = true;
            messageObject.downloading = false;
            isImageLoading = false;
            messageObject.loader = null;

            if (contentType == 8) {

                String mediaFileName;

                mediaFileName = "message_audio_" + messageObject.localId + ".m4a";

                OfflineFileDatabase offlineFileDatabase = new OfflineFileDatabase(getApplicationContext(), "offlinefiledb.db", null, 1);

                String status = offlineFileDatabase.getStatus(mediaFileName);

                if (status == null) {
                    status = "na";
                }
                if (fileManager.saveAudioBytes(mediaFileName, data)) {
                    if (status.equals("na")) {
                        offlineFileDatabase.insertStatus(mediaFileName, messageObject.createdAt, OfflineFileDatabase.DEFAULT_STATUS);
                    } else {
                        offlineFileDatabase.updateStatus(mediaFileName, messageObject.createdAt, OfflineFileDatabase.DEFAULT_STATUS);
                    }
                } else {
                    if (status.equals("na")) {
                        offlineFileDatabase.insertStatus(mediaFileName, "na", OfflineFileDatabase.DEFAULT_STATUS);
                    } else {
                        offlineFileDatabase.updateStatus(mediaFileName, "na", OfflineFileDatabase.DEFAULT_STATUS);
                    }
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Reads the outer messages field on every call, so swapping that list and calling
         * notifyDataSetChanged is enough to show new data.
         */
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        /**
         * Ids are plain positions, so they shift whenever older history is prepended.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        // Even types are outgoing messages, odd types incoming ones.
        @Override
        public int getItemViewType(int position) {
            ChatContact message = messages.get(position);
            // Types run from 0 to 7, and getViewTypeCount must stay 8 to cover them. The letter is
            // compared trimmed and lower-cased, so " I" and "i" both map to an image. A video has
            // no row layout of its own, so it takes the text row (0 or 1) and shows its content.
            // An unknown letter falls back to BaseAdapter's type 0, the outgoing text layout.
            if (message.outgoing) {
                if (message.messageType.trim().toLowerCase().equals("t"))
                    return 0;
                else if (message.messageType.trim().toLowerCase().equals("i"))
                    return 2;
                else if (message.messageType.trim().toLowerCase().equals("v"))
                    return 0;
                else if (message.messageType.trim().toLowerCase().equals("a"))
                    return 6;
            } else {
                if (message.messageType.trim().toLowerCase().equals("t"))
                    return 1;
                else if (message.messageType.trim().toLowerCase().equals("i"))
                    return 3;
                else if (message.messageType.trim().toLowerCase().equals("v"))
                    return 1;
                else if (message.messageType.trim().toLowerCase().equals("a"))
                    return 7;
            }
            return super.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            // Must stay above the highest value getItemViewType returns (7). Types 4 and 5 are not
            // used.
            return 8;
        }

        /**
         * Builds a row for the view type. ListView passes back only a convertView of the same
         * type, so the cast holder in the row's tag always fits. Holders are created only when a
         * row is inflated. Every row, new or recycled, then gets all its per-message values set.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            final ChatContact message;
            TextHolder holder;

            ImageHolder imageHolder;

            message = messages.get(position);

            if (getItemViewType(position) == 0 || getItemViewType(position) == 1) {
                if (rowView == null) {
                    if (getItemViewType(position) == 0)
                        rowView = inflater.inflate(R.layout.cell_chat_text_me, null);
                    else
                        rowView = inflater.inflate(R.layout.cell_chat_text_other, null);
                    holder = new TextHolder();
                    holder.messageTextView = (TextView) rowView.findViewById(R.id.chatMessageTextView);
                    holder.messageTextView.setLongClickable(true);
                    holder.dateTextView = (TextView) rowView.findViewById(R.id.chatDateTextView);
                    holder.singleDateTextView = (TextView) rowView.findViewById(R.id.chatMessageSingleDateTextView);
                    holder.singleDateBottomTextView = (TextView) rowView.findViewById(R.id.chatMessageSingleDateBottomTextView);
                    holder.messageTextView.setTypeface(Application.signikaLight);
                    holder.dateTextView.setTypeface(Application.signikaLight);
                    holder.singleDateTextView.setTypeface(Application.signikaLight);
                    // Only the outgoing layout has check icons. Incoming holders leave these
                    // fields null, which is why the check code below is guarded by type 0.
                    if (getItemViewType(position) == 0) {
                        holder.checkTextView = (TextView) rowView.findViewById(R.id.chatMessagecheck);
                        holder.multipleCheckTextView = (TextView) rowView.findViewById(R.id.chatMessageMultiplecheck);
                    }

                    rowView.setTag(holder);
                }
                holder = (TextHolder) rowView.getTag();
                if (getItemViewType(position) == 0) {
                    // Content that is 8 characters or fewer after trimming uses the compact
                    // layout, with the date beside the text and the single check. For example "Hi
                    // there" (8) is compact and "Hi there!" (9) takes the multi-line check and the
                    // date below.
                    if (message.content.trim().length() <= 8) {
                        holder.multipleCheckTextView.setVisibility(View.GONE);
                        holder.checkTextView.setVisibility(View.VISIBLE);
                        // A localId of -1 marks a row that onNewMessage has not updated yet, and
                        // it shows the clock icon. Any other value shows the double check.
                        if (message.localId == -1) {
                            holder.checkTextView.setTypeface(Application.fontAwesome);
                            holder.checkTextView.setText(getResources().getString(R.string.fa_icon_chat_clock));
                        } else {
                            holder.checkTextView.setTypeface(Application.iconFont);
                            holder.checkTextView.setText(getResources().getString(R.string.fa_icon_double_checked));
                            holder.checkTextView.setTextSize(14);
                        }
                    } else {
                        holder.checkTextView.setVisibility(View.GONE);
                        holder.multipleCheckTextView.setVisibility(View.VISIBLE);
                        if (message.localId == -1) {
                            holder.multipleCheckTextView.setTypeface(Application.fontAwesome);
                            holder.multipleCheckTextView.setText(getResources().getString(R.string.fa_icon_chat_clock));
                        } else {
                            holder.multipleCheckTextView.setTypeface(Application.iconFont);
                            holder.multipleCheckTextView.setText(getResources().getString(R.string.fa_icon_double_checked));
                            holder.multipleCheckTextView.setTextSize(14);
                        }
                    }
                }
                // The same 8-character threshold picks which date view is shown, so the check and
                // the date layout always agree.
                if (message.content.trim().length() <= 8) {
                    holder.messageTextView.setText(message.content);
                    holder.singleDateTextView.setText(Application.formatDateTime(message.createdAt));
                    holder.singleDateTextView.setVisibility(View.VISIBLE);
                    holder.singleDateBottomTextView.setVisibility(View.VISIBLE);
                    holder.dateTextView.setVisibility(View.GONE);
                } else {
                    holder.messageTextView.setText(message.content);
                    holder.dateTextView.setText(Application.formatDateTime(message.createdAt));
                    holder.dateTextView.setVisibility(View.VISIBLE);
                    holder.singleDateTextView.setVisibility(View.GONE);
                    holder.singleDateBottomTextView.setVisibility(View.GONE);
                }

            } else if (getItemViewType(position) == 2 || getItemViewType(position) == 3) {

                if (rowView == null) {
                    if (getItemViewType(position) == 2)
                        rowView = inflater.inflate(R.layout.cell_chat_image_me, null);
                    else {
                        rowView = inflater.inflate(R.layout.cell_chat_image_other, null);
                    }

                    imageHolder = new ImageHolder();
                    imageHolder.messageImageView = (ImageView) rowView.findViewById(R.id.messagesImageView);
                    imageHolder.dateTextView = (TextView) rowView.findViewById(R.id.chatDateTextView);
                    imageHolder.dateTextView.setTypeface(Application.signikaLight);
                    // As with text rows, only the outgoing image layout has a check icon.
                    if (getItemViewType(position) == 2) {
                        imageHolder.checkTextView = (TextView) rowView.findViewById(R.id.chatMessagecheck);
                    }


                    rowView.setTag(imageHolder);
                }

                imageHolder = (ImageHolder) rowView.getTag();

                imageHolder.dateTextView.setText(Application.formatDateTime(message.createdAt));

                if (getItemViewType(position) == 2) {
                    if (message.localId == -1) {
                        imageHolder.checkTextView.setText(getResources().getString(R.string.fa_icon_chat_clock));
                        imageHolder.checkTextView.setTypeface(Application.fontAwesome);
                    } else {
                        imageHolder.checkTextView.setText(getResources().getString(R.string.fa_icon_double_checked));
                        imageHolder.checkTextView.setTypeface(Application.iconFont);
                        imageHolder.checkTextView.setTextSize(14);
                    }
                }

                // Content "na" means the media has no download address yet, which is how rows
                // inserted on send start out. The placeholder image stays until onNewMessage
                // fills in the content.
                if (!message.content.toString().trim().toLowerCase().equals("na")) {

                    String mediaFileName;

                    // Same file name as onData writes, keyed by localId.
                    mediaFileName = "message_pic_" + message.localId;

                    if (fileManager.fileExists(mediaFileName)) {
                        imageHolder.messageImageView.setImageBitmap(imageCompressor.decodeRotatedBitmap(fileManager.getFilePath(mediaFileName)));
                    } else {
                        imageHolder.messageImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.loadingimage));
                        // Only one image download runs at a time.
                        if (!message.loaded) {
                            if (!isImageLoading) {
                                isImageLoading = true;
                                // The request code is the row position. onStatus and onData use
                                // the message kept here, so rows may shift while the load runs.
                                imageLoadingMessage = message;
                                // The image URL is the message content. Only a result listener is
                                // set, so the two-argument onStatus and onData handle the result.
                                message.loader = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, getApplicationContext());
                                message.loader.setResultListener(this);
                                message.loader.requestBody = "";
                                message.loader.label = "";
                                message.loader.loadUrlWithRequestCode(message.content, position);
                            }
                        }
                    }
                } else {
                    imageHolder.messageImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.loadingimage));
                }
            } else if (getItemViewType(position) == 6 || getItemViewType(position) == 7) {
                // Audio rows. Their play, pause and download control is downloadTextView, restyled
                // on each bind.
                if (rowView == null) {
                    if (getItemViewType(position) == 6)
                        rowView = inflater.inflate(R.layout.cell_chat_audio_me, null);
                    else
                        rowView = inflater.inflate(R.layout.cell_chat_audio_other, null);

                    AudioHolder newHolder = new AudioHolder();
                    newHolder.audioPlayLayout = (RelativeLayout) rowView.findViewById(R.id.audioPlayLayout);
                    newHolder.micTextView = (TextView) rowView.findViewById(R.id.mikeTextView);
                    newHolder.downloadTextView = (TextView) rowView.findViewById(R.id.audioDownloadTextView);
                    newHolder.progressBar = (ProgressBar) rowView.findViewById(R.id.audioProgressBar);
                    newHolder.elapsedTimeTextView = (TextView) rowView.findViewById(R.id.audioElapsedTimeTextView);
                    newHolder.totalTimeTextView = (TextView) rowView.findViewById(R.id.audioTotalTimeTextView);
                    newHolder.seekBar = (SeekBar) rowView.findViewById(R.id.audioSeekBar);

                    newHolder.micTextView.setTypeface(Application.smartMessageFont);
                    newHolder.downloadTextView.setTypeface(Application.smartMessageFont);
                    newHolder.downloadTextView.setText("k");
                    newHolder.elapsedTimeTextView.setTypeface(Application.signikaLight);
                    newHolder.totalTimeTextView.setTypeface(Application.signikaLight);

                    rowView.setTag(newHolder);
                }

                final AudioHolder audioFileHolder = (AudioHolder) rowView.getTag();
                // The thumb is removed on every bind, so a recycled seek bar never shows one.
                audioFileHolder.seekBar.setThumb(null);

                if (!message.content.trim().toLowerCase().equals("na")) {
                    final String audioFileName;

                    audioFileName = "message_audio_" + message.localId + ".m4a";

                    // While a download runs, the progress bar stays as the click left it.
                    // Otherwise it is hidden.
                    if (!message.downloading) {
                        audioFileHolder.progressBar.setVisibility(View.GONE);
                    }

                    if (!message.downloading) {

                        // No local file shows the download glyph. With a file, the icon follows
                        // paused: true shows play, false shows pause plus the stored elapsed time
                        // and progress.
                        if (!fileManager.audioExists(audioFileName)) {
                            audioFileHolder.downloadTextView.setVisibility(View.VISIBLE);
                            audioFileHolder.downloadTextView.setTypeface(Application.smartMessageFont);
                            audioFileHolder.downloadTextView.setText("k");
                        } else {
                            audioFileHolder.downloadTextView.setVisibility(View.VISIBLE);
                            if (message.paused) {
                                audioFileHolder.downloadTextView.setTypeface(Application.smartMessageFont);
                                audioFileHolder.downloadTextView.setText(getResources().getString(R.string.fa_icon_play));
                            } else {
                                audioFileHolder.downloadTextView.setTypeface(Application.smartMessageFont);
                                audioFileHolder.downloadTextView.setText(getResources().getString(R.string.fa_icon_pause));
                                audioFileHolder.elapsedTimeTextView.setText(message.elapsedText);
                                audioFileHolder.seekBar.setProgress(message.progress);
                                // The listener is attached only to a row shown as playing.
                                // Touching the bar stops the periodic progress task. Releasing it
                                // seeks the player to a position computed from the bar's progress
                                // and the track duration, then restarts the task after one second.
                                audioFileHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                    @Override
                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                                    }

                                    @Override
                                    public void onStartTrackingTouch(SeekBar seekBar) {
                                        if (audioPlayer != null) {
                                            if (audioPlayer.handler != null)
                                                audioPlayer.handler.removeCallbacks(audioPlayer.progressTask);
                                        }
                                    }

                                    @Override
                                    public void onStopTrackingTouch(SeekBar seekBar) {
                                        int seekPos, progress, duration;

                                        if (audioPlayer != null) {
                                            if (audioPlayer.handler != null)
                                                audioPlayer.handler.removeCallbacks(audioPlayer.progressTask);
                                            if (audioPlayer.player != null) {
                                                duration = audioPlayer.player.getDuration();
                                                progress = seekBar.getProgress();
                                                seekPos = AppConstants.scaleAmount(progress, duration);
                                                audioPlayer.player.seekTo(seekPos);
                                                audioPlayer.handler.postDelayed(audioPlayer.progressTask, 1000L);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }

                    // Reattached on every bind, because the captured position and message change
                    // when the row view is recycled.
                    audioFileHolder.downloadTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // No local file yet: starts a download with the row position as
                            // request code and 8 as content code, and swaps the glyph for the
                            // progress bar. Only the progress listener is set; the result listener
                            // is cleared.
                            if (!fileManager.audioExists(audioFileName)) {
                                audioFileHolder.downloadTextView.setVisibility(View.GONE);
                                audioFileHolder.progressBar.setVisibility(View.VISIBLE);
                                message.downloading = true;
                                message.loader = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE,
                                        getApplicationContext());
                                message.loader.setProgressListener(ChatAdapter.this);
                                message.loader.setResultListener(null);
                                message.loader.requestBody = "";
                                message.loader.label = "";
                                message.loader.loadUrlWithCodes(message.content, position, 8);
                            } else {

                                // Stop the audio that plays in another row.
                                if (playingPosition != -1 && playingPosition != position) {
                                    // Setting this row's paused to true means the code below
                                    // starts playback for it, whatever its earlier flag was. The
                                    // previously playing row is then also marked paused.
                                    if (audioPlayer != null) {
                                        if (audioPlayer.player != null) {
                                            if (audioPlayer.player.isPlaying()) {
                                                audioPlayer.player.stop();
                                                audioPlayer.player.release();
                                                audioPlayer.handler.removeCallbacks(audioPlayer.progressTask);
                                                audioPlayer.playbackPosition = 0;
                                                message.paused = true;

                                            }
                                            audioPlayer.release();
                                            audioPlayer = null;
                                        }

                                    }
                                    messages.get(playingPosition).paused = true;
                                    ChatAdapter.this.notifyDataSetChanged();
                                }

                                // The icon shows the state after this tap: a paused row, about to
                                // play, gets the pause icon.
                                if (message.paused) {
                                    audioFileHolder.downloadTextView.setText(getResources().getString(R.string.fa_icon_pause));
                                } else {
                                    audioFileHolder.downloadTextView.setText(getResources().getString(R.string.fa_icon_play));
                                }

                                // A player is built only when none exists. It is bound to this
                                // position, so its callbacks report this row.
                                if (audioPlayer == null) {
                                    playingPosition = position;
                                    audioPlayer = new AudioRecorder(fileManager.getAudioPath(audioFileName), position);
                                    audioPlayer.setPlaybackListener(ChatAdapter.this);
                                }

                                // Gets the flag before it is flipped at the end. For example, a
                                // paused row passes true, shows pause, and ends with paused false.
                                audioPlayer.togglePlayback(message.paused);

                                audioFileHolder.elapsedTimeTextView.setVisibility(View.VISIBLE);
                                audioFileHolder.totalTimeTextView.setVisibility(View.VISIBLE);

                                audioFileHolder.totalTimeTextView.setText(AppConstants.formatDuration(audioPlayer.player.getDuration()));

                                message.paused = !message.paused;
                            }
                        }
                    });

                    // Redraws the download ring on 0–100 from imageProgress. The cast drops the
                    // fraction, so 42.7 is shown as 42.
                    if (message.downloading) {
                        if (audioFileHolder.progressBar.getVisibility() == View.VISIBLE) {
                            Drawable drawable = getResources().getDrawable(R.drawable.circular_progress_bar);
                            audioFileHolder.progressBar.setProgress(0);
                            audioFileHolder.progressBar.setSecondaryProgress(100);
                            audioFileHolder.progressBar.setMax(100);
                            audioFileHolder.progressBar.setProgressDrawable(drawable);

                            audioFileHolder.progressBar.setProgress((int) message.imageProgress);
                        }
                    }
                }
            }

            return rowView;
        }
    }

    /**
     * View holders cached in each row's tag, so the lookups by id run only when a row is inflated.
     */
    private static class TextHolder {

        public TextView messageTextView, dateTextView, singleDateTextView, singleDateBottomTextView;
        public TextView checkTextView, multipleCheckTextView;

    }

    private static class ImageHolder {

        public ImageView messageImageView;
        public TextView dateTextView, checkTextView;

    }

    private static class AudioHolder {
        RelativeLayout audioPlayLayout;
        TextView micTextView, downloadTextView, elapsedTimeTextView, totalTimeTextView;
        ProgressBar progressBar;
        SeekBar seekBar;
    }

    /**
     * Registered in onResume and unregistered in onPause. Each broadcast reloads the whole list
     * from the database.
     */
    private BroadcastReceiver chatReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            AppConstants.logDebug("chat", "loadChatRoom");
            reloadMessages();
        }
    };

    /**
     * Posted 500 ms after ACTION_DOWN and removed on ACTION_UP, so it only runs for a hold. It
     * records into a new AUD_<millis>.m4a file in the external cache. The activity itself is the
     * listener, so onTimeUpdated drives the timer label.
     */
    private Runnable startRecordingRunnable = new Runnable() {
        @Override
        public void run() {
            audioFilePath = getExternalCacheDir().getAbsolutePath();
            audioFilePath += "/AUD_" + System.currentTimeMillis() + ".m4a";
            audioPlayer = new AudioRecorder(audioFilePath, -1);
            audioPlayer.setPlaybackListener(MainChatActivity.this);
            audioPlayer.toggleRecording(true);
            isRecording = true;
            Toast.makeText(MainChatActivity.this, "Recording started", Toast.LENGTH_SHORT).show();

            messageSendView.setVisibility(View.GONE);
            audioRecordLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The listener is attached after show. The button result comes back to onSingleActionClicked
     * with this tag.
     */
    private void showAlertDialog(String tag, String text, String action, boolean animate) {
        alertDialog = SingleButtonAlertDialog.newInstance(tag, text, action, animate);
        alertDialog.show(getSupportFragmentManager(), TAG);
        alertDialog.setActionListener(this);
    }

    /**
     * Sends typed text for the tap path of onTouch, following the same steps as onSendClick. When
     * offline, the text is discarded and the field is cleared without saving.
     */
    private void sendTextMessage(MessageSendView messageSendView){
        messageText = messageSendView.getEditText().trim();
        if (isOffline) {
            messageText = "";
            messageSendView.editText.setText("");
        } else {
            groupName = chatDatabase.getGroupNameFromMapping(groupId);
            // The same timestamp string is written as the creation time and as the last time
            // column of the row.
            currentTimestamp = (new SimpleDateFormat("MM/dd/yyyy HH:mm:ss")).format(new Date());
            chatDatabase.insertHistory(-1, PreferenceUtils.getString2(MainChatActivity.this, "mobileNo", "na"), messageText, currentTimestamp, "T", 1, groupId, PreferenceUtils.getInt2(MainChatActivity.this, "userID", -1), "user", groupName, "na", currentTimestamp, 0);

            // Extract the last entry added.
            ChatContact newMessage = chatDatabase.getLatestLocalMessageByGroup(groupId);

            if (newMessage != null) {
                // The row is read back right after the insert to get its messageId. That id goes
                // into pendingMessageIds, so onNewMessage updates this row instead of adding a
                // copy.
                pendingMessageIds.add(newMessage.messageId);
                messages.add(newMessage);
            }

            if (mAdapter == null) {
                mAdapter = new ChatAdapter();
                messagesListView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }

            // Scrolls to the newest row when there is more than one.
            if (messages.size() > 1)
                messagesListView.setSelection(mAdapter.getCount() - 1);

            Application app = (Application)getApplication();
            // The local messageId travels with the message, so the onNewMessage that answers it
            // can be matched against pendingMessageIds.
            app.mainChatItem.sendMessage(groupId, PreferenceUtils.getInt2(MainChatActivity.this, "userID", -1), PreferenceUtils.getString2(MainChatActivity.this, "mobileNo", "na"), "T", messageText, newMessage.messageId, PreferenceUtils.getString2(MainChatActivity.this, "name", "na"), mediaExtension);
        }

        messageText = "";
        messageSendView.editText.setText("");
    }

    /**
     * Sets the floating date label from the createdAt of the row at index. It does nothing while
     * the list is empty.
     */
    private void updateDaysHeader(int index) {
        if (messages.size() > 0) {
            ChatContact currentMessage = messages.get(index);
            Application.setDateLabel(currentMessage.createdAt, daysTextView);
        }
    }

    private void dismissAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    private void markGroupRead() {
        ClearUnreadTask unreadTask = new ClearUnreadTask(this);
        unreadTask.clearUnreadCount(groupId);
    }

    /**
     * Looks up the file path stored in MediaStore's DATA column. It returns null when the query
     * gives no cursor or no rows, and closes the cursor in every other case.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String result = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                result = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * While paused (pendingState 3), the result is stored as state 4, 5 or 6 for onResume to
     * apply. Any other result leaves state 3. Otherwise result 3 loads the messages before
     * lastLoadedId and shows the list with the "older" button, 4 hides that button, and 404 shows
     * the unauthorized alert.
     */
    @Override
    public void onGroupsLoaded(int result) {

        chatLoader = null;

        if (pendingState == 3) {
            // Paused: the result is applied in onResume.
            if (result == 3) {
                pendingState = 4;
            } else if (result == 4) {
                pendingState = 5;
            } else if (result == 404) {
                pendingState = 6;
            }
        } else {
            if (result == 3) {
                lastLoadedId = chatDatabase.getLastMessageIdByGroup(groupId);

                messages = chatDatabase.getMessagesBefore(groupId, lastLoadedId);

                if (mAdapter == null) {
                    mAdapter = new ChatAdapter();
                    messagesListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }

                messagesListView.setVisibility(View.VISIBLE);
                oldMessageTextView.setVisibility(View.VISIBLE);
            } else if (result == 4) {
                oldMessageTextView.setVisibility(View.GONE);
            } else if (result == 404) {
                dismissAlertDialog();
                showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        }
    }

    @Override
    public void onPlaybackCompleted(MediaPlayer player, int position) {

    }

    @Override
    public void onPlaybackProgress(MediaPlayer player, String elapsedText, int position, int progress) {

    }

    /**
     * Send-button path for text. It opens a fresh database handle and then follows the same
     * insert, read-back, pending, append and send steps as sendTextMessage.
     */
    @Override
    public void onSendClick(MessageSendView v) {

        chatDatabase = new ChatHistoryDatabase(getApplicationContext(), "chatdb.db", null, 1);
        sendButtonView = (TextView) v.getTag();
        AppConstants.logDebug("btnsend", String.valueOf(sendButtonView));

        messageText = v.getEditText().trim();
        if (isOffline) {
            messageText = "";
            v.editText.setText("");
        } else {
            groupName = chatDatabase.getGroupNameFromMapping(groupId);
            currentTimestamp = (new SimpleDateFormat("MM/dd/yyyy HH:mm:ss")).format(new Date());
            chatDatabase.insertHistory(-1, PreferenceUtils.getString2(MainChatActivity.this, "mobileNo", "na"), messageText, currentTimestamp, "T", 1, groupId, PreferenceUtils.getInt2(MainChatActivity.this, "userID", -1), "user", groupName, "na", currentTimestamp, 0);

            // Extract the last entry added.
            ChatContact newMessage = chatDatabase.getLatestLocalMessageByGroup(groupId);

            if (newMessage != null) {
                pendingMessageIds.add(newMessage.messageId);
                messages.add(newMessage);
            }

            if (mAdapter == null) {
                mAdapter = new ChatAdapter();
                messagesListView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }

            if (messages.size() > 1)
                messagesListView.setSelection(mAdapter.getCount() - 1);

            Application app = (Application)getApplication();
            app.mainChatItem.sendMessage(groupId, PreferenceUtils.getInt2(MainChatActivity.this, "userID", -1), PreferenceUtils.getString2(MainChatActivity.this, "mobileNo", "na"), "T", messageText, newMessage.messageId, PreferenceUtils.getString2(MainChatActivity.this, "name", "na"), mediaExtension);
        }

        messageText = "";
        v.editText.setText("");
    }

    /**
     * A tap under 200 ms sends the typed text. A hold of 500 ms starts recording through
     * startRecordingRunnable. Releasing a recording with moveX at -400 or lower cancels it, and
     * any other release stops it and sends the audio.
     */
    @Override
    public void onTouch(MessageSendView v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                AppConstants.logDebug("App", "On Down!");
                downX = event.getX();
                downY = event.getY();
                // Reset so a press with no move event can never count as a swipe to cancel.
                moveX = 0;
                touchDownTime = System.currentTimeMillis();
                isRecording = false;
                // A long press starts audio recording.
                handler.postDelayed(startRecordingRunnable, 500);
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                AppConstants.logDebug("XMove", String.valueOf(moveX));
                break;
            case MotionEvent.ACTION_UP:
                // Cancels a recording start that has not fired, so a release at, say, 300 ms never
                // records.
                handler.removeCallbacks(startRecordingRunnable);
                upX = event.getX();
                upY = event.getY();
                AppConstants.logDebug("XRelease", String.valueOf(moveX));

                long diff = System.currentTimeMillis() - touchDownTime;

                // For example, a 150 ms press with "hello" typed goes to sendTextMessage. With an
                // empty field it only hides the record layout.
                if (diff < clickThresholdMs) {
                    touchDownTime = 0;
                    // A short tap sends the typed text.
                    audioRecordLayout.setVisibility(View.GONE);
                    if (v.editText.getText() != null && !TextUtils.isEmpty(v.editText.getText().toString().trim())) {
                        sendTextMessage(v);
                        AppConstants.logDebug("App", "You clicked!");
                    }
                } else {
                    // moveX is the x of this press's last move event (0 if none) in the send
                    // view's coordinates, in pixels. A value of -400 means the finger was at least
                    // 400 pixels left of the view's left edge.
                    if (moveX <= -400) {
                        touchDownTime = 0;
                        // Swiped to the left: cancel the recording.
                        AppConstants.logDebug("Cancel", "Right to Left Swap Performed");
                        audioRecordLayout.setVisibility(View.GONE);
                        messageSendView.setVisibility(View.VISIBLE);
                        // Stops the timer and the recorder and drops the player. The cache file at
                        // audioFilePath is not deleted here.
                        if (audioPlayer != null && isRecording) {
                            if (audioPlayer.handler != null)
                                audioPlayer.handler.removeCallbacks(audioPlayer.timerTask);
                            audioPlayer.toggleRecording(false);
                            audioPlayer.release();
                            audioPlayer = null;
                        }

                        isMediaInvalid = true;
                        mediaExtension = "";

                        fileManager.deleteFile("tempChatImage");
                        audioFilePath = "NA";

                        touchDownTime = 0;

                    } else {
                        touchDownTime = 0;
                        AppConstants.logDebug("App", "On Release!");
                        audioRecordLayout.setVisibility(View.GONE);
                        messageSendView.setVisibility(View.VISIBLE);

                        // Reached by any release that is not a swipe to cancel. It only sends when
                        // a recording is running, so a 300 ms press just restores the send view.
                        if (audioPlayer != null && isRecording) {
                            if (audioPlayer.handler != null)
                                audioPlayer.handler.removeCallbacks(audioPlayer.timerTask);
                            audioPlayer.toggleRecording(false);
                            isMediaInvalid = false;
                            // mediaExtension goes with the audio sendMessage call below and is
                            // cleared after it.
                            mediaExtension = "m4a";

                            fileManager.deleteFile("tempChatImage");

                            // tempChatImage is the shared slot for outgoing media, used for both
                            // images and audio. The bytes sent below are read from it, and
                            // onNewMessage deletes it.
                            fileManager.copyFile(audioFilePath, fileManager.getFilePath("tempChatImage"));

                            audioPlayer.release();
                            audioPlayer = null;

                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            // Stays up until onNewMessage, onJoinGroup, reloadMessages or
                            // onConnectError dismisses it.
                            loadingDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                            loadingDialog.show(getSupportFragmentManager(), TAG);

                            groupName = chatDatabase.getGroupNameFromMapping(groupId);
                            currentTimestamp = (new SimpleDateFormat("MM/dd/yyyy HH:mm:ss")).format(new Date());
                            // Audio rows start with "na" as content and time. onNewMessage fills
                            // in the content later.
                            chatDatabase.insertHistory(-1, PreferenceUtils.getString2(MainChatActivity.this, "mobileNo", "na"), "na", currentTimestamp, "A", 1, groupId, PreferenceUtils.getInt2(MainChatActivity.this, "userID", -1), PreferenceUtils.getString2(MainChatActivity.this, "name", "na"), groupName, "na", "na", 0);

                            // Extract the last entry added.
                            ChatContact newMessage = chatDatabase.getLatestLocalMessageByGroup(groupId);

                            if (newMessage != null) {
                                pendingMessageIds.add(newMessage.messageId);
                                messages.add(newMessage);

                                Application app = (Application)getApplication();
                                // The recording is sent as Base64 text. Base64.DEFAULT inserts
                                // line breaks every 76 characters.
                                app.mainChatItem.sendMessage(groupId, PreferenceUtils.getInt2(MainChatActivity.this, "userID", -1), PreferenceUtils.getString2(MainChatActivity.this, "mobileNo", "na"), "A", Base64.encodeToString(fileManager.readFileBytes("tempChatImage"), Base64.DEFAULT), newMessage.messageId, PreferenceUtils.getString2(MainChatActivity.this, "Name", "na"), mediaExtension);
                            }
                            mediaExtension = "";

                            if (mAdapter == null) {
                                mAdapter = new ChatAdapter();
                                messagesListView.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }

                            if (messages.size() > 1)
                                messagesListView.setSelection(mAdapter.getCount() - 1);
                        }
                    }
                }

                break;
        }
    }

    /**
     * "chatError" only clears the latch. "unauthorized" marks the user as not verified and returns
     * to HomeActivity with CLEAR_TOP and an EXIT extra.
     */
    @Override
    public void onSingleActionClicked(String tag) {

        dismissAlertDialog();
        if (tag.equals("chatError")) {
            hasChatError = false;
        } else if (tag.equals("unauthorized")) {
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);

            PreferenceUtils.saveBoolean(MainChatActivity.this, "isVerified", false);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.putExtra("EXIT", true);
            startActivity(intent);
        }
    }

    /**
     * Only stores the text. The check and the rename happen in onActionDone.
     */
    @Override
    public void onInputConfirmed(String tag, String text) {

        if (tag.equals("groupName")) {
            AppConstants.logDebug("groupName", "text " + text);
            newGroupName = text;
        }
    }

    /**
     * Timer of the running recording, shown as minutes:seconds in the strings the recorder passes.
     */
    @Override
    public void onTimeUpdated(String hours, String minutes, String seconds) {

        audioTimeTextView.setText(minutes + ":" + seconds);
    }

    /**
     * Closes the prompt, then renames only when the trimmed name is neither empty nor "00".
     * Otherwise it shows a validation alert. The listener is set right after renameGroup is
     * called.
     */
    @Override
    public void onActionDone(String tag) {

        if (groupNameDialog != null) {
            groupNameDialog.dismiss();
            groupNameDialog = null;
        }
        if (!newGroupName.trim().equals("") && !newGroupName.trim().equals("00")) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = ProgressAlertDialog.newInstance("addingGroup", "Please Wait... Adding contacts in group", false);
            loadingDialog.show(getSupportFragmentManager(), TAG);

            groupTask = new GroupRenamer(this);
            groupTask.renameGroup(groupId, newGroupName);
            groupTask.setListener(this);
        } else {
            dismissAlertDialog();
            showAlertDialog("validationError", "Group name can not be blank!", "OK", true);
        }
    }

    @Override
    public void onSecondaryAction(String value) {
        if (groupNameDialog != null) {
            groupNameDialog.dismiss();
            groupNameDialog = null;
        }
    }

    /**
     * The attachment menu does nothing while offline.
     */
    @Override
    public void onMenuClick() {
        if (!isOffline) {
            if (optionDialog != null) {
                optionDialog.dismiss();
                optionDialog = null;
            }
            optionDialog = DualButtonAlertDialog.newInstance("chooseOption", "Select Option", "Camera", "Gallery");
            optionDialog.setActionListener(this);
            optionDialog.show(getSupportFragmentManager(), TAG);
        }
    }

    /**
     * For "chooseOption", it launches the camera with output to a new MediaStore row under request
     * 3. For "callOption", it starts a direct call, which Android allows only with the CALL_PHONE
     * permission. Clearing isActive keeps onPause from disconnecting while the camera is shown.
     */
    @Override
    public void onFirstActionClicked(String tag) {

        if (optionDialog != null) {
            optionDialog.dismiss();
            optionDialog = null;
        }

        if (tag.equals("chooseOption")) {
            isActive = false;
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "New Picture");
            values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
            cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            startActivityForResult(cameraIntent, 3);
        } else if (tag.equals("callOption")) {
            AppConstants.logDebug("Calling Proceed", "True");

            String callTo = "tel:" + mobileNumber;
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse(callTo));
            startActivity(intent);
        }
    }

    /**
     * Handles a message id from the chat connection. A pending id means the row is already shown
     * and is only updated. Any other id is appended and then found again by the same search. For
     * example, confirming sent id 57 removes 57 from pending and turns its clock into a double
     * check, while an incoming id 60 adds a new row.
     */
    @Override
    public void onNewMessage(int messageId) {

        boolean foundInPending = false;

        ChatContact newMessage;
        // A waiting media send ends here, so the temp media file is deleted together with the
        // dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
            fileManager.deleteFile("tempChatImage");
        }
        newMessage = chatDatabase.getMessageById(messageId);

        for (int i = 0; i < pendingMessageIds.size(); i++) {
            int pendingId = pendingMessageIds.get(i);
            if (newMessage.messageId == pendingId) {
                pendingMessageIds.remove(i);
                foundInPending = true;
                break;
            }
        }

        if (newMessage != null) {
            if (!foundInPending) {
                messages.add(newMessage);
            }
            // Searches from the end, where recent sends sit, and updates only the first match.
            for (int i = (messages.size() - 1); i >= 0; i--) {
                ChatContact existingMessage = messages.get(i);
                if (existingMessage.messageId == newMessage.messageId) {
                    existingMessage.content = newMessage.content;
                    existingMessage.localId = newMessage.localId;
                    break;
                }
            }
        }

        if (mAdapter == null) {
            mAdapter = new ChatAdapter();
            messagesListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        if (messages.size() > 1)
            messagesListView.setSelection(mAdapter.getCount() - 1);
    }

    /**
     * For "chooseOption", it opens the gallery picker under request 1, clearing isActive as the
     * camera path does.
     */
    @Override
    public void onSecondActionClicked(String tag) {
        if (optionDialog != null) {
            optionDialog.dismiss();
            optionDialog = null;
        }

        if (tag.equals("chooseOption")) {
            isActive = false;
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            photoPickerIntent.putExtra("return-data", true);
            startActivityForResult(photoPickerIntent, 1);
        }
    }

    /**
     * Result 3 rebuilds the navigation bar with the name now in the database. Results 1 and 2 show
     * a connection or processing alert, and 404 shows the unauthorized alert. The new bar fragment
     * is added to the container without removing the old one.
     */
    @Override
    public void onRenamed(int result) {

        groupTask = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        dismissAlertDialog();

        if (result == 3) {
            groupName = chatDatabase.getGroupName(groupId);
            navigationBarFragment = NavigationBarFragment.newInstance(groupName, true, true, callEnabled != 0, true);
            navigationBarFragment.setActionListener(this);
            navigationBarFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
                @Override
                public void onViewCreated() {
                    navigationBarFragment.menuButton.setText(MainChatActivity.this.getResources()
                            .getString(R.string.fa_icon_chat_attachment));
                    navigationBarFragment.cartButton.setText(MainChatActivity.this.getResources().getString(R.string.fa_icon_shop_edit));
                    navigationBarFragment.filterButton.setText(MainChatActivity.this.getResources().getString(R.string.fa_icon_call));
                    navigationBarFragment.filterButton.setTextSize(20);
                }

                });
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.navigationBar, navigationBarFragment);
            transaction.commit();
        } else if (result == 1) {
            showAlertDialog("addGroupError", "Connection Error", "OK", true);
        } else if (result == 2) {
            showAlertDialog("addGroupError", "Processing Error", "OK", true);
        } else if (result == 404) {
            showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
        }
    }

    /**
     * Replaces the whole list with the group's messages up to the last id. Because the adapter
     * reads the field, notifying it is enough. The list is then made visible and scrolled to the
     * end.
     */
    public void reloadMessages() {

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        lastLoadedId = chatDatabase.getLastMessageIdByGroup(groupId);
        messages = chatDatabase.getMessagesUpTo(groupId, lastLoadedId);

        if (mAdapter == null) {
            mAdapter = new MainChatActivity.ChatAdapter();
            messagesListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        messagesListView.setVisibility(View.VISIBLE);

        if (messages.size() > 1)
            messagesListView.setSelection(mAdapter.getCount() - 1);
    }

    /**
     * Called once the room is joined. It stores groupId as activeGroupId, reloads the list, then
     * resends every unsent text row with a nonzero id. Image and audio rows are not resent.
     */
    @Override
    public void onJoinGroup() {

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        connectionsTextView.setVisibility(View.GONE);

        PreferenceUtils.saveInt(MainChatActivity.this, "activeGroupId", groupId);

        reloadMessages();

        chatDatabase = new ChatHistoryDatabase(getApplicationContext(), "chatdb.db", null, 1);

        // After the reload, text messages still unsent in this group are sent again. Their ids go
        // into pendingMessageIds first, so onNewMessage updates the shown row instead of
        // appending a second one.
        ArrayList<ChatContact> unsentMessages = chatDatabase.getUnsentMessages(groupId);

        for (int i = 0; i < unsentMessages.size(); i++) {
            ChatContact unsentMessage = unsentMessages.get(i);
            if ("T".equals(unsentMessage.messageType) &&
                    (unsentMessage.messageId != 0)) {
                pendingMessageIds.add(unsentMessage.messageId);
                Application app = (Application)getApplication();
                app.mainChatItem.sendMessage(groupId, PreferenceUtils.getInt2(MainChatActivity.this, "userID", -1), PreferenceUtils.getString2(MainChatActivity.this, "mobileNo", "na"), "T", unsentMessage.content, unsentMessage.messageId, PreferenceUtils.getString2(MainChatActivity.this, "Name", "na"), mediaExtension);
            }
        }
    }

    /**
     * Shows the offline banner and sets isOffline, which blocks sending and the attachment menu.
     */
    @Override
    public void onConnectError() {

        connectionsTextView.setVisibility(View.VISIBLE);
        isOffline = true;
        // hasChatError latches, so repeated connection losses dismiss the loading dialog only
        // once. It is cleared when onResume shows the loading dialog again, or when the
        // "chatError" alert is acknowledged.
        if (!hasChatError) {
            hasChatError = true;
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;

            }
        }
    }

    /**
     * Clears the offline state. Only text rows are resent; the image and audio sends run only from
     * their own screens.
     */
    @Override
    public void onConnect() {

        connectionsTextView.setVisibility(View.GONE);
        isOffline = false;

        chatDatabase = new ChatHistoryDatabase(getApplicationContext(), "chatdb.db", null, 1);

        ArrayList<ChatContact> unsentMessages = chatDatabase.getUnsentMessages(groupId);

        // This is the same resend as in onJoinGroup, run when the connection returns.
        for (int i = 0; i < unsentMessages.size(); i++) {
            ChatContact unsentMessage = unsentMessages.get(i);
            if ("T".equals(unsentMessage.messageType) &&
                    (unsentMessage.messageId != 0)) {
                pendingMessageIds.add(unsentMessage.messageId);
                Application app = (Application)getApplication();
                app.mainChatItem.sendMessage(groupId, PreferenceUtils.getInt2(MainChatActivity.this, "userID", -1), PreferenceUtils.getString2(MainChatActivity.this, "mobileNo", "na"), "T", unsentMessage.content, unsentMessage.messageId, PreferenceUtils.getString2(MainChatActivity.this, "Name", "na"), mediaExtension);
            }
        }
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Opens the rename prompt prefilled with the group's current name from the database.
     */
    @Override
    public void onCartClick() {
        groupName = chatDatabase.getGroupName(groupId);

        if (groupNameDialog != null) {
            groupNameDialog.dismiss();
            groupNameDialog = null;
        }

        groupNameDialog = InputAlertDialog.newInstance("groupName", "Provide Details", "Enter Group Name", "OK", "CANCEL", groupName);
        groupNameDialog.setListener(this);
        groupNameDialog.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Request 1 (gallery) copies the picked URI to a file, and request 3 (camera) resolves the
     * captured row's path. Either one fills tempChatImage. A cancelled or failed pick leaves
     * isMediaInvalid true and shows the "Image is not proper!!" alert.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Uri dataLocation = null;
        String storagePath;
        String realPath;

        super.onActivityResult(requestCode, resultCode, data);
        AppConstants.logDebug("chat", "onActivityResult");
        isMediaInvalid = true;

        if (requestCode == 1 && resultCode == RESULT_OK &&
                data != null && data.getData() != null) {
            dataLocation = data.getData();
            storagePath = fileManager.copyUriToFile(dataLocation);
            if (storagePath != null) {
                isMediaInvalid = false;
                fileManager.deleteFile("tempChatImage");
                fileManager.copyFile(storagePath, fileManager.getFilePath("tempChatImage"));
            } else {
                isMediaInvalid = true;
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            realPath = getRealPathFromUri(cameraImageUri);
            if (realPath != null) {
                isMediaInvalid = false;
                fileManager.deleteFile("tempChatImage");
                fileManager.copyFile(realPath, fileManager.getFilePath("tempChatImage"));
            } else {
                isMediaInvalid = true;
            }
        }

        // isMediaInvalid is set to true on entry. Only a successful copy above sets it to false.
        if (!isMediaInvalid) {

            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
            loadingDialog.show(getSupportFragmentManager(), TAG);

            chatDatabase = new ChatHistoryDatabase(getApplicationContext(), "chatdb.db", null, 1);

            groupName = chatDatabase.getGroupNameFromMapping(groupId);
            currentTimestamp = (new SimpleDateFormat("MM/dd/yyyy HH:mm:ss")).format(new Date());
            // The image row starts with "na" content, which getView draws as the placeholder until
            // onNewMessage stores the download address.
            chatDatabase.insertHistory(-1, PreferenceUtils.getString2(MainChatActivity.this, "mobileNo", "na"), "na", currentTimestamp, "I", 1, groupId, PreferenceUtils.getInt2(MainChatActivity.this, "userID", -1), PreferenceUtils.getString2(MainChatActivity.this, "name", "na"), groupName, "na", "na", 0);

            // Extract the last entry added.
            ChatContact newMessage = chatDatabase.getLatestLocalMessageByGroup(groupId);

            if (newMessage != null) {
                pendingMessageIds.add(newMessage.messageId);
                messages.add(newMessage);

                Application app = (Application)getApplication();
                // Passed to compressToJpegBytes along with the temp file name.
                int resizePer = 20;

                // Only the compressed bytes are sent. tempChatImage keeps the full copy until
                // onNewMessage deletes it.
                byte[] imageData = imageCompressor.compressToJpegBytes("tempChatImage", resizePer);
                app.mainChatItem.sendMessage(groupId, PreferenceUtils.getInt2(MainChatActivity.this, "userID", -1), PreferenceUtils.getString2(MainChatActivity.this, "mobileNo", "na"), "I", Base64.encodeToString(imageData, Base64.DEFAULT), newMessage.messageId, PreferenceUtils.getString2(MainChatActivity.this, "Name", "na"), mediaExtension);
            }

            if (mAdapter == null) {
                mAdapter = new ChatAdapter();
                messagesListView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }

            if (messages.size() > 1)
                messagesListView.setSelection(mAdapter.getCount() - 1);
        } else {
            dismissAlertDialog();
            showAlertDialog("pictureUploadError", "Image is not proper!!", "Try Again", true);
        }
    }

    /**
     * The caller receives the index it passed in, or -1 when it passed none.
     */
    @Override
    public void onBackPressed() {
        Intent outgoingIntent = new Intent();
        outgoingIntent.putExtra("index", resultIndex);
        setResult(RESULT_OK, outgoingIntent);
        super.onBackPressed();
    }

    /**
     * The "older" button prepends the messages before the top row's localId. It keeps the same
     * list object, since the adapter reads it, and hides the button once a query returns nothing.
     * The list then jumps to the top.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.oldMessageTextView) {
            ChatContact topMessage = messages.get(0);

            ArrayList<ChatContact> history = chatDatabase.getMessagesBefore(groupId, topMessage.localId);

            if (history.size() == 0) {
                oldMessageTextView.setVisibility(View.GONE);
            }

            ArrayList<ChatContact> currentMessages = new ArrayList();

            currentMessages.addAll(messages);

            messages.clear();

            messages.addAll(history);

            messages.addAll(currentMessages);

            if (mAdapter == null) {
                mAdapter = new ChatAdapter();
                messagesListView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }

            messagesListView.setVisibility(View.VISIBLE);

            if (messages.size() > 1)
                messagesListView.setSelection(0);
        }
    }

    /**
     * Clears all notifications and the stored message count, reads the group extras and wires the
     * views. The list stays invisible until messages are loaded. The connection itself starts in
     * onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_chat);

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        PreferenceUtils.saveInt(MainChatActivity.this, "messageCount", 0);

        pendingState = 1;
        hasChatError = false;
        isOffline = false;

        groupId = getIntent().getIntExtra("groupID", -1);
        groupName = getIntent().getStringExtra("groupName");
        if (getIntent().hasExtra("index"))
            resultIndex = getIntent().getIntExtra("index", -1);

        isActive = true;

        oldMessageTextView = (TextView) findViewById(R.id.oldMessageTextView);
        oldMessageTextView.setTypeface(Application.signikaLight);
        oldMessageTextView.setOnClickListener(this);

        messagesListView = (ListView) findViewById(R.id.messagesContainer);
        messagesListView.setVisibility(View.INVISIBLE);
        messagesListView.setOnItemClickListener(this);

        connectionsTextView = (TextView) findViewById(R.id.connectionsTextView);
        connectionsTextView.setTypeface(Application.signikaRegular);
        connectionsTextView.setVisibility(View.GONE);
        messagesListView.setOnScrollListener(this);

        messageSendView = (MessageSendView) findViewById(R.id.chat_editor_view);
        messageSendView.setOnSendClickListener(this);

        daysTextView = (TextView) findViewById(R.id.daysTextView);
        daysTextView.setTypeface(Application.signikaRegular);

        fileManager = new FileStore(getApplicationContext());
        imageCompressor = new ImageProcessor(getApplicationContext());

        audioRecordLayout = (RelativeLayout) findViewById(R.id.audioRecordLayout);
        micTextView = (TextView) findViewById(R.id.mikeTextView);
        micTextView.setTypeface(Application.smartMessageFont);
        audioTimeTextView = (TextView) findViewById(R.id.audioTimeTextView);
        audioTimeTextView.setTypeface(Application.signikaRegular);
        slideToCancelLabel = (TextView) findViewById(R.id.lblSlideToCancel);
        slideToCancelLabel.setTypeface(Application.signikaRegular);

        chatDatabase = new ChatHistoryDatabase(this, "chatdb.db", null, 1);

        lastLoadedId = chatDatabase.getLastMessageIdByGroup(groupId);

        int countItems = chatDatabase.getMessageCountByGroup(groupId);
        currentGroup = chatDatabase.getLatestMessageByGroup(groupId);

        // For example, a group with 7 stored messages, or a last id of 0, hides the "older"
        // button.
        if ((lastLoadedId == 0) || (countItems < 10)) {
            oldMessageTextView.setVisibility(View.GONE);
        }

        callEnabled = chatDatabase.getIsCallEnable(groupId);
        AppConstants.logDebug("ISCALLENABLE", String.valueOf(callEnabled));
        // Only the fourth argument differs: it is true when calls are enabled.
        if (callEnabled == 0) {
            navigationBarFragment = NavigationBarFragment.newInstance(groupName, true, true, false, true);
        } else {
            navigationBarFragment = NavigationBarFragment.newInstance(groupName, true, true, true, true);
        }
        navigationBarFragment.setActionListener(this);
        navigationBarFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                navigationBarFragment.menuButton.setText(getResources().getString(R.string.fa_icon_chat_attachment));
                navigationBarFragment.cartButton.setText(getResources().getString(R.string.fa_icon_shop_edit));
                navigationBarFragment.filterButton.setText(getResources().getString(R.string.fa_icon_call));
                navigationBarFragment.filterButton.setTextSize(20);
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, navigationBarFragment);
        transaction.commit();

        markGroupRead();
    }

    /**
     * Only image rows whose file is saved open the zoom viewer. Clearing isActive keeps the
     * connection open while the viewer is shown.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChatContact message = messages.get(position);

        if (message.messageType.toLowerCase().trim().equals("i")) {
            String mediaFileName;

            mediaFileName = "message_pic_" + message.localId;
            if (fileManager.fileExists(mediaFileName)) {
                isActive = false;
                Intent imageViewIntent = new Intent(this, ImageZoomInZoomOutActivity.class);
                imageViewIntent.putExtra("fileName", mediaFileName);
                startActivity(imageViewIntent);
            }
        }
    }

    /**
     * Disconnects and detaches the listener only when isActive is true. Leaving for the camera,
     * gallery or viewer keeps the connection. pendingState 3 makes onGroupsLoaded defer its
     * result.
     */
    @Override
    protected void onPause() {
        super.onPause();

        AppConstants.logDebug("Chat", "onPause");
        Application.isFirstRun = false;

        if (isActive) {
            Application app = (Application)getApplication();
            app.mainChatItem.disconnect((Application)getApplication());
            app.mainChatItem.setListener(null);
        }

        PreferenceUtils.saveBoolean(MainChatActivity.this, "isChatPageOn", false);
        android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(chatReceiver);

        pendingState = 3;
    }

    /**
     * Resets activeGroupId, and when isActive is true, shows the loading dialog and connects,
     * joins and listens. isActive is then set true in every case, so returning from the camera
     * skips a reconnect. A result deferred while paused (4, 5 or 6) is applied before state 2 is
     * set.
     */
    @Override
    protected void onResume() {
        super.onResume();

        AppConstants.logDebug("Chat", "onResume");
        Application.isFirstRun = true;

        // activeGroupId stays -1 until onJoinGroup stores this group's id.
        PreferenceUtils.saveInt(MainChatActivity.this, "activeGroupId", -1);
        if (isActive) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
            loadingDialog.show(getSupportFragmentManager(), TAG);

            hasChatError = false;

            Application app = (Application)getApplication();

            // One ChatParser is created for the whole application and reused by later visits to
            // this screen.
            if (app.mainChatItem == null)
                app.mainChatItem = new ChatParser(this);

            ((Application)getApplication()).mainChatItem.connect((Application)getApplication());
            ((Application)getApplication()).mainChatItem.joinChatRoom(groupId, PreferenceUtils.getInt2(MainChatActivity.this, "userID", -1));
            ((Application)getApplication()).mainChatItem.setListener(this);
        }

        PreferenceUtils.saveBoolean(MainChatActivity.this, "isChatPageOn", true);
        IntentFilter filter = new IntentFilter("Chat_Message_Received_internet_off");
        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(chatReceiver, filter);

        isActive = true;

        if (pendingState == 4) {
            lastLoadedId = chatDatabase.getLastMessageIdByGroup(groupId);

            messages = chatDatabase.getMessagesBefore(groupId, lastLoadedId);

            if (mAdapter == null) {
                mAdapter = new ChatAdapter();
                messagesListView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }

            messagesListView.setVisibility(View.VISIBLE);
            oldMessageTextView.setVisibility(View.VISIBLE);
        } else if (pendingState == 5) {
            oldMessageTextView.setVisibility(View.GONE);
        } else if (pendingState == 6) {
            dismissAlertDialog();
            showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
        }

        pendingState = 2;
    }

    /**
     * index is the first visible row. It drives the date header through updateDaysHeader, which
     * ignores an empty list.
     */
    @Override
    public void onScroll(AbsListView view, int index, int visible, int total) {
        if (messages != null) {
            firstVisibleItem = index;

            updateDaysHeader(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Releases the playback MediaPlayer when one exists, so a later tap builds a new player.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (audioPlayer != null) {
            if (audioPlayer.player != null) {
                audioPlayer.player.release();
                audioPlayer.player = null;
                audioPlayer = null;
            }
        }
    }

    /**
     * Looks up the group's number and asks for confirmation under "callOption". YES goes to
     * onFirstActionClicked, which places the call.
     */
    @Override
    public void onFilterClick() {

        mobileNumber = chatDatabase.getMobileNo(groupId);
        AppConstants.logDebug("Mobile Number", mobileNumber);

        if (optionDialog != null) {
            optionDialog.dismiss();
            optionDialog = null;
        }
        optionDialog = DualButtonAlertDialog.newInstance("callOption", "This Phone Call will be charged as per your Service Provider Click on Yes to Proceed with the Call or Click on No to dismiss", "YES", "NO");
        optionDialog.setActionListener(this);
        optionDialog.show(getSupportFragmentManager(), TAG);
    }
}
