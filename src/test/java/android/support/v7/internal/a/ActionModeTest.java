package android.support.v7.internal.a;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.c.b;
import android.support.v7.internal.widget.ContextView;
import android.support.v7.internal.widget.DecorBar;
import android.support.v7.view.ActionMode;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ActionBarOverlayLayout;
import android.support.v7.widget.Toolbar;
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
    private final List<String> calls = new ArrayList<>();
    private Menu created = null;
    private e owner = null;
    private i mode = null;

    @Before
    public void startMode() {
        Context context = RuntimeEnvironment.getApplication();
        this.owner = new e();
        this.owner.j = context;
        this.owner.q = new ContextView(context);
        this.owner.n = new ActionBarOverlayLayout(context);
        this.owner.p = new DecorBar(new Toolbar(context));
        this.mode = new i(this.owner, context, new b(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                calls.add("create");
                created = menu;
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
        }));
        assertTrue(this.mode.e());
        this.owner.a = this.mode;
    }

    @Test
    public void titleSubtitleAndCustomViewGoToTheContextView() {
        this.mode.b("Title");
        this.mode.a("Subtitle");
        this.mode.a(true);
        assertEquals("Title", this.owner.q.getTitle());
        assertEquals("Subtitle", this.owner.q.getSubtitle());
        assertTrue(this.owner.q.isTitleOptional());
        this.mode.a(android.R.string.ok);
        this.mode.b(android.R.string.cancel);
        assertEquals("OK", this.mode.f());
        assertEquals("Cancel", this.mode.g());
        View view = new View(this.owner.j);
        this.mode.a(view);
        assertSame(this.owner.q, view.getParent());
        assertSame(view, this.mode.i());
    }

    @Test
    public void menuIsTheCreatedOneAndInflatesThroughSupportInflater() {
        assertSame(this.created, this.mode.b());
        assertTrue(this.mode.a() instanceof SupportMenuInflater);
    }

    @Test
    public void invalidatePreparesOnlyWhileCurrent() {
        this.mode.d();
        this.owner.a = null;
        this.mode.d();
        assertEquals(asList("create", "prepare"), this.calls);
    }

    @Test
    public void finishDestroysOnceAndClearsTheOwner() {
        this.mode.c();
        assertNull(this.owner.a);
        this.mode.c();
        assertEquals(asList("create", "destroy"), this.calls);
    }

    @Test
    public void menuEventsReachTheCallbackUntilFinish() {
        MenuBuilder menu = (MenuBuilder) this.mode.b();
        assertTrue(menu.performItemAction(menu.findItem(1), 0));
        menu.changeMenuMode();
        this.mode.c();
        assertFalse(menu.performItemAction(menu.findItem(1), 0));
        menu.changeMenuMode();
        assertEquals(asList("create", "click Copy", "prepare", "destroy"), this.calls);
    }
}
