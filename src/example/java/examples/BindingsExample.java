/*
 * Each of the seven bindings is inflated into one shared LinearLayout with attachToParent true, so
 * every root ends up in that parent. Each binding is then walked by reflection: first the root's
 * class and whether it landed in the parent, then every public field, read as a View and printed
 * with its class and its id's resource name.
 */
package examples;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import hpl.kivii.choosefile.databinding.ActivityChooseFileBinding;
import hpl.kivii.choosefile.databinding.DialogProgressBinding;
import hpl.kivii.choosefile.databinding.FragmentFileListBinding;
import hpl.kivii.choosefile.databinding.ItemFileBinding;
import hpl.kivii.choosefile.databinding.ItemLoadMoreBinding;
import hpl.kivii.choosefile.databinding.ItemTabGwBinding;
import hpl.kivii.choosefile.databinding.PopSortSelectBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Inflates each of the file chooser's seven layouts through its binding and prints its views. */
@RunWith(RobolectricTestRunner.class)
public class BindingsExample {
    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume, so its inflater and
        // resources are ready before any layout is inflated.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout parent = new LinearLayout(activity);
        activity.setContentView(parent);
        // With true, each inflate adds its root to parent, which is what the "in parent" check
        // then prints.
        ViewBinding[] bindings = {
                ActivityChooseFileBinding.inflate(activity.getLayoutInflater(), parent, true),
                DialogProgressBinding.inflate(activity.getLayoutInflater(), parent, true),
                FragmentFileListBinding.inflate(activity.getLayoutInflater(), parent, true),
                ItemFileBinding.inflate(activity.getLayoutInflater(), parent, true),
                ItemLoadMoreBinding.inflate(activity.getLayoutInflater(), parent, true),
                ItemTabGwBinding.inflate(activity.getLayoutInflater(), parent, true),
                PopSortSelectBinding.inflate(activity.getLayoutInflater(), parent, true),
        };
        for (ViewBinding binding : bindings) {
            System.out.println(binding.getClass().getSimpleName() + ": root "
                    + binding.getRoot().getClass().getSimpleName() + ", in parent " + (binding.getRoot().getParent() == parent));
            // getFields lists only public fields, which for these bindings are the bound views.
            // Each field must hold a View or the cast throws, and each view needs an id, since
            // getResourceName throws Resources.NotFoundException for View.NO_ID.
            for (Field field : binding.getClass().getFields()) {
                View view = (View) field.get(binding);
                System.out.println("  " + field.getName() + " = " + view.getClass().getSimpleName() + " "
                        + activity.getResources().getResourceName(view.getId()));
            }
        }
    }
}
