/*
 * Robolectric tests of the exam-number screen against the local test server. storeAccount writes
 * the four files AccountLogin would write, then the screen is opened. Each test waits for
 * examno.dat to appear, taking that as the sign that the server's answer was saved. The tests
 * check the header and list rows, a saved answer shown again with the server stopped, reload
 * fetching anew and an unknown student getting no rows. They also cover the exit menu item and the
 * photo disk cache's downsizing.
 */
package com.gg.samis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ExamNosTest
{
    /**
     * The application context shares its files directory with the activities built in each test,
     * so files written through it are visible to them.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final CampusStandIn campus = new CampusStandIn();

    /** Stores the account files as AccountLogin writes them. */
    private void storeAccount(String studentId, String regNo, String name) throws Exception
    {
        // The tests expect three exam rows for student 2001 and none for 9999, so the studentId
        // argument picks the case under test.
        String[][] files = {{"accountId.dat", "11"}, {"userid.dat", studentId},
                {"accountno.dat", regNo}, {"accountname.dat", name}};
        for (String[] file : files)
        {
            // try-with-resources closes each stream before the next file, so every value is fully
            // written before the activity is built.
            try (FileOutputStream out = context.openFileOutput(file[0], Context.MODE_PRIVATE))
            {
                out.write(file[1].getBytes());
            }
        }
    }

    private File answer()
    {
        return new File(context.getFilesDir(), "examno.dat");
    }

    private ExamNos openAndLoad() throws Exception
    {
        ExamNos activity = Robolectric.buildActivity(ExamNos.class).setup().get();
        // examno.dat appearing marks a finished fetch; the first test also reads it back to check
        // its contents.
        CampusStandIn.waitFor(() -> answer().exists());
        return activity;
    }

    private static ListView list(ExamNos activity)
    {
        return (ListView) activity.findViewById(R.id.image_list);
    }

    private static String text(View view, int id)
    {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStudentsExamNumbersFromTheServer() throws Exception
    {
        storeAccount("2001", "EDU/0457/2019", "AMINA WANJIRU");
        ExamNos activity = openAndLoad();

        assertEquals("EDU/0457/2019", text(activity.getWindow().getDecorView(), R.id.xreg));
        assertEquals("AMINA WANJIRU", text(activity.getWindow().getDecorView(), R.id.xname));
        ListView list = list(activity);
        assertEquals(3, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row for position 1, the second exam,
        // without depending on what the ListView has laid out.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("YEAR: 2020", text(row, R.id.xyear));
        assertEquals("YEAR OF STUDY: YEAR ONE", text(row, R.id.yearstudy));
        assertEquals("SEMESTER: SEMESTER TWO", text(row, R.id.semester));
        assertEquals("EXAM NO: EX20-0457-2", text(row, R.id.examno));
        assertEquals("NAME: AMINA WANJIRU", text(row, R.id.name));
        // The saved file holds the answer as JSON, with a cinfo array of three rows for this
        // student.
        JSONObject saved = new JSONObject(new String(Files.readAllBytes(answer().toPath())));
        assertEquals(3, saved.getJSONArray("cinfo").length());

        // The rows on screen show the student's photo from the server.
        CampusStandIn.waitFor(() -> list.getChildCount() > 0 && ((ImageView) list.getChildAt(0)
                .findViewById(R.id.simage)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void cachedRowsShowWithTheServerStopped() throws Exception
    {
        storeAccount("2001", "EDU/0457/2019", "AMINA WANJIRU");
        ActivityController<ExamNos> first = Robolectric.buildActivity(ExamNos.class).setup();
        CampusStandIn.waitFor(() -> answer().exists());
        // The first activity is torn down and the server stopped before the second opens, so the
        // second cannot fetch and its three rows must come from what the first kept.
        first.pause().stop().destroy();
        CampusStandIn.stop();

        ExamNos activity = Robolectric.buildActivity(ExamNos.class).setup().get();
        assertEquals(3, list(activity).getAdapter().getCount());
    }

    @Test
    public void reloadFetchesAgain() throws Exception
    {
        storeAccount("2001", "EDU/0457/2019", "AMINA WANJIRU");
        ExamNos activity = openAndLoad();
        // Deleting the saved answer first means its reappearance proves that reload wrote a new
        // one.
        assertTrue(answer().delete());

        activity.findViewById(R.id.reload).performClick();
        CampusStandIn.waitFor(() -> answer().exists());
        assertEquals(3, list(activity).getAdapter().getCount());
    }

    @Test
    public void unknownStudentGetsAnEmptyList() throws Exception
    {
        storeAccount("9999", "XXX/0000/2000", "NOBODY");
        ExamNos activity = openAndLoad();
        // The wait above must also end for an unknown student, so examno.dat is expected to be
        // written even when no rows come back.
        assertEquals(0, list(activity).getAdapter().getCount());
    }

    @Test
    public void exitFinishes()
    {
        ExamNos activity = Robolectric.buildActivity(ExamNos.class).setup().get();
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.exit));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void photoCacheGivesBackWhatItStored()
    {
        ExamNos activity = Robolectric.buildActivity(ExamNos.class).setup().get();
        // DiskBitmapCache is an inner class, so it is created through an activity instance, with
        // the activity's cache directory as its root.
        ExamNos.DiskBitmapCache cache = activity.new DiskBitmapCache(activity.getCacheDir(), 1000000000);
        cache.putBitmap("http://203.0.113.10/p.png", Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888));

        Bitmap back = cache.getBitmap("http://203.0.113.10/p.png");
        assertNotNull(back);
        // Stored downsized to 50 pixels on its longer side, aspect kept.
        assertEquals(50, back.getWidth());
        // Scale is 50/120, so width 120 becomes 50 and height 80 × 50/120 = 33.3, which rounds to
        // 33.
        assertEquals(33, back.getHeight());
        // A URL that was never stored gives null, the cache-miss answer.
        assertNull(cache.getBitmap("http://203.0.113.10/other.png"));
    }
}
