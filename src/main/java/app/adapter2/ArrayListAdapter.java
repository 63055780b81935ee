package app.adapter2;

import java.util.ArrayList;

import app.adapter.ImagePagerAdapter;

/**
 * Pager adapter over a plain ArrayList; all behaviour comes from app.adapter.ImagePagerAdapter.
 */
public class ArrayListAdapter extends ImagePagerAdapter {
    public ArrayListAdapter(ArrayList lists) {
        super(lists);
    }
}
