/*
 * Exercises the poll tasks directly and the screens that report on answers. loadOptions and answer
 * run PollOptionsTask and SelectPollOptionTask with listeners that write into one-element arrays,
 * and waitUntil polls those arrays, so each helper returns only after its listener has fired.
 * Tests chain them: options are loaded into the local database first, because the PollOption ids
 * read from there are what answers send; then users switch with loginAs and answer; then the
 * author reads results through PollResultTask, the Reports screen or the replies screen. The row
 * helpers at the end find a list's poll row, wait for its options and fill its EditText fields.
 */
package com.pritarex.vendorapp.polls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pritarex.vendorapp.TestLoop;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPollRepliesActivity;
import com.pritarex.vendorapp.intercompostscreen.controller.ViewWhoNotRepliedActivity;

import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercompostscreen.controller.PollAdapter;
import com.pritarex.vendorapp.intercompostscreen.controller.ViewReportsActivity;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.intercompostscreen.model.NotRepliedUser;
import com.pritarex.vendorapp.intercompostscreen.model.PollPost;
import com.pritarex.vendorapp.intercompostscreen.model.PollResultTask;
import com.pritarex.vendorapp.pollingscreen.listener.PollChoice;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.pollingscreen.listener.PollOptionsTask;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import server.Backend;

/** Answering a poll as the feed does (options, then the selection) and reading its results. */
@RunWith(RobolectricTestRunner.class)
public class PollAnswersTest extends PollsSupport {

    /** Loads the post's options into the local database as the feed does and returns them. */
    ArrayList<PollOption> loadOptions(int postId) throws Exception {
        // Stays 0 until the listener runs; the fetch must end with result 3, and the options are
        // then read back from the local database rather than from the listener.
        final int[] status = {0};
        PollOptionsTask task = new PollOptionsTask(app);
        task.setListener((result, pollType) -> status[0] = result);
        task.fetchOptions(postId, 2, 1);
        waitUntil(() -> status[0] != 0);
        assertEquals(3, status[0]);
        return new VendorDatabaseHelper(app, "vendorappdb.db", null, 1).getPollOptions(postId);
    }

    /** Users 2 and 3 answer the poll (2 the first option, 3 the one at the position), then the owner logs in; the options. */
    ArrayList<PollOption> answeredBy2And3(int postId, int third) throws Exception {
        // Options are loaded as user 2 so their ids come from the local database; with third 0
        // both users pick the first option, with 1 they split between the two.
        loginAs(2);
        ArrayList<PollOption> options = loadOptions(postId);
        answer(postId, options.get(0));
        loginAs(3);
        answer(postId, options.get(third));
        loginAs(1);
        return options;
    }

    /** Sends the user's choice; returns {result, total votes}. */
    int[] answer(int postId, PollOption option) throws Exception {
        // -1 marks that the listener has not run yet; it fills in the result and the total vote
        // count it reports.
        final int[] out = {-1, -1};
        ArrayList<PollChoice> choices = new ArrayList<>();
        // A null option sends no choices and -1 as the id, which answerWithoutAnOptionIsRefused
        // expects to be refused.
        if (option != null) choices.add(new PollChoice(option.id, option.text));
        SelectPollOptionTask task = new SelectPollOptionTask(app);
        task.setListener((result, selected, options, replied, total) -> {
            out[0] = result;
            out[1] = total;
        });
        task.sendSelection(1, postId, new ArrayList<Integer>(), option == null ? -1 : option.id, 2, 1, choices);
        waitUntil(() -> out[0] != -1);
        return out;
    }

