/*
 * Fetches one page of tasks for a tab, stores them in the local database and schedules due-date
 * reminders. It then reports a result code, the server's total count and the search key to a
 * listener. fetchTasks records the tab and flags in fields, picks the endpoint and posts a filter
 * body; onData stores the reply and executes this AsyncTask. parseResponse then runs on a
 * background thread: it may clear the tab's stored tasks, upserts each task and, for the "tome"
 * tab, schedules reminders. onPostExecute then forwards the outcome on the main thread. Each
 * instance handles one fetch.
 */
package com.pritarex.vendorapp.taskscreen.task;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.LoadStatus;
import com.pritarex.vendorapp.api.model.AsyncLoader.RequestMethod;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unchecked", "rawtypes"})
public class TaskListLoader extends AsyncTask
        implements AsyncLoader.ResultListener {

    AsyncLoader client;
    String responseJson;

    private TaskListLoaderListener listener;
    // Search key of the current fetch, passed back to the listener unchanged.
    String title = "";
    // Holds the tab string exactly as passed to fetchTasks. It scopes the database writes and the
    // "tome" reminder check.
    String tab = "NA";
    boolean skipDbSave = false;
    // Read from TotalCount on a 200 reply; otherwise it stays 0. It is sent with every callback.
    int totalCount = 0;
    // Taken from the displayLoader argument of fetchTasks. When true, the tab's stored tasks are
    // deleted before the page is written.
    boolean clearExisting = false;
    Context context;

    public interface TaskListLoaderListener {
        void onTasksLoaded(int resultState, int total, String title);
    }

    public TaskListLoader(Context _context) {
        this.context = _context;
    }

    // UserId comes from the stored preference with default -1. From and To carry startIndex and
    // batchSize as given, e.g. 20 and 10 for the third page of ten.
    private JSONObject buildRequestBody(String key, String priority,
                                        String status, ArrayList<Integer> groupIds,
                                        int startIndex, int batchSize, boolean isArchive) {

        //##----create JSONObject----##//
        JSONObject jsonRequestState = new JSONObject();
        try {
            jsonRequestState.accumulate("UserId", PreferenceUtils.getInt2(context,
                    "userID", -1));
            jsonRequestState.accumulate("Title", key);
            jsonRequestState.accumulate("Description", "");

            //##----filter----##//
            jsonRequestState.accumulate("Priority", priority);
            jsonRequestState.accumulate("TaskStatus", status);

            JSONArray jsonGroupId = new JSONArray(groupIds);
            // Uses put rather than accumulate, so this key holds exactly the one array.
            jsonRequestState.put("UserIds", jsonGroupId);


            jsonRequestState.accumulate("From", startIndex);
            jsonRequestState.accumulate("To", batchSize);
            jsonRequestState.accumulate("IsArchive", isArchive);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonRequestState;
    }

    // Tasks with status "100" get no reminders. The end date is parsed as "MM/dd/yyyy hh:mm:ss a";
    // if parsing fails, no reminder is scheduled.
    private void scheduleReminder(Task task) {

        //##----get due date----##//
        if(!task.taskStatus.equalsIgnoreCase("100")) {
            // Locale.US lets the AM/PM marker parse whatever the device language; a time part of
            // "05:30:00 PM" gives 17:30.
            DateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
            Date dueDate = null;

            try {
                dueDate = df.parse(task.taskEndDate);
            } catch (ParseException e) {
                e.printStackTrace();
                return;
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(dueDate.getTime());

            Calendar current = Calendar.getInstance();
            // diff comes from the due time and the current time. Only positive values lead to the
            // one-day or two-day reminders below.
            long diff = AppConstants.daysBetweenMillis(calendar.getTimeInMillis(),
                    current.getTimeInMillis());

            if (diff > 0) {
                AppConstants.logDebug("Difference", "Greater than One " + diff);

                // A diff of 1 or 2 schedules the one-day reminder, and a diff of 3 or more the
                // two-day one, so at most one of the two is scheduled.
                if (diff <= 2) {
                    AppConstants.scheduleOneDayReminder(context, calendar,
                            task.taskId, task.title);
                }

                if (diff > 2) {
                    AppConstants.scheduleTwoDayReminder(context, calendar,
                            task.taskId, task.title);
                }
            }

            AppConstants.logDebug("Time", String.valueOf(calendar.get(Calendar.HOUR) - 1));
            AppConstants.logDebug("Minute", String.valueOf(calendar.get(Calendar.MINUTE)));
            AppConstants.logDebug("AM_PM", String.valueOf(calendar.get(Calendar.AM_PM)));

            // Moves the time two hours earlier. The lenient Calendar rolls over, so a due time of
            // 01:30 AM becomes 11:30 PM of the previous day, and 12:30 PM (HOUR 0) becomes 10:30
            // AM.
            calendar.set(Calendar.HOUR, calendar.get(Calendar.HOUR) - 2);

            calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
            // Seconds are zeroed so the daily reminder falls on a whole minute.
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.AM_PM, calendar.get(Calendar.AM_PM));

            // The daily reminder is scheduled for every task not at status 100 with a parsable end
            // date, whatever diff is.
            AppConstants.scheduleDailyReminder(context, calendar,
                    task.taskId, task.title);
        }
    }

    // Status 200 with tasks gives 6, and 200 with an empty TaskList or status 404 gives 10. 401
    // gives 404, and other statuses or JSON errors give 2. A JSON error part way through the list
    // leaves the earlier tasks stored and their reminders scheduled.
    protected Integer parseResponse(Void... params) {
        Integer returnValue = 2;
        JSONObject jsonResponse;
        try {
            jsonResponse = new JSONObject(responseJson);
            int status = jsonResponse.getInt("Status");
            if (status == 200) {
                // The database work here runs on the background thread.
                VendorDatabaseHelper helper = new VendorDatabaseHelper(context,
                        "vendorappdb.db", null, 1);

                JSONObject jsonTaskResponse = jsonResponse
                        .getJSONObject("data");

                JSONArray taskArray = jsonTaskResponse.getJSONArray("TaskList");
                totalCount = jsonTaskResponse.getInt("TotalCount");

                // Clearing comes before the empty check, so an empty page still removes the tab's
                // previously stored tasks.
                if(clearExisting) helper.deleteTasksForRecipient(tab);

                if(taskArray.length()==0)
                    return 10;

                for (int index = 0; index < taskArray.length(); index++) {
                    JSONObject task = taskArray.getJSONObject(index);
                    Task taskInfo = new Task(task, false);

                    // When skipDbSave is true, tasks are only parsed, plus reminders on the "tome"
                    // tab.
                    if(skipDbSave==false) {
                        // An existing task id is updated in place, so repeated fetches do not
                        // insert the same id again.
                        if (helper.hasTaskTable(taskInfo.taskId))
                            helper.updateTask(taskInfo, tab);
                        else
                            helper.insertTask(taskInfo,
                                    tab);
                    }

                    // Compares the stored field, which is not trimmed or lowercased, so only the
                    // exact string "tome" triggers reminders.
                    if(tab.equals("tome")) scheduleReminder(taskInfo);
                }
                returnValue = 6;

            } else if(status == 401) {
                return 404;
            } else if(status == 404) {
                return 10;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            returnValue = 2;
        }

        return returnValue;
    }

    @Override
    public void onStatus(LoadStatus status, int code) {
        // Load status is reported as 1 with the current totalCount and title.
        if(listener!=null)
            listener.onTasksLoaded(1, totalCount, title);

        client = null;
    }

    public void setListener(TaskListLoaderListener _listener) {
        listener = _listener;
    }

    @Override
    public void onProgress(Double progress) {

    }

    protected void onTaskResult(Integer result) {
        super.onPostExecute(result);

        if (listener != null) {
            listener.onTasksLoaded(result, totalCount, title);
        }
    }

    public void fetchTasks(String key, String priority, String status, ArrayList<Integer> groupIds,
                           int startIndex, int batchSize, String tab, boolean displayLoader,
                           boolean skipDbSave, boolean isArchive) {
        this.title = key;
        this.tab = tab;
        // These fields are set before the request so that the background parse sees them.
        this.clearExisting = displayLoader;

        this.skipDbSave = skipDbSave;

        String tabUrl = "Task/UserTasksAssignedToMe";
        // Only this local copy is trimmed and lowercased, to choose the URL. An unknown tab falls
        // back to the assigned-to-me endpoint.
        tab = tab.trim().toLowerCase();

        if (tab.equals("tome")) {
            tabUrl = "Task/UserTasksAssignedToMe";
        } else if (tab.equals("byme")) {
            tabUrl = "Task/UserTasksAssignedByMe";
        } else if (tab.equals("cc")) {
            tabUrl = "Task/OwnerTasks";
        }

        client = new AsyncLoader(RequestMethod.POST_HEADER,
                ContentType.TEXT, context);
        client.setResultListener(this);

        JSONObject parentObject = buildRequestBody(key, priority, status, groupIds,
                startIndex, batchSize, isArchive);
        client.requestBody = parentObject.toString();
        AppConstants.logDebug("requestString", parentObject.toString());

        client.label = "";

        client.loadUrl(AppConstants.apiBaseUrl + tabUrl);
    }

    @Override
    public void onData(byte[] data, int code) {
        responseJson = new String(data);
        AppConstants.logDebug("GetAllTaskParser",
                "responseString " + responseJson);

        client = null;
        // Starts the parse; a second execute on this instance would throw.
        execute(new Void[0]);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return parseResponse((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onTaskResult((Integer) result);
    }
}
