package app.adapter2;

import java.util.ArrayList;

import app.adapter.ViewListPagerAdapter;

/**
 * Pager adapter over a plain ArrayList; all behaviour comes from app.adapter.ViewListPagerAdapter.
 */
public class ArrayListAdapter extends ViewListPagerAdapter {
    public ArrayListAdapter(ArrayList lists) {
        super(lists);
    }
}
