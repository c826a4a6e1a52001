package com.dortalix.musicplayer;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshDevice();
        AppTestSupport.addThreeSongs();
    }

    @Test
    public void startsAndListsTheSongsOfTheMediaStore() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle();

        ListView list = activity.findViewById(R.id.media_list);
        assertEquals(3, list.getAdapter().getCount());
        TextView title = list.getAdapter().getView(2, null, list).findViewById(R.id.media_title);
        assertEquals("Gamma Song", title.getText().toString());
    }
}
