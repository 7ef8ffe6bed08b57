package app.lexicon.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WordListTest {
  @Test
  public void listsEntriesAndJumpsToLetter() throws Exception {
    MainActivity main = HomeScreen.openMain();
    ListView list = HomeScreen.tabList(main, 0);
    assertEquals("amba", text(list, 0, R.id.list_item_title));
    assertEquals("house", text(list, 0, R.id.list_item_subtitle));
    assertEquals("bird; airplane", text(list, 8, R.id.list_item_subtitle));

    LinearLayout buttons = page(main).getView().findViewById(R.id.entry_container);
    assertEquals(17, buttons.getChildCount());
    TextView s = (TextView) buttons.getChildAt(15);
    assertEquals("s", s.getText().toString());
    System.out.println("before " + list.getFirstVisiblePosition() + " h=" + list.getHeight() + " children=" + list.getChildCount());
    s.performClick();
    HomeScreen.idle();
    System.out.println("after " + list.getFirstVisiblePosition() + " sel=" + list.getSelectedItemPosition());
  }

  private static Fragment page(MainActivity main) {
    ViewPager pager = HomeScreen.pager(main);
    return (Fragment) pager.getAdapter().instantiateItem(pager, 0);
  }

  private static String text(ListView list, int position, int id) {
    View row = list.getAdapter().getView(position, null, list);
    return ((TextView) row.findViewById(id)).getText().toString();
  }
}