    @Test
    public void twoUsersAnswerAndTheResultsCountBoth() throws Exception {
        int postId = pollPost();
        loginAs(2);
        ArrayList<PollOption> options = loadOptions(postId);
        assertEquals("Pizza", options.get(0).text);
        // User 2's answer is the first, so the total is 1; user 3's makes it 2, and that call must
        // report result 4.
        assertEquals(1, answer(postId, options.get(0))[1]);
        loginAs(3);
        int[] second = answer(postId, options.get(1));
        assertEquals(4, second[0]);
        assertEquals(2, second[1]);

        // The author, user 1, asks for results; both callbacks set done, so a failure also ends
        // the wait and then fails the size checks.
        loginAs(1);
        final ArrayList<PollPost> results = new ArrayList<>();
        final ArrayList<NotRepliedUser> notReplied = new ArrayList<>();
        final boolean[] done = {false};
        PollResultTask task = new PollResultTask(app);
        task.setListener(new PollResultTask.PollResultListener() {
            @Override
            public void onPollResult(ArrayList<PollPost> pollResults, ArrayList<NotRepliedUser> noReply) {
                results.addAll(pollResults);
                notReplied.addAll(noReply);
                done[0] = true;
            }

            @Override
            public void onPollFailed(int failedReason) {
                done[0] = true;
            }
        });
        task.requestPollResult(postId);
        waitUntil(() -> done[0]);
        // One result per option, in the options' order.
        assertEquals(2, results.size());
        assertEquals("Pizza", results.get(0).getOptionText());
        assertEquals("Salad", results.get(1).getOptionText());
        // The owner has not answered.
        assertEquals(1, notReplied.size());
        assertEquals(1, notReplied.get(0).userId);
    }

    /** The Reports screen of the post as a poll row opens it, once its rows have come; those rows. */
    List<?> openReports(int postId, ArrayList<PollOption> options) throws Exception {
        // The post as the app parses it from the server.
        PostItem post = new PostItem(new JSONObject(post("GetIntercomGroupPostByPostId?PostId=" + postId, 1, "{}")
                .getAsJsonObject("data").toString()), app);
        // The post is fetched from the backend as user 1 and parsed by PostItem itself, so the
        // screen receives the fields the app would read; the options are those loadOptions
        // returned.
        Intent intent = new Intent(app, ViewReportsActivity.class).putExtra("postModel", post)
                .putParcelableArrayListExtra("pollOptionModels", options).putExtra("index", 0);
        reports = Robolectric.buildActivity(ViewReportsActivity.class, intent).setup().get();
        // rowItems is private to the activity, so reflection reads it; more than one entry means
        // rows past the first have arrived.
        Field f = ViewReportsActivity.class.getDeclaredField("rowItems");
        f.setAccessible(true);
        waitUntil(() -> ((List<?>) f.get(reports)).size() > 1);
        return (List<?>) f.get(reports);
    }

    /**
     * Holds the opened Reports screen so a test can reach its views after openReports returns.
     */
    ViewReportsActivity reports;

    @Test
    public void reportsScreenCountsEachOptionsAnswers() throws Exception {
        int postId = pollPost();
        List<?> rows = openReports(postId, answeredBy2And3(postId, 0));
        // Index 1 holds the first option's row; with both users on Pizza it counts 2 votes out of
        // 2.
        PollAdapter.PollItem pizza = (PollAdapter.PollItem) rows.get(1);
        assertEquals("Pizza", pizza.headerTitle);
        assertEquals(2, pizza.votes);
        assertEquals(2, pizza.totalVotes);
    }

