/*
 * Runs under Robolectric, so Room writes a real SQLite file in the test app's database directory.
 * Inserts, a duplicate key, a delete and a second table are checked in one test, and each step
 * sees what the earlier steps left.
 */
package com.telsavio.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.telsavio.notification.Database.AppDatabase;
import com.telsavio.notification.entity.SentNotification;
import com.telsavio.notification.entity.Student;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A Room round trip through AppDatabase.getInstance, the module's own database file, and the two
 * DAOs. Room refuses queries on the main thread, so each step runs on a worker.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    /**
     * A single thread, so the steps run one at a time in the order they are submitted.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private <T> T onWorker(Callable<T> step) throws Exception {
        // get() blocks until the step ends and rethrows anything the step threw, wrapped in
        // ExecutionException; the duplicate check below unwraps the constraint error from that
        // wrapper.
        return worker.submit(step).get();
    }

    @Test
    public void sentNotificationsAndStudentsAreStoredAndReadBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppDatabase db = AppDatabase.Companion.getInstance(context);
        // Two calls return the same object, so getInstance hands out one shared instance.
        assertTrue(db == AppDatabase.Companion.getInstance(context));

        SentNotification first = new SentNotification("101", "Exam on Monday", "admin", "Anu", "2026-12-17 09:00", "");
        SentNotification second = new SentNotification("102", "Bring the form", "admin", "", "2026-12-17 09:05", "Class 5A");
        List<SentNotification> sent = onWorker(() -> {
            db.sentNotificationDao().insertAll(first, second);
            return db.sentNotificationDao().getAll();
        });
        assertEquals(2, sent.size());
        // The database is a named file, not an in-memory one.
        assertTrue(context.getDatabasePath("AppDatabase").exists());
        // Rows come back in the order they were inserted, and the first row equals the object that
        // was written.
        assertEquals(first, sent.get(0));
        assertEquals("Class 5A", sent.get(1).getGroupName());

        // A second row with the same notificationId is refused.
        try {
            onWorker(() -> {
                db.sentNotificationDao().insertAll(new SentNotification("101", "again", "admin", "Anu", "", ""));
                return null;
            });
            fail("duplicate notificationId was stored");
        } catch (java.util.concurrent.ExecutionException expected) {
            // Room reports the unique-key violation as SQLiteConstraintException, which is the
            // cause inside the wrapper.
            assertTrue(expected.getCause() instanceof android.database.sqlite.SQLiteConstraintException);
        }

        List<SentNotification> left = onWorker(() -> {
            // Deleting takes the whole entity; the remaining row is then identified by its id.
            db.sentNotificationDao().deleteWithId(first);
            return db.sentNotificationDao().getAll();
        });
        assertEquals(1, left.size());
        assertEquals("102", left.get(0).getNotificationId());

        List<Student> students = onWorker(() -> {
            // The fourth argument is the division and the sixth the user name, as the getters
            // below confirm.
            db.studentDao().insert(new Student("A17", "Anu", "5", "A", "Ravi", "anu17", "pw17"));
            return db.studentDao().getStudents();
        });
        assertEquals(1, students.size());
        Student anu = students.get(0);
        assertEquals("A17", anu.getAdmissionNo());
        assertEquals("Anu", anu.getName());
        assertEquals("A", anu.getDivision());
        assertEquals("anu17", anu.getUserName());
        worker.shutdown();
    }
}
