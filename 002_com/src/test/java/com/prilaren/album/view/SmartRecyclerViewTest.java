/*
 * Checks that SmartRecyclerView refuses a fling, whether it is made by its constructor or inflated
 * by class name with an empty attribute set. With a linear layout manager set, fling(0, 5000) must
 * return false for both.
 */
package com.prilaren.album.view;

import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmartRecyclerViewTest {

    @Test
    public void madeFromCodeAndLayoutItsFlingsStop() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView fromLayout = (RecyclerView) LayoutInflater.from(context)
                .createView(SmartRecyclerView.class.getName(), null, Robolectric.buildAttributeSet().build());
        for (RecyclerView view : new RecyclerView[]{new SmartRecyclerView(context, null), fromLayout}) {
            // RecyclerView.fling already returns false when no layout manager is set, so without
            // this line the check would pass for the wrong reason.
            view.setLayoutManager(new LinearLayoutManager(context));
            assertFalse(view.fling(0, 5000));
        }
    }
}
