/*
 * Each binding is inflated against the app's own layouts and checked for its bound view ids, for
 * whether attachToParent really attaches the root, and for how the views nest. bind on a bare
 * layout then shows the NullPointerException that names the first id it cannot find.
 */
package hpl.kivii.choosefile.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import hpl.kivii.choosefile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The file chooser's bindings on the layouts that ship in res/. */
@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and inflater.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final LayoutInflater inflater = activity.getLayoutInflater();

    @Test
    public void eachLayoutInflatesWithEveryViewBound() {
        LinearLayout parent = new LinearLayout(activity);
        ActivityChooseFileBinding screen = ActivityChooseFileBinding.inflate(inflater, parent, true);
        // Inflated with attachToParent true, so the root's parent is parent.
        assertSame(parent, screen.getRoot().getParent());
        assertEquals(R.id.vp_content, screen.vpContent.getId());
        // vpContent sits directly inside llContent.
        assertSame(screen.vpContent.getParent(), screen.llContent);
        // The one-argument inflate has no parent to attach to.
        assertEquals(R.id.iv_progress, DialogProgressBinding.inflate(inflater).ivProgress.getId());
        assertEquals(R.id.rv_content, FragmentFileListBinding.inflate(inflater).rvContent.getId());
        assertEquals(R.id.tv_name, ItemFileBinding.inflate(inflater).tvName.getId());
        assertEquals(R.id.tv_message, ItemLoadMoreBinding.inflate(inflater).tvMessage.getId());
        assertEquals(R.id.v_line, ItemTabGwBinding.inflate(inflater).vLine.getId());
        PopSortSelectBinding sort = PopSortSelectBinding.inflate(inflater, parent, false);
        // With false, the root stays unattached.
        assertNull(sort.getRoot().getParent());
        // rb6 is a direct child of rgSort.
        assertSame(sort.rgSort, sort.rb6.getParent());
    }

    @Test
    public void bindNamesTheFirstMissingId() {
        LinearLayout empty = new LinearLayout(activity);
        // An empty LinearLayout holds none of ItemFileBinding's views. The message names iv_check,
        // the first id bind looks up, by its full resource name.
        NullPointerException missing = assertThrows(NullPointerException.class, () -> ItemFileBinding.bind(empty));
        assertEquals("Missing required view with ID: hpl.kivii.choosefile:id/iv_check", missing.getMessage());
        missing = assertThrows(NullPointerException.class, () -> FragmentFileListBinding.bind(new FrameLayout(activity)));
        assertEquals("Missing required view with ID: hpl.kivii.choosefile:id/rv_content", missing.getMessage());
    }
}
