/*
 * Robolectric tests that build a mode over an owner whose context, context view, overlay layout
 * and toolbar wrapper are set by hand. They then check, through the owner and a recording
 * callback, what the mode's title setters, custom view, menu, invalidate and finish lead to. Every
 * test starts from startMode, where the callback adds one menu item and the mode becomes the
 * owner's actionMode. The calls list records each callback in order, and each test compares the
 * whole list with the sequence it expects, so any extra or missing callback fails the test.
 */
package android.support.v7.internal.a;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.view.ActionMode;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.ActionBarOverlayLayout;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.ToolbarWidgetWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * i over its owner e, as the owner starts a mode: create the menu, then make the mode current.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionModeTest {
    /**
     * One string per callback call, in order, such as "create" or "click Copy"; every test begins
     * with it holding only "create".
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * The menu handed to onCreateActionMode, kept so a test can check that getMenu returns that
     * same object.
     */
    private Menu created = null;
    private e owner = null;
    private i mode = null;

    @Before
    public void startMode() {
        // The Robolectric application context, used for every view that is built here.
        Context context = RuntimeEnvironment.getApplication();
        this.owner = new e();
        this.owner.context = context;
        this.owner.contextView = new ActionBarContextView(context);
        this.owner.overlayLayout = new ActionBarOverlayLayout(context);
        this.owner.decorToolbar = new ToolbarWidgetWrapper(new Toolbar(context), false);
        this.mode = new i(this.owner, context, new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                calls.add("create");
                created = menu;
                // Item id 1, titled Copy. menuEventsReachTheCallbackUntilFinish looks it up by
                // that id, and the recorded click entry is built from this title.
                menu.add(0, 1, 0, "Copy");
                return true;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                calls.add("prepare");
                return true;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                calls.add("click " + item.getTitle());
                return true;
            }

            public void onDestroyActionMode(ActionMode mode) {
                calls.add("destroy");
            }
        });
        // Creation must report success before the owner stores the mode.
        assertTrue(this.mode.dispatchOnCreate());
        // Tests that later clear or check actionMode rely on it starting out as this mode.
        this.owner.actionMode = this.mode;
    }

    @Test
    public void titleSubtitleAndCustomViewGoToTheContextView() {
        this.mode.setTitle("Title");
        this.mode.setSubtitle("Subtitle");
        this.mode.setTitleOptionalHint(true);
        assertEquals("Title", this.owner.contextView.getTitle());
        assertEquals("Subtitle", this.owner.contextView.getSubtitle());
        assertTrue(this.owner.contextView.isTitleOptional());
        // Resource ids are resolved through the context; under Robolectric's default English
        // resources they read as OK and Cancel, and here they are read back from the mode rather
        // than from the context view.
        this.mode.setTitle(android.R.string.ok);
        this.mode.setSubtitle(android.R.string.cancel);
        assertEquals("OK", this.mode.getTitle());
        assertEquals("Cancel", this.mode.getSubtitle());
        View view = new View(this.owner.context);
        this.mode.setCustomView(view);
        // The custom view must end up as a direct child of the owner's context view, and
        // getCustomView must return that same instance.
        assertSame(this.owner.contextView, view.getParent());
        assertSame(view, this.mode.getCustomView());
    }

    @Test
    public void menuIsTheCreatedOneAndInflatesThroughSupportInflater() {
        assertSame(this.created, this.mode.getMenu());
        // The inflater must be a SupportMenuInflater, which the test checks by class.
        assertTrue(this.mode.getMenuInflater() instanceof SupportMenuInflater);
    }

    @Test
    public void invalidatePreparesOnlyWhileCurrent() {
        // While the owner's actionMode is this mode, invalidate must add one "prepare". Once
        // actionMode is cleared, the second call must add nothing, so calls holds exactly create
        // and prepare.
        this.mode.invalidate();
        this.owner.actionMode = null;
        this.mode.invalidate();
        assertEquals(asList("create", "prepare"), this.calls);
    }

    @Test
    public void finishDestroysOnceAndClearsTheOwner() {
        // The first finish must clear the owner's actionMode and record "destroy"; the second
        // finish must not record a second destroy.
        this.mode.finish();
        assertNull(this.owner.actionMode);
        this.mode.finish();
        assertEquals(asList("create", "destroy"), this.calls);
    }

    @Test
    public void menuEventsReachTheCallbackUntilFinish() {
        // getMenu must return a MenuBuilder, or this cast fails the test.
        MenuBuilder menu = (MenuBuilder) this.mode.getMenu();
        // With flags 0, the Copy item's action must reach onActionItemClicked, which records
        // "click Copy", and must report true.
        assertTrue(menu.performItemAction(menu.findItem(1), 0));
        menu.changeMenuMode();
        this.mode.finish();
        // After finish, the same item action must return false and no later step may reach the
        // callback, so one prepare before destroy is the only other entry expected.
        assertFalse(menu.performItemAction(menu.findItem(1), 0));
        menu.changeMenuMode();
        assertEquals(asList("create", "click Copy", "prepare", "destroy"), this.calls);
    }
}
