/*
 * Shows the host screen's chat groups as a searchable list with swipe-to-refresh. On start,
 * refreshChats either fetches groups from the server through ChatGroupsFetcher, with a progress
 * dialog, until a fetch has completed, or reads the latest message per group from the local chat
 * database. It also reloads on each "Chat_Message_Received" local broadcast. Fetch results arrive
 * in onGroupsLoaded, which records that a fetch finished and then redraws, shows the empty state
 * or shows an authentication error. The adapter and the click handler read either the full or the
 * filtered list, as isFiltering says, and lifecycleState lets a late fetch result see that the
 * fragment has stopped.
 */
package com.pritarex.vendorapp.chatscreen.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.OfflineFileDatabase;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.mainchatscreen.history.ChatGroupsFetcher;
import com.pritarex.vendorapp.mainchatscreen.history.ChatContact;
import com.pritarex.vendorapp.mainchatscreen.history.ChatHistoryDatabase;
import com.pritarex.vendorapp.mainchatscreen.controller.MainChatActivity;

import java.util.ArrayList;

/**
 * The fragment is its own item-click listener, its own handler for the error dialog's button and
 * its own receiver for fetch results, so all three callbacks share its fields directly.
 */
public class ChatListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, SingleButtonAlertDialog.SingleButtonListener, ChatGroupsFetcher.OnGroupsLoadedListener {

    /**
     * Also used as the fragment-manager tag when the progress and error dialogs are shown.
     */
    public final static String LOG_TAG = ChatListFragment.class.getSimpleName();
    /**
     * Set in onAttach, and every preference, database, service and intent call here goes through
     * it, so none of them can run before the fragment is attached.
     */
    private ChatScreenActivity hostActivity;
    TextView noChatsText;
    ListView chatListView;
    ChatListAdapter chatAdapter;
    EditText searchBar;
    CardView searchCard;
    /**
     * Chooses which list getCount, getItem, getView and onItemClick read. It is true only while
     * the search text has two or more characters.
     */
    Boolean isFiltering;
    /**
     * Rebuilt on each qualifying keystroke. While filtering it always holds at least one entry,
     * because a placeholder row is added when nothing matches.
     */
    ArrayList<ChatContact> filteredGroups;
    /**
     * Non-null while a fetch is in flight. The swipe handler and refreshChats both skip starting a
     * second fetch, and onGroupsLoaded clears it so the next request can start one.
     */
    ChatGroupsFetcher chatFetcher;
    /**
     * Filled from chatDb in refreshChats. It is null before the first local read and again after
     * onStop.
     */
    ArrayList<ChatContact> chatGroups;
    ProgressAlertDialog loadingDialog;
    FileStore fileStore;
    ImageProcessor enquiryModel;
    SingleButtonAlertDialog errorDialog;
    ChatHistoryDatabase chatDb;
    /**
     * Moves from 1 after onCreateView to 2 after onStart to 3 after onStop. onGroupsLoaded only
     * checks for 3.
     */
    int lifecycleState;
    int enquiryCount;
    private boolean refreshRequested = false;
    private SwipeRefreshLayout refreshLayout;