    @Test
    public void multiQuantitativeReportsHeaderTotalsEachOption() throws Exception {
        int postId = post("PostToIntercomGroup", 1, "{\"GroupId\":1,\"Text\":\"Crates per shop?\",\"MessageType\":\"T\",\"PollTypeId\":6,"
                + "\"Options\":[{\"Id\":0,\"Text\":\"North\"},{\"Id\":1,\"Text\":\"South\"},{\"Id\":2,\"Text\":\"East\"}]}")
                .getAsJsonObject("data").get("PostId").getAsInt();
        loginAs(1);
        ArrayList<PollOption> options = loadOptions(postId);
        // Users 1 and 2 answer A 3 and 2 and B 5 and 8; none answers C.
        int[] a = {3, 2}, b = {5, 8};
        // Each user's answer is posted straight to the backend with a Value per option, giving
        // totals of A 3+2=5, B 5+8=13 and C 0.
        for (int u = 0; u < 2; u++) {
            post("SelectPollOption", u + 1, "{\"PostId\":" + postId + ",\"Options\":[{\"OptionId\":" + options.get(0).id + ",\"Value\":\""
                    + a[u] + "\"},{\"OptionId\":" + options.get(1).id + ",\"Value\":\"" + b[u] + "\"}]}");
        }
        openReports(postId, options);
        RecyclerView list = (RecyclerView) reports.findViewById(R.id.recyclerViewReports);
        layOut(list);
        List<EditText> totals = new ArrayList<>();
        // The header's EditText fields come first in depth-first order, one per option.
        collectFields(list, totals);
        assertEquals("5 13 0", totals.get(0).getText() + " " + totals.get(1).getText() + " " + totals.get(2).getText());
        // User 3 answers A 1, B 6 and C 3; after a pull to refresh the header totals all three.
        post("SelectPollOption", 3, "{\"PostId\":" + postId + ",\"Options\":[{\"OptionId\":" + options.get(0).id + ",\"Value\":\"1\"},{\"OptionId\":"
                + options.get(1).id + ",\"Value\":\"6\"},{\"OptionId\":" + options.get(2).id + ",\"Value\":\"3\"}]}");
        SwipeRefreshLayout pull = (SwipeRefreshLayout) reports.findViewById(R.id.swipeContainer);
        // A down at y 0 followed by an up at y 1000 makes a pull on the SwipeRefreshLayout; the
        // wait ends once it stops refreshing.
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1000, 0));
        waitUntil(() -> !pull.isRefreshing());
        layOut(list);
        totals.clear();
        collectFields(list, totals);
        // With user 3's 1, 6 and 3 added: 5+1=6, 13+6=19 and 0+3=3.
        assertEquals("6 19 3", totals.get(0).getText() + " " + totals.get(1).getText() + " " + totals.get(2).getText());
    }

    @Test
    public void answeringAgainReplacesTheEarlierAnswer() throws Exception {
        int postId = pollPost();
        loginAs(2);
        ArrayList<PollOption> options = loadOptions(postId);
        answer(postId, options.get(0));
        // The same user answering twice keeps the total at 1 and leaves only one stored row.
        assertEquals(1, answer(postId, options.get(1))[1]);
        assertEquals(1, Backend.store().where("pollAnswers", "PostId", postId).size());
    }

    @Test
    public void answerWithoutAnOptionIsRefused() throws Exception {
        int postId = pollPost();
        loginAs(2);
        // A send without an option must report result 2 and store nothing.
        assertEquals(2, answer(postId, null)[0]);
        assertTrue(Backend.store().where("pollAnswers", "PostId", postId).isEmpty());
    }

    /** The replies screen as the feed opens it from a poll row's header. */
    IntercomPollRepliesActivity openReplies(int postId, int pollType, ArrayList<PollOption> options) {
        Intent intent = new Intent(app, IntercomPollRepliesActivity.class).putExtra("post_id", postId)
                .putExtra("poll_type", pollType).putExtra("index", 0).putParcelableArrayListExtra("optionsListObject", options);
        return open(IntercomPollRepliesActivity.class, intent);
    }

    @Test
    public void repliesScreenCountsEachOptionAndListsWhoDidNotReply() throws Exception {
        int postId = pollPost();
        // User 2 picks Pizza and user 3 Salad, so each option reads 1 out of 2 and none reads 2
        // out of 2.
        ArrayList<PollOption> options = answeredBy2And3(postId, 1);
        IntercomPollRepliesActivity screen = openReplies(postId, 2, options);
        final RecyclerView rows = (RecyclerView) screen.findViewById(R.id.recyclerViewResult);
        waitUntil(() -> {
            layOut(rows);
            return find(rows, "SALAD") != null;
        });
        // Each option was chosen by one of the two who replied.
        assertTrue(find(rows, "1 out of 2") != null);
        assertTrue(find(rows, "2 out of 2") == null);
        // Not replied starts another screen; its intent is opened as the real activity, and the
        // section is expanded before the names are checked: one user's name must be listed and
        // another's absent.
        screen.findViewById(R.id.btnNotReplied).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        ViewWhoNotRepliedActivity notReplied = open(ViewWhoNotRepliedActivity.class, next);
        RecyclerView list = (RecyclerView) notReplied.findViewById(R.id.recyclerViewResult);
        expand(list, "WHO NOT REPLIED");
        layOut(list);
        assertTrue(find(list, "Asha Rao") != null);
        assertTrue(find(list, "Ravi Kumar") == null);
    }

    @Test
    public void quantitativeRepliesAreAddedUp() throws Exception {
        int postId = post("PostToIntercomGroup", 1, "{\"GroupId\":1,\"Text\":\"Crates needed?\",\"MessageType\":\"T\","
                + "\"PollTypeId\":5,\"Options\":[{\"Id\":0,\"Text\":\"Crates\"}]}").getAsJsonObject("data").get("PostId").getAsInt();
        loginAs(2);
        ArrayList<PollOption> options = loadOptions(postId);
        // Users 2 and 3 post 4 and 6 straight to the backend, so the author's total must read
        // 4+6=10.
        for (int user = 2; user <= 3; user++) {
            post("SelectPollOption", user, "{\"PostId\":" + postId + ",\"PollTypeId\":5,\"Options\":[{\"OptionId\":"
                    + options.get(0).id + ",\"Value\":\"" + (user * 2) + "\"}]}");
        }
        loginAs(1);
        IntercomPollRepliesActivity screen = openReplies(postId, 5, options);
        final TextView total = (TextView) screen.findViewById(R.id.textViewTotalInput);
        waitUntil(() -> total.getText().toString().equals("10"));
    }

    @Test
    public void quantitativePollsAnsweredInTheGroupAddUp() throws Exception {
        int crates = post("PostToIntercomGroup", 1, "{\"GroupId\":1,\"Text\":\"Crates needed?\",\"MessageType\":\"T\",\"PollTypeId\":5,"
                + "\"Options\":[]}").getAsJsonObject("data").get("PostId").getAsInt();
        int perShop = post("PostToIntercomGroup", 1, "{\"GroupId\":1,\"Text\":\"Crates per shop?\",\"MessageType\":\"T\",\"PollTypeId\":6,"
                + "\"Options\":[{\"Id\":0,\"Text\":\"North\"},{\"Id\":1,\"Text\":\"South\"}]}").getAsJsonObject("data").get("PostId").getAsInt();
        // Each member answers both polls from the group list: the first takes the user's number,
        // and the second gets ten times that number in its first field only.
        for (int user = 2; user <= 3; user++) {
            loginAs(user);
            RecyclerView posts = (RecyclerView) openGroup().findViewById(R.id.listOfPost);
            answerInRow(posts, "Crates needed?", crates, user);
            answerInRow(posts, "Crates per shop?", perShop, user, 10 * user);
        }
        loginAs(1);
        // Totals of 2+3=5 for the first poll and 20+30=50 for the first option of the second.
        TextView total = (TextView) openReplies(crates, 5, loadOptions(crates)).findViewById(R.id.textViewTotalInput);
        waitUntil(() -> total.getText().toString().equals("5"));
        RecyclerView rows = (RecyclerView) openReplies(perShop, 6, loadOptions(perShop)).findViewById(R.id.recyclerViewResult);
        waitUntil(() -> {
            layOut(rows);
            return find(rows, "50") != null;
        });
    }

    @Test
    public void quantitativePollInTheGroupKeepsTheApprovalAreaHidden() throws Exception {
        post("PostToIntercomGroup", 1, "{\"GroupId\":1,\"Text\":\"Crates needed?\",\"MessageType\":\"T\",\"PollTypeId\":5,\"Options\":[]}");
        loginAs(2);
        RecyclerView posts = (RecyclerView) openGroup().findViewById(R.id.listOfPost);
        // A member viewing a type 5 poll must not see the approval area.
        assertEquals(View.GONE, loadedRow(posts, "Crates needed?").findViewById(R.id.approvalLayout).getVisibility());
    }

    @Test
    public void quantitativePollAnsweredFromTheFeedShowsItsNumber() throws Exception {
        int crates = post("PostToIntercomGroup", 1, "{\"GroupId\":1,\"Text\":\"Crates needed?\",\"MessageType\":\"T\",\"PollTypeId\":5,"
                + "\"Options\":[]}").getAsJsonObject("data").get("PostId").getAsInt();
        loginAs(2);
        RecyclerView feed = openFeed(1);
        // User 2 answers 4; the backend must store it as the string 4, and the row's first field
        // must come to show 4 after relayout.
        answerInRow(feed, "Crates needed?", crates, 4);
        assertEquals("4", Backend.store().where("pollAnswers", "PostId", crates).get(0).get("Value").getAsString());
        List<EditText> fields = new ArrayList<>();
        waitUntil(() -> {
            layOut(feed);
            fields.clear();
            collectFields(rowOf(feed, "Crates needed?"), fields);
            return fields.get(0).getText().toString().equals("4");
        });
    }

    @Test
    public void quantityTooLargeForANumberIsRefusedInTheGroup() throws Exception {
        int crates = post("PostToIntercomGroup", 1, "{\"GroupId\":1,\"Text\":\"Crates needed?\",\"MessageType\":\"T\",\"PollTypeId\":5,"
                + "\"Options\":[]}").getAsJsonObject("data").get("PostId").getAsInt();
        loginAs(2);
        RecyclerView posts = (RecyclerView) openGroup().findViewById(R.id.listOfPost);
        View row = loadedRow(posts, "Crates needed?");
        List<EditText> fields = new ArrayList<>();
        collectFields(row, fields);
        // 9999999999 is above the largest Java int, 2147483647; Done must show the invalid value
        // dialog and store nothing.
        fields.get(0).setText("9999999999");
        row.findViewById(R.id.buttonDone).performClick();
        waitUntil(() -> dialogShows("Please enter a valid value!!"));
        assertEquals(0, Backend.store().where("pollAnswers", "PostId", crates).size());
    }

    @Test
    public void ownerApprovesAMembersMultiQuantitativePollInTheGroup() throws Exception {
        // The group is set to acknowledge posts and the member's post is made invisible in the
        // store; the owner must see the approval area, and approving must store one
        // acknowledgement.
        Backend.store().find("intercomGroups", "IntercomGroupId", 1).addProperty("IsAcknowledgePost", true);
        int perShop = post("PostToIntercomGroup", 2, "{\"GroupId\":1,\"Text\":\"Crates per shop?\",\"MessageType\":\"T\",\"PollTypeId\":6,"
                + "\"Options\":[{\"Id\":0,\"Text\":\"North\"}]}").getAsJsonObject("data").get("PostId").getAsInt();
        Backend.store().find("intercomPosts", "PostId", perShop).addProperty("IsVisible", false);
        loginAs(1);
        View row = loadedRow((RecyclerView) openGroup().findViewById(R.id.listOfPost), "Crates per shop?");
        assertEquals(View.VISIBLE, row.findViewById(R.id.approvalLayout).getVisibility());
        row.findViewById(R.id.ApprovedComment).performClick();
        waitUntil(() -> TestLoop.records(() -> Backend.store().where("intercomAcks", "PostId", perShop)).size() == 1);
    }

    /** Types the values into the fields of the list's poll row with the question, submits it and waits for the answer. */
    void answerInRow(RecyclerView posts, String question, int postId, int... values) throws Exception {
        View row = loadedRow(posts, question);
        List<EditText> fields = new ArrayList<>();
        collectFields(row, fields);
        for (int i = 0; i < values.length; i++) fields.get(i).setText(String.valueOf(values[i]));
        // Counting before the click lets the wait succeed when others answered earlier; more
        // values than fields would throw, and fields past the last value keep their text.
        int before = Backend.store().where("pollAnswers", "PostId", postId).size();
        row.findViewById(R.id.buttonDone).performClick();
        waitUntil(() -> TestLoop.records(() -> Backend.store().where("pollAnswers", "PostId", postId)).size() > before);
    }

    /** The list's poll row with the text, once its options have loaded. */
    static View loadedRow(RecyclerView list, String text) throws Exception {
        waitUntil(() -> {
            layOut(list);
            View row = rowOf(list, text);
            // optionsProgressTextView turning GONE is taken as the sign that the row's options
            // have loaded.
            return row != null && row.findViewById(R.id.optionsProgressTextView).getVisibility() == View.GONE;
        });
        return rowOf(list, text);
    }

    static View rowOf(RecyclerView list, String text) {
        // Climbs from the matched view up to the list's direct child, and returns null when no
        // view shows the text.
        View v = find(list, text);
        while (v != null && v.getParent() != list) v = (View) v.getParent();
        return v;
    }

    static void collectFields(View v, List<EditText> into) {
        // Depth-first, so fields are collected in the order of the child tree.
        if (v instanceof EditText) into.add((EditText) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectFields(((ViewGroup) v).getChildAt(i), into);
    }
}
