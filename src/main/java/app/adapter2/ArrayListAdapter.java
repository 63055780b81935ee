package app.adapter2;

import java.util.ArrayList;

import pager.ListPagerAdapter;

/**
 * Pager adapter over a plain ArrayList; all behaviour comes from ListPagerAdapter.
 */
public class ArrayListAdapter extends ListPagerAdapter {
    public ArrayListAdapter(ArrayList lists) {
        super(lists);
    }
}
