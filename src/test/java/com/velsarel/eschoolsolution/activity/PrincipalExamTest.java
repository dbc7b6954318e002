/*
 * Robolectric tests that drive the app through the App helper and check what each screen shows and
 * records. The first test logs in as the principal, waits for the menu grid, filters it with the
 * search box, and opens a tile's WebViewCommon page and comes back. The second logs in as a
 * parent, starts an exam from ExamListActivity, marks answers in the answer-sheet dialog, submits,
 * and then checks the counts and per-question rows on OnlineExamResultActivity. The helpers find a
 * view by its exact text, click its nearest clickable ancestor, and scroll RecyclerView rows into
 * place before reading them.
 */
package com.velsarel.eschoolsolution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.online_exam.ExamListActivity;
import com.velsarel.eschoolsolution.online_exam.OnlineExamActivity;
import com.velsarel.eschoolsolution.online_exam.OnlineExamResultActivity;
import com.velsarel.eschoolsolution.principal.PrincipalMenu;
import com.velsarel.eschoolsolution.testing.App;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The principal's menu from the server, and a parent's online exam from the list to the result. */
@RunWith(RobolectricTestRunner.class)
public class PrincipalExamTest {

    @Test
    public void principalMenuShowsTheEnabledTilesFiltersAndOpensTheirPages() {
        App app = App.start();
        app.activate("GVPS-4821");
        assertTrue(app.loginAs("principal", "princ123") instanceof PrincipalMenu);
        RecyclerView grid = app.current().findViewById(R.id.menuRecycle);
        assertTrue(App.waitUntil(() -> tiles(grid).contains("Log out")));
        // App.texts returns each tile label followed by a newline, in grid order, so this pins
        // both which tiles are shown and their order.
        assertEquals("Attendance Report\nFee Collection\nStaff List\nLog out\n", tiles(grid));
        ((android.widget.SearchView) app.current().findViewById(R.id.searchApp)).setQuery("FEE", false);
        // The query is upper case but still keeps only "Fee Collection", so the filter is expected
        // to ignore case.
        assertTrue(App.waitUntil(() -> tiles(grid).equals("Fee Collection\n")));
        tap(grid, "Fee Collection");
        WebViewCommon page = app.next(WebViewCommon.class);
        String url = org.robolectric.Shadows.shadowOf(page.webView).getLastLoadedUrl();
        // startsWith and contains pin only the page address and the trailing query fragment, so
        // any other parameters in between are left free.
        assertTrue(url, url.startsWith("http://school1.example/android/commonwebview.php?"));
        assertTrue(url, url.contains("&orgid=101&userid=301&user=principal&type=fee_collection"));
        page.onBackPressed();
        assertTrue(app.next() instanceof PrincipalMenu);
    }