    // ===========================================================
    // Fragment override methods
    // ===========================================================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chat_screen, parent, false);
        // Marks the view as created but not yet started.
        lifecycleState = 1;
        fileStore = new FileStore(hostActivity);
        enquiryModel = new ImageProcessor(hostActivity);
        chatDb = new ChatHistoryDatabase(hostActivity, "chatdb.db", null, 1);
        enquiryCount = PreferenceUtils.getInt(hostActivity, "enquiryCount", 0);
        noChatsText = (TextView) v.findViewById(R.id.tvNoChats);
        noChatsText.setTypeface(Application.defaultTypeface);
        chatListView = (ListView) v.findViewById(R.id.listOfEnquiries);
        chatListView.setOnItemClickListener(this);
        searchBar = (EditText) v.findViewById(R.id.searchBar);
        searchCard = (CardView) v.findViewById(R.id.cardview);
        searchBar.setTypeface(Application.defaultTypeface);
        // Every list view starts hidden, and refreshChats in onStart decides which of them to
        // show.
        noChatsText.setVisibility(View.GONE);
        chatListView.setVisibility(View.GONE);
        searchBar.setVisibility(View.GONE);
        searchCard.setVisibility(View.GONE);
        isFiltering = false;
        filteredGroups = new ArrayList<ChatContact>();

        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeContainer);
        refreshLayout.setColorSchemeResources(R.color.primary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A swipe starts a fetch only when none is in flight. Otherwise the running
                // fetch's onGroupsLoaded stops the spinner.
                refreshRequested = true;
                if (chatFetcher == null) {
                    chatFetcher = new ChatGroupsFetcher(hostActivity);
                    chatFetcher.fetchGroups();
                    chatFetcher.setListener(ChatListFragment.this);
                }
            }
        });

        searchBar.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Three cases by text length. Empty turns filtering off and resets the icon. Two
                // or more characters filter. One character shows the full list.
                if (s.toString().isEmpty()) {
                    isFiltering = false;
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);

                } else if (s.length() > 1) {
                    // Matching ignores case and looks for the text anywhere in the group name, so
                    // "ab" matches "Fab Shop".
                    filteredGroups.clear();
                    isFiltering = true;
                    for (int i = 0; i < chatGroups.size(); i++) {
                        ChatContact group = chatGroups.get(i);
                        if (group.groupName.toLowerCase().contains(s.toString().toLowerCase())) {
                            filteredGroups.add(group);
                        }
                    }
                    // An empty result becomes one placeholder row with chatState -1. getView draws
                    // it as a bare name, and onItemClick ignores it.
                    if (filteredGroups.size() <= 0) {
                        ChatContact msG = new ChatContact();
                        msG.chatState = -1;
                        msG.groupName = "No Chats Found";
                        msG.iconLabel = "CG";
                        msG.colorHex = "#03A9F4";
                        filteredGroups.add(msG);
                    }
                } else {
                    // A single character turns filtering off, so the full list shows until a
                    // second character is typed.
                    isFiltering = false;
                }
                // The adapter is null before the first list render and after onStop, so the filter
                // state changes without a redraw then.
                if (chatAdapter != null) {
                    chatAdapter.notifyDataSetChanged();
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void afterTextChanged(Editable s) {

                // The clear icon is added when the text reaches exactly one character, which
                // covers the first keystroke. Emptying the text removes the icon again in
                // onTextChanged.
                if (s.toString().length() == 1) {
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);

                    Drawable[] d = searchBar.getCompoundDrawables();
                    AppConstants.logDebug("Drawable", "" + d[0] + d[1] + d[2] + d[3]);

                    // Each time the text returns to one character, a new touch listener replaces
                    // the earlier one on the same field.
                    searchBar.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            final int DRAWABLE_RIGHT = 2;

                            // A tap on the right-hand clear icon empties the search text
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // Without a right-hand icon, a tap only brings up the keyboard.
                                if (searchBar.getCompoundDrawables()[DRAWABLE_RIGHT] == null) {
                                    showKeyboard();
                                } else if (event.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                                    searchBar.setText("");
                                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                                    return true;
                                }
                            }
                            // Returning false lets the EditText handle the touch as usual, for
                            // example moving the cursor.
                            return false;
                        }
                    });

                }

            }
        });
        return v;
    }

    void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks the input method to show the keyboard even though it was not opened by
        // the user's direct action on the field.
        imm.showSoftInput(searchBar, InputMethodManager.SHOW_FORCED);
    }

    // ===========================================================
    // Refresh the chat list
    // ===========================================================
    private void refreshChats() {

        // These two lines only write debug logs and change no state.
        AppConstants.logDebug("lastMessageId", "lastMessageId " + chatDb.getLastMessageIdByGroup(PreferenceUtils.getInt(hostActivity, "chatGroupId", -1)));
        AppConstants.logDebug("lastMessageId", "Preference lastMessageId " + PreferenceUtils.getInt(hostActivity, "lastMessageId", -1));
        // isChatDone stays 0 until onGroupsLoaded runs once, so until then the list is hidden and
        // groups are fetched from the server under a progress dialog.
        if (PreferenceUtils.getInt(hostActivity, "isChatDone", 0) == 0) {

            AppConstants.logDebug("chat", "inside");
            chatListView.setVisibility(View.GONE);
            searchBar.setVisibility(View.GONE);
            searchCard.setVisibility(View.GONE);
            // Any earlier progress dialog is dismissed first so that repeated calls do not stack
            // dialogs.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
            loadingDialog.show(getFragmentManager(), LOG_TAG);
            // Guarded like the swipe handler, so a broadcast or restart during a fetch does not
            // start another.
            if (chatFetcher == null) {
                chatFetcher = new ChatGroupsFetcher(hostActivity);
                chatFetcher.fetchGroups();
                chatFetcher.setListener(this);
            }
        } else {
            // After the first completed fetch, the list is always read from the local database,
            // not the server.
            chatGroups = chatDb.getLatestMessagesPerGroup();
            AppConstants.logDebug("chat", "messages " + chatGroups.size());

            if (chatGroups.size() > 0) {
                noChatsText.setVisibility(View.GONE);
                // The adapter is created again after each onStop, because onStop nulls it and
                // detaches it from the list.
                if (chatAdapter == null) {
                    chatAdapter = new ChatListAdapter();
                    chatListView.setAdapter(chatAdapter);
                } else {
                    chatAdapter.notifyDataSetChanged();
                }

                chatListView.setVisibility(View.VISIBLE);
                searchBar.setVisibility(View.VISIBLE);
                searchCard.setVisibility(View.VISIBLE);

                // chatGroupId works as a pending request to open one group's chat. For example, a
                // stored 12 with a group whose groupId is 12 opens that chat at once.
                int chatGid = PreferenceUtils.getInt(hostActivity, "chatGroupId", -1);
                if (chatGid != -1) {
                    Boolean isFound = false;
                    int gIndex = -1;
                    for (int i = 0; i < chatGroups.size(); i++) {
                        if (chatGid == chatGroups.get(i).groupId) {
                            isFound = true;
                            gIndex = i;
                            break;
                        }
                    }

                    // The request is cleared whether or not the group is found, so it opens a chat
                    // at most once.
                    PreferenceUtils.saveInt(hostActivity, "chatGroupId", -1);

                    if (isFound) {
                        ChatContact chatGroup = chatGroups.get(gIndex);
                        Intent i = new Intent(hostActivity, MainChatActivity.class);
                        i.putExtra("groupID", chatGroup.groupId);
                        i.putExtra("groupName", chatGroup.groupName);
                        startActivity(i);
                    }
                    return;
                }
            } else {
                // Shows the empty-state text when the database holds no groups.
                noChatsText.setVisibility(View.VISIBLE);
                chatListView.setVisibility(View.GONE);
                searchBar.setVisibility(View.GONE);
                searchCard.setVisibility(View.GONE);
            }

        }
    }

    // ===========================================================
    // Handle Chat list result
    // ===========================================================
    @Override
    public void onGroupsLoaded(int result) {
        // The spinner is stopped and the fetcher released for every result, before the lifecycle
        // check, so a later swipe can fetch again.
        refreshLayout.setRefreshing(false);
        chatFetcher = null;
        // A result that arrives after onStop is dropped. The next onStart calls refreshChats,
        // which fetches again or reads the local database.
        if (lifecycleState == 3) {
            return;
        }
        // Saved before the result code is checked, so after any result, including 404,
        // refreshChats reads the local database instead of fetching.
        PreferenceUtils.saveInt(hostActivity, "isChatDone", 1);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        AppConstants.logDebug("AllChatMessageResult", "resultCode " + result);
        // 3 and 4 both save the newest stored message id, and 404 shows the authentication error.
        // Any other code only dismisses the progress dialog.
        if (result == 3) {
            PreferenceUtils.saveInt(hostActivity, "lastMessageId", chatDb.getLastMessageId());
            refreshChats();
        } else if (result == 4) {
            PreferenceUtils.saveInt(hostActivity, "lastMessageId", chatDb.getLastMessageId());
            int msgId = chatDb.getLastMessageId();
            AppConstants.logDebug("chat", "No Message lastMessageId " + msgId);
            // A last message id of 0 means the database holds no messages, so the empty state
            // shows without a reload.
            if (msgId != 0) {
                refreshChats();
            } else {
                noChatsText.setVisibility(View.VISIBLE);
                chatListView.setVisibility(View.GONE);
                searchBar.setVisibility(View.GONE);
                searchCard.setVisibility(View.GONE);
            }

        } else if (result == 404) {
            if (errorDialog != null) {
                errorDialog.dismiss();
                errorDialog = null;
            }

            // Its tag "unauthorized" is what onSingleActionClicked matches to sign the user out.
            errorDialog = SingleButtonAlertDialog.newInstance("unauthorized", "Unable to authenticate user!!", "OK", true);

            errorDialog.show(getFragmentManager(), LOG_TAG);
            errorDialog.setActionListener(this);
        }
    }


    // ===========================================================
    // Override Activity
    // ===========================================================
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a ChatScreenActivity. Any other host throws a
        // ClassCastException when the fragment is attached.
        hostActivity = (ChatScreenActivity) activity;
        AppConstants.logDebug("Context Value", String.valueOf(hostActivity));
    }

    // ===========================================================
    // Handle error handling
    // ===========================================================
    @Override
    public void onSingleActionClicked(String tag) {
        // The dialog is dismissed for any tag, and only "unauthorized" has a further action.
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        if (tag.equals("unauthorized")) {
            // Clearing isVerified and returning to HomeActivity with CLEAR_TOP removes the
            // activities above it. The EXIT extra is passed to HomeActivity for its own handling.
            PreferenceUtils.saveBoolean(hostActivity, "isVerified", false);
            Intent i = new Intent(hostActivity, HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("EXIT", true);
            startActivity(i);
        }
    }

    @Override
    public void onClick(View v) {

    }

    // ===========================================================
    // Chat list click listener
    // ===========================================================

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        ChatContact chatGroup;
        // The position indexes whichever list the adapter is showing, so the same isFiltering test
        // as in getView must be used.
        if (isFiltering) {
            chatGroup = filteredGroups.get(position);
        } else {
            chatGroup = chatGroups.get(position);
        }
        // The "No Chats Found" placeholder has chatState -1 and opens nothing.
        if (chatGroup.chatState != -1) {
            Intent i = new Intent(hostActivity, MainChatActivity.class);
            i.putExtra("groupID", chatGroup.groupId);
            i.putExtra("groupName", chatGroup.groupName);
            startActivity(i);
        }
    }

    // ===========================================================
    // Fragment override methods
    // ===========================================================
    @Override
    public void onStart() {
        super.onStart();
        // Marks that no single chat is open while this list is in front.
        PreferenceUtils.saveBoolean(hostActivity, "isChatPageOn", false);
        PreferenceUtils.saveInt(hostActivity, "activeGroupId", -1);
        IntentFilter filter = new IntentFilter("Chat_Message_Received");
        // Registered before the first refresh so that a message arriving during start also
        // triggers a reload. onStop unregisters it.
        LocalBroadcastManager.getInstance(hostActivity).registerReceiver(chatReceiver, filter);
        refreshChats();
        // Set after refreshChats, so lifecycleState is still 1 while that first refresh runs.
        lifecycleState = 2;
    }

    /**
     * Each broadcast re-runs refreshChats, which rereads the database or, before any completed
     * fetch, starts a fetch.
     */
    private BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshChats();
        }
    };


    @Override
    public void onStop() {
        super.onStop();
        // Detaching the adapter and nulling it makes the next onStart build a fresh one from the
        // reloaded list.
        chatAdapter = null;
        chatListView.setAdapter(null);
        if (chatGroups != null) {
            for (int i = 0; i < chatGroups.size(); i++) {
                ChatContact chatGroup = chatGroups.get(i);
                // Image loaders still running lose their result listener, so they no longer call
                // the adapter, whose callbacks index chatGroups.
                if (chatGroup.imageLoader != null) {
                    chatGroup.imageLoader.setResultListener(null);
                }
            }
        }
        chatGroups = null;
        LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(chatReceiver);
        // From here a late onGroupsLoaded skips everything after stopping the spinner.
        lifecycleState = 3;
    }

    // ===========================================================
    // ChatList adpater
    // ===========================================================
    class ChatListAdapter extends BaseAdapter implements AsyncLoader.ResultListener {

        private LayoutInflater inflater;
        private Boolean busy = false;

        public ChatListAdapter() {
            inflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public void onStatus(AsyncLoader.LoadStatus status, int index) {
            // The index refers to chatGroups, not the filtered list. The group is marked loaded
            // and its loader dropped.
            ChatContact chatGroup = chatGroups.get(index);
            chatGroup.imageLoaded = true;
            chatGroup.imageLoader = null;
            this.busy = false;
        }

        @Override
        public void onProgress(Double progress) {

        }

        @Override
        public void onData(byte[] rawData, int index) {
            // Marks the image as loaded, then stores the bytes under a per-user key and records
            // the result in the offline file database.
            ChatContact chatGroup = chatGroups.get(index);
            chatGroup.imageLoaded = true;
            this.busy = false;
            chatGroup.imageLoader = null;
            String key = "vendor_profile_pic_" + chatGroup.userId;
            OfflineFileDatabase offlineDb = new OfflineFileDatabase(hostActivity, "offlinefiledb.db", null, 1);
            String value = offlineDb.readValue(key);
            // A missing entry is read as "na", so an insert is chosen both for a missing entry and
            // for one that already holds "na". Any other value leads to an update.
            if (value == null) {
                value = "na";
            }
            // On success the entry records the group's modifiedDate, and on failure it records
            // "na".
            if (fileStore.saveFile(key, rawData, 20)) {
                if (value.equals("na")) {
                    offlineDb.insertValue(key, chatGroup.modifiedDate, OfflineFileDatabase.ENTRY_TYPE);
                } else {
                    offlineDb.updateValue(key, chatGroup.modifiedDate, OfflineFileDatabase.ENTRY_TYPE);
                }
            } else {
                if (value.equals("na")) {
                    offlineDb.insertValue(key, "na", OfflineFileDatabase.ENTRY_TYPE);
                } else {
                    offlineDb.updateValue(key, "na", OfflineFileDatabase.ENTRY_TYPE);
                }
            }
            // Redraws the list so the rows reflect the new load state.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The count follows the same list choice as getItem and getView, so positions stay
            // consistent across all three.
            return (isFiltering) ? filteredGroups.size() : chatGroups.size();
        }

        @Override
        public Object getItem(int position) {
            return (isFiltering) ? filteredGroups.get(position) : chatGroups.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change when filtering changes the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The standard holder pattern inflates and finds child views only for new rows, and
            // recycled rows reuse the holder stored in the view's tag.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.cell_enquiry, null);

                ChatRowHolder holder = new ChatRowHolder();
                holder.shopName = (TextView) convertView.findViewById(R.id.shopTextView);
                holder.vendorName = (TextView) convertView.findViewById(R.id.vendorNameTextView);
                holder.lastMessage = (TextView) convertView.findViewById(R.id.lastMessageTextView);
                holder.lastDate = (TextView) convertView.findViewById(R.id.lastDateTextView);
                holder.shopIcon = (ImageView) convertView.findViewById(R.id.shopIcon);
                holder.iconText = (TextView) convertView.findViewById(R.id.iconImageView);
                holder.cartIcon = (TextView) convertView.findViewById(R.id.cartIcon);
                holder.notificationCount = (TextView) convertView.findViewById(R.id.NotificationCount);
                holder.shopIcon.setVisibility(View.GONE);
                holder.shopName.setTypeface(Application.listTypeface);
                holder.vendorName.setTypeface(Application.listTypeface);
                holder.lastMessage.setTypeface(Application.listTypeface);
                holder.lastDate.setTypeface(Application.listTypeface);
                holder.iconText.setTypeface(Application.iconTypeface);
                holder.cartIcon.setTypeface(Application.defaultTypeface);
                holder.cartIcon.setVisibility(View.VISIBLE);
                holder.notificationCount.setTypeface(Application.defaultTypeface);
                convertView.setTag(holder);
            }

            ChatRowHolder holder = (ChatRowHolder) convertView.getTag();
            ChatContact chatGroup = null;
            if (isFiltering) {
                chatGroup = filteredGroups.get(position);
            } else {
                chatGroup = chatGroups.get(position);
            }
            holder.cartIcon.setText(chatGroup.iconLabel);
            // mutate gives this row its own drawable state, so setting its color does not recolor
            // other rows that share the same background resource.
            GradientDrawable drawable = (GradientDrawable) holder.cartIcon.getBackground().mutate();
            // parseColor throws IllegalArgumentException on a malformed colorHex. The placeholder
            // row uses "#03A9F4".
            drawable.setColor(Color.parseColor(chatGroup.colorHex));

            // The placeholder row hides every detail view. Because rows are recycled, the other
            // branch must make those views visible again.
            if (chatGroup.chatState == -1) {
                holder.shopName.setText(chatGroup.groupName.trim());
                holder.shopIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.avatar));
                holder.vendorName.setVisibility(View.GONE);
                holder.lastDate.setVisibility(View.GONE);
                holder.iconText.setVisibility(View.GONE);
                holder.lastMessage.setVisibility(View.GONE);
                holder.notificationCount.setVisibility(View.GONE);

            } else {
                holder.vendorName.setVisibility(View.VISIBLE);
                holder.lastDate.setVisibility(View.VISIBLE);
                holder.iconText.setVisibility(View.VISIBLE);
                holder.lastMessage.setVisibility(View.VISIBLE);
                holder.shopName.setText(chatGroup.groupName.trim());
                holder.vendorName.setText(chatGroup.userName.trim());
                holder.lastDate.setText(chatGroup.lastDate.trim());
                // The unread badge shows only for a positive count. Otherwise it is hidden, which
                // also resets a recycled row.
                if (chatGroup.unreadCount > 0) {
                    holder.notificationCount.setVisibility(View.VISIBLE);
                    holder.notificationCount.setText(String.valueOf(chatGroup.unreadCount));
                } else {
                    holder.notificationCount.setVisibility(View.GONE);
                }
                // The last message type "i", "v" or "a", compared ignoring case and spaces, shows
                // a media label with its icon. Any other type shows the message text and hides the
                // icon.
                if (chatGroup.messageType.toString().toLowerCase().trim().equals("i")) {
                    holder.lastMessage.setText(" Image");
                    holder.iconText.setText(getResources().getString(R.string.fa_icon_chat_image));
                    holder.iconText.setVisibility(View.VISIBLE);
                } else if (chatGroup.messageType.toString().toLowerCase().trim().equals("v")) {
                    holder.lastMessage.setText(" Video");
                    holder.iconText.setText(getResources().getString(R.string.fa_icon_chat_video));
                    holder.iconText.setVisibility(View.VISIBLE);
                } else if (chatGroup.messageType.toString().toLowerCase().trim().equals("a")) {
                    holder.lastMessage.setText(" Audio");
                    holder.iconText.setText(getResources().getString(R.string.fa_icon_chat_audio));
                    holder.iconText.setVisibility(View.VISIBLE);
                } else {
                    holder.lastMessage.setText(chatGroup.lastMessage.trim());
                    holder.iconText.setVisibility(View.GONE);
                }

            }

            return convertView;
        }

    }

    /**
     * Holds one row's child views so getView skips findViewById on recycled rows.
     */
    static class ChatRowHolder {
        TextView shopName;
        TextView vendorName;
        TextView lastMessage;
        TextView lastDate;
        ImageView shopIcon;
        TextView iconText;
        TextView cartIcon;
        TextView notificationCount;
    }


}
