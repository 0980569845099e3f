/*
 * Lists a task's members with checkboxes and sends the checked ones for removal, handing the
 * outcome back to the caller through setResult. The ComingFrom extra picks one of two modes. For 7
 * and 10 the list arrives in the intent and search filters it in memory. Otherwise pages are
 * fetched through TaskUsersListTask: the adapter's footer row asks for the next page, and search
 * text restarts paging on the server. The header's menu action starts RemoveOwnersTask or
 * RemoveUsersTask, whose callbacks close the screen on success; results that arrive while paused
 * are parked in state for onResume.
 */
package com.pritarex.vendorapp.taskscreen.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritarex.vendorapp.dealerlistscreen.model.DealerInfo;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.taskscreen.task.RemoveOwnersTask;
import com.pritarex.vendorapp.taskscreen.task.RemoveUsersTask;
import com.pritarex.vendorapp.taskscreen.task.TaskOwner;
import com.pritarex.vendorapp.taskscreen.task.TaskUsersListTask;

import java.util.ArrayList;

/**
 * Implements the header, message dialog and three task listeners, so every network result and
 * button tap comes back into the callbacks below.
 */
public class RemoveExistingUsersActivity extends AppCompatActivity implements
		NavigationBarFragment.NavigationActionListener,
        SingleButtonAlertDialog.SingleButtonListener,
        TaskUsersListTask.TaskUsersListListener,
        RemoveOwnersTask.RemoveOwnersListener,
        RemoveUsersTask.RemoveUsersListener {

	private View contentLayout;
	private RecyclerView memberList;
	private TextView progressText;
	NavigationBarFragment headerFragment;
	SingleButtonAlertDialog messageDialog;
	ProgressAlertDialog progressDialog;
	private EditText searchBar;
	private SwipeRefreshLayout swipeRefresh;

	/**
	 * Read from the ComingFrom extra, -1 when absent. 7 and 10 take the list from the intent and
	 * filter locally, 7 sends removals to the owners task, and 9 and 10 hide the checkboxes and
	 * use the View Users header.
	 */
	private int comingFrom;

	public static final String CLASS_NAME = RemoveExistingUsersActivity.class
			.getSimpleName();

	/**
	 * From the TaskId extra, -1 when missing; passed unchanged to the fetch and to both removal
	 * tasks.
	 */
	private int taskId;
	// 1 created, 2 resumed, 3 paused; 4, 5 and 6 mark a result (data, connection error,
	// processing error) that arrived while paused
	int state;

	/**
	 * The list the adapter shows and onMenuClick scans for selections; filled from the intent or
	 * appended to page by page. It stays null if the activity starts without extras.
	 */
	private ArrayList<DealerInfo> members = null;
    /**
     * Matches built by filterMembers; the adapter reads it instead of members only in the 7/10
     * mode while isSearching is set. Created lazily on the first filter of three or more
     * characters.
     */
    private ArrayList<DealerInfo> filteredMembers;
    LinearLayoutManager layoutManager;
    TaskUsersListTask membersFetcher = null;
    MemberAdapter memberAdapter = null;
    /**
     * Each removal field is non-null only while its request runs, so repeated menu taps start
     * nothing until the callback resets it.
     */
    RemoveUsersTask userUpdater = null;
    RemoveOwnersTask ownerUpdater = null;

	/**
	 * Request window, recomputed by updatePageRange right before each fetch.
	 */
	private int page = 1;
	private int pageSize = 10;
	
	// set once every member has been loaded
	boolean hasMore = false;
	/**
	 * While true, the next page result replaces members instead of appending, and updatePageRange
	 * asks for page 1; searchMembers sets it again so a new query starts over.
	 */
	boolean isFirstLoad = true;
	/**
	 * Set when a search begins while a fetch is still out; that result is then discarded and a
	 * fetch for the current query runs in its place.
	 */
	boolean searchPending = false;
	/**
	 * Never reset, so only one TextWatcher is ever added to searchBar, even though showMembers
	 * reaches an attach method each time it recreates the adapter.
	 */
	boolean watcherAttached = false;
	private String searchQuery = "";

	/**
	 * Set by the text watchers for three or more non-blank characters and cleared when the box
	 * empties.
	 */
	Boolean isSearching = false;

	/**
	 * Extras are read before setupHeader because the header's title and flags depend on
	 * comingFrom; nothing is loaded here, onResume does that.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_crmlead_list);

		state = 1;

        if(getIntent().getExtras() != null) {
            taskId = getIntent().getIntExtra("TaskId", -1);
            comingFrom = getIntent().getIntExtra("ComingFrom", -1);

            // Starts empty so the fetched mode has a list to append to; in the 7/10 mode the
            // intent's list replaces it.
            members = new ArrayList<>();
            if(comingFrom == 7 || comingFrom == 10){
                members = getIntent().getParcelableArrayListExtra("TaskOwnerList");
            }
        }

		setupHeader();
		bindViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// While 3, the task callbacks park page results and errors in state instead of updating
		// the UI; only the removal success paths ignore it and finish.
		state = 3;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A result parked while paused (5 or 6) is shown instead of reloading. A page parked as 4
		// was dropped, so that resume reloads like any other.
		if (state == 5 || state == 6) {
			showPendingError();
		} else {
            // Otherwise the list is rebuilt on each resume: redrawn from memory in the 7/10 mode,
            // or fetched with the loading text, the page chosen by isFirstLoad through
            // updatePageRange.
            if(comingFrom == 7 || comingFrom == 10) {
                showMembers();
            } else {
                fetchMembers(true);
            }
		}
		// Set last so a parked 5 or 6 is read above before being overwritten.
		state = 2;
	}

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onCartClick() {

    }

    @Override
    public void onMenuClick() {
        // Acts as the submit action: collects the userIds of selected members, e.g. A (selected),
        // B, C (selected) gives A's and C's ids.
        if(members.size() > 0) {
            ArrayList<Integer> selectedUsers = new ArrayList<>();

            for (int i = 0; i < members.size(); i++) {
                if(members.get(i).selected) {
                    selectedUsers.add(members.get(i).userId);
                }
            }

            // An empty selection shows the same snackbar as an empty list and sends nothing.
            if (selectedUsers.isEmpty()) {
                AppConstants.showSnackbar(this, contentLayout, "Please select at least one member to proceed!").show();
                return;
            }

            // Mode 7 goes to the owners task, every other mode to the users task; the null checks
            // drop taps while a request is running.
            if(comingFrom == 7) {
                if (ownerUpdater == null) {
                    showProgressDialog();
                    ownerUpdater = new RemoveOwnersTask(this);
                    ownerUpdater.setListener(this);
                    ownerUpdater.removeOwners(taskId, selectedUsers);
                }
            } else {
                if (userUpdater == null) {
                    showProgressDialog();
                    userUpdater = new RemoveUsersTask(this);
                    userUpdater.setListener(this);
                    userUpdater.removeUsers(taskId, selectedUsers);
                }
            }
        } else {
            AppConstants.showSnackbar(this, contentLayout, "Please select at least one member to proceed!").show();
        }
    }

    /**
     * In the fetched mode the rows are the members plus one footer whose binding requests the next
     * page; in the 7/10 mode there is no footer and rows come from members or filteredMembers.
     */
    private class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		/**
		 * The footer sits one past the last member, e.g. position 10 when 10 members are loaded.
		 */
		private boolean isFooter(int i) {
			return i == members.size();
		}

        @Override
        public int getItemViewType(int position) {
            // Type 0 is a member cell and 1 the footer; the 7/10 mode falls through to
            // RecyclerView's default type 0, so it never gets a footer.
            if(comingFrom != 7 && comingFrom != 10) {
                return isFooter(position) ? 1 : 0;
            }
            return super.getItemViewType(position);
        }

        @Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			final LayoutInflater layoutInflater = LayoutInflater
					.from(getApplicationContext());
			RecyclerView.ViewHolder viewHolder = null;
			switch (viewType) {
			case 0: {
				View v = layoutInflater.inflate(R.layout.cell_gccontact,
						viewGroup, false);
				viewHolder = new MemberViewHolder(v);
				break;
			}
			case 1: {
				View v = layoutInflater
						.inflate(R.layout.lazylist_progress, viewGroup, false);
				viewHolder = new FooterViewHolder(v);
				break;
			}
			}
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
			switch (getItemViewType(position)) {
			case 0:
				
				final MemberViewHolder _viewHolder = (MemberViewHolder) viewHolder;
				final DealerInfo dealer;

                // Filtered rows are used only in the 7/10 mode; the fetched mode searches on the
                // server and binds members.
                if(comingFrom == 7 || comingFrom == 10) {
                    if (isSearching) {
                        dealer = filteredMembers.get(position);
                    } else {
                        dealer = members.get(position);
                    }
                } else {
                    dealer = members.get(position);
                }

				_viewHolder.initialsView.setText(dealer.initial);
                // Modes 9 and 10 hide the checkbox, so nothing can be selected there.
                if(comingFrom == 9 || comingFrom == 10) {
                    _viewHolder.checkBox.setVisibility(View.GONE);
                } else {
                    _viewHolder.checkBox.setVisibility(View.VISIBLE);
                    _viewHolder.checkBox.setChecked(dealer.selected);
                }
				_viewHolder.phoneView.setVisibility(View.GONE);
				// mutate() gives this cell its own drawable state, so the colour filter does not
				// tint other cells sharing the resource; the colour string comes from the member's
				// imageUrl field.
				cellBackground = getResources().getDrawable(
						R.drawable.audio_circle_in_left).mutate();
				cellBackground.setColorFilter(Color.parseColor(dealer.imageUrl),
						PorterDuff.Mode.SRC_ATOP);
				// setBackground needs API 16; older devices use setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					_viewHolder.initialsView.setBackground(cellBackground);
				} else {
					_viewHolder.initialsView
							.setBackgroundDrawable(cellBackground);
				}
				_viewHolder.nameView.setText(dealer.userName);
				// Flips the model flag that onMenuClick later reads and rebinds the row so the
				// checkbox matches it; position is the one captured at bind time.
				_viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dealer.selected = !dealer.selected;
						notifyItemChanged(position);
					}
				});

				break;
			case 1:
				FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;

				// Until hasMore is set, binding the footer requests the next page without the
				// loading text and shows its spinner; fetchMembers ignores the call while a fetch
				// is running.
				if (!hasMore) {
					if (viewHolder.getAdapterPosition() >= members
							.size()) {
						fetchMembers(false);
						footerViewHolder.progressBar.setVisibility(View.VISIBLE);
					} else {
						footerViewHolder.progressBar.setVisibility(View.GONE);
					}
				} else {
					footerViewHolder.progressBar.setVisibility(View.GONE);
				}

				break;
			}
		}

        /**
         * Reassigned for each bound cell; each cell keeps the drawable it was given.
         */
        private Drawable cellBackground;
		@Override
		public int getItemCount() {

            // The fetched mode adds one row for the footer, e.g. 10 members give 11 rows, so an
            // empty list still shows the footer and binding it triggers a fetch.
            if(comingFrom != 7 && comingFrom != 10) {
                return members.size() + 1;
            } else {
                return isSearching ? filteredMembers.size() : members.size();
            }
		}
	}

	/**
	 * Finds the cell's views once and applies the shared list typeface; phoneView is looked up but
	 * hidden at bind.
	 */
	private class MemberViewHolder extends RecyclerView.ViewHolder {

		TextView nameView;
		TextView phoneView;
		TextView initialsView;
		CheckBox checkBox;

		public MemberViewHolder(View v) {
			super(v);

			initialsView = (TextView) v.findViewById(R.id.initialNameImageView);
			initialsView.setTypeface(Application.listTypeface);
			nameView = (TextView) v.findViewById(R.id.ContactNameTextView);
			nameView.setTypeface(Application.listTypeface);
			phoneView = (TextView) v.findViewById(R.id.phoneNumberTextView);
			phoneView.setTypeface(Application.listTypeface);
			checkBox = (CheckBox) v.findViewById(R.id.checkInvite);
		}
	}

	/**
	 * Holds the footer's spinner, shown or hidden by onBindViewHolder.
	 */
	private class FooterViewHolder extends RecyclerView.ViewHolder {
		Button retryButton;
		ProgressBar progressBar;

		public FooterViewHolder(View v) {
			super(v);
			retryButton = (Button) v.findViewById(R.id.button);
			progressBar = (ProgressBar) v
					.findViewById(R.id.appProgressBar);
		}
	}

	/**
	 * Dismisses the tracked dialog first so only the latest one stays open; the listener is set so
	 * onSingleActionClicked gets the button tap.
	 */
	private void showMessageDialog(String tag, String msg,
			String actionLabel, boolean cancellable) {
		if (messageDialog != null) {
			messageDialog.dismiss();
			messageDialog = null;
		}
		messageDialog = SingleButtonAlertDialog.newInstance(tag, msg, actionLabel,
				cancellable);
		messageDialog.show(getSupportFragmentManager(), "TAG");
		messageDialog.setActionListener(this);
	}

	/**
	 * Any button, whatever its tag, just closes the message and any progress dialog; nothing is
	 * retried.
	 */
	@Override
	public void onSingleActionClicked(String tag) {
		if (messageDialog != null) {
			messageDialog.dismiss();
			messageDialog = null;
		}

		dismissProgressDialog();
	}

	/**
	 * Restarts paging for a new query: isFirstLoad makes the next result replace the list and
	 * updatePageRange ask for page 1. If a fetch is already out, the call below does nothing, and
	 * searchPending makes onTaskUsersLoaded drop that result and fetch again. Only the empty query
	 * shows the loading text.
	 */
	private void searchMembers(String query) {
		searchQuery = query;
		isFirstLoad = true;
		hasMore = false;
		searchPending = membersFetcher != null;
		if (query.isEmpty()) {
			fetchMembers(true);
		} else {
			fetchMembers(false);
		}
	}

	/**
	 * _showLoading controls only the loading text; the request always uses taskId and searchQuery
	 * with the window from updatePageRange.
	 */
	private void fetchMembers(boolean _showLoading) {
		if (_showLoading) {
			if (progressText.getVisibility() == View.GONE) {
				progressText.setVisibility(View.VISIBLE);
				progressText.setText(getResources().getString(
						R.string.loading_members));
			}
		} else {
			progressText.setVisibility(View.GONE);
		}
		// Only one fetch runs at a time. onTaskUsersLoaded clears membersFetcher, and calls made
		// before that do nothing.
		if (membersFetcher == null) {
			membersFetcher = new TaskUsersListTask(this);
            membersFetcher.setListener(this);

			updatePageRange();
            membersFetcher.fetchTaskUsers(taskId, page, pageSize, "", searchQuery);
		}
	}

    /**
     * The members parameter shadows the field; this.members is the list shown. The fetcher is
     * cleared first so a fetch started from here, including the pending-search retry, is allowed
     * to run.
     */
    @Override
    public void onTaskUsersLoaded(int resultCode, ArrayList<DealerInfo> members, int totalCount, String userName) {
        membersFetcher = null;

        if (progressText.getVisibility() == View.VISIBLE) {
            progressText.setVisibility(View.GONE);
        }

        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }

        if (searchPending) {
            searchPending = false;
            fetchMembers(searchQuery.isEmpty());
            return;
        }

        // Code 3 carries a page. While paused it is parked as 4 and the page dropped; otherwise
        // the first page after a reset replaces the list and later pages append.
        if (resultCode == 3) {
            if (state == 3) {
                state = 4;
            } else {
                if (isFirstLoad && this.members != null) {
                    this.members.clear();
                }

                isFirstLoad = false;

                if (members != null && members.size() > 0) {
                    for (int i = 0; i < members.size(); i++) {
                        this.members.add(members.get(i));
                    }
                }

                // Sets hasMore once the loaded count reaches totalCount, e.g. 10 of 10; with 10 of
                // 25 it stays false and the footer asks for more.
                if (this.members.size() >= totalCount) {
                    hasMore = true;
                }

                AppConstants.logDebug("InviteActivity", "count " + this.members.size());

                showMembers();
            }
        } else if (resultCode == -1) {
            if (state == 3) {
                state = 6;
            } else {
                if (isFirstLoad) {
                    if (this.members != null) {
                        this.members.clear();
                    }

                    showEmptyState();
                } else {
                    showMembers();
                }
            }
        } else if (resultCode == 404) {
            if (state == 3) {
                state = 6;
            } else {
                showMessageDialog("unauthorized",
                        "Unable to authenticate user!!", "OK", true);
            }
        }   else if (resultCode == 2) {
            if (state == 3) {
                state = 6;
            } else {
                showMessageDialog("", "Processing Error", "OK", true);
            }
        } else if (resultCode == 1) {
            if (state == 3) {
                state = 5;
            } else {
                showMessageDialog("", "Connection Error", "OK", true);
            }
        }
    }

    /**
     * Code 6 returns RESULT_OK with the task's ids under AssignedToUserIds and closes the screen
     * even when paused; other codes are handled as in onTaskUsersLoaded.
     */
    @Override
    public void onUsersRemoved(int resultCode, ArrayList<Integer> taskUserIds) {
        userUpdater = null;

        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }

        dismissProgressDialog();

        if (resultCode == 6) {
            showSearchKeyboard();
            Intent returnIntent = new Intent();
            returnIntent.putIntegerArrayListExtra("AssignedToUserIds", taskUserIds);
            setResult(RESULT_OK, returnIntent);
            finish();
        } else if (resultCode == -1) {
            if (state == 3) {
                state = 6;
            } else {
                if (isFirstLoad) {
                    if (this.members != null) {
                        this.members.clear();
                    }
                    showEmptyState();
                } else {
                    showMembers();
                }
            }
        } else if (resultCode == 404) {
            if (state == 3) {
                state = 6;
            } else {
                showMessageDialog("unauthorized",
                        "Unable to authenticate user!!", "OK", true);
            }

        } else if (resultCode == 2) {
            if (state == 3) {
                state = 6;
            } else {
                showMessageDialog("", "Processing Error", "OK", true);
            }
        } else if (resultCode == 1) {
            if (state == 3) {
                state = 5;
            } else {
                showMessageDialog("", "Connection Error", "OK", true);
            }
        }
    }

    /**
     * Code 6 rebuilds DealerInfo entries from the returned owners, each with a colour from
     * AppConstants.getColorCode, and returns them under TaskOwnerList, the key onCreate reads.
     */
    @Override
    public void onOwnersRemoved(int resultCode, ArrayList<TaskOwner> taskUserIds) {
        ownerUpdater = null;

        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }

        dismissProgressDialog();

        if (resultCode == 6) {
            ArrayList<DealerInfo> owners = new ArrayList<>();
            if (taskUserIds != null && taskUserIds.size() > 0) {
                for (int i = 0; i < taskUserIds.size(); i++) {
                    DealerInfo d = new DealerInfo();
                    d.userId = taskUserIds.get(i).userId;
                    d.userName = taskUserIds.get(i).userName;
                    d.imageUrl = AppConstants.getColorCode(this);

                    owners.add(d);
                }
            }

            Intent returnIntent = new Intent();
            returnIntent.putParcelableArrayListExtra("TaskOwnerList", owners);
            setResult(RESULT_OK, returnIntent);
            finish();
        } else if (resultCode == -1) {
            if (state == 3) {
                state = 6;
            } else {
                // In mode 7 the intent-supplied list is redrawn on -1 even on the first load,
                // instead of being cleared.
                if (isFirstLoad && comingFrom != 7) {
                    if (this.members != null) {
                        this.members.clear();
                    }

                    showEmptyState();
                } else {
                    showMembers();
                }
            }
        } else if (resultCode == 404) {
            if (state == 3) {
                state = 6;
            } else {
                showMessageDialog("unauthorized",
                        "Unable to authenticate user!!", "OK", true);
            }

        } else if (resultCode == 2) {
            if (state == 3) {
                state = 6;
            } else {
                showMessageDialog("", "Processing Error", "OK", true);
            }
        } else if (resultCode == 1) {
            if (state == 3) {
                state = 5;
            } else {
                showMessageDialog("", "Connection Error", "OK", true);
            }
        }
    }

	/**
	 * Called from onResume for states 5 and 6; both dialogs use the tag leadlistError, and their
	 * button closes them like any other.
	 */
	public void showPendingError() {
		if (messageDialog != null) {
			messageDialog.dismiss();
			messageDialog = null;
		}

		if (state != 4) {
			if (state == 5) {
				showMessageDialog("leadlistError",
						"Connection Error", "Try Again", true);
			} else if (state == 6) {
				showMessageDialog("leadlistError",
						"Processing Error", "Try Again",
						true);
			}
		}
	}

    /**
     * In-memory, case-insensitive substring match on userName, e.g. "ann" matches "Joanna".
     * Queries under three trimmed characters just redraw. No match clears isSearching and shows
     * the empty state, which drops the adapter until the next match recreates it.
     */
    private void filterMembers(String query) {
        searchQuery = query;
        if (searchQuery.trim().length() > 2) {
            if(filteredMembers == null) {
                filteredMembers = new ArrayList<>();
            } else {
                filteredMembers.clear();
            }

            for (int i = 0; i < members.size(); i++) {
                DealerInfo d = members.get(i);
                if (d.userName.toLowerCase().contains(
                        searchQuery.toLowerCase())) {
                    filteredMembers.add(d);
                }
            }

            if (filteredMembers.size() == 0) {
                // Show no records found
                isSearching = false;
                showEmptyState();
            } else {
                showMembers();
            }
        } else {
            showMembers();
        }
    }

	/**
	 * First load asks for page 1, pageSize 10. Later, page is one past the loaded count and
	 * pageSize is page plus 10, e.g. 10 loaded gives page 11 and pageSize 21. Page 1 also clears
	 * hasMore.
	 */
	void updatePageRange() {
		if (isFirstLoad) {
			page = 1;
			pageSize = 10;
		} else {
			page = members.size() + 1;
			pageSize = page + 10;
		}

		if (page == 1) {
			hasMore = false;
		}
	}

	void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Must run before onResume because fetchMembers and showMembers use progressText and
	 * memberList without null checks; swipeRefresh may be absent, and each use checks it.
	 */
	private void bindViews() {
		contentLayout = findViewById(R.id.contentLayout);
		memberList = (RecyclerView) findViewById(R.id.listOfLead);
		layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		memberList.setLayoutManager(layoutManager);
		searchBar = (EditText) findViewById(R.id.searchBar);
		searchBar.setTypeface(Application.defaultTypeface);
		progressText = (TextView) findViewById(R.id.progressTextView);
		progressText.setText(getResources().getString(
				R.string.loading_members));
		progressText.setTypeface(Application.defaultTypeface);

		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
	}

	/**
	 * Modes 9 and 10 get the View Users title with different flags; all others get Remove Users.
	 * This activity receives the header's clicks.
	 */
	private void setupHeader() {
        if(comingFrom != 9 && comingFrom != 10) {
            headerFragment = NavigationBarFragment.newInstance("Remove Users", true, true, false, false);
        } else {
            headerFragment = NavigationBarFragment.newInstance("View Users", true, false, false, false);
        }
        headerFragment.setActionListener(this);
		FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		mFragmentTransaction.add(R.id.navigationBar, headerFragment);
		mFragmentTransaction.commit();
	}

	/**
	 * Creates the adapter and attaches the mode's text watcher on first display, afterwards only
	 * notifies it; a null members list falls back to the empty state.
	 */
	private void showMembers() {
		if (members != null) {
			memberList.setVisibility(View.VISIBLE);
			progressText.setVisibility(View.GONE);
            if (memberAdapter == null) {
                memberAdapter = new MemberAdapter();
                memberList.setAdapter(memberAdapter);

                if(comingFrom == 7 || comingFrom == 10) {
                    attachFilterWatcher();
                } else {
                    attachSearchWatcher();
                }
            } else {
				memberAdapter.notifyDataSetChanged();
			}

			// Re-registers the refresh listener on each call; the newest replaces the earlier one.
			setupRefresh();
		} else {
			showEmptyState();
		}

        // A pull in the 7/10 mode fetches nothing, so the spinner is stopped here instead of in a
        // fetch callback.
        if(comingFrom == 7 || comingFrom == 10) {
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
        }

	}

	/**
	 * Detaches the adapter so the next showMembers builds a fresh one; the search bar stays
	 * visible so the query can be changed.
	 */
	private void showEmptyState() {
		memberAdapter = null;
		memberList.setAdapter(memberAdapter);
		progressText.setVisibility(View.VISIBLE);
		progressText.setText("No Members Found!");
		searchBar.setVisibility(View.VISIBLE);
		memberList.setVisibility(View.GONE);
	}

	/**
	 * Server-side search for the fetched mode: empty text resets the icon and refetches, three or
	 * more non-blank characters start a query, one or two change nothing.
	 */
	private void attachSearchWatcher() {
		if (watcherAttached) {
			return;
		}
		watcherAttached = true;
		searchBar.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (s.toString().isEmpty()) {
					searchBar.setCompoundDrawablesWithIntrinsicBounds(
                            android.R.drawable.ic_menu_search,
                            0, 0, 0);
                    isSearching = false;
					searchMembers("");
				} else if (s.toString().trim().length() > 2) {
                    isSearching = true;
					searchMembers(s.toString().trim());
				}

				if (memberAdapter != null) {
					memberAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void afterTextChanged(Editable s) {
				// On the first character a clear icon is added on the right. A touch-up within the
				// icon's width of the right edge empties the box, e.g. a 48-pixel icon on a
				// 600-pixel field takes x of 552 or more; other touches fall through.
				if (s.toString().length() == 1) {
					searchBar.setCompoundDrawablesWithIntrinsicBounds(
							android.R.drawable.ic_menu_search,
							0,
							android.R.drawable.ic_menu_close_clear_cancel,
							0);

					searchBar.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_UP) {
								if (searchBar.getCompoundDrawables()[2] != null) {
									if (event.getX() >= (searchBar.getWidth() - searchBar
											.getCompoundDrawables()[2]
											.getBounds().width())) {
										searchBar.setText("");
										return true;
									}

								} else {
									toggleSearchKeyboard();
								}
							}
							return false;
						}
					});
				}
			}
		});
	}

    /**
     * Same text handling as attachSearchWatcher, but matches locally through filterMembers, which
     * redraws through showMembers, so the adapter is not notified here.
     */
    private void attachFilterWatcher() {
        if (watcherAttached) {
            return;
        }
        watcherAttached = true;
        searchBar.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (s.toString().isEmpty()) {
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(
                            android.R.drawable.ic_menu_search,
                            0, 0, 0);
                    isSearching = false;
                    filterMembers("");
                } else if (s.toString().trim().length() > 2) {
                    isSearching = true;
                    filterMembers(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 1) {
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(
                            android.R.drawable.ic_menu_search,
                            0,
                            android.R.drawable.ic_menu_close_clear_cancel,
                            0);

                    searchBar.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (searchBar.getCompoundDrawables()[2] != null) {
                                    if (event.getX() >= (searchBar.getWidth() - searchBar
                                            .getCompoundDrawables()[2]
                                            .getBounds().width())) {
                                        searchBar.setText("");
                                        return true;
                                    }

                                } else {
                                    toggleSearchKeyboard();
                                }
                            }
                            return false;
                        }
                    });
                }
            }
        });
    }


	/**
	 * A pull clears the search text; the text watcher turns that into a refetch or an unfiltered
	 * redraw, and that path stops the spinner.
	 */
	private void setupRefresh() {
		if (swipeRefresh != null) {
			swipeRefresh.setColorSchemeResources(R.color.colorPrimary);

			swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    AppConstants.logDebug("List", "enableListRefreshing");
                    showSearchKeyboard();
                    searchBar.setText("");
                }
			});
		}
	}

	private void showSearchKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Replaces any existing progress dialog; it is closed by either removal callback or by a
	 * message dialog's button.
	 */
	private void showProgressDialog() {
		dismissProgressDialog();
		progressDialog = ProgressAlertDialog.newInstance(
                "removeUsersToExistingTask",
				"Please wait removing users from task", false);
		progressDialog.show(getSupportFragmentManager(), CLASS_NAME);
	}

	/**
	 * Uses SHOW_FORCED, where showSearchKeyboard uses SHOW_IMPLICIT.
	 */
	private void toggleSearchKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(searchBar, InputMethodManager.SHOW_FORCED);
	}

}