    @Test
    public void parentTakesAnOnlineExamAndReadsTheResult() {
        App app = App.start();
        app.activate("GVPS-4821");
        app.loginAs("arun101", "arun123");
        ExamListActivity list = open(app, ExamListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rvExamList);
        // The message carries the adapter count, child count, visibility and the whole screen's
        // text, so a failed wait shows what the list actually held.
        assertTrue(rows.getAdapter().getItemCount() + " " + rows.getChildCount() + " " + rows.getVisibility() + " "
            + App.texts(list.getWindow().getDecorView()), App.waitUntil(() -> App.texts(rows).contains("Unit Test 2")));
        String shown = App.texts(rows);
        // Each row's labels are listed in order; Unit Test 1 offers "Start", and Unit Test 2,
        // which starts in 2099, shows "Wait to start" instead.
        assertTrue(shown, shown.contains("Unit Test 1\n2025-06-20 10:00:00\n30\nStart\nNot published"));
        assertTrue(shown, shown.contains("Unit Test 2\n2099-01-05 09:00:00\n30\nWait to start"));
        assertFalse("a cancelled exam is dropped", shown.contains("Unit Test 3"));
        tap(rows, "Wait to start");
        // peekNextStartedActivity does not consume the queued intent, and it returns null here
        // only if the tap started no screen.
        assertNull("an exam not yet begun can't be started",
            org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        tap(rows, "Start");
        OnlineExamActivity exam = app.next(OnlineExamActivity.class);
        // Starting the exam must write an examlogin row for student 1001 with a non-empty
        // logintime.
        assertTrue(App.waitUntil(() -> App.read("/stub/table?name=examlogin").contains("\"studID\":\"1001\"")));
        assertFalse(App.read("/stub/table?name=examlogin").contains("\"logintime\":\"\""));

        View sheetButton = exam.findViewById(R.id.imvAnswerSheet);
        DialogFragment[] sheet = new DialogFragment[1];
        // The click is repeated inside the wait because the fragment and its dialog may not exist
        // yet; the one-slot array carries the fragment out of the lambda, which can only capture
        // effectively final locals.
        assertTrue(App.waitUntil(() -> {
            sheetButton.performClick();
            sheet[0] = (DialogFragment) ((FragmentActivity) exam).getSupportFragmentManager()
                .findFragmentByTag("OnlineExamAnswerDialogFragment");
            return sheet[0] != null && sheet[0].getDialog() != null;
        }));
        View sheetView = sheet[0].getDialog().getWindow().getDecorView();
        assertTrue(App.texts(sheetView).contains("Unit Test 1"));
        RecyclerView answers = sheetView.findViewById(R.id.rvAnswerList);
        assertTrue(App.waitUntil(() -> answers.getAdapter() != null && answers.getAdapter().getItemCount() == 4));
        // Q1 gets 1, Q2 gets 2 and Q4 gets 4, while Q3 is left blank; the result checks below
        // expect 2 correct (Q1, Q4), 1 wrong (Q2, whose answer is 3) and 1 unanswered.
        mark(answers, 0, 1);
        mark(answers, 1, 2);
        mark(answers, 3, 4);
        sheetView.findViewById(R.id.btnSubmitAnswers).performClick();
        App.waitUntil(() -> false || ShadowDialog.getLatestDialog() != null);
        // Submitting opens a confirmation dialog, and the answers are sent only after "Yes" is
        // pressed.
        App.press("Yes");
        assertTrue(App.waitUntil(exam::isFinishing));
        String stored = App.read("/stub/table?name=examanswer");
        // The Java literal matches backslash-escaped quotes, so the answers appear in the stored
        // row as JSON text nested inside a string.
        assertTrue(stored, stored.contains("clicksubmit") && stored.contains("{\\\"qno\\\":\\\"2\\\",\\\"ans\\\":\\\"2\\\"}"));

        // The list is opened again, so the row has to reflect the attempt: "Attended" with a
        // "Result" action.
        list = open(app, ExamListActivity.class);
        RecyclerView again = list.findViewById(R.id.rvExamList);
        assertTrue(App.waitUntil(() -> App.texts(again).contains("Attended\nResult")));
        tap(again, "Result");
        OnlineExamResultActivity result = app.next(OnlineExamResultActivity.class);
        assertTrue(App.waitUntil(() -> ((TextView) result.findViewById(R.id.tvMarksObtained)).getText().length() > 0));
        assertEquals("4.0", text(result, R.id.tvMarksObtained));
        assertEquals("2", text(result, R.id.tvCorrectAnswers));
        assertEquals("1", text(result, R.id.tvWrongAnswers));
        assertEquals("1", text(result, R.id.tvNotAnswered));
        RecyclerView sheetRows = result.findViewById(R.id.rvAnswers);
        assertTrue(App.waitUntil(() -> sheetRows.getAdapter().getItemCount() == 4));
        // Marked and correct answer of each question, paired by question number (Q3 was left blank).
        assertEquals("Q1\n1\n1", row(sheetRows, 0));
        assertEquals("Q2\n2\n3", row(sheetRows, 1));
        assertEquals("Q3\n\n2", row(sheetRows, 2));
        assertEquals("Q4\n4\n4", row(sheetRows, 3));
    }

    /**
     * The screen is started from whichever activity is current, and the instance is taken from
     * app.next, not built by the test.
     */
    private static <T extends Activity> T open(App app, Class<T> screen) {
        app.current().startActivity(new Intent(app.current(), screen));
        return app.next(screen);
    }

    private static String tiles(RecyclerView grid) {
        return App.texts(grid);
    }

    /** Taps the first view of the list that shows this text. */
    private static void tap(ViewGroup list, String text) {
        View v = find(list, text);
        if (v == null) throw new AssertionError("no " + text + " in " + App.texts(list));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        App.waitUntil(() -> true);
    }

    /**
     * Depth-first and in child order, so the first match wins; the comparison is exact, which
     * keeps "Start" from matching "Wait to start".
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }


    /** Checks the option labelled with this number in one answer row. */
    private static void mark(RecyclerView answers, int row, int option) {
        RadioGroup g = rowView(answers, row).findViewById(R.id.rbgOptions);
        ((RadioButton) g.getChildAt(option - 1)).setChecked(true);
    }

    /** The view of one row, scrolled into sight. */
    private static View rowView(RecyclerView list, int i) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the row
        // is scrolled in and the code waits for its holder first.
        list.scrollToPosition(i);
        assertTrue(App.waitUntil(() -> list.findViewHolderForAdapterPosition(i) != null));
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String row(RecyclerView rows, int i) {
        View r = rowView(rows, i);
        // An unanswered question gives an empty middle line, as in "Q3\n\n2".
        return text(r, R.id.tvQno) + "\n" + text(r, R.id.tvMarkedAns) + "\n" + text(r, R.id.tvCorrectAns);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
