/*
 * Shows a task's status breakdown as a pie chart with a matching list beneath it, and lets the
 * user email the task's report to typed-in addresses. onResume starts a CoverageReportTask, and
 * its onReportReady callback draws the chart and list or shows a no-data text or an error dialog;
 * pull-to-refresh runs the same load. The loadState field links the lifecycle to these callbacks:
 * a success or error result that arrives while paused is not shown but stored as state 4, 5 or 6,
 * and restoreState acts on it at the next resume. The toolbar's menu button slides in an email
 * panel whose send button starts an EmailReportTask, answered in onEmailResult. Each task field is
 * cleared in its callback, so a new load or send starts only after the previous one has answered.
 */
package com.pritarex.vendorapp.taskcoveragescreen.controller;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.reportuserlistscreen.controller.ReportDetailsUserListActivity;
import com.pritarex.vendorapp.taskcoveragescreen.report.CoverageReportTask;
import com.pritarex.vendorapp.taskcoveragescreen.report.EmailReportTask;
import com.pritarex.vendorapp.taskstatusmasterscreen.tasks.GetTaskStatusTask;
import com.pritarex.vendorapp.taskstatusmasterscreen.tasks.TaskStatus;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.charts.PieChart;

import java.util.ArrayList;
import java.util.List;

public class TaskCoverageActivity extends AppCompatActivity
		implements View.OnClickListener, TextWatcher,
		NavigationBarFragment.NavigationActionListener,
		SingleButtonAlertDialog.SingleButtonListener, EmailReportTask.EmailReportListener,
		CoverageReportTask.CoverageReportListener, GetTaskStatusTask.GetTaskStatusListener
{
	/**
	 * Also used as the fragment tag of the loading dialog.
	 */
	public static final String TAG = TaskCoverageActivity.class.getSimpleName();
	private PieChart pieChart;
	private TextView centerText, titleText;
	private TextView emailSentView, cancelView, sendEmailView;
	/**
	 * Replaced by a new adapter on every showChart call.
	 */
	private CoverageAdapter adapter = null;
	RecyclerView recyclerView;
	RelativeLayout contentLayout;
	SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * loadTaskStatus starts a fetch only while this is null.
	 */
	private GetTaskStatusTask statusLoader = null;
	/**
	 * Non-null while a report load is outstanding; onReportReady resets it, so loadReport ignores
	 * further calls, such as a second swipe, until the current load answers.
	 */
	private CoverageReportTask reportTask = null;
	// 1 new, 2 running, 3 paused, 4 loaded while paused, 5 connection error, 6 processing error
	int loadState;
	/**
	 * Non-null while an email send is outstanding; onEmailResult resets it.
	 */
	private EmailReportTask emailTask = null;
	private NavigationBarFragment toolbarFragment;
	private SingleButtonAlertDialog messageDialog;
	/**
	 * Read from the "taskId" extra, -1 if absent; it goes into the report URL, the email URL and
	 * the detail screen's extras.
	 */
	private int taskId = 0;
	RelativeLayout mailLayout;
	EditText emailEditText;
	private View baseLayout;
	/**
	 * Shown only while an email is being sent.
	 */
	ProgressAlertDialog loadingDialog;

	/**
	 * Does nothing while a send is outstanding, so repeated taps on send start only one request;
	 * onEmailResult dismisses the progress dialog shown here.
	 */
	private void sendEmailReport(int taskId, String emailIds)
	{
		if (emailTask == null)
		{
			if (loadingDialog != null)
			{
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			loadingDialog = ProgressAlertDialog.newInstance("emailReport",
					this.getResources().getString(R.string.task_send_task_report), false);
			loadingDialog.show(getSupportFragmentManager(), TAG);
			emailTask = new EmailReportTask(this);
			emailTask.setListener(this);
			emailTask.sendEmail(taskId, emailIds);
		}
	}

	/**
	 * Keeps at most one message dialog open by dismissing the previous one; the tag given here is
	 * what onSingleActionClicked checks, so only "unauthorized" leads to the sign-out path.
	 */
	private void showMessageDialog(String tag, String message, String buttonTitle,
			boolean isCancelable)
	{
		if (messageDialog != null)
		{
			messageDialog.dismiss();
			messageDialog = null;
		}
		messageDialog = SingleButtonAlertDialog.newInstance(tag, message, buttonTitle,
				isCancelable);
		messageDialog.show(getSupportFragmentManager(), "TAG");
		messageDialog.setActionListener(this);
	}

	/**
	 * Slice i gets value statuses[i].value and palette colour i, and bindItem tints row i with the
	 * same palette index, so list rows match slices; for the four statuses from CoverageReportTask
	 * that is entries 0 to 3 and colours 0 to 3.
	 */
	private void showChart(ArrayList<TaskStatus> statuses)
	{
		pieChart.setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.VISIBLE);
		centerText.setVisibility(View.GONE);
		ArrayList<Entry> vals = new ArrayList<Entry>();
		ArrayList<String> xVals = new ArrayList<String>();

		for (int i = 0; i < statuses.size(); i++)
		{
			vals.add(new Entry(statuses.get(i).value, i));
			// One blank label per entry keeps the label count equal to the entry count without
			// drawing any slice labels.
			xVals.add("");
		}

		PieDataSet dataSet = new PieDataSet(vals, "");
		com.github.mikephil.charting.data.PieData data = new com.github.mikephil.charting.data.PieData(
				xVals, dataSet);
		data.setDrawValues(false);
		data.setValueTextColor(Color.WHITE);
		dataSet.setDrawValues(false);
		dataSet.setColors(AppConstants.colorPalette);
		pieChart.setDescription("");
		pieChart.setNoDataText("");

		pieChart.setData(data);
		pieChart.getLegend().setEnabled(false);
		pieChart.setPivotX(5);

		pieChart.animateY(5000);
		pieChart.setCenterText("");
		pieChart.setHoleColorTransparent(true);

		// On an empty list the chart and list stay visible but empty, and the no-data text is
		// shown over them.
		if (statuses.size() == 0)
		{
			centerText.setVisibility(View.VISIBLE);
			centerText.setText(getResources().getString(R.string.no_data_available));
			centerText.setClickable(false);
		}

		adapter = new CoverageAdapter(statuses);
		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getApplicationContext());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Ignored while a load is outstanding; only the text of centerText changes here, not its
	 * visibility.
	 */
	private void loadReport(int taskId)
	{
		if (reportTask == null)
		{
			centerText.setText(getResources().getString(R.string.task_loading_chart));
			reportTask = new CoverageReportTask(this);
			reportTask.setListener(this);
			reportTask.loadReport(taskId);
		}
	}

	/**
	 * Multiplies by screen density and truncates: 15 dp is 30 px at density 2.0 and 22 px at 1.5
	 * (22.5 truncated).
	 */
	private int dpToPx(int dp)
	{
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int px = (int) (dp * (displayMetrics.density));
		return px;
	}

	/**
	 * Must run after setContentView; registers this activity as click handler for the panel's
	 * cancel and send views and as text watcher of the email field.
	 */
	private void bindViews()
	{
		baseLayout = (View) findViewById(R.id.baseLayout);
		contentLayout = (RelativeLayout) findViewById(R.id.swipeRelativeLayout);
		pieChart = (PieChart) findViewById(R.id.chartCoverage);
		centerText = (TextView) findViewById(R.id.pichartCenterText);
		centerText.setTypeface(Application.robotoRegular);
		titleText = (TextView) findViewById(R.id.title_textview);
		titleText.setTypeface(Application.robotoRegular);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerViewTaskCoverage);
		pieChart.setCenterText("");
		pieChart.setHoleColorTransparent(true);
		pieChart.setNoDataText("");
		pieChart.setRotationEnabled(false);
		mailLayout = (RelativeLayout) findViewById(R.id.layMail);
		emailSentView = (TextView) findViewById(R.id.lblEmailSend);
		cancelView = (TextView) findViewById(R.id.txtCancel);
		sendEmailView = (TextView) findViewById(R.id.txtSendEmail);
		emailEditText = (EditText) findViewById(R.id.edtSendEmail);

		emailSentView.setTypeface(Application.robotoRegular);
		sendEmailView.setTypeface(Application.robotoRegular);
		emailEditText.setTypeface(Application.robotoRegular);

		cancelView.setOnClickListener(this);
		sendEmailView.setOnClickListener(this);
		emailEditText.addTextChangedListener(this);
	}

	/**
	 * Guarded so the refresh listener is registered once; if a load is already running the refresh
	 * call is ignored and the spinner keeps turning until that load's onReportReady stops it.
	 */
	private void setupSwipeRefresh()
	{
		if (swipeRefreshLayout == null)
		{
			swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
			swipeRefreshLayout.setColorSchemeResources(R.color.primary);

			swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
			{
				@Override
				public void onRefresh()
				{
					AppConstants.logDebug("List", "enableListRefreshing");
					loadReport(taskId);
				}
			});
		}
	}

	/**
	 * Styling happens in onViewCreated because the fragment's titleView and menuButton exist only
	 * once its view is created; the menu button shows an icon-font glyph from the crm_mail string,
	 * and tapping it reaches onMenuClick.
	 */
	private void setupToolbar()
	{
		toolbarFragment = NavigationBarFragment.newInstance("Task Coverage", true, true, false,
				false);
		toolbarFragment.setActionListener(this);
		toolbarFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener()
		{

			@Override
			public void onViewCreated()
			{
				toolbarFragment.titleView.setTextColor(Color.WHITE);
				toolbarFragment.titleView.setTypeface(Application.robotoRegular);
				toolbarFragment.menuButton.setTypeface(Application.iconFont);
				toolbarFragment.menuButton.setTextSize(24);
				toolbarFragment.menuButton.setText(getResources().getString(
						R.string.crm_mail));
				toolbarFragment.menuButton.setTextColor(Color.WHITE);
			}
		});
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.navigationbar, toolbarFragment);
		transaction.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_coverage);
		// State 1 makes the first onResume start a load.
		loadState = 1;
		if (getIntent() != null)
			taskId = getIntent().getIntExtra("taskId", -1);

		bindViews();
		setupToolbar();
		setupSwipeRefresh();
		// The description comes from the "taskDescription" extra.
		titleText.setText(getIntent().getStringExtra("taskDescription"));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout
				.getLayoutParams();
		// Places the content below the toolbar container; showMailLayout later moves it below the
		// email panel.
		params.addRule(RelativeLayout.BELOW, R.id.navigationbar);
		contentLayout.setLayoutParams(params);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// State 3 makes the report and email callbacks store their outcome in loadState instead of
		// changing the screen.
		loadState = 3;
	}

	/**
	 * Requests task statuses with an empty id list.
	 */
	void loadTaskStatus()
	{
		if (statusLoader == null)
		{
			statusLoader = new GetTaskStatusTask(this);
			statusLoader.setListener(TaskCoverageActivity.this);
			ArrayList<Integer> statusIds = new ArrayList<Integer>();
			statusLoader.fetch(statusIds);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// States 4 to 6 mean a result arrived while paused; any other state (1 on first start, 3
		// after a pause with nothing received) starts a load, which loadReport skips if one is
		// still outstanding. Example: pause during a load, result 3 arrives and sets state 4, and
		// resume reloads the report instead of drawing the discarded statuses.
		if (loadState == 4 || loadState == 5
				|| loadState == 6)
		{
			restoreState();
		} else
		{
			loadReport(taskId);
		}
		// Set last so restoreState above still sees the stored state.
		loadState = 2;
	}

	void dismissMessageDialog()
	{
		if (messageDialog != null)
		{
			messageDialog.dismiss();
			messageDialog = null;
		}
	}

	void showNoData()
	{
		pieChart.setVisibility(View.GONE);
		recyclerView.setVisibility(View.GONE);
		centerText.setVisibility(View.VISIBLE);
		centerText.setText(getResources().getString(R.string.no_data_available));
	}

	/**
	 * State 4 reloads the report; states 5 and 6 show the error dialog again under a tag that
	 * onSingleActionClicked does not act on. State 6 is set both for a paused 404 and for a paused
	 * processing error, and both come back here as the Processing Error dialog.
	 */
	public void restoreState()
	{
		if (centerText.getVisibility() == View.VISIBLE)
		{
			centerText.setVisibility(View.GONE);
			recyclerView.setVisibility(View.GONE);
			pieChart.setVisibility(View.GONE);
		}
		dismissMessageDialog();
		if (loadState == 4)
		{
			loadReport(taskId);
		} else if (loadState == 5)
		{
			showMessageDialog("TaskReportCoverageError", "Connection Error",
					"OK", true);
		} else if (loadState == 6)
		{
			showMessageDialog("TaskReportCoverageError", "Processing Error", "OK",
					true);
		}
	}

	/**
	 * One row per status; tapping a row opens the user list for this task with that row's label as
	 * the screen title.
	 */
	public class CoverageAdapter extends RecyclerView.Adapter
	{
		private List<TaskStatus> items;
		private Drawable circleDrawable;

		public CoverageAdapter(List<TaskStatus> items)
		{
			this.items = items;
		}

		@Override
		public int getItemCount()
		{
			return items.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			CoverageViewHolder customHolder = (CoverageViewHolder) holder;
			bindItem(customHolder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			return inflateRow(parent, viewType);
		}

		public CoverageViewHolder inflateRow(ViewGroup parent, int viewType)
		{
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.row_task_coverage, parent, false);
			final CoverageViewHolder holder = new CoverageViewHolder(v);
			return holder;
		}

		public void bindItem(CoverageViewHolder holder, int position)
		{
			TaskStatus item = items.get(position);
			// A new tinted circle is made on each bind, using the row position as palette index,
			// so the list must not be longer than AppConstants.colorPalette.
			circleDrawable = getResources().getDrawable(R.drawable.hollow_circle_post);
			circleDrawable.setColorFilter(AppConstants.colorPalette[position],
					PorterDuff.Mode.SRC_ATOP);
			holder.circleView.setBackgroundDrawable(circleDrawable);
			holder.labelView.setTypeface(Application.robotoRegular);
			holder.percentView.setTypeface(Application.robotoRegular);
			holder.labelView.setText(item.note);
			// The value is shown as given with a percent sign appended, so 25 becomes "25%".
			holder.percentView.setText(item.value + "%");

		}

		public class CoverageViewHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener
		{
			public TextView labelView;
			public TextView percentView;
			public ImageView circleView;

			public CoverageViewHolder(View itemView)
			{
				super(itemView);
				labelView = (TextView) itemView.findViewById(R.id.lblNotAccepted);
				percentView = (TextView) itemView.findViewById(R.id.txtNotAccepted);
				circleView = (ImageView) itemView.findViewById(R.id.task_hollow1);
				itemView.setOnClickListener(this);
			}

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getApplicationContext(),
						ReportDetailsUserListActivity.class);
				intent.putExtra("taskId", taskId);
				// getAdapterPosition picks the row's current item at the time of the tap.
				intent.putExtra("ScreenTitle", items.get(getAdapterPosition()).note);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onBackClick()
	{
		finish();
	}

	@Override
	public void onCartClick()
	{
	}

	@Override
	public void onFilterClick()
	{
	}

	@Override
	public void onMenuClick()
	{
		// Opens the panel only when it is not already visible, so repeated taps do not restart the
		// slide-in.
		if (mailLayout.getVisibility() != View.VISIBLE)
		{
			showMailLayout();
		}
	}

	@Override
	public void onComplete(Integer result)
	{

	}

	@Override
	public void onReportReady(Integer resultCode, ArrayList<TaskStatus> statuses)
	{
		// Cleared first so that a later refresh or resume can start a new load.
		reportTask = null;
		if (centerText.getVisibility() == View.VISIBLE)
			centerText.setVisibility(View.GONE);
		if (swipeRefreshLayout != null)
			swipeRefreshLayout.setRefreshing(false);

		// Result 3 while paused only records state 4 and drops the statuses, which are fetched
		// again on resume; otherwise it draws them if not null. Results 3, 2 and 1 also start a
		// task-status fetch, -1 and 404 do not.
		if (resultCode == 3)
		{
			loadTaskStatus();
			if (loadState == 3)
				loadState = 4;
			else if (statuses != null)
				showChart(statuses);
		} else if (resultCode == -1)
		{
			// No data is shown at once, even while paused, and loadState is left unchanged.
			showNoData();
		} else if (resultCode == 404)
		{
			if (loadState == 3)
				loadState = 6;
			else
				showMessageDialog("unauthorized", "Unable to authenticate user!!", "OK",
						true);
		} else if (resultCode == 2)
		{
			if (loadState == 3)
				loadState = 6;
			else
			{
				showNoData();
				showMessageDialog("", "Processing Error", "OK", true);
			}
			loadTaskStatus();
		} else if (resultCode == 1)
		{
			if (loadState == 3)
				loadState = 5;
			else
			{
				showNoData();
				showMessageDialog("", "Connection Error", "OK", true);
			}
			loadTaskStatus();
		}

	}

	@Override
	public void onSingleActionClicked(String tag)
	{
		if (messageDialog != null)
		{
			messageDialog.dismiss();
			messageDialog = null;
		}

		// Other tags just close the dialog. "unauthorized" clears the saved isVerified flag and
		// goes back to HomeActivity with CLEAR_TOP and an EXIT extra, then finishes this screen.
		if (tag.equals("unauthorized"))
		{
			AppConstants.logDebug(TAG, "unauthorized");
			PreferenceUtils.saveBoolean(TaskCoverageActivity.this, "isVerified",
					false);
			Intent intent = new Intent(TaskCoverageActivity.this,
					HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("EXIT", true);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Cancel clears the field, restores the normal outline and slides the panel away.
		case R.id.txtCancel:
		{
			hideKeyboard();
			emailEditText.setText("");
			emailEditText.setBackgroundResource(R.drawable.rounded_corner_edittext);
			// Padding is set again because changing the background resource can replace the view's
			// padding with that of the new drawable.
			emailEditText.setPadding(dpToPx(15), dpToPx(8), dpToPx(15), dpToPx(8));
			hideMailLayout();
			break;
		}
		case R.id.txtSendEmail:
			String emailIds = emailEditText.getText().toString();
			// Blank or whitespace-only input turns the outline red instead of sending; other input
			// is sent as typed, untrimmed.
			if (emailIds.trim().length() > 0)
			{
				hideKeyboard();
				sendEmailReport(taskId, emailIds);
			} else
			{
				emailEditText.setBackgroundResource(R.drawable.rounded_corner_edittext_red);
				emailEditText.setTypeface(Application.robotoRegular);
				emailEditText.setPadding(dpToPx(15), dpToPx(8), dpToPx(15), dpToPx(8));
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{

	}

	void hideKeyboard()
	{
		// Nothing is done when no view has focus.
		View view = this.getWindow().getCurrentFocus();
		if (view != null)
		{
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Slides the panel up by its own height, then sets it GONE and resets its translation so the
	 * next showMailLayout starts from a known position.
	 */
	void hideMailLayout()
	{
		mailLayout.setAlpha(0.0f);
		mailLayout.setTranslationY(0);
		mailLayout.animate().translationY(-mailLayout.getHeight()).alpha(1.0f)
				.setListener(new Animator.AnimatorListener()
				{

					@Override
					public void onAnimationStart(Animator animation)
					{
					}

					@Override
					public void onAnimationRepeat(Animator animation)
					{
					}

					@Override
					public void onAnimationEnd(Animator animation)
					{
						mailLayout.setVisibility(View.GONE);
						mailLayout.setAlpha(0.0f);
						mailLayout.setTranslationY(0);
					}

					@Override
					public void onAnimationCancel(Animator animation)
					{
					}
				});
	}

	/**
	 * Starts the panel one panel height above its place and animates it down to 0.
	 */
	void showMailLayout()
	{
		mailLayout.setVisibility(View.VISIBLE);
		mailLayout.setAlpha(0.0f);
		mailLayout.setTranslationY(-mailLayout.getHeight());
		mailLayout.setAlpha(1.0f);
		// Passing null removes the listener set by hideMailLayout; the animator keeps its listener
		// across animations, so that listener's onAnimationEnd would otherwise hide the panel
		// right after it slides in.
		mailLayout.animate().translationY(0).alpha(1.0f).setListener(null);
		// Adjust above content
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mailLayout
				.getLayoutParams();
		params.addRule(RelativeLayout.BELOW, R.id.navigationbar);
		mailLayout.setLayoutParams(params);

		// Anchors the content below the panel so the chart and list are pushed down instead of
		// covered.
		RelativeLayout.LayoutParams paramsContent = (RelativeLayout.LayoutParams) contentLayout
				.getLayoutParams();
		paramsContent.addRule(RelativeLayout.BELOW, R.id.layMail);
		contentLayout.setLayoutParams(paramsContent);
	}

	@Override
	public void onEmailResult(int resultCode)
	{
		// Cleared so the next send is allowed; the progress dialog from sendEmailReport is closed
		// before any result handling.
		emailTask = null;
		if (centerText.getVisibility() == View.VISIBLE)
			centerText.setVisibility(View.GONE);
		if (loadingDialog != null)
		{
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		if (swipeRefreshLayout != null)
			swipeRefreshLayout.setRefreshing(false);
		// On success the field is emptied and the panel closed. On failure the panel and the typed
		// addresses stay so the user can retry, and codes -1, 2 and 1 also hide the chart through
		// showNoData; paused results are stored in loadState as with the report.
		if (resultCode == 3)
		{
			emailEditText.setText("");
			hideMailLayout();
			AppConstants.showSnackbar(this, baseLayout, "E-mail sent!").show();
		} else if (resultCode == -1)
		{
			showNoData();
		} else if (resultCode == 404)
		{
			if (loadState == 3)
				loadState = 6;
			else
				showMessageDialog("unauthorized", "Unable to authenticate user!!", "OK",
						true);
		} else if (resultCode == 2)
		{
			if (loadState == 3)
				loadState = 6;
			else
			{
				showNoData();
				showMessageDialog("", "Processing Error", "OK", true);
			}
		} else if (resultCode == 1)
		{
			if (loadState == 3)
				loadState = 5;
			else
			{
				showNoData();
				showMessageDialog("", "Connection Error", "OK", true);
			}
		}
	}
}
