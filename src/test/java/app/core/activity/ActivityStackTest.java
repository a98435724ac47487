/*
 * Robolectric tests of ActivityStack.startActivityByName and of Message. The name tests check how
 * a short name is turned into a class name and that request code 7 starts for result from the top
 * activity. They also check that an empty stack starts through the application with the new-task
 * flag, and that an activity that cannot be resolved gives false. The Message test covers
 * equality, toString and clone.
 */
package app.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import app.init.DefaultInitTask;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String pkg = app.getPackageName();
    private final ActivityStack stack = ActivityStack.getInstance();

    /** ".X" gets the package name and "a.b.X" nothing in front, both "Activity" after; an empty name keeps the target. */
    @Test
    public void namesFromTopActivity() {
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        // With this activity on the stack it becomes the starter, so the started intent shows up
        // on its shadow.
        stack.activities.add(top);
        assertTrue(stack.startActivityByName(".activity.main.Main", null, 7));
        IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(pkg, started.intent.getComponent().getPackageName());
        // Example: ".activity.main.Main" becomes the package name followed by
        // ".activity.main.MainActivity".
        assertEquals(pkg + ".activity.main.MainActivity", started.intent.getComponent().getClassName());
        stack.startActivityByName("a.b.X", null, -1);
        // A name without a leading dot gets no package prefix, only the suffix.
        assertEquals("a.b.XActivity", shadowOf(top).getNextStartedActivity().getComponent().getClassName());
        for (String name : new String[] {null, ""}) {
            // Both null and the empty string leave the intent's own component as it was.
            stack.startActivityByName(name, new Intent().setClassName(pkg, "a.Target"), -1);
            assertEquals("a.Target", shadowOf(top).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** With no activity on the stack the start goes through the application in a new task; a missing activity gives false. */
    @Test
    public void noActivityStartsNewTaskAndMissingGivesFalse() {
        assertTrue(stack.startActivityByName(".activity.main.Main", null, -1));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(pkg + ".activity.main.MainActivity", started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // checkActivities(true) makes Robolectric refuse starts of activities it cannot resolve,
        // which is how ".Missing" gives false.
        shadowOf(app).checkActivities(true);
        assertFalse(stack.startActivityByName(".Missing", null, -1));
    }

    /** Messages are equal by class, what, arg1, arg2 and equal or both null obj; toString lists them; clone is an equal copy. */
    @Test
    public void message2EqualsToStringClone() throws Exception {
        Message m = new Message();
        m.what = 1;
        m.arg2 = 5;
        Message same = new Message();
        same.what = 1;
        same.arg2 = 5;
        assertEquals(m, same);
        assertEquals("Message,what=1,obj=null,arg1=0,arg2=5", m.toString());
        DefaultInitTask sub = new DefaultInitTask();
        sub.what = 1;
        sub.arg2 = 5;
        // A subclass with equal fields is not equal, because equality compares classes first.
        assertNotEquals(m, sub);
        same.obj = "o";
        assertNotEquals(m, same);
        assertNotEquals(same, m);
        // This is a distinct String with the same text, so obj must be compared with equals and
        // not by identity.
        m.obj = new String("o");
        assertEquals(m, same);
        same.arg1 = 2;
        assertNotEquals(m, same);
        // clone must return a separate object that is equal in every compared field.
        Message copy = (Message) same.clone();
        assertNotSame(same, copy);
        assertEquals(same, copy);
        assertEquals("Message,what=1,obj=o,arg1=2,arg2=5", copy.toString());
    }
}
